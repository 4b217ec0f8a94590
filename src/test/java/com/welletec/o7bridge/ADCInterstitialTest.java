/*
 * Fetches and shows the O7Ads interstitial on the game activity and checks that exactly five Unity
 * messages follow, in a fixed order.
 */
package com.welletec.o7bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.interfaces.O7FullpageAd;
import com.ixtenix.talkingtomjetski.GameStart;
import com.ixtenix.talkingtomjetski.NativeJavaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADCInterstitialTest {
    @Test
    public void interstitialLoadsShowsAndClosesToUnity() {
        NativeJavaActivity game = new GameStart().splash(true).game();
        // Counting the Unity lines that already exist lets the comparison skip everything logged
        // during start-up.
        long from = ShadowLog.getLogsForTag("Unity").size();
        O7FullpageAd ads = O7Ads.getInterstitials();
        ads.fetch(game);
        GameStart.idle();
        assertTrue(ads.isLoaded());
        ads.show(game);
        GameStart.idle();
        // The Monitor. prefix is stripped first, so only the call name and its argument have to
        // match.
        assertEquals(List.of("AdEvent(IT)", "AdEvent(IS)", "SoftPause(I1)", "AdEvent(IC)", "SoftPause(I0)"),
                ShadowLog.getLogsForTag("Unity").stream().skip(from).map(i -> i.msg.replace("Monitor.", "")).toList());
    }
}
