/*
 * Calls ADC's rewarded video entry points on a started game, showing once before any fetch and
 * once after. It then opens the video gallery, pauses and resumes the game activity, and checks
 * the exact sequence of Unity messages this produces.
 */
package com.welletec.o7bridge;

import static org.junit.Assert.assertEquals;

import com.ixtenix.talkingtomjetski.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADCRewardedTest {
    @Test
    public void rewardedVideoRewardsThenGalleryEndsOnResume() {
        GameStart start = new GameStart().splash(true);
        start.game();
        long from = ShadowLog.getLogsForTag("Unity").size();
        // Called before any fetch; its effect has to be the first entry of the expected list.
        ADC.showRewardedVideoAd();
        ADC.fetchRewardedVideoAd();
        GameStart.idle();
        ADC.showRewardedVideoAd();
        GameStart.idle();
        ADC.openVideoGallery();
        // The last two gallery messages are expected only after this pause and resume.
        start.game.pause().resume();
        assertEquals(List.of("AdEvent(RF)", "AdEvent(RT)", "AdEvent(RS)", "SoftPause(R1)", "AdEvent(RRucclips)", "AdEvent(RC)",
                "SoftPause(R0)", "AdEvent(GS)", "AdEvent(GC)"),
                ShadowLog.getLogsForTag("Unity").stream().skip(from).map(i -> i.msg.replace("Monitor.", "")).toList());
    }
}
