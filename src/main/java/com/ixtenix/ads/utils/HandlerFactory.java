package com.ixtenix.ads.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerFactory {

    /**
     * Returns a Handler on a new started HandlerThread named after the given class, so its work
     * may block without holding up any other thread.
     */
    public static Handler createHandler(Class<?> owner) {
        HandlerThread thread = new HandlerThread(owner.getSimpleName());
        thread.start();
        return new Handler(thread.getLooper());
    }
}
