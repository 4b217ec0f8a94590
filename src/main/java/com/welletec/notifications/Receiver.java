/*
 * Turns a broadcast into a posted notification: id, title and text come from the intent's extras,
 * and a tap opens the app's launch activity carrying any user-info, game tag and game id extras
 * that arrived. The id doubles as the PendingIntent request code, so a later broadcast with the
 * same id replaces both. Colour and expanded-text styling are applied only on platform versions
 * that have the calls used.
 */
package com.welletec.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class Receiver extends BroadcastReceiver {
    /**
     * Extra keys senders must use; the last three are optional and copied onto the launch intent
     * unchanged.
     */
    public static final String ID_EXTRA = "com.welletec.notifications.Id";
    public static final String TITLE_EXTRA = "com.welletec.notifications.Title";
    public static final String TEXT_EXTRA = "com.welletec.notifications.Text";
    public static final String USERINFO_EXTRA = "com.welletec.notifications.UserInfo";
    public static final String GAME_DEFINED_TAG_EXTRA = "com.welletec.notifications.TagFromGame";
    public static final String GAME_DEFINED_ID_EXTRA = "com.welletec.notifications.IdFromGame";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Resources res = context.getResources();
            ApplicationInfo appInfo = context.getApplicationInfo();
            PackageManager pkgManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // The app's launcher icon doubles as the large icon.
            Bitmap largeIcon = BitmapFactory.decodeResource(res, appInfo.icon);
            // A missing id defaults to 0, which all id-less broadcasts share, so each replaces the
            // previous one.
            int id = intent.getIntExtra(ID_EXTRA, 0);
            CharSequence title = intent.getCharSequenceExtra(TITLE_EXTRA);
            CharSequence text = intent.getCharSequenceExtra(TEXT_EXTRA);
            int smallIconId = SmallIcon.chooseFor(intent);
            // Opened on tap; the optional extras below ride along on it.
            Intent actionIntent = pkgManager.getLaunchIntentForPackage(packageName);
            if (intent.hasExtra(USERINFO_EXTRA)) {
                actionIntent.putExtra(USERINFO_EXTRA, intent.getBundleExtra(USERINFO_EXTRA));
            }
            if (intent.hasExtra(GAME_DEFINED_TAG_EXTRA)) {
                actionIntent.putExtra(GAME_DEFINED_TAG_EXTRA, intent.getStringExtra(GAME_DEFINED_TAG_EXTRA));
            }
            if (intent.hasExtra(GAME_DEFINED_ID_EXTRA)) {
                actionIntent.putExtra(GAME_DEFINED_ID_EXTRA, intent.getIntExtra(GAME_DEFINED_ID_EXTRA, 0));
            }
            // One request per notification id, updated so a tap hands on the latest extras.
            PendingIntent actionPendingIntent = PendingIntent.getActivity(context, id, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Auto-cancel removes the notification once tapped.
            Notification.Builder builder = new Notification.Builder(context).setContentTitle(title).setContentText(text).setSmallIcon(smallIconId).setLargeIcon(largeIcon).setContentIntent(actionPendingIntent).setAutoCancel(true);
            // getColor(int, Theme) exists from API 23; API 21 and 22 use the one-argument form,
            // and earlier versions get no colour because setColor needs API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setNotificationColour_M(res, builder);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setNotificationColour_L(res, builder);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setOptions_L(builder, text);
            }
            // Builder.build() arrived in API 16; older versions fall back to getNotification().
            Notification n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? build_J(builder) : build(builder);
            nManager.notify(id, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Notification build(Notification.Builder builder) {
        return builder.getNotification();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification build_J(Notification.Builder builder) {
        return builder.build();
    }

    /**
     * Low priority ranks the notification below default ones.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setOptions_L(Notification.Builder builder, CharSequence text) {
        // BigTextStyle shows the full text when the notification is expanded.
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setStyle(new Notification.BigTextStyle().bigText(text));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setNotificationColour_L(Resources res, Notification.Builder builder) {
        builder.setColor(res.getColor(R.color.fatapp_local_notfn_color));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setNotificationColour_M(Resources res, Notification.Builder builder) {
        builder.setColor(res.getColor(R.color.fatapp_local_notfn_color, null));
    }
}
