/*
 * Default ad provider whose methods do nothing or return null; subclasses override the parts they
 * support, and setAdType records in protected flags which ad formats are enabled.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;

import com.ixtenix.ads.adapters.BaseAdapter;

import java.util.Set;

public class BaseProvider {
    protected boolean hasBanner;
    protected boolean hasInterstitial;
    protected boolean hasVideo;

    public void setAdType(boolean hasBanner, boolean hasInterstitial, boolean hasVideo) {
        this.hasBanner = hasBanner;
        this.hasInterstitial = hasInterstitial;
        this.hasVideo = hasVideo;
    }

    public Set<BaseAdapter> register(Context context) {
        return null;
    }

    public void exit(Context context) {
    }

    public void showBanner(boolean show) {
    }

    public Object getRewarded() {
        return null;
    }

    public void onLoadScreenHide() {
    }


}
