package com.ixtenix.talkingfriends.ad.base;

import android.util.Log;

/**
 * Records that the game's loading screen has been hidden.
 */
public class LoadScreenHideManager {
    private static final String TAG = "LIBADS_" + LoadScreenHideManager.class.getSimpleName();
    private static final LoadScreenHideManager instance = new LoadScreenHideManager();
    private volatile boolean loadScreenHidden;

    private LoadScreenHideManager() {
    }

    public static LoadScreenHideManager getInstance() {
        return instance;
    }

    public void onLoadScreenHide() {
        Log.d(TAG, "onLoadScreenHide");
        loadScreenHidden = true;
    }

    public boolean isLoadScreenHidden() {
        return loadScreenHidden;
    }
}
