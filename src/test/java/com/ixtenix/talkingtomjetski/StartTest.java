/*
 * Runs the start-up, checks that the Unity statics point at the game activity and that it is
 * marked resumed, then rotates to landscape. It checks that the rotation keeps the same activity
 * instance and the same IAP manager.
 */
package com.ixtenix.talkingtomjetski;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.ixtenix.o7sdk.O7SDK;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingtomjetski2.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesTheGameActivityAndARotationKeepsIt() {
        GameStart start = new GameStart().splash(true);
        assertTrue(start.splash.isFinishing());
        NativeJavaActivity game = start.game();
        assertSame(game, UnityPlayerActivity.mActivity);
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(UnityPlayerActivity.isGameResume);

        // The manager is kept so it can be compared after the rotation.
        PurchaseManager manager = O7SDK.getIapManager();
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Getting the same instance back from the controller shows the activity handled the change
        // itself and was not recreated.
        start.game.configurationChange(landscape);
        assertSame(game, start.game.get());
        assertSame(game, UnityPlayerActivity.mActivity);
        assertSame(manager, O7SDK.getIapManager());
    }
}
