package com.ixtenix.ads.interfaces;

public interface O7AdCallbacks {
    void onAdShowSuccess(O7AdInfo info);

    void onAdShowFail(O7AdType type);

    void onAdLoadSuccess(O7AdInfo info);

    void onAdLoadFail(O7AdType type);

    /**
     * @param rewarded true when the user earned the reward of a rewarded ad
     */
    void onAdClosed(O7AdInfo info, boolean rewarded);

    void onAdClicked(O7AdInfo info);
}
