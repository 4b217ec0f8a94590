package com.ixtenix.promo.news;

/**
 * Controller of a news screen. The pager only passes it on to its pages.
 */
public interface OnNewsController {
}
