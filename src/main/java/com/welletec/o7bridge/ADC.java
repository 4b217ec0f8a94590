/*
 * Connects a native ad SDK to the Unity player. onCreate gets the rewarded, banner and
 * interstitial controllers and registers one Delegate on all of them. The Delegate turns SDK
 * callbacks into short strings sent with UnityPlayer.UnitySendMessage to the object name stored by
 * setMonitor. encloseForBannerPlacement must run before any banner call, because it builds the
 * overlay layout that insertBannerView places the banner container into, above or below a weighted
 * Space. Banner height changes are announced once until Unity reads them through
 * getBannerAdHeight, with gStatusLock guarding the monitor and height state. Failed rewarded loads
 * are retried through a Handler no sooner than delay ms apart, and a counter limits the attempts
 * between showTransition calls.
 */
package com.welletec.o7bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.jkjoy.Initialization;
import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.interfaces.O7AdCallbacks;
import com.ixtenix.ads.interfaces.O7AdInfo;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7BannerAd;
import com.ixtenix.ads.interfaces.O7FullpageAd;
import com.ixtenix.ads.interfaces.O7SoftCallbacks;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.ui.videogallery.VideoGalleryCallback;
import com.ixtenix.o7sdk.O7SDK;
import com.ixtenix.talkingfriends.ad.ChinaAdProvider;
import com.ixtenix.talkingfriends.ad.adapter.NgadBannerAdapter;
import com.ixtenix.talkingtomjetski2.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ADC
{
    private static final String TAG = "ADC";
    /**
     * Guards gMonitor and the banner attach and height fields, which are written from view
     * callbacks and read from calls coming from Unity.
     */
    private static final Object gStatusLock = new Object();
    private static O7FullpageAd gInterstitialAds;
    private static O7FullpageAd gRewardedAds;
    private static O7BannerAd gBannerAds;
    /**
     * Unity game object that receives every message; while it is null, messages are dropped,
     * except that a pending height change is kept in gBannerHeightNotRead.
     */
    private static String gMonitor;
    private static FrameLayout gBannerView;
    private static boolean gBannerViewAttached;
    private static int gBannerViewHeight;
    /**
     * True from the moment a height change is announced until getBannerAdHeight reads it, so at
     * most one height message is sent per read.
     */
    private static boolean gBannerHeightNotRead;
    private static Delegate gDelegate;
    private static LinearLayout gBannerLayoutView;
    private static boolean gBannerBottomPosition;
    /**
     * Makes pauseBanner and resumeBanner no-ops when the banner is already in the requested state.
     */
    private static boolean gBannerAdsResumed;
    /**
     * Top margin in pixels, read from the notch info, applied only when the banner sits at the
     * top.
     */
    private static int BangHeigh;
    private static String BangScreen;
    private static long lastGetRewardTime;
    /**
     * Minimum gap between rewarded fetch retries: 30 000 ms.
     */
    private static long delay = 30 * 1000;

    /**
     * Screen width in pixels captured in onCreate and applied to the banner container on each
     * resume.
     */
    private static int width;
    /**
     * Attempt counter for judgeTransform; reset by showTransition and when the retry runs while
     * the game is not resumed.
     */
    private static int num;

    /**
     * Attached to gBannerView. Each callback changes state inside sendBannerAdHeightChanged, so
     * the change and the notification happen under the same lock.
     */
    private static class BannerListener implements View.OnAttachStateChangeListener, View.OnLayoutChangeListener
    {
        @Override
        public void onViewAttachedToWindow(View v)
        {
            sendBannerAdHeightChanged(new Runnable()
            {
                @Override
                public void run()
                {
                    gBannerViewAttached = true;
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(View v)
        {
            sendBannerAdHeightChanged(new Runnable()
            {
                @Override
                public void run()
                {
                    gBannerViewAttached = false;
                }
            });
        }

        /**
         * Only height is tracked, so width-only changes send nothing. For example, top 1700 and
         * bottom 1880 give 180; if 180 is already stored, nothing is sent.
         */
        @Override
        public void onLayoutChange(View v, final int left, final int top, final int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            // Only report this change back to Unity if it is different from the height we last told it about
            if (gBannerViewHeight != bottom - top)
                sendBannerAdHeightChanged(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Once again re-calculating the height in here to avoid a race condition scenario
                        // where the height changes after the if test above, but before the sendBannerAdHeightChanged util is called which results in banner height being incorrectly
                        // reported back to Unity in the util
                        gBannerViewHeight = bottom - top;
                    }
                });
        }
    }

    public static void onCreate()
    {
        gRewardedAds = O7SDK.getRewardedVideos();
        gBannerAds = O7SDK.getBanners();
        gInterstitialAds = O7Ads.getInterstitials();
        gDelegate = new Delegate();
        // One Delegate serves all three controllers; events are told apart by the ad type the SDK
        // passes in.
        gRewardedAds.setCallback(gDelegate);
        gBannerAds.setCallback(gDelegate);
        gRewardedAds.setSoftCallback(gDelegate);
        gInterstitialAds.setCallback(gDelegate);
        gInterstitialAds.setSoftCallback(gDelegate);

        width = UnityPlayerActivity.mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void onDestroy()
    {
        gBannerView = null;
        gBannerLayoutView = null;
        gBannerBottomPosition = false;
        gBannerAdsResumed = false;
        gRewardedAds.setCallback(null);
        gBannerAds.setCallback(null);
        gRewardedAds.setSoftCallback(null);
        gInterstitialAds.setCallback(null);
        gInterstitialAds.setSoftCallback(null);
        // Cancels a pending retry, which would otherwise run after the controllers below are set
        // to null.
        gDelegate.mHandler.removeCallbacks(gDelegate.mRunnable);
        gRewardedAds = null;
        gBannerAds = null;
    }

    /**
     * The Unity view fills a FrameLayout, and a vertical LinearLayout is laid over it. In that
     * overlay, a Space with height 0 and weight 1 takes all leftover height, so a child at index 0
     * sits at the top and one at index 1 at the bottom. The banner container is not added here;
     * insertBannerView adds it later.
     */
    public static View encloseForBannerPlacement(Activity activity, UnityPlayer unityPlayer)
    {
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        linearLayoutParams.weight = 1;
        frameLayout.addView(unityPlayer, frameLayoutParams);

        gBannerLayoutView = new LinearLayout(activity);
        gBannerView = new FrameLayout(activity);

        Space space = new Space(activity);
        gBannerLayoutView.setOrientation(LinearLayout.VERTICAL);
        gBannerLayoutView.addView(space, linearLayoutParams);

        BannerListener bannerListener = new BannerListener();
        gBannerView.addOnAttachStateChangeListener(bannerListener);
        gBannerView.addOnLayoutChangeListener(bannerListener);

        // Added after the Unity view so the overlay is drawn on top of it.
        frameLayout.addView(gBannerLayoutView, frameLayoutParams);

        return frameLayout;
    }

    public static void fetchRewarded(Activity activity)
    {
        gRewardedAds.fetch(activity);
    }

    public static boolean haveRewarded()
    {
        return gRewardedAds.isLoaded();
    }


    /**
     * When the banner is not in the layout yet, only the flag is stored, and the next resumeBanner
     * uses it.
     */
    public static void setBannerBottomPosition(boolean position)
    {
        gBannerBottomPosition = position;
        if (gBannerView.getParent() != null)
        {
            gBannerLayoutView.removeView(gBannerView);
            insertBannerView(gBannerBottomPosition);
        }
    }

    /**
     * For example, density 2.0 and 90 dp give 180 px.
     */
    private  static int dp2px(Context context, int dp){
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    public static int getBannerAdHeight()
    {
        // Falls back to 90 dp, or 180 px when there is no activity, until the banner is attached
        // and has a positive measured height.
        int bannerHeight = UnityPlayerActivity.mActivity != null?  dp2px(UnityPlayerActivity.mActivity, 90) : 180;


        synchronized (gStatusLock)
        {
            if (gBannerViewAttached && gBannerViewHeight > 0)
                bannerHeight = gBannerViewHeight;
            // Clearing the flag lets the next height change send a fresh message.
            gBannerHeightNotRead = false;
        }
        return bannerHeight;
    }

    public static void pauseBanner()
    {

        if(gBannerAdsResumed) {

            gBannerLayoutView.setVisibility(View.GONE);
            gBannerView.setVisibility(View.GONE);
            NgadBannerAdapter.ShowBanner(false);
            gBannerAds.hide();

            Log.i("LIBADS_banner",  "pauseBanner-->hide" );
        }

        gBannerAdsResumed = false;

    }

    public static void resumeBanner()
    {
        if(!gBannerAdsResumed) {

            // Forces the container to the screen width captured in onCreate.
            if (gBannerView != null && gBannerView.getLayoutParams() != null) {
                gBannerView.getLayoutParams().width = width;
            }

            // With BangScreen null, the banner is re-inserted on each resume, which also re-reads
            // the notch height.
            if (BangScreen == null) {
                insertBannerView(gBannerBottomPosition);
            }

            gBannerLayoutView.setVisibility(View.VISIBLE);
            gBannerView.setVisibility(View.VISIBLE);
            NgadBannerAdapter.ShowBanner(true);
            // The SDK renders the banner into gBannerView.
            gBannerAds.show(UnityPlayer.currentActivity, gBannerView);

            Log.i("LIBADS_banner",  "resumeBanner-->show" );
        }

        gBannerAdsResumed = true;

    }

    public static void fetchRewardedVideoAd()
    {
        gRewardedAds.fetch(UnityPlayer.currentActivity);
    }

    public static void hideBannerAd()
    {
        Log.i("LIBADS_hideBannerAd",  "hideBannerAd---->" );
        ChinaAdProvider.getInstance().showBanner(false);
    }

    public static void showBannerAd()
    {
    }

    public static void showRewardedVideoAd()
    {
        gRewardedAds.show(UnityPlayer.currentActivity);
    }

    public static void openVideoGallery()
    {
        O7SDK.openVideoGallery(gDelegate);
    }

    static public void showAdsDebugMenu() {
    }

    /**
     * If the notch JSON cannot be parsed, BangHeigh keeps its previous value, which is 0 before
     * the first successful read.
     */
    private static void insertBannerView(boolean bottom)
    {

        try {
            JSONObject  jObj= new JSONObject(Initialization.getPhoneNotchInfo());
            BangHeigh = jObj.getInt("notch_height");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Removing first keeps addView from failing on a view that already has a parent; removing
        // a view that is not a child does nothing.
        gBannerLayoutView.removeView(gBannerView);
        if (bottom){
            bannerLayoutParams.setMargins(0,0,0,0);
            // Index 1 places the banner after the Space, at the bottom.
            gBannerLayoutView.addView(gBannerView, 1, bannerLayoutParams);
        }
        else{
            // Index 0 places the banner before the Space; for example, an 80 px notch pushes it 80
            // px down.
            bannerLayoutParams.setMargins(0, BangHeigh ,0,0);
            gBannerLayoutView.addView(gBannerView, 0, bannerLayoutParams);
        }
    }

    public static void setMonitor(String monitor)
    {
        synchronized (gStatusLock)
        {
            gMonitor = monitor;
            if (gMonitor != null)
            {
                // A height change announced earlier but not yet read is announced again to the new
                // monitor, so it is not lost.
                if (gBannerHeightNotRead)
                    UnityPlayer.UnitySendMessage(gMonitor, "AdEvent", "BH");
            }
        }
    }

    /**
     * Runs the state update and the flag check atomically. Only the first change since the last
     * read sends a message; later changes just update the stored values, which Unity picks up when
     * it reads.
     */
    private static void sendBannerAdHeightChanged(Runnable runnable)
    {
        synchronized (gStatusLock)
        {
            runnable.run();
            if (!gBannerHeightNotRead)
            {
                // The flag is set even without a monitor, so setMonitor can deliver the message
                // later.
                gBannerHeightNotRead = true;
                if (gMonitor != null)
                    UnityPlayer.UnitySendMessage(gMonitor, "AdEvent", "BH");
            }
        }
    }

    private static void sendSoftPause(O7AdType type, boolean paused)
    {
        // For example, a paused rewarded ad gives "R1".
        String message = symbolForAdType(type) + (paused ? "1" : "0");
        synchronized (gStatusLock)
        {
            if (gMonitor != null)
                UnityPlayer.UnitySendMessage(gMonitor, "SoftPause", message);
        }
    }

    private static void sendAdEvent(O7AdType type, String string)
    {
        // Prefixes the ad type symbol; for example, an interstitial click gives "IK".
        String message = symbolForAdType(type) + string;
        synchronized (gStatusLock)
        {
            if (gMonitor != null)
                UnityPlayer.UnitySendMessage(gMonitor, "AdEvent", message);
        }
    }

    private static void sendVideoGalleryEvent(String string)
    {
        // Video gallery events use the prefix "G", giving "GS" on start and "GC" on finish.
        String message = "G" + string;
        synchronized (gStatusLock)
        {
            if (gMonitor != null)
                UnityPlayer.UnitySendMessage(gMonitor, "AdEvent", message);
        }
    }

    private static String symbolForAdType(O7AdType type)
    {
        String sym;
        switch (type)
        {
            case BANNER:
                sym = "B";
                break;
            case INTERSTITIAL:
                sym = "I";
                break;
            case REWARDED:
                sym = "R";
                break;
            default:
                // Any other enum value throws, and the exception propagates into the SDK callback
                // that triggered it.
                throw new RuntimeException("Ad type not recognised");
        }
        return sym;
    }

    private static class Delegate implements O7AdCallbacks, O7SoftCallbacks, VideoGalleryCallback
    {
        /**
         * new Handler() binds to the Looper of the thread that constructs the Delegate, which is
         * the thread running onCreate.
         */
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // The timestamp is stored first, so a call to refetchRewarded from here sees a gap
                // of about 0 and schedules another try a full delay later.
                lastGetRewardTime = System.currentTimeMillis();
                Log.d(TAG, "mRunnable   " + haveRewarded() );
                if(!haveRewarded()) {
                    if(UnityPlayerActivity.isGameResume){
                        Log.d(TAG, "fetch reward mRunnable" );
                        // For the one vendor value checked here, a fetch happens only while
                        // judgeTransform allows it; all other builds fetch at once.
                        if ("huawei".equals(AppConfig.BUILD_VENDOR) && judgeTransform()) {
                            fetchRewarded(UnityPlayerActivity.mActivity);
                        } else if (!"huawei".equals(AppConfig.BUILD_VENDOR)) {
                            fetchRewarded(UnityPlayerActivity.mActivity);
                        } else {
                            refetchRewarded();
                        }
                    }
                    else {
                        refetchRewarded();
                        num = 0;
                    }
                }

            }
        };

        /**
         * If at least delay ms have passed since the last attempt, fetches now, provided no ad is
         * loaded, the game is resumed and judgeTransform allows it. Otherwise the retry is
         * scheduled for the rest of the gap; for example, 12 000 ms after the last attempt it runs
         * 18 000 ms later.
         */
        private void refetchRewarded(){
            long curTime = System.currentTimeMillis();
            long diff = curTime - lastGetRewardTime;
            Log.d(TAG, "refetchRewarded  " + diff + "  " + delay);
            if (diff >= delay ) {
                lastGetRewardTime = curTime;
                if(!haveRewarded() && UnityPlayerActivity.isGameResume) {
                    Log.d(TAG, "fetch reward " );
                    if (judgeTransform()) fetchRewarded(UnityPlayerActivity.mActivity);
                }
            }
            else {
                /* 不断取消再发送消息，确保上面代码在最后配置触发 */
                Log.d(TAG, "delay - diff " + (delay - diff));
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, delay - diff);
            }
        }

        @Override
        public void onAdShowSuccess(O7AdInfo info)
        {
            sendAdEvent(info.getAdType(), "S");
        }

        @Override
        public void onAdShowFail(O7AdType type)
        {
            sendAdEvent(type, "F");
        }

        @Override
        public void onAdLoadSuccess(O7AdInfo info)
        {
            sendAdEvent(info.getAdType(), "T");
        }

        /**
         * Only rewarded load failures start a retry; banner and interstitial failures are only
         * logged.
         */
        @Override
        public void onAdLoadFail(O7AdType type)
        {
            Log.d("LIBADS_ADC", "onAdLoadFail");
            switch (type)
            {
                case BANNER:
                    break;
                case INTERSTITIAL:
                    break;
                case REWARDED:
                    refetchRewarded();
                    break;
            }
        }

        @Override
        public void onAdClosed(O7AdInfo info, boolean rewarded)
        {
            O7AdType adType = info.getAdType();
            if(rewarded)
            {
                // The reward message "R" plus the adapter's backend identifier is sent before the
                // close message, so Unity sees the reward first; for an identifier "abc", the
                // messages are "RRabc" then "RC".
                String adProvider = info.getAdapter().getAdProviderBEIdentifier();
                Log.d(TAG, "reward close  " + adProvider);
                sendAdEvent(adType, "R" + adProvider);
            }

            Log.d(TAG, "interstitial close  " + rewarded);

            sendAdEvent(adType, "C");
        }

        @Override
        public void onAdClicked(O7AdInfo info)
        {
            sendAdEvent(info.getAdType(), "K");
        }

        @Override
        public void softPause(O7AdInfo info)
        {
            sendSoftPause(info.getAdType(), true);
        }

        @Override
        public void softResume(O7AdInfo info)
        {
            sendSoftPause(info.getAdType(), false);
        }

        @Override
        public void onVideoGalleryStart()
        {
            sendVideoGalleryEvent("S");
        }

        @Override
        public void onVideoGalleryFinish()
        {
            sendVideoGalleryEvent("C");
        }
    }

    /**
     * Resets the attempt counter so retries are allowed again; both arguments are only logged.
     */
    public static void showTransition(String AdType , String AdProvider){
        num = 0;
        Log.d(TAG, "showTransition:  " + AdProvider);
    }

    /**
     * Increments before comparing, so after a reset the first two calls return true and the third
     * returns false.
     */
    private static boolean judgeTransform(){
        num ++ ;
        Log.d(TAG, "相等 num=  " + num);
        return num < 3;
    }
}
