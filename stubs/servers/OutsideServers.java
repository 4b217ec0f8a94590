// Stand-in for the outside servers the app calls: the UC session check and the GRID's events and crash report addresses.
package servers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OutsideServers {
    private static final String TAG = "OutsideServers";

    /**
     * Listens on each port (the build's HTTP proxy, the GRID's addresses) until the JVM ends.
     */
    public static void start(int... ports) throws IOException {
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", OutsideServers::answer);
            server.start();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = "{}";
        if (path.endsWith("verifySession")) {
            answer = checkSession(JsonParser.parseString(body).getAsJsonObject());
            Log.i(TAG, "session check: " + answer);
        } else {
            Log.i(TAG, "took " + path + ": " + body);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // A sign is good when it is md5 of "sid=" + sid + the channel config's api key.
    private static String checkSession(JsonObject request) throws IOException {
        String apiKey = JsonParser.parseString(Files.readString(Paths.get("src/main/assets/channel_config.json")))
                .getAsJsonObject().get("UC_API_KEY").getAsString();
        String sid = request.getAsJsonObject("data").get("sid").getAsString();
        boolean valid = md5("sid=" + sid + apiKey).equals(request.get("sign").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", valid);
        if (!valid) {
            answer.addProperty("message", "sign does not match sid and api key");
        }
        return answer.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
