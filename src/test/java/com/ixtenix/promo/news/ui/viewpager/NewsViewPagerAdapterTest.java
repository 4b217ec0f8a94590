/*
 * Checks that a NewsViewPagerAdapter over two creatives, given to a real ViewPager, reports each
 * page that becomes primary through its view callback and shows a creative's bitmap on it, with
 * page 3 showing the second creative. It also checks that after a jump the adapter detaches the
 * pages the pager no longer keeps and clears their drawables. Idling the main looper after each
 * change lets the pager's posted layout and page work finish before the asserts.
 */
package com.ixtenix.promo.news.ui.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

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
    public void aViewPagerShowsLoopedPagesAndDestroysThoseItLeaves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(activity, null, null,
                Arrays.asList(new NewsCreativeHandler(first, false), new NewsCreativeHandler(second, false)), null);
        List<NewsPageFragment> primary = new ArrayList<>();
        // The callback appends in call order, so index 0 is the first primary page and index 1 is
        // the one after the jump.
        adapter.setViewCallback(primary::add);
        NewsViewPagerAdapter.IS_INITIALIZED = true;
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager keeps one page on each side by default, so at item 0 it holds pages 0 and 1,
        // which makes two children.
        assertEquals(2, pager.getChildCount());
        assertEquals(1, primary.size());
        NewsPageFragment page0 = primary.get(0);
        assertSame(first, ((BitmapDrawable) page0.getView().getDrawable()).getBitmap());

        // With one page kept on each side, item 3 keeps pages 2, 3 and 4. Page 0 falls outside
        // that range and is destroyed, which gives the three children checked at the end.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, primary.size());
        NewsPageFragment page3 = primary.get(1);
        assertSame(second, ((BitmapDrawable) page3.getView().getDrawable()).getBitmap());
        assertSame(pager, page3.getView().getParent());
        assertEquals(View.VISIBLE, page3.getView().getVisibility());
        // A destroyed page loses both its parent and its drawable, so no bitmap stays attached to
        // a view that is off screen.
        assertNull(page0.getView().getParent());
        assertNull(page0.getView().getDrawable());
        assertEquals(3, pager.getChildCount());
    }
}
