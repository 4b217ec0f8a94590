// Stand-in for the Jinke SDK's banner ad event tracking: each event is only logged.
package com.jinke.events;

import android.util.Log;

public class BannerEvents {
    private static final String TAG = "BannerEvents";
    private static String channel;

    public static void Init(String channel) {
        BannerEvents.channel = channel;
        Log.d(TAG, "init, channel: " + channel);
    }

    public static void Request() {
        Log.d(TAG, channel + ": Request");
    }

    public static void ShowSuccessful() {
        Log.d(TAG, channel + ": ShowSuccessful");
    }

    public static void Click() {
        Log.d(TAG, channel + ": Click");
    }
}
