/*
 * Echoes each request's path and decoded fields as JSON, always with status 200.
 */
package notifyserver;

import com.galnenia.asbpush.utils.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the push-notification server that ApiConfig names, which can't be had here: a small
 * HTTP server on a loopback port. A GET or a form POST on one of ApiConfig's paths is answered with
 * a JSON object of the path and each field it received.
 */
public class NotifyServer {

    private final HttpServer server;

    public NotifyServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (String path : new String[] {ApiConfig.REGIST_USER_PATH, ApiConfig.REGIST_EVENT_PATH,
                ApiConfig.OPEN_DELIVERY_PATH, ApiConfig.OPEN_DELIVERY_REPEAT_PATH, ApiConfig.OPEN_ABTEST_PATH}) {
            server.createContext("/" + path, this::answer);
        }
        server.start();
    }

    /** The base URL to put in ApiConfig.BASE_URL. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String fields = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        JSONObject answer = new JSONObject();
        try {
            answer.put("path", exchange.getRequestURI().getPath());
            if (fields != null && !fields.isEmpty()) {
                for (String field : fields.split("&")) {
                    // Limit 2 keeps any '=' inside a value; a field without '=' gets an empty
                    // string.
                    String[] pair = field.split("=", 2);
                    answer.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                            pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
