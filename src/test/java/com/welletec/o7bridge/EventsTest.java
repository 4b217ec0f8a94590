package com.welletec.o7bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.talkingtomjetski.GameStart;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Test
    public void eventsAreQueuedThenPostedToTheGridAddressAndCleared() throws Exception {
        SharedPreferences prefs = new GameStart().splash(true).game().getSharedPreferences("O7SDK", Context.MODE_PRIVATE);
        RLY.O7SDK_addEvent(5, "race", "start", "lap", "d", 7, 8, "t", 9, "u", false);
        JSONObject kept = new JSONArray(prefs.getString("events", "[]")).getJSONObject(0);
        assertEquals(7, kept.getLong("value"));
        assertEquals(9, kept.getLong("zoneId"));
        assertTrue(kept.isNull("customDimension"));
        List<String> posted = new CopyOnWriteArrayList<>();
        // A one-element array so that the handler lambda can read a status the test changes later;
        // it starts at 500 so that the first send fails.
        int[] code = {500};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/events", x -> {
            String body = new String(x.getRequestBody().readAllBytes());
            // A length of -1 sends the status with no response body.
            x.sendResponseHeaders(code[0], -1);
            x.close();
            posted.add(body);
        });
        server.start();
        try {
            RLY.O7SDK_addAndSendEvent(2, "race", "finish", null, null, 0, 3, null, 0, null, true);
            GameStart.await(() -> !posted.isEmpty());
            JSONArray sent = new JSONArray(posted.get(0));
            assertEquals("start", sent.getJSONObject(0).getString("action"));
            // The first post holds the earlier queued event first and the new one second.
            assertEquals(3, sent.getJSONObject(1).getLong("customDimension"));
            code[0] = 200;
            RLY.O7SDK_addAndSendEvent(0, "race", "quit", null, null, 0, 0, null, 0, null, true);
            GameStart.await(() -> prefs.getString("events", "").equals("[]"));
            // Three events, the two from the rejected post plus the new one, show that a 500
            // answer left them queued.
            assertEquals(3, new JSONArray(posted.get(1)).length());
            assertEquals("[]", prefs.getString("events", ""));
        } finally {
            server.stop(0);
        }
    }
}
