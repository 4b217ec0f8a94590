package com.ixtenix.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.ads.interfaces.O7AdType;

public abstract class BannerAdapter<T extends BaseAdapter.GridParams> extends BaseAdapter<T> {
    /**
     * The banner takes the full width of its container.
     */
    public static final int SMART_BANNER_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;

    public BannerAdapter(Context context, String id, O7AdType adType) {
        super(context, id, adType);
    }

    /**
     * The view the banner is shown in; it is put into the banner container once loaded.
     */
    public abstract View getView();

    public int getWidth() {
        return SMART_BANNER_WIDTH;
    }
}
