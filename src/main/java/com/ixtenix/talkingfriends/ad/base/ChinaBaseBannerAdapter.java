/*
 * Supplies a banner adapter that builds one full-width, horizontally centred FrameLayout during
 * setup and returns it as the banner view. The adapter is also a show-banner callback: visibility
 * changes are posted through a Handler and run later on the thread that created the adapter.
 * onDestroy clears that Handler's queue. The cutout helper can copy display-cutout safe insets
 * into a view's margins whenever insets are applied.
 */
package com.ixtenix.talkingfriends.ad.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.ixtenix.ads.adapters.BannerAdapter;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.talkingfriends.ads.R;

public abstract class ChinaBaseBannerAdapter<T extends BaseAdapter.GridParams> extends BannerAdapter<T> implements IShowBannerCallback {
    private static final String TAG = "LIBADS_" + ChinaBaseBannerAdapter.class.getSimpleName();
    private ViewGroup bannerContainer;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the adapter, so posted visibility changes run on that thread.
     */
    private final Handler handler = new Handler();

    public ChinaBaseBannerAdapter(Context context, String id, O7AdType adType) {
        super(context, id, adType);
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // A null activity leaves the container unset, so getView returns null and showBanner only
        // logs until setup runs again with an activity.
        if (activity == null) {
            Log.d(TAG, "setup activity is null");
        } else if (bannerContainer == null) {
            bannerContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            bannerContainer.setLayoutParams(layoutParams);
            // The fixed resource id lets the container be looked up in the view hierarchy.
            bannerContainer.setId(R.id.china_ad_banner_container);

        }
    }

    @Override
    public int  getWidth(){
        // Reports the smart-banner width constant from the base adapter instead of a measured
        // width.
        return SMART_BANNER_WIDTH;
    }

    /**
     * Returns without doing anything unless the view already has margin-capable params. Otherwise
     * each insets pass that carries a display cutout writes into that same params object.
     */
    private void setMarginWithWindowInset(final View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if(insets!=null) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if(displayCutout!=null){
                        doMargin(displayCutout, margins);
                    }
                }
                // The insets are returned unchanged, so this listener consumes nothing.
                return insets;
            }
        });
    }

    /**
     * All four margins are overwritten, so margins set earlier are lost. For example, safe insets
     * of left 0, top 80, right 0 and bottom 0 give margins of 0, 80, 0 and 0.
     */
    private void doMargin(DisplayCutout displayCutout, ViewGroup.MarginLayoutParams marginLayoutParams){
            marginLayoutParams.leftMargin = displayCutout.getSafeInsetLeft();
            marginLayoutParams.topMargin = displayCutout.getSafeInsetTop();
            marginLayoutParams.rightMargin = displayCutout.getSafeInsetRight();
            marginLayoutParams.bottomMargin = displayCutout.getSafeInsetBottom();
    }

    @Override
    public View getView() {
        return getBannerContainer();
    }

    public void onDestroy() {
        // A null token removes every pending post, so queued visibility changes do not run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }


    protected ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    @Override
    public void showBanner(boolean show) {
        Log.d(TAG, "showBanner isShow : " + show);
        if (getBannerContainer() == null) {
            Log.d(TAG, "showBanner bannerContainer is null");
        } else {
            // INVISIBLE keeps the container's layout space while it is hidden. The posted lambda
            // reads the container again when it runs.
            handler.post(() -> getBannerContainer().setVisibility(show ? View.VISIBLE : View.INVISIBLE));
        }
    }
}
