/*
 * Serves banner ads. show keeps the activity and the container and fetches every banner adapter.
 * Each adapter that then reports a load has its view moved into the kept container, where it
 * replaces the view shown before, and is told to show. hide removes the shown view and forgets the
 * container, so later loads reach only the callback.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7BannerAd;

/**
 * The banners. A banner that loads while a container is kept is put into it and shown.
 */
public final class BannerAdObject extends AdObject implements O7BannerAd {
    private Activity activity;
    private ViewGroup container;
    private View shownView;

    public BannerAdObject() {
        super(O7AdType.BANNER);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        fetchAll(activity);
    }

    @Override
    public void hide() {
        if (container != null && shownView != null) {
            container.removeView(shownView);
        }
        shownView = null;
        container = null;
    }

    @Override
    void onLoadSuccess(BaseAdapter<?> adapter) {
        super.onLoadSuccess(adapter);
        if (container == null) {
            return;
        }
        BannerAdapter<?> banner = (BannerAdapter<?>) adapter;
        View view = banner.getView();
        if (view != null) {
            // A different adapter's view is taken out first, so the container holds one banner.
            // When the same view reloads, it stays where it is.
            if (shownView != null && shownView != view) {
                container.removeView(shownView);
            }
            // A view can have only one parent, so it is detached from its current one before
            // addView.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            // The width comes from the adapter and is the full container width by default. The
            // height wraps the content.
            container.addView(view, new ViewGroup.LayoutParams(banner.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            shownView = view;
        }
        banner.show(activity);
    }
}
