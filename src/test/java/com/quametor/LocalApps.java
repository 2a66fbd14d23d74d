package com.quametor;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The popup's input on this machine: app.json in the cache, and its icons served from 127.0.0.1.
 *  app.json's own server is pointed at a closed local port, so that its download fails here. */
public final class LocalApps {
    private static HttpServer icons;

    public static void serve() throws Exception {
        byte[] icon = Files.readAllBytes(Paths.get("src/main/assets/item/star.png"));
        icons = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        icons.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            exchange.getResponseBody().write(icon);
            exchange.close();
        });
        icons.start();
        // Binds a free port and closes it at once, so the proxy port names a port where nothing
        // listens; with the JDK's default http.nonProxyHosts, which skips 127.*, icon requests
        // still go straight to the local server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    public static void stop() {
        icons.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static String app(String pkg, String countries) {
        // countries is pasted raw into a JSON array, so it must already be quoted: "\"fr\",\"it\""
        // gives "country":["fr","it"], and null leaves the key out.
        return "{\"pkg\":\"" + pkg + "\",\"url\":\"http://127.0.0.1:" + icons.getAddress().getPort() + "/icon.png\""
                + (countries == null ? "" : ",\"country\":[" + countries + "]") + "}";
    }

    public static File cacheJson(String... apps) throws Exception {
        // Overwrites app.json with a modification time of now; PopupTest back-dates it when it
        // needs a stale cache.
        File json = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.json");
        String text = "{\"market\":\"market://details?id=\",\"app\":[" + String.join(",", apps) + "]}";
        Files.write(json.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return json;
    }
}
