/*
 * Keeps the running application in a static field, through which the SDK reaches preferences,
 * assets and files. On create it also puts a TopExceptionHandler in front of the previous default
 * uncaught-exception handler.
 */
package com.ixtenix.o7sdk;

import android.app.Application;

/**
 * Keeps the application for the SDK and installs the top exception handler.
 */
public class O7Application extends Application {
    private static O7Application instance;
    private static TopExceptionHandler topExceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The previous default handler is read before it is replaced, so the new handler can be
        // given it.
        topExceptionHandler = new TopExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(topExceptionHandler);
    }

    public static O7Application getInstance() {
        return instance;
    }

    public static TopExceptionHandler getTopExceptionHandler() {
        return topExceptionHandler;
    }
}
