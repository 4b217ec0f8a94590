// Stand-in for the Jinke SDK's interstitial ad event tracking: each event is only logged.
package com.jinke.events;

import android.util.Log;

public class InterstitialEvents {
    private static final String TAG = "InterstitialEvents";
    private static String channel;

    public static void Init(String channel) {
        InterstitialEvents.channel = channel;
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
