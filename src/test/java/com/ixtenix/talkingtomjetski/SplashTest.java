/*
 * Checks that the splash starts the game activity exactly once after its welcome ad closes, and
 * that it then consumes the back and home keys. It also checks that a later init call cannot clear
 * the ad SDK's success flag.
 */
package com.ixtenix.talkingtomjetski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.ixtenix.talkingfriends.ad.adapter.NgInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void welcomeAdCloseStartsTheGameOnce() {
        OrdinarySplash splash = new GameStart().splash(true).splash;
        assertTrue(ShadowLog.getLogsForTag("LIB_OrdinarySplash").stream().anyMatch(l -> l.msg.equals("onCloseAd")));
        // The class name is checked as a string against the intent's component.
        assertEquals("com.ixtenix.talkingtomjetski.NativeJavaActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Another 5 s on the main looper starts nothing more, so the game starts only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Both keys return true while the splash is finishing, so they are consumed.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, null));
        // After the splash's success a new init (here one that would fail) is skipped.
        NgInit.init(splash, "");
        GameStart.idle();
        // The flag is still true, so the new call did not reset it.
        assertTrue(NgInit.isInit);
    }
}
