/*
 * Stand-in for the GIF web API that the app calls, which can't be reached from here. JDK only.
 * It serves the .gif files of a folder as its catalog, in name order:
 *   GET /v1/gifs/search?q=Q&offset=N    the GIFs whose file-name words hold every word of Q
 *   GET /v1/gifs/trending?offset=N      the whole catalog
 * each a page of at most 25 from index N, as the JSON the app's Models read, with sizes from each
 * GIF's header; and each GIF's bytes at the urls it hands out (/media/NAME). api_key is not read.
 * Alone: java stubs/GiphyStub.java PORT DIR
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiphyStub {
    static final int PAGE = 25;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("GIF API stand-in at http://localhost:" + server.getAddress().getPort() + "/v1/");
    }

    /** Starts serving dir on loopback; port 0 takes a free one. */
    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/gifs/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String q = path.equals("/v1/gifs/search") ? param(exchange, "q", "") : null;
            if (q == null && !path.equals("/v1/gifs/trending")) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            List<String> words = words(q == null ? "" : q);
            List<File> found = new ArrayList<>();
            for (File gif : catalog(dir)) {
                if (words(gif.getName().replaceFirst("\\.gif$", "")).containsAll(words)) found.add(gif);
            }
            int offset = Integer.parseInt(param(exchange, "offset", "0"));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (int i = offset; i < Math.min(found.size(), offset + PAGE); i++) {
                File gif = found.get(i);
                byte[] head;
                try (InputStream in = Files.newInputStream(gif.toPath())) {
                    head = Arrays.copyOf(in.readNBytes(10), 10);
                }
                String image = "{\"url\":\"" + base + URLEncoder.encode(gif.getName(), StandardCharsets.UTF_8).replace("+", "%20")
                        + "\",\"width\":" + ((head[6] & 0xff) | (head[7] & 0xff) << 8)
                        + ",\"height\":" + ((head[8] & 0xff) | (head[9] & 0xff) << 8) + "}";
                json.append(i > offset ? "," : "").append("{\"type\":\"gif\",\"images\":{\"original\":")
                        .append(image).append(",\"preview_gif\":").append(image).append("}}");
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/media/", exchange -> {
            File gif = new File(dir, exchange.getRequestURI().getPath().substring("/media/".length()));
            if (catalog(dir).contains(gif)) {
                send(exchange, 200, "image/gif", Files.readAllBytes(gif.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    static List<File> catalog(File dir) {
        File[] gifs = dir.listFiles((folder, name) -> name.endsWith(".gif"));
        List<File> list = new ArrayList<>(Arrays.asList(gifs == null ? new File[0] : gifs));
        list.sort(null);
        return list;
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    static String param(HttpExchange exchange, String name, String otherwise) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
        }
        return otherwise;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
