/*
 * Stand-in for the game's update API server (a game's server, not rebuilt here). Run it with
 * `java stubs/update-api/UpdateApi.java PORT`; it listens on loopback. A POST to
 * /version_custom.php whose form body holds game_channel_id gets 200 and a reply naming that value;
 * without the field, 400; any other path, 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UpdateApi {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", UpdateApi::handle);
        server.start();
        System.out.println("update API stand-in on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String channel = null;
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals("game_channel_id")) {
                channel = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        int status;
        String reply;
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/version_custom.php")) {
            status = 404;
            reply = "not found";
        } else if (channel == null) {
            status = 400;
            reply = "game_channel_id is missing";
        } else {
            status = 200;
            reply = "{\"game_channel_id\":\"" + channel + "\"}";
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " [" + body + "] -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
