package com.ixtenix.promo.news;

import com.ixtenix.promo.news.ui.NewsPageFragment;

/**
 * Told which page is the primary (visible) one.
 */
public interface OnNewsViewController {
    void onPrimaryPage(NewsPageFragment page);
}
