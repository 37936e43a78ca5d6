// Stand-in (stubs/) for the union SDK's login-verification server, run in-process on a free loopback port.
package com.elbeto.sdk.union.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

// Success, with a union user id made from user_id and a fresh session token, when user_id and token are set.
public final class VerifyServer {

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String userId = form.getOrDefault("user_id", "");
            String token = form.getOrDefault("token", "");
            String answer = userId.isEmpty() || token.isEmpty()
                    ? "{\"success\":false,\"msg\":\"user_id and token are required\"}"
                    : "{\"success\":true,\"msg\":\"ok\",\"userId\":" + JSONObject.quote("usdk_" + userId)
                    + ",\"token\":\"" + UUID.randomUUID() + "\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/verify";
    }
}
