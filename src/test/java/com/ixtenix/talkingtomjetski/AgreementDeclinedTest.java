/*
 * Declining the agreement stores no open id, registers no ad adapters, writes no SDKCore log and
 * leaves no init line from JkInitialization.
 */
package com.ixtenix.talkingtomjetski;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtenix.ads.O7Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgreementDeclinedTest {
    @Test
    public void decliningRegistersNothing() {
        NativeJavaActivity game = new GameStart().splash(false).game();
        // The null default makes a missing key fail the check the same way a stored value would.
        assertNull(game.getSharedPreferences("Jinke", 0).getString("OpenId", null));
        assertTrue(O7Ads.getAdapters(null).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("SDKCore").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("JkInitialization").stream().anyMatch(l -> l.msg.startsWith("init ")));
    }
}
