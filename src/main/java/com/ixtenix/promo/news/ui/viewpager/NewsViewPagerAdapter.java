/*
 * Adapts a list of news creatives to a ViewPager that appears endless. The page count is the list
 * size times LOOPS_COUNT, and every pager position maps back into the list by modulo. Each
 * instantiated position gets a new NewsPageFragment that builds its own view. The adapter tracks
 * the currently visible page and a single panoramic page, and invalidates the previous panoramic
 * page whenever another takes its place. When the primary page changes, or a creative or panoramic
 * creative becomes ready, the optional OnNewsViewController is told through onPrimaryPage.
 * IS_INITIALIZED is static, each constructor resets it to false, and it must be set true from
 * outside before any page is built.
 */
package com.ixtenix.promo.news.ui.viewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.OnNewsPageController;
import com.ixtenix.promo.news.OnNewsViewController;
import com.ixtenix.promo.news.ui.NewsPageFragment;

import java.util.List;

public class NewsViewPagerAdapter extends PagerAdapter implements OnNewsPageController {
    /**
     * Shared by all instances; while it is false, instantiateItem returns null instead of a page.
     */
    public static boolean IS_INITIALIZED = false ;
    /**
     * With 3 creatives the pager reports 3 * 500 = 1500 positions.
     */
    public static int LOOPS_COUNT = 500;
    private Activity newsActivity;
    private List<NewsCreativeHandler> listNews;
    private OnNewsController callback;
    private NewsInteraction newsInteraction;
    private NewsContext newsContext;
    private NewsPageFragment currVisiblePage;
    private int currVisiblePosition;
    private boolean autoAdjustView;
    private OnNewsViewController viewCallback;
    private NewsPageFragment currVisiblePanoramicPage;

    public NewsViewPagerAdapter(Activity activity, NewsInteraction newsInteraction, NewsContext newsContext, List<NewsCreativeHandler> listNews, OnNewsController newsController){
        IS_INITIALIZED = false;
        this.newsActivity = activity;
        this.listNews = listNews;
        this.newsInteraction = newsInteraction;
        this.newsContext = newsContext;
        this.callback = newsController;
        // -1 matches no pager position, so the first setPrimaryItem call always takes effect.
        currVisiblePosition = -1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if(!(object instanceof NewsPageFragment)) {
            return false;
        }
        NewsPageFragment page = (NewsPageFragment)object;
        return page.isViewFromObject(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(!IS_INITIALIZED) {
            return null;
        }
        int realPosition = getRealPosition(position);
        NewsPageFragment page = new NewsPageFragment(newsActivity, newsInteraction, newsContext, listNews.get(realPosition), callback);
        // The adapter registers itself as the page callback only when a view callback exists,
        // because onCreativeSet and onPanoramicCreativeSet forward to it; auto-adjust also
        // requires the flag.
        if(autoAdjustView && viewCallback != null) {
            page.setPageCallback(this);
            page.setAutoAdjustView(true);
        } else if (viewCallback != null) {
            page.setPageCallback(this);
        }
        page.createView(newsActivity.getLayoutInflater(), container);
        return page;
    }

    @Override
    public int getCount() {
        return listNews.size()*LOOPS_COUNT;
    }

    /**
     * Requires a non-empty list, since a modulo by zero throws ArithmeticException; for example,
     * position 1499 with 3 creatives gives 1499 % 3 = 2.
     */
    public int getRealPosition(int position) {
        return position % listNews.size();
    }

    public List<NewsCreativeHandler> getItems() {
        return listNews;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object != null && object instanceof NewsPageFragment) {
            NewsPageFragment page = (NewsPageFragment)object;
            // Drops panoramic state and releases the player, passing false, before the pager
            // discards the page.
            page.invalidatePanoramic();
            page.releasePlayer(false);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if(object != null && object instanceof NewsPageFragment) {
            // Compares positions rather than pages, so repeated calls for the same position during
            // a scroll are ignored.
            if(position != this.currVisiblePosition) {

                if(currVisiblePanoramicPage != null && currVisiblePanoramicPage != object) {
                    currVisiblePanoramicPage.invalidatePanoramic();
                }
                NewsPageFragment currPage = (NewsPageFragment)object;
                currPage.setUserVisibleHint(true);
                this.currVisiblePosition = position;
                // The previous page is hidden only after the new one has been marked visible.
                if(currVisiblePage != null && currVisiblePage != currPage) {
                    currVisiblePage.setUserVisibleHint(false);
                }

                currVisiblePage = currPage;
                setPrimaryPageReady(currPage);
            }
        }
    }

    public void setViewCallback(OnNewsViewController viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * A page whose creative arrives after it has already become primary is announced again;
     * creatives set on off-screen pages are not forwarded.
     */
    @Override
    public void onCreativeSet(NewsPageFragment page) {
        if(page == currVisiblePage) {
            setPrimaryPageReady(page);
        }
    }

    /**
     * Only one panoramic page is tracked, and the new one is announced through onPrimaryPage even
     * when it is not the current visible page.
     */
    @Override
    public void onPanoramicCreativeSet(NewsPageFragment page) {
        if(this.currVisiblePanoramicPage != null && this.currVisiblePanoramicPage != page) {
            currVisiblePanoramicPage.invalidatePanoramic();
        }
        currVisiblePanoramicPage = page;
        if(page != null && viewCallback != null) {
            viewCallback.onPrimaryPage(page);
        }
    }

    private void setPrimaryPageReady(NewsPageFragment page) {
        if(page != null && viewCallback != null) {
            viewCallback.onPrimaryPage(page);
        }
    }


    public void setAutoAdjustView(boolean autoAdjustView) {
        this.autoAdjustView = autoAdjustView;
    }

}
