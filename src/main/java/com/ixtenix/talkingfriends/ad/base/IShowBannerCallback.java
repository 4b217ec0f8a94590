package com.ixtenix.talkingfriends.ad.base;

/**
 * Told when the banner should be shown or hidden.
 */
public interface IShowBannerCallback {
    void showBanner(boolean show);
}
