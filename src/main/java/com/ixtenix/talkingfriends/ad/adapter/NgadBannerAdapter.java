/*
 * Connects the SDK's banner ad to the BannerAdapter lifecycle. Loading is gated by the static
 * isGameOver flag, set through ShowBanner, and fetch proceeds only while that flag is true. Each
 * load renders into one RelativeLayout container that getView exposes. The ready controller is
 * kept so that show can display the banner. SDK callbacks map to the base class notifications and
 * to banner event reporting.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAdController;

import com.jinke.events.BannerEvents;
import com.ixtenix.ads.adapters.BannerAdapter;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.NonObfuscatable;

public class NgadBannerAdapter extends BannerAdapter<NgadBannerAdapter.GridParams> {

    private static final String TAG = "LIBADS_" + NgadBannerAdapter.class.getName();
    /**
     * Static, so one ShowBanner call controls every instance; it starts false, which blocks
     * loading until ShowBanner(true) is called.
     */
    private static boolean isGameOver;
    private RelativeLayout bannerView;
    private NGABannerController controller;

    public NgadBannerAdapter(Context context, String placementId, O7AdType unionAd) {
        super(context, placementId, unionAd);
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        BannerEvents.Init("uc");
        NgInit.init(activity, getGridParams().appId);
    }

    @Override
    public void show(Activity activity) {
        if (controller != null) {
            controller.showAd();
        } else {
            onAdShowFail();

        }
    }

    /**
     * Stores the argument as the gate that fetch checks; for example, after ShowBanner(false)
     * later fetches return before loading.
     */
    public static void ShowBanner(boolean show) {
        isGameOver = show;
        Log.i(TAG, "ShowBanner-------->isGameOver::"+isGameOver);
    }

    @Override
    public View getView() {
        // Null until the first fetch that passes the gate.
        return bannerView;
    }

    @Override
    public void fetch(Activity activity) {
        Log.d(TAG, "uc ad sdk load() - Entry " + getPlacementId());

        // While the gate is closed, the method returns without calling the SDK and without
        // reporting any load result to the base class.
        if(!isGameOver){
            Log.d(TAG, "fetch banner isGameOver: "+isGameOver);
            return;
        }

        // The container is created once and then reused; old content is removed so each new banner
        // renders into an empty layout.
        if (bannerView == null) {
            bannerView = new RelativeLayout(activity);
        }else{
            bannerView.removeAllViews();
        }

        NGABannerProperties adProperties = new NGABannerProperties(
                activity,
                getGridParams().appId,
                getPlacementId(),
                bannerView
                );
        adProperties.setListener(mAdListener);
        // Request is reported just before each load attempt that passes the gate.
        BannerEvents.Request();
        NGASDKFactory.getNGASDK().loadAd(adProperties);
    }


    private void o7AdLoadFailed(int errorCode, String msg) {
        Log.e(TAG,"onErrorAd errorCode:"+errorCode+", message:"+msg);
        // Every SDK error is reported as OTHER; the code and message only go to the log.
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }


    public void o7AdReady() {
        Log.d(TAG, "Banner onAdReady");
        super.onAdLoadSuccess();
    }


    public void o7AdShowSuccess() {
        Log.d(TAG, "Banner onAdShow");
        super.onAdShowSuccess();
        BannerEvents.ShowSuccessful();
    }


    public void o7AdClicked() {
        Log.d(TAG, "Banner onAdClick");
        super.onAdClicked();
        BannerEvents.Click();
    }


    public void o7AdClosed() {
        Log.d(TAG, "Banner onAdClose");
        // false matches the interstitial adapter, so closing a banner grants no reward.
        super.onAdClosed(false);
    }

    @Override
    protected NgadBannerAdapter.GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public String getPlacementId() {
        return getGridParams().bannerId;
    }

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String bannerId;
        public String appId;

        @Override
        protected String getParams() {
            return "placement=" + bannerId;
        }
    }

    private NGABannerListener mAdListener = new NGABannerListener() {

        @Override
        public void onRequestAd() {

        }

        @Override
        public void onShowAd() {
            o7AdShowSuccess();
        }

        @Override
        public void onClickAd() {
            o7AdClicked();
        }

        @Override
        public void onCloseAd() {
            o7AdClosed();
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            o7AdLoadFailed(errorCode, message);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T ngAdController) {
            // Kept so that show can display the loaded banner; any later ready callback replaces
            // it.
            controller = (NGABannerController) ngAdController;
            o7AdReady();

            Log.d(TAG, "onReadyAd");
        }
    };
}
