package com.ixtenix.talkingtomjetski;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import servers.OutsideServers;

/**
 * The README's start: starts the outside servers' stand-in on the build's proxy port and the
 * GRID's port, runs the app from its launcher to the game under Robolectric and waits for the
 * session check's answer; its log is printed with -Drobolectric.logging=stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        OutsideServers.start(Integer.getInteger("http.proxyPort"), 18765);
        new GameStart().splash(true).game();
        GameStart.await(() -> !ShadowLog.getLogsForTag("OutsideServers").isEmpty());
    }
}
