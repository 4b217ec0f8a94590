/*
 * Picks, out of all registered adapters, those of one ad type and relays each of their reports to
 * the callback the game set. setAdapters makes this object the owner of the matching adapters, so
 * their on* reports come back here. fetchAll sets each adapter up once and then fetches it.
 * Subclasses override the relay methods to add their own steps. The adapter lists are guarded by
 * this object's lock and read through copies, while the callback is volatile and read once per
 * report.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;

import com.ixtenix.ads.interfaces.O7AdCallbacks;
import com.ixtenix.ads.interfaces.O7AdType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves the registered adapters of one ad type and passes their reports on to the callbacks.
 */
abstract class AdObject {
    final O7AdType adType;
    volatile O7AdCallbacks callback;
    private final List<BaseAdapter<?>> adapters = new ArrayList<>();
    /**
     * Adapters already set up. It is not cleared by setAdapters, so an adapter that is registered
     * again is not set up a second time.
     */
    private final Set<BaseAdapter<?>> setUpAdapters = new HashSet<>();

    AdObject(O7AdType adType) {
        this.adType = adType;
    }

    public void setCallback(O7AdCallbacks callback) {
        this.callback = callback;
    }

    /**
     * Serves, from now on, the adapters of this object's type among the given ones.
     */
    public synchronized void setAdapters(Collection<BaseAdapter> registered) {
        // Clearing first drops the adapters of an earlier registration before the new ones are
        // picked.
        adapters.clear();
        for (BaseAdapter<?> adapter : registered) {
            if (adapter.getAdType() == adType) {
                // BaseAdapter drops its reports while owner is null, so this link is what makes
                // the adapter's events reach the callback.
                adapter.owner = this;
                adapters.add(adapter);
            }
        }
    }

    synchronized List<BaseAdapter<?>> getAdapters() {
        return new ArrayList<>(adapters);
    }

    private synchronized boolean needsSetup(BaseAdapter<?> adapter) {
        // Set.add returns true only for an adapter not yet in the set, so the check and the
        // marking are one locked step and each adapter gets a single true.
        return setUpAdapters.add(adapter);
    }

    /**
     * Sets up each adapter the first time, then fetches it.
     */
    void fetchAll(Activity activity) {
        // Iterates a copy, so adapter calls run without the lock and a concurrent setAdapters
        // cannot disturb the loop.
        for (BaseAdapter<?> adapter : getAdapters()) {
            if (needsSetup(adapter)) {
                adapter.setup(activity);
            }
            adapter.fetch(activity);
        }
    }

    void onLoadSuccess(BaseAdapter<?> adapter) {
        // The volatile field is read once, so a callback set to null between the check and the
        // call is not dereferenced.
        O7AdCallbacks callback = this.callback;
        if (callback != null) {
            callback.onAdLoadSuccess(adapter);
        }
    }

    void onLoadFail(BaseAdapter<?> adapter) {
        O7AdCallbacks callback = this.callback;
        if (callback != null) {
            // A failure reaches the callback with the ad type only, not the adapter.
            callback.onAdLoadFail(adType);
        }
    }

    void onShowSuccess(BaseAdapter<?> adapter) {
        O7AdCallbacks callback = this.callback;
        if (callback != null) {
            callback.onAdShowSuccess(adapter);
        }
    }

    void onShowFail(BaseAdapter<?> adapter) {
        O7AdCallbacks callback = this.callback;
        if (callback != null) {
            callback.onAdShowFail(adType);
        }
    }

    void onClicked(BaseAdapter<?> adapter) {
        O7AdCallbacks callback = this.callback;
        if (callback != null) {
            callback.onAdClicked(adapter);
        }
    }

    void onClosed(BaseAdapter<?> adapter, boolean rewarded) {
        O7AdCallbacks callback = this.callback;
        if (callback != null) {
            callback.onAdClosed(adapter, rewarded);
        }
    }
}
