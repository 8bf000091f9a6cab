// Stand-in for the promoted-apps service behind MakSekure's address: POST display_ads answers the
// places of a JSON data file (relative icon paths made absolute), POST download_app counts
// package_name, GET icon/<name> serves a small solid PNG whose colour follows the name.
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PromoServer {
    private final HttpServer server;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    public PromoServer(File placesJson, int port) throws IOException {
        String places = new String(Files.readAllBytes(placesJson.toPath()), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Icons given as relative paths point at this server.
        String body = places.replaceAll("(\"icon\"\\s*:\\s*\")(?![a-z]+:)",
                "$1http://localhost:" + getPort() + "/");
        server.createContext("/display_ads", ex -> {
            if (post(ex)) {
                reply(ex, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/download_app", ex -> {
            if (post(ex)) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("package_name")) {
                        downloads.merge(URLDecoder.decode(kv[1], StandardCharsets.UTF_8), 1, Integer::sum);
                    }
                }
                reply(ex, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icon/", ex -> {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((ex.getRequestURI().getPath().hashCode() & 0xff) * 0.618f % 1, 0.6f, 0.9f);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            reply(ex, "image/png", png.toByteArray());
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int downloadCount(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean post(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("POST")) {
            return true;
        }
        ex.sendResponseHeaders(405, -1);
        ex.close();
        return false;
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
