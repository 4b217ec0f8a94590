package com.ixtenix.promo.news;

/**
 * Context of a news screen. The pager only passes it on to its pages.
 */
public interface NewsContext {
}
