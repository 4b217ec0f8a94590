package com.ixtenix.talkingfriends.billing.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingtomjetski.GameStart;
import com.ixtenix.talkingtomjetski.NativeJavaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {
    @Test
    public void quitAsksInTheExitDialogOnlineAndQuitsAtOnceOffline() {
        NativeJavaActivity game = new GameStart().splash(true).game();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        EventBus.getInstance().fireEvent(-10, null);
        assertNotSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameStart.idle();
        assertFalse(game.isFinishing());

        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EventBus.getInstance().fireEvent(-10, null);
        assertTrue(game.isFinishing());
    }
}
