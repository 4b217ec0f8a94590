/*
 * Sends USC.restoreStateForApp requests to a local HTTP server and checks that the Signature
 * header and the body arrive as given. The response code and body should reach Unity as one
 * RestoreResponse message. After the monitor is set to null, two more requests still reach the
 * server but no further Unity message appears.
 */
package com.welletec.o7bridge;

import static org.junit.Assert.assertEquals;

import com.ixtenix.talkingtomjetski.GameStart;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RestoreStateTest {
    private static List<String> unity() {
        // Keeps only Unity lines that contain Restore, so start-up messages don't affect the
        // counts.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).filter(m -> m.contains("Restore")).toList();
    }

    @Test
    public void responseReachesUnityOnlyWithAMonitor() throws Exception {
        new GameStart().splash(true).game();
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/restore", x -> {
            requests.add(x.getRequestHeaders().getFirst("Signature") + " " + new String(x.getRequestBody().readAllBytes()));
            byte[] body = "{\"state\":1}".getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/restore";
            USC.restoreStateForApp(url, "sig", "force", "{\"p\":2}");
            GameStart.await(() -> !unity().isEmpty());
            assertEquals(List.of("Monitor.RestoreResponse(200:{\"state\":1})"), unity());
            // The stored request joins the Signature header and the body with a space.
            assertEquals("sig {\"p\":2}", requests.get(0));
            USC.setMonitor(null);
            USC.restoreStateForApp(url, "sig", "force", "{}");
            // the single worker posts the first answer before it sends the second request
            USC.restoreStateForApp(url, "sig", "force", "{}");
            // Once the third request has arrived, the answer to the second has already been
            // posted, so idle runs it before the count is checked.
            GameStart.await(() -> requests.size() >= 3);
            GameStart.idle();
            // Still one line: answers after setMonitor(null) produced no Unity message.
            assertEquals(1, unity().size());
        } finally {
            server.stop(0);
        }
    }
}
