/*
 * Connects the SDK's interstitial ad to the FullpageAdapter lifecycle. setup initialises
 * interstitial event reporting and starts the SDK with the app id. fetch builds load properties
 * from the app id and interstitial id in GridParams and asks the SDK to load. On ready, the SDK
 * listener hands back a controller that show later uses; its show, click, close and error
 * callbacks map to the base class notifications and to event reporting. show needs a prior
 * successful load; without a controller it reports a show failure.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAdController;

import com.jinke.events.InterstitialEvents;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.adapters.FullpageAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;

public class NgInterstitialAdapter extends FullpageAdapter<NgInterstitialAdapter.GridParams> {

    private static String TAG = "LIBADS_" + NgInterstitialAdapter.class.getName();
    private Context context;
    private NGAInsertController controller;


    public NgInterstitialAdapter(Context context, String placementId, O7AdType unionAd) {
        super(context, placementId, unionAd);
        this.context = context;
        Log.d(TAG, "---Init NgInterstitialAdapter");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // The event module is initialised with the literal "uc" before the SDK starts.
        InterstitialEvents.Init("uc");
        NgInit.init(activity, getChannelId());
    }

    @Override
    public void fetch(Activity activity) {
        Logger.debug(TAG, "load Ngad interstitial AD, appid: " + getChannelId() + " interstitial id: " + getPlacementId());
        NGAInsertProperties adProperties = new NGAInsertProperties(activity,
                getChannelId(),
                getPlacementId(),
                null
                );
        // Without this listener no ready controller would arrive, and show would always report
        // failure.
        adProperties.setListener(ngaInsertListener);

        // Request is reported just before the SDK load, so every load attempt is counted.
        InterstitialEvents.Request();
        NGASDKFactory.getNGASDK().loadAd(adProperties);
    }


    @Override
    public void show(Activity activity) {
        Log.d(TAG, "Let's show Ngad Interstitial");
        if (controller != null) {
            controller.showAd();
        } else {
            adShowFail();
        }
    }

    @Override
    public String getPlacementId() {
        // Both ids come from GridParams fields, so they are only meaningful once those fields hold
        // values.
        return getGridParams().interstitialId;
    }

    public String getChannelId(){
        return getGridParams().appId;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    /**
     * The public fields hold the ids the adapter reads; getParams describes the configuration by
     * placement, so an interstitialId of "x1" gives "placement=x1".
     */
    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String interstitialId;
        public String appId;

        @Override
        protected String getParams() {
            return "placement=" + interstitialId;
        }
    }

    private NGAInsertListener ngaInsertListener = new NGAInsertListener() {
        @Override
        public void onRequestAd() {

        }


        @Override
        public void onShowAd() {
            adShowSuccess();
        }

        @Override
        public void onClickAd() {
            adClicked();
        }

        @Override
        public void onCloseAd() {
            adClosed();
        }


        @Override
        public void onErrorAd(int errorCode, String message) {
            // Every SDK error reaches the base class as OTHER; the code and message only go to the
            // log.
            adLoadFailed(errorCode, message);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            // Stored so that show can display this loaded ad.
            NgInterstitialAdapter.this.controller = (NGAInsertController) controller;

            Log.i(TAG, "onReadyAd");

            adReady();
        }
    };




    private void adLoadFailed(int errorCode, String message) {
        Log.d(TAG, "interstitial onBannerLoadFail errorCode = " + errorCode + " msg = " + message);
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }


    private void adShowSuccess() {
        Log.d(TAG, "interstitial onAdShow");
        super.onAdShowSuccess();
        InterstitialEvents.ShowSuccessful();
    }

    private void adReady() {
        Log.i(TAG, "interstitial SDK onAdReady");
        super.onAdLoadSuccess();
    }

    private void adClicked() {
        Log.d(TAG, "interstitial SDK onAdClick");
        super.onAdClicked();
        InterstitialEvents.Click();
    }

    private void adClosed(){
        Log.d(TAG, "interstitial SDK onAdClose");
        // false is the flag the rewarded adapter uses to grant a reward, so closing an
        // interstitial never grants one.
        super.onAdClosed(false);
    }

    private void adShowFail() {
        Log.i(TAG, " Reward onAdShowFail");
        // Reached only from show, when no controller is ready.
        super.onAdShowFail();
    }

}
