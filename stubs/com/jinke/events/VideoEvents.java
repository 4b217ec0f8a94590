// Stand-in for the Jinke SDK's video ad event tracking: each event is only logged.
package com.jinke.events;

import android.util.Log;

public class VideoEvents {
    private static final String TAG = "VideoEvents";
    private static String channel;

    public static void Init(String channel) {
        VideoEvents.channel = channel;
        Log.d(TAG, "init, channel: " + channel);
    }

    public static void ShowSuccessful() {
        Log.d(TAG, channel + ": ShowSuccessful");
    }
}
