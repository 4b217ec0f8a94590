/*
 * Starts the outside servers on the port given in the http.proxyPort property and runs the app to
 * the game. It waits up to 5 s for the first OutsideServers log line and checks that this line
 * ends with the valid-session answer.
 */
package com.ixtenix.talkingfriends.billing.impl;

import static org.junit.Assert.assertTrue;

import com.ixtenix.talkingtomjetski.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import servers.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class UcSessionTest {
    @Test
    public void loginPostsASessionWhoseSignTheSessionCheckTakes() throws Exception {
        OutsideServers.start(Integer.getInteger("http.proxyPort"));
        new GameStart().splash(true).game();
        GameStart.await(() -> !ShadowLog.getLogsForTag("OutsideServers").isEmpty());
        // Only the first logged line is checked, and it must carry the session check's answer.
        assertTrue(ShadowLog.getLogsForTag("OutsideServers").get(0).msg.endsWith("{\"valid\":true}"));
    }
}
