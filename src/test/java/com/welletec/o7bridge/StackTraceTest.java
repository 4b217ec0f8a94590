/*
 * Two tests of RLY's crash, log and device calls. The first saves an engine exception while
 * nothing listens on port 18765 and expects one .trace file holding it, with the activity not
 * finishing. It then starts OutsideServers on that port and expects both traces to be delivered
 * and the files removed. Last, it expects sendLogs to start an ACTION_SEND activity with request
 * code 9 whose text holds the log file. The second test checks that the UDID hash is non-empty and
 * stable, that the valid country codes include CN, and the exact on-demand events list.
 */
package com.welletec.o7bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixtenix.talkingtomjetski.GameStart;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import servers.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class StackTraceTest {
    @Test
    public void engineExceptionIsSavedSentWhenTakenAndLogsGoByMail() throws Exception {
        Activity game = new GameStart().splash(true).game();
        RLY.O7SDK_saveAndSendStackTrace("NullReferenceException", "boom");
        // No server listens yet, so the send fails; the failure log line marks the point where the
        // trace has been saved.
        GameStart.await(() -> ShadowLog.getLogsForTag("O7SDK").stream().anyMatch(l -> l.msg.contains("/crashes failed")));
        File[] traces = game.getFilesDir().listFiles((d, n) -> n.endsWith(".trace"));
        assertEquals(1, traces.length);
        assertTrue(Files.readString(traces[0].toPath()).contains("NullReferenceException: boom"));
        assertTrue(!game.isFinishing());
        OutsideServers.start(18765);
        RLY.O7SDK_saveAndSendStackTrace("IndexOutOfRangeException", "lap 4");
        // This send delivers both the new trace and the one left by the failed send, as the
        // OutsideServers log below confirms.
        GameStart.await(() -> game.getFilesDir().listFiles((d, n) -> n.endsWith(".trace")).length == 0);
        assertEquals(0, game.getFilesDir().listFiles((d, n) -> n.endsWith(".trace")).length);
        String taken = ShadowLog.getLogsForTag("OutsideServers").toString();
        assertTrue(taken.contains("NullReferenceException: boom") && taken.contains("IndexOutOfRangeException: lap 4"));
        File log = new File(game.getFilesDir(), "game.log");
        Files.writeString(log.toPath(), "lap 3 done");
        // The log files are passed as a JSON array string of paths.
        RLY.O7SDK_sendLogs("UTF-8", "http://x", "name", new JSONArray().put(log.getPath()).toString());
        // Robolectric records an activity started for result instead of launching it, so the mail
        // intent can be inspected here.
        ShadowActivity.IntentForResult mail = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9, mail.requestCode);
        assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
        assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).contains("lap 3 done"));
    }

    @Test
    public void versionAndDeviceInfo() throws Exception {
        new GameStart().splash(true).game();
        String udid = RLY.O7SDK_getUDIDHash();
        assertTrue(!udid.isEmpty());
        // A second call returning the same value shows the hash is stable between calls.
        assertEquals(udid, RLY.O7SDK_getUDIDHash());
        assertTrue(RLY.O7SDK_getValidCountryCodes().contains("\"CN\""));
        assertEquals("[\"race_start\",\"race_finish\"]", RLY.O7SDK_getOnDemandEventsList());
    }
}
