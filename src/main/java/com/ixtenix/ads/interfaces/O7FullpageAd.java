package com.ixtenix.ads.interfaces;

import android.app.Activity;

/**
 * Interstitial or rewarded ads, served by the registered adapters of that type.
 */
public interface O7FullpageAd {
    void setCallback(O7AdCallbacks callback);

    void setSoftCallback(O7SoftCallbacks softCallback);

    void fetch(Activity activity);

    boolean isLoaded();

    /**
     * Shows the first loaded adapter, or reports onAdShowFail when none is loaded.
     */
    void show(Activity activity);
}
