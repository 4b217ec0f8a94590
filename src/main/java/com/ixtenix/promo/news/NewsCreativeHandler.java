package com.ixtenix.promo.news;

import android.graphics.Bitmap;

/**
 * The creative of one news page: the image it shows and whether that image is panoramic.
 */
public class NewsCreativeHandler {
    private final Bitmap image;
    private final boolean panoramic;

    public NewsCreativeHandler(Bitmap image, boolean panoramic) {
        this.image = image;
        this.panoramic = panoramic;
    }

    public Bitmap getImage() {
        return image;
    }

    public boolean isPanoramic() {
        return panoramic;
    }
}
