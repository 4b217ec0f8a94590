/*
 * Checks that a banner adapter registered with ChinaAdProviderBase takes its container's
 * visibility from the provider's showBanner calls. The anonymous subclass turns the abstract
 * members into no-ops, so only setup and the visibility path run. setup must run before getView
 * returns the container, and each visibility is read only after GameStart.idle has drained the
 * main looper.
 */
package com.ixtenix.talkingfriends.ad.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ixtenix.ads.adapters.BaseAdapter.GridParams;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.talkingfriends.ads.R;
import com.ixtenix.talkingtomjetski.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChinaBaseBannerAdapterTest {
    @Test
    public void providerShowBannerHidesAndShowsTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChinaBaseBannerAdapter<GridParams> banner = new ChinaBaseBannerAdapter<GridParams>(activity, "uc", O7AdType.BANNER) {
            protected GridParams newGridParams() { return null; }
            public void fetch(Activity a) { }
            public void show(Activity a) { }
        };
        ChinaAdProviderBase provider = new ChinaAdProviderBase();
        // The callback is registered before setup and before any showBanner call, so both calls
        // below reach this banner.
        provider.registerShowBannerCallback(banner);
        banner.setup(activity);
        View container = banner.getView();
        assertEquals(R.id.china_ad_banner_container, container.getId());
        // Hiding gives INVISIBLE rather than GONE, so the container keeps its place in the layout.
        provider.showBanner(false);
        GameStart.idle();
        assertEquals(View.INVISIBLE, container.getVisibility());
        provider.showBanner(true);
        GameStart.idle();
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
