package com.ixtenix.talkingtomjetski;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.talkingtomjetski2.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesTheGameActivity() {
        GameStart start = new GameStart().splash(true);
        assertTrue(start.splash.isFinishing());
        NativeJavaActivity game = start.game();
        assertSame(game, UnityPlayerActivity.mActivity);
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(UnityPlayerActivity.isGameResume);
    }
}
