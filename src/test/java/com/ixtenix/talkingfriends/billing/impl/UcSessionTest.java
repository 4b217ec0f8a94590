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
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("OutsideServers").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(ShadowLog.getLogsForTag("OutsideServers").get(0).msg.endsWith("{\"valid\":true}"));
    }
}
