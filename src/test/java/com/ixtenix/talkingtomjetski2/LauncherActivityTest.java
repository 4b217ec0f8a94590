/*
 * A helper creates the launcher with a push extra and checks that nothing starts before 1500 ms.
 * As task root, the launcher then starts UnityPlayerActivity with the extras and stays open.
 * Otherwise it hands its intent to the running Unity activity and finishes without starting
 * anything.
 */
package com.ixtenix.talkingtomjetski2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static LauncherActivity launch(boolean taskRoot) {
        // Only created: Robolectric draws frames on resume, which moves its clock on.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("push", "7")).create().get();
        shadowOf(launcher).setIsTaskRoot(taskRoot);
        // intentExtras exposes the extras of the intent that created the launcher.
        assertEquals("7", LauncherActivity.intentExtras.get().getString("push"));
        // At 1499 ms nothing has started yet. The extra 1 ms then reaches the 1500 ms point where
        // the start is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return launcher;
    }

    @Test
    public void asTaskRootStartsUnityWithTheExtras() {
        LauncherActivity launcher = launch(true);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("push"));
        // As task root, the launcher starts Unity and stays open.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void notTaskRootHandsTheIntentToTheRunningUnityActivity() {
        // Only built and not created. It stands as the running Unity activity through
        // UnityPlayer.currentActivity.
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).get();
        UnityPlayer.currentActivity = unity;
        LauncherActivity launcher = launch(false);
        // The Unity activity's intent is replaced by one aimed at UnityPlayerActivity that carries
        // the same push extra.
        assertEquals(UnityPlayerActivity.class.getName(), unity.getIntent().getComponent().getClassName());
        assertEquals("7", unity.getIntent().getStringExtra("push"));
        assertTrue(launcher.isFinishing());
        // The launcher finishes and starts no activity of its own.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
