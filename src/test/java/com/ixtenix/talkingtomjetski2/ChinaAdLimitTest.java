/*
 * The first test checks the ad-fetch limit. Under the vendor package name it refuses new users,
 * and it refuses anyone who has paid, while any other package name fetches. Payments are stored
 * under "PayMoney" in the "ChinaAdLimit" preferences. The second test checks that a window with
 * insets but no display cutout has no notch.
 */
package com.ixtenix.talkingtomjetski2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixtenix.talkingtomjetski2.ChinaAdLimit.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChinaAdLimitTest {
    @Test
    public void vivoLimitsPayersAndNewUsersOnTheirFirstDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("ChinaAdLimit", 0);
        ChinaAdLimit limit = ChinaAdLimit.Init(activity);
        limit.setUserTypes("newUser");
        // Under the default package name, even a new user may fetch.
        assertTrue(limit.isFetchAd(AdType.ChinaBanner));
        limit.PackageName = "com.ixtenix.talkingtomjetski.vivo";
        // Once PackageName is switched to the vendor package, the same new user is refused.
        assertFalse(limit.isFetchAd(AdType.ChinaBanner));
        prefs.edit().remove("UserTypes").commit();
        // With the stored type removed and an empty type given, fetching is allowed again.
        limit.setUserTypes("");
        assertTrue(limit.isFetchAd(AdType.ChinaBanner));
        limit.setUserTypes("oldUser");
        limit.setUserTypes("newUser");
        // Setting oldUser first means a later newUser does not bring the limit back.
        assertTrue(limit.isFetchAd(AdType.ChinaBanner));
        limit.setAddPayMoney(6);
        // Any payment, here 6, refuses fetching and is added to the stored PayMoney.
        assertFalse(limit.isFetchAd(AdType.ChinaBanner));
        assertEquals(6, prefs.getInt("PayMoney", 0));
    }

    @Test
    public void noNotchWithoutADisplayCutout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Insets exist, so the false below comes from the missing cutout and not from missing
        // insets.
        assertNotNull(activity.getWindow().getDecorView().getRootWindowInsets());
        assertFalse(NotchUtil.hasNotchScreen(activity));
    }
}
