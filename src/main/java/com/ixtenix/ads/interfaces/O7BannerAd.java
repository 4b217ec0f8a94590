package com.ixtenix.ads.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

public interface O7BannerAd {
    void setCallback(O7AdCallbacks callback);

    /**
     * Fetches the banner adapters; the first to load is put into the container and shown.
     */
    void show(Activity activity, ViewGroup container);

    /**
     * Takes the banner out of the container given to show.
     */
    void hide();
}
