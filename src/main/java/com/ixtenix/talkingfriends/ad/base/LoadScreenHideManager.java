/*
 * One shared instance that only writes a debug line when told the loading screen has been hidden.
 */
package com.ixtenix.talkingfriends.ad.base;

import android.util.Log;

/**
 * Told when the game's loading screen has been hidden.
 */
public class LoadScreenHideManager {
    /**
     * Becomes "LIBADS_LoadScreenHideManager", from the prefix plus the class's simple name.
     */
    private static final String TAG = "LIBADS_" + LoadScreenHideManager.class.getSimpleName();
    private static final LoadScreenHideManager instance = new LoadScreenHideManager();

    private LoadScreenHideManager() {
    }

    public static LoadScreenHideManager getInstance() {
        return instance;
    }

    public void onLoadScreenHide() {
        Log.d(TAG, "onLoadScreenHide");
    }
}
