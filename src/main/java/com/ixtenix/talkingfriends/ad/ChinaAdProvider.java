/*
 * Registers this app's three ad adapters (banner, interstitial and rewarded) with the ads library,
 * adding them to whatever adapters it already provides, through a single lazily created instance.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;
import android.util.Log;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.talkingfriends.ad.adapter.NgInterstitialAdapter;
import com.ixtenix.talkingfriends.ad.adapter.NgRewardAdapter;
import com.ixtenix.talkingfriends.ad.adapter.NgadBannerAdapter;

import java.util.Set;

public class ChinaAdProvider extends BaseProvider{

    private final String TAG = "LIBADS_" + ChinaAdProvider.class.getName();
    private static ChinaAdProvider instance = null;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static ChinaAdProvider getInstance() {
        if (instance == null)
            instance = new ChinaAdProvider();
        return instance;
    }

    @Override
    public Set<BaseAdapter> register(Context context) {

        Log.i(TAG, "oppo AD provider start register adapter");

        // The set from getAdapters is extended in place, so it must be mutable; the combined set
        // is passed to registerProviders and also returned to the caller.
        Set<BaseAdapter> set = O7Ads.getAdapters(context);
        set.add(new NgadBannerAdapter(context, "uc",O7AdType.BANNER));
        set.add(new NgInterstitialAdapter(context,"uc",O7AdType.INTERSTITIAL));
        set.add(new NgRewardAdapter(context, "ucclips", O7AdType.REWARDED));
        O7Ads.registerProviders(set);

        Log.i(TAG, "oppo AD provider all adapters registered");
        return set;
    }

}
