/*
 * Calls Receiver.onReceive directly with two broadcasts that share notification id 7, then
 * inspects Robolectric's notification manager. The test expects a single notification. It should
 * carry the second broadcast's title and text, the app's small icon, a large icon and the app's
 * notification color. It should also set auto-cancel and use the big-text style, and its content
 * intent should open OrdinarySplash with the game-defined tag passed on.
 */
package com.welletec.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ixtenix.talkingtomjetski.OrdinarySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    /**
     * Builds the extras Receiver reads; the id is fixed at 7 so that both calls target the same
     * notification.
     */
    private static Intent broadcast(String title, String text, String tag) {
        return new Intent().putExtra(Receiver.ID_EXTRA, 7).putExtra(Receiver.TITLE_EXTRA, title)
                .putExtra(Receiver.TEXT_EXTRA, text).putExtra(Receiver.GAME_DEFINED_TAG_EXTRA, tag);
    }

    @Test
    public void broadcastPostsTheNotificationAndTheSameIdReplacesIt() {
        Application app = RuntimeEnvironment.getApplication();
        new Receiver().onReceive(app, broadcast("Title", "Text", "daily"));
        new Receiver().onReceive(app, broadcast("Come back", "Tom waits", "weekly"));
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        // One entry after two posts shows that the second post with id 7 replaced the first
        // instead of adding a second notification.
        assertEquals(1, manager.size());
        Notification n = manager.getNotification(7);
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tom waits", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.fatapp_local_notfn_small_icon, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals(app.getColor(R.color.fatapp_local_notfn_color), n.color);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // getSavedIntent gives the intent the PendingIntent was built from, so its target class
        // and extras can be checked.
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OrdinarySplash.class.getName(), launch.getComponent().getClassName());
        // The tag must come from the second broadcast, not the first, matching the replaced
        // content above.
        assertEquals("weekly", launch.getStringExtra(Receiver.GAME_DEFINED_TAG_EXTRA));
    }
}
