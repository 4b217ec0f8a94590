/*
 * Accepting the agreement closes the splash and asks the question again on the game. The test
 * checks that one SDKCore line is logged, that JkInitialization logs an init line, and that the
 * three ad adapters are registered in a fixed order with their types and backend ids.
 */
package com.ixtenix.talkingtomjetski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.funnetworks.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    @Test
    public void agreeingOnTheGameScreenRegistersTheSdksAndTheNgAdapters() {
        GameStart start = new GameStart().splash(true);
        NativeJavaActivity game = start.game();
        // the splash is gone and the question was asked again on the game
        assertTrue(start.splash.isDestroyed());
        // The latest dialog's owner is the game activity, so the agreement was shown again there
        // after the splash was destroyed.
        assertSame(game, ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity());
        assertEquals("wandoujia", AppConfig.BUILD_VENDOR);
        // Exactly one SDKCore line means the SDK was registered only once.
        assertEquals(1, ShadowLog.getLogsForTag("SDKCore").size());
        assertTrue(ShadowLog.getLogsForTag("JkInitialization").stream().anyMatch(l -> l.msg.startsWith("init ")));
        List<String> adapters = new ArrayList<>();
        for (BaseAdapter<?> a : O7Ads.getAdapters(null)) {
            adapters.add(a.getClass().getSimpleName() + " " + a.getAdType() + " " + a.getAdProviderBEIdentifier());
        }
        // The list is compared in order. The rewarded adapter uses a different backend id from the
        // banner and the interstitial.
        assertEquals(Arrays.asList("NgadBannerAdapter BANNER uc", "NgInterstitialAdapter INTERSTITIAL uc",
                "NgRewardAdapter REWARDED ucclips"), adapters);
    }
}
