/*
 * Checks that setting a birth year twice clears the age gate and sends one Unity message, and that
 * AGM.update returns 1 and then 2 on successive calls.
 */
package com.welletec.o7bridge;

import static org.junit.Assert.assertEquals;

import com.ixtenix.talkingtomjetski.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgeGateTest {
    @Test
    public void birthYearPassesTheAgeGateAndSignalsUnityOnce() {
        new GameStart().splash(true).game();
        assertEquals(1, RLY.O7SDK_mustShowAgeGate());
        int before = ShadowLog.getLogsForTag("Unity").size();
        RLY.O7SDK_setUserBirthYear(2000);
        RLY.O7SDK_setUserBirthYear(2001);
        GameStart.idle();
        // Two birth-year calls but only one new Unity line: the second call must not signal again.
        assertEquals(before + 1, ShadowLog.getLogsForTag("Unity").size());
        assertEquals("Monitor.AgeGateUpdate()", ShadowLog.getLogsForTag("Unity").get(before).msg);
        assertEquals(1, AGM.update());
        assertEquals(2, AGM.update());
        // A 0 here after a 1 before shows the birth year cleared the gate.
        assertEquals(0, RLY.O7SDK_mustShowAgeGate());
    }
}
