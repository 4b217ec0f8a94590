package com.ixtenix.talkingfriends.billing.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtenix.talkingtomjetski.GameStart;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UcSessionTest {
    @Test
    public void loginPostsTheSignedSessionToTheVerifyAddress() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sg/cp/sgaccount.verifySession", ex -> {
            bodies.add(ex.getRequestMethod() + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            new GameStart().splash(true).game();
            String post = bodies.poll(5, TimeUnit.SECONDS);
            JsonObject body = JsonParser.parseString(post.substring(4)).getAsJsonObject();
            String sid = body.getAsJsonObject("data").get("sid").getAsString();
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("sid=" + sid + "placeholder-api-key").getBytes(UTF_8));
            assertEquals("POST", post.substring(0, 4));
            assertEquals(1234567, body.getAsJsonObject("game").get("gameId").getAsInt());
            assertEquals(String.format("%032x", new BigInteger(1, md5)), body.get("sign").getAsString());
        } finally {
            server.stop(0);
        }
    }
}
