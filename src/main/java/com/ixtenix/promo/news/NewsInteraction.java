package com.ixtenix.promo.news;

/**
 * Interaction of the user with a news screen. The pager only passes it on to its pages.
 */
public interface NewsInteraction {
}
