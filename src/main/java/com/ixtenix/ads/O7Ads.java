package com.ixtenix.ads;

import android.content.Context;

import com.ixtenix.ads.adapters.BannerAdObject;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.adapters.FullpageAdObject;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7BannerAd;
import com.ixtenix.ads.interfaces.O7FullpageAd;
import com.ixtenix.funnetworks.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Entry point of the ads: the registered adapters and one ad object per ad type. The ad objects
 * exist from the start, so callbacks can be set before any adapter is registered.
 */
public class O7Ads {
    private static final String TAG = "O7Ads";
    private static final FullpageAdObject interstitials = new FullpageAdObject(O7AdType.INTERSTITIAL);
    private static final FullpageAdObject rewarded = new FullpageAdObject(O7AdType.REWARDED);
    private static final BannerAdObject banners = new BannerAdObject();
    private static Set<BaseAdapter> adapters = new LinkedHashSet<>();

    /**
     * A copy of the registered adapters, to add to and pass to registerProviders.
     */
    public static synchronized Set<BaseAdapter> getAdapters(Context context) {
        return new LinkedHashSet<>(adapters);
    }

    /**
     * Makes these the registered adapters and hands each to the ad object of its type.
     */
    public static synchronized void registerProviders(Set<BaseAdapter> providers) {
        adapters = new LinkedHashSet<>(providers);
        interstitials.setAdapters(adapters);
        rewarded.setAdapters(adapters);
        banners.setAdapters(adapters);
        Log.i(TAG, "Registered " + adapters.size() + " adapters");
    }

    public static O7FullpageAd getInterstitials() {
        return interstitials;
    }

    public static O7FullpageAd getRewarded() {
        return rewarded;
    }

    public static O7BannerAd getBanners() {
        return banners;
    }
}
