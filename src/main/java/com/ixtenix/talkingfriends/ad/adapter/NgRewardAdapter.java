/*
 * Connects the SDK's rewarded video to the FullpageAdapter lifecycle and decides whether a reward
 * is due. fetch clears shouldReward and asks the SDK to load a video for the app id and rewarded
 * id, and onReadyAd stores the controller that show uses. onCompletedAd marks the video as watched
 * to the end. onCloseAd drops the controller and passes that flag to onAdClosed. Without a
 * controller, show reports a failure.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAdController;

import com.jinke.events.VideoEvents;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.adapters.FullpageAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

public class NgRewardAdapter extends FullpageAdapter<NgRewardAdapter.GridParams> {
    private final String TAG = "LIBADS_" + NgRewardAdapter.class.getName();
    private Context context;
    /**
     * Set only by onCompletedAd, cleared at the start of each fetch, and read when the video
     * closes.
     */
    private boolean shouldReward;
    private NGAVideoController controller;

    public NgRewardAdapter(Context context, String placementId, O7AdType unionAd) {
        super(context, placementId, unionAd);
        this.context = context;
        com.ixtenix.funnetworks.util.Log.i(TAG, "construct  video reward adapter");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        com.ixtenix.funnetworks.util.Log.i(TAG, "Setup Reward AD adapter");
        VideoEvents.Init("uc");
        NgInit.init(activity, getChannelId());
    }

    @Override
    public void fetch(Activity activity) {
        com.ixtenix.funnetworks.util.Log.i(TAG, "Start fetch  Reward");
        // Cleared first, so a completion from an earlier video cannot grant a reward for this one.
        shouldReward = false;
        // Arguments are the channel (appId) and then the placement (rewardedId), as returned by
        // the getters below.
        NGAVideoProperties adProperties = new NGAVideoProperties(
                activity,
                getChannelId(),
                getPlacementId()
        );
        adProperties.setListener(adListener);
        NGASDKFactory.getNGASDK().loadAd(adProperties);
        Logger.debug(TAG, "Create Ngad video AD properties, appid: " + getChannelId() + " video id: " + getPlacementId());
    }

    @Override
    public void show(Activity activity) {
        com.ixtenix.funnetworks.util.Log.i(TAG, "Let's show  Reward");
        if (controller != null) {
            controller.showAd();
            // The show event is reported as soon as showAd is called, while onAdShowSuccess waits
            // for the SDK's onShowAd callback.
            VideoEvents.ShowSuccessful();
        } else {
            onAdShowFail();
        }
    }

    @Override
    public String getPlacementId() {
         return getGridParams().rewardedId;
    }

    public String getChannelId(){
        return  getGridParams().appId;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String appId;
        public String rewardedId;

        @Override
        protected String getParams() {
            return "placement=" + rewardedId;
        }
    }

    private NGAVideoListener adListener = new NGAVideoListener() {

        @Override
        public void onRequestAd() {

        }

        @Override
        public void onShowAd() {
            onAdShowSuccess();
        }

        @Override
        public void onClickAd() {
            onAdClicked();
        }

        @Override
        public void onCloseAd() {
            Log.d(TAG, "onCloseAd should reward " + shouldReward);
            // Cleared before the base class is notified, so a show call after close reports
            // failure instead of replaying this video.
            controller = null;
            onAdClosed(shouldReward);
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            com.ixtenix.funnetworks.util.Log.d(TAG, "onErrorAd>>>>>" + errorCode +">>>>>>>>>>" + message);
            // Every error maps to OTHER; the code and message only reach the log.
            onAdLoadFailed(O7LoadStatus.OTHER);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T ngAdController) {
            controller = (NGAVideoController) ngAdController;
            // A null controller counts as a failed load, so success is reported only when show has
            // something to play.
            if ( controller != null){
                onAdLoadSuccess();
            } else {
                onAdLoadFailed(O7LoadStatus.OTHER);
            }
        }

        @Override
        public void onCompletedAd() {
            // A video watched to the end and then closed gives onAdClosed(true); a video closed
            // early gives onAdClosed(false).
            shouldReward = true;
        }
    };
}
