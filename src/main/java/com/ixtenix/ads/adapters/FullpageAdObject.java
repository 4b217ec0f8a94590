/*
 * Serves interstitial or rewarded ads. fetch sets up and fetches every adapter of the type.
 * isLoaded and show check each adapter's loaded flag in the order the adapters were given to
 * setAdapters. show hands over to the first loaded adapter, or reports a show failure itself when
 * none is loaded. After an adapter reports a successful show, the soft callback pauses the game.
 * After it reports the ad closed, the soft callback resumes the game, each time after the regular
 * callback has been told.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;

import com.ixtenix.ads.interfaces.O7AdCallbacks;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7FullpageAd;
import com.ixtenix.ads.interfaces.O7SoftCallbacks;
import com.ixtenix.funnetworks.util.Log;

/**
 * The interstitials or the rewarded ads. The game is soft-paused while one of them is on screen.
 */
public final class FullpageAdObject extends AdObject implements O7FullpageAd {
    private static final String TAG = "O7Ads";
    private volatile O7SoftCallbacks softCallback;

    public FullpageAdObject(O7AdType adType) {
        super(adType);
    }

    @Override
    public void setSoftCallback(O7SoftCallbacks softCallback) {
        this.softCallback = softCallback;
    }

    @Override
    public void fetch(Activity activity) {
        fetchAll(activity);
    }

    @Override
    public boolean isLoaded() {
        for (BaseAdapter<?> adapter : getAdapters()) {
            if (adapter.loaded) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void show(Activity activity) {
        // Only the first loaded adapter is shown. Its later show or close report clears its loaded
        // flag.
        for (BaseAdapter<?> adapter : getAdapters()) {
            if (adapter.loaded) {
                adapter.show(activity);
                return;
            }
        }
        Log.w(TAG, "No " + adType.name() + " ad loaded to show");
        // With no adapter loaded there is none to name, so only the type is reported, as adapter
        // show failures are.
        O7AdCallbacks callback = this.callback;
        if (callback != null) {
            callback.onAdShowFail(adType);
        }
    }

    @Override
    void onShowSuccess(BaseAdapter<?> adapter) {
        super.onShowSuccess(adapter);
        O7SoftCallbacks softCallback = this.softCallback;
        if (softCallback != null) {
            softCallback.softPause(adapter);
        }
    }

    @Override
    void onClosed(BaseAdapter<?> adapter, boolean rewarded) {
        super.onClosed(adapter, rewarded);
        O7SoftCallbacks softCallback = this.softCallback;
        if (softCallback != null) {
            softCallback.softResume(adapter);
        }
    }
}
