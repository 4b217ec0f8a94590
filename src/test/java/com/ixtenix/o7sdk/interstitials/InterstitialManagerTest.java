package com.ixtenix.o7sdk.interstitials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.o7sdk.O7SDK;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingtomjetski.GameStart;
import com.ixtenix.talkingtomjetski.NativeJavaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// instrumented so that its System.currentTimeMillis() follows Robolectric's clock
@Config(instrumentedPackages = "com.ixtenix.o7sdk.interstitials")
public class InterstitialManagerTest {
    private static long shown() {
        return ShadowLog.getLogsForTag("Unity").stream().filter(i -> i.msg.equals("Monitor.AdEvent(IS)")).count();
    }

    // app statics (O7Ads' adapters) outlive a test method, so all cases share one start
    @Test
    public void showsOnlyOnAllowedTransitionAfterTimeoutAndNotToPayingUser() {
        NativeJavaActivity game = new GameStart().splash(true).game();
        assertFalse(O7SDK.showInterstitial("menu", "race"));
        O7Ads.getInterstitials().fetch(game);
        GameStart.idle();
        assertTrue(O7SDK.showInterstitial("menu", "race"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        assertTrue(O7SDK.showInterstitial("race", "race"));
        GameStart.idle();
        assertEquals(0, shown());
        assertTrue(O7SDK.showInterstitial("menu", "race"));
        GameStart.idle();
        assertEquals(1, shown());

        O7Ads.getInterstitials().fetch(game);
        GameStart.idle();
        EventBus.getInstance().fireEvent(-202, new PurchaseStateChangeData(PurchaseManager.PurchaseState.PURCHASED, "no_ads"));
        assertFalse(O7SDK.showInterstitial("race", "menu"));
    }
}
