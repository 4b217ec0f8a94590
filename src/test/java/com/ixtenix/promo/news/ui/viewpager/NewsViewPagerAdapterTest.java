package com.ixtenix.promo.news.ui.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.ui.NewsPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsViewPagerAdapterTest {
    @Test
    public void loopedPagesThePrimaryPageAndRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(activity, null, null,
                Arrays.asList(new NewsCreativeHandler(first, false), new NewsCreativeHandler(second, false)), null);
        List<NewsPageFragment> primary = new ArrayList<>();
        adapter.setViewCallback(primary::add);
        NewsViewPagerAdapter.IS_INITIALIZED = true;
        assertEquals(2 * NewsViewPagerAdapter.LOOPS_COUNT, adapter.getCount());
        FrameLayout container = new FrameLayout(activity);
        NewsPageFragment page5 = (NewsPageFragment) adapter.instantiateItem(container, 5);
        NewsPageFragment page6 = (NewsPageFragment) adapter.instantiateItem(container, 6);
        assertSame(second, ((BitmapDrawable) page5.getView().getDrawable()).getBitmap());
        assertSame(first, ((BitmapDrawable) page6.getView().getDrawable()).getBitmap());
        assertSame(container, page5.getView().getParent());
        adapter.setPrimaryItem(container, 5, page5);
        adapter.setPrimaryItem(container, 6, page6);
        assertEquals(View.INVISIBLE, page5.getView().getVisibility());
        assertEquals(View.VISIBLE, page6.getView().getVisibility());
        assertEquals(Arrays.asList(page5, page6), primary);
        adapter.destroyItem(container, 5, page5);
        assertEquals(-1, container.indexOfChild(page5.getView()));
        assertEquals(1, container.getChildCount());
    }
}
