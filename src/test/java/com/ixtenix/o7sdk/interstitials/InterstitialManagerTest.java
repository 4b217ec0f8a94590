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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// instrumented so that its System.currentTimeMillis() follows Robolectric's clock
@Config(instrumentedPackages = "com.ixtenix.o7sdk.interstitials")
public class InterstitialManagerTest {
    private static long shown() {
        return count("IS");
    }

    private static long count(String event) {
        return ShadowLog.getLogsForTag("Unity").stream().filter(i -> i.msg.equals("Monitor.AdEvent(" + event + ")")).count();
    }

    // the automatic fetcher checks every 5 s: waits up to two of its checks for loads to reach Unity
    private static long loadsAfterFetcherTurn(long before) throws InterruptedException {
        BooleanSupplier loaded = () -> count("IT") > before;
        GameStart.await(loaded);
        GameStart.await(loaded);
        return count("IT") - before;
    }

    // app statics (O7Ads' adapters) outlive a test method, so all cases share one start
    @Test
    public void showsOnlyOnAllowedTransitionAfterTimeoutAndNotToPayingUser() throws InterruptedException {
        GameStart start = new GameStart().splash(true);
        NativeJavaActivity game = start.game();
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

        // the first session's 60 s of silence count foreground time only: 11 s, none in the
        // background, then 60 s more
        long loaded = count("IT");
        start.game.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(120));
        assertEquals(0, loadsAfterFetcherTurn(loaded));
        start.game.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        assertEquals(1, loadsAfterFetcherTurn(loaded));

        O7Ads.getInterstitials().fetch(game);
        GameStart.idle();
        EventBus.getInstance().fireEvent(-202, new PurchaseStateChangeData(PurchaseManager.PurchaseState.PURCHASED, "no_ads"));
        assertFalse(O7SDK.showInterstitial("race", "menu"));
    }
}
