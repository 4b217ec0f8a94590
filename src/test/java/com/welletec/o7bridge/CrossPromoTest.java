/*
 * Exercises the CPC cross-promotion callbacks and the packed value that CPC.update returns. It
 * also checks that the manual news image falls back to the default grid button until
 * manual_news_button.png exists in the app's files directory.
 */
package com.welletec.o7bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixtenix.talkingtomjetski.GameStart;
import com.ixtenix.talkingtomjetski2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    /**
     * Counts only CrossPromoUpdate lines over the whole Unity log, so the totals asserted below
     * are cumulative.
     */
    private static int signals() {
        return ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.equals("Monitor.CrossPromoUpdate()")).toArray().length;
    }

    @Test
    public void callbacksSignalOncePerReadAndUpdatePacksTheFields() {
        new GameStart().splash(true).game();
        CPC cpc = new CPC();
        cpc.onManualNewsClosed();
        cpc.onAutoNewsReady(true);
        // Two callbacks before the first read give one signal; the next signal is expected only
        // after update has been read.
        assertEquals(1, signals());
        assertEquals(105, CPC.update());
        cpc.onAutoNewsClosed();
        cpc.onManualNewsReady(false);
        cpc.onAutoNewsReady(false);
        assertEquals(2, signals());
        assertEquals(0b10010000, CPC.update());
        // A second read with no callback in between gives a different value, so reading update
        // changes what the next read returns.
        assertEquals(0b10101010, CPC.update());
    }

    @Test
    public void newsImageIsTheStoredFileOrTheDefaultButton() throws Exception {
        Activity game = new GameStart().splash(true).game();
        byte[] button = game.getResources().openRawResource(R.drawable.default_grid_button).readAllBytes();
        assertArrayEquals(button, CPC.readManualNewsImageFile());
        byte[] stored = {1, 2, 3};
        // Writing this file is enough for the next read to return its bytes instead of the default
        // button.
        Files.write(new File(game.getFilesDir(), "manual_news_button.png").toPath(), stored);
        assertArrayEquals(stored, CPC.readManualNewsImageFile());
    }
}
