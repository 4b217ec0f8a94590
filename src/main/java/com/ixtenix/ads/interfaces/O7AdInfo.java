package com.ixtenix.ads.interfaces;

import com.ixtenix.ads.adapters.BaseAdapter;

/**
 * Tells the callbacks which ad an event is about.
 */
public interface O7AdInfo {
    O7AdType getAdType();

    BaseAdapter<?> getAdapter();
}
