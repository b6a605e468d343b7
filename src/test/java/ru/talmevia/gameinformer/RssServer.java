package ru.talmevia.gameinformer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Serves stubs/rss/feed.xml on 127.0.0.1 at a free port, as a feed on the net would be. */
final class RssServer {

    private static HttpServer server;

    private RssServer() {
    }

    static RssServer start() throws Exception {
        byte[] feed = Files.readAllBytes(Paths.get("stubs", "rss", "feed.xml"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        server.start();
        return new RssServer();
    }

    /** The feed's address; a different name gives a second address of the same feed. */
    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    String url() {
        return url("feed.xml");
    }

    static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
