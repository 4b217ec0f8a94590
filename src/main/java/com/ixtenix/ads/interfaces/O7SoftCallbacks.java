package com.ixtenix.ads.interfaces;

/**
 * Lets the game pause while a full-page ad covers it and resume when the ad closes.
 */
public interface O7SoftCallbacks {
    void softPause(O7AdInfo info);

    void softResume(O7AdInfo info);
}
