package com.ixtenix.promo.news;

import com.ixtenix.promo.news.ui.NewsPageFragment;

/**
 * Told by a page once its creative is shown.
 */
public interface OnNewsPageController {
    void onCreativeSet(NewsPageFragment page);

    void onPanoramicCreativeSet(NewsPageFragment page);
}
