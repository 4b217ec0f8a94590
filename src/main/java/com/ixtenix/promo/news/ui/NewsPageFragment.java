package com.ixtenix.promo.news.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.OnNewsPageController;

/**
 * One page of the news pager: an ImageView showing its creative's image. Not an android Fragment;
 * the pager adapter drives it directly.
 */
public class NewsPageFragment {
    private final Activity activity;
    private final NewsCreativeHandler creative;
    private OnNewsPageController pageCallback;
    private boolean autoAdjustView;
    private ViewGroup container;
    private ImageView view;

    /**
     * The interaction, context and controller are accepted for the pager's call but not used by
     * this page.
     */
    public NewsPageFragment(Activity activity, NewsInteraction newsInteraction, NewsContext newsContext, NewsCreativeHandler creative, OnNewsController newsController) {
        this.activity = activity;
        this.creative = creative;
    }

    public void setPageCallback(OnNewsPageController pageCallback) {
        this.pageCallback = pageCallback;
    }

    /**
     * When true, the image view adjusts its bounds to keep the image's aspect ratio.
     */
    public void setAutoAdjustView(boolean autoAdjustView) {
        this.autoAdjustView = autoAdjustView;
    }

    /**
     * Builds the page's ImageView, adds it to the container and then reports the creative to the
     * page callback: onPanoramicCreativeSet for a panoramic creative, onCreativeSet otherwise.
     * The view is built in code, so the inflater is not used.
     */
    public void createView(LayoutInflater inflater, ViewGroup container) {
        this.container = container;
        view = new ImageView(activity);
        view.setAdjustViewBounds(autoAdjustView);
        view.setImageBitmap(creative.getImage());
        container.addView(view);
        if (pageCallback != null) {
            if (creative.isPanoramic()) {
                pageCallback.onPanoramicCreativeSet(this);
            } else {
                pageCallback.onCreativeSet(this);
            }
        }
    }

    /**
     * Null until createView has been called.
     */
    public ImageView getView() {
        return view;
    }

    public boolean isViewFromObject(View view) {
        return view != null && view == this.view;
    }

    /**
     * A panoramic creative is shown as a still image, so there is no panning state to clear.
     */
    public void invalidatePanoramic() {
    }

    /**
     * Takes the view out of its container and drops the image. The flag is not used by this page.
     */
    public void releasePlayer(boolean flag) {
        if (view == null) {
            return;
        }
        if (container != null) {
            container.removeView(view);
            container = null;
        }
        view.setImageDrawable(null);
    }

    /**
     * The view is VISIBLE when true and INVISIBLE when false.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (view != null) {
            view.setVisibility(isVisibleToUser ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
