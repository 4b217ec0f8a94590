/*
 * Checks the back key on the game. With a network, back opens an exit dialog, and its negative
 * button leaves the activity running. With no active network, back finishes the activity at once.
 */
package com.ixtenix.talkingfriends.billing.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.ixtenix.talkingtomjetski.GameStart;
import com.ixtenix.talkingtomjetski.NativeJavaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {
    @Test
    public void backAsksInTheExitDialogOnlineAndQuitsAtOnceOffline() {
        NativeJavaActivity game = new GameStart().splash(true).game();
        // The agreement dialog is kept so the check below can prove that back opened a different
        // dialog.
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        back(game);
        assertNotSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameStart.idle();
        assertFalse(game.isFinishing());

        // Setting the active network info to null makes the device look offline.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        back(game);
        assertTrue(game.isFinishing());
    }

    /**
     * Sends a whole press, down then up, and idles the looper so any posted handling finishes
     * before the caller asserts.
     */
    private static void back(NativeJavaActivity game) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameStart.idle();
    }
}
