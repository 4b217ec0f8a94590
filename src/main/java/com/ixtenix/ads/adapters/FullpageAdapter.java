package com.ixtenix.ads.adapters;

import android.content.Context;

import com.ixtenix.ads.interfaces.O7AdType;

/**
 * Adapter of an interstitial or rewarded ad.
 */
public abstract class FullpageAdapter<T extends BaseAdapter.GridParams> extends BaseAdapter<T> {

    public FullpageAdapter(Context context, String id, O7AdType adType) {
        super(context, id, adType);
    }
}
