/*
 * Starts the game through GameStart, resumes the banner through ADC and finds its view among the
 * O7Ads adapters of the game activity. The banner's frame is expected inside the second child of
 * the activity's root layout, with three Unity ad events in order. The height ADC reports should
 * equal the view's height. Bottom position should move the frame to index 1, and a pause should
 * hide the frame.
 */
package com.welletec.o7bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.talkingfriends.ad.adapter.NgadBannerAdapter;
import com.ixtenix.talkingtomjetski.GameStart;
import com.ixtenix.talkingtomjetski.NativeJavaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADCBannerTest {
    @Test
    public void bannerShowsInItsFrameThenHides() {
        NativeJavaActivity game = new GameStart().splash(true).game();
        // Unity lines written during start-up are counted here and skipped below, so only the
        // banner's own messages are compared.
        long from = ShadowLog.getLogsForTag("Unity").size();
        ADC.resumeBanner();
        GameStart.idle();
        View banner = null;
        for (BaseAdapter adapter : O7Ads.getAdapters(game))
            if (adapter instanceof NgadBannerAdapter) banner = ((NgadBannerAdapter) adapter).getView();
        // If no NgadBannerAdapter was found, banner is still null and this line throws, failing
        // the test.
        ViewGroup frame = (ViewGroup) banner.getParent();
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(layout.getChildAt(1), frame.getParent());
        assertEquals(List.of("Monitor.AdEvent(BH)", "Monitor.AdEvent(BT)", "Monitor.AdEvent(BS)"),
                ShadowLog.getLogsForTag("Unity").stream().skip(from).map(i -> i.msg).toList());
        assertEquals(banner.getHeight(), ADC.getBannerAdHeight());
        ADC.setBannerBottomPosition(true);
        // Index 1 means one sibling now precedes the frame in its parent, which is how the bottom
        // position is checked.
        assertEquals(1, ((ViewGroup) frame.getParent()).indexOfChild(frame));
        ADC.pauseBanner();
        assertEquals(View.GONE, frame.getVisibility());
    }
}
