// Stand-in for the Jinke SDK's app lifecycle observer: logs the app going to foreground and background.
package com.jinke.demand.agreement.util;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class AppLifecycleObserver implements LifecycleEventObserver {
    private static final String TAG = "AppLifecycleObserver";
    private final Context context;

    public AppLifecycleObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            Log.d(TAG, context.getPackageName() + " went to the foreground");
        } else if (event == Lifecycle.Event.ON_STOP) {
            Log.d(TAG, context.getPackageName() + " went to the background");
        }
    }
}
