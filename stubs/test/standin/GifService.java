// STAND-IN for the GIF service (tags, a tag's GIFs and the files); see the class comment.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the GIF service that GifPalettesView's URL names, which cannot be reached here: a
 * small working replacement on the JDK's HTTP server, in the JSON form of the service's v1 answers.
 * Network sends the palette's requests here through the coolkey.server property. Its data is the
 * folder gif/ of the data folder, one folder per tag with the tag's .gif files (and an .mp4 of the
 * same name where there is one), built by stubs/make-gif-data.sh.
 * <ul>
 * <li>GET /v1/tags: {"tags": [{"searchterm", "path", "image", "name"}]}, one per tag folder in name
 * order; path is the tag's search (/v1/search?tag=...), image its first GIF, name "#" + tag.</li>
 * <li>GET /v1/search?tag=T: {"results": [{"id", "media": [{"gif": {"url"}, "mp4": {"url"}}]}],
 * "next"}, the tag's GIFs in name order; mp4 only where the file is there. An unknown tag gets no
 * results.</li>
 * <li>GET /gif/TAG/FILE: the files.</li>
 * </ul>
 * The files' URLs are on the host the request was sent to.
 */
public class GifService {

    private final File mGifDir;

    private GifService(File gifDir) {
        mGifDir = gifDir;
    }

    /**
     * Adds the service's paths to server, serving dataDir/gif.
     */
    public static void register(HttpServer server, File dataDir) {
        final GifService service = new GifService(new File(dataDir, "gif"));
        server.createContext("/v1/tags", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                service.send(exchange, "application/json; charset=utf-8",
                        service.tags(host(exchange)).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/v1/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String tag = param(exchange.getRequestURI().getRawQuery(), "tag");
                service.send(exchange, "application/json; charset=utf-8",
                        service.search(tag, host(exchange)).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/gif/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                service.sendFile(exchange);
            }
        });
    }

    private String tags(String host) throws IOException {
        StringBuilder tags = new StringBuilder();
        for (File folder : list(mGifDir, "")) {
            List<File> gifs = list(folder, ".gif");
            if (!folder.isDirectory() || gifs.isEmpty()) {
                continue;
            }
            String tag = folder.getName();
            if (tags.length() > 0) {
                tags.append(',');
            }
            tags.append("{\"searchterm\":").append(AppServer.quote(tag))
                    .append(",\"path\":").append(AppServer.quote("/v1/search?tag=" + URLEncoder.encode(tag, "UTF-8")))
                    .append(",\"image\":").append(AppServer.quote(fileUrl(host, tag, gifs.get(0).getName())))
                    .append(",\"name\":").append(AppServer.quote("#" + tag))
                    .append('}');
        }
        return "{\"tags\":[" + tags + "]}";
    }

    private String search(String tag, String host) {
        StringBuilder results = new StringBuilder();
        File folder = new File(mGifDir, tag == null ? "" : tag);
        if (tag != null && !tag.isEmpty() && !tag.contains("/") && !tag.contains("..")) {
            for (File gif : list(folder, ".gif")) {
                String name = gif.getName().substring(0, gif.getName().length() - ".gif".length());
                if (results.length() > 0) {
                    results.append(',');
                }
                results.append("{\"id\":").append(AppServer.quote(tag + "-" + name))
                        .append(",\"media\":[{\"gif\":{\"url\":").append(AppServer.quote(fileUrl(host, tag, gif.getName()))).append('}');
                if (new File(folder, name + ".mp4").isFile()) {
                    results.append(",\"mp4\":{\"url\":").append(AppServer.quote(fileUrl(host, tag, name + ".mp4"))).append('}');
                }
                results.append("}]}");
            }
        }
        return "{\"results\":[" + results + "],\"next\":\"0\"}";
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/gif/".length());
        File file = new File(mGifDir, name);
        if (name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, name.endsWith(".mp4") ? "video/mp4" : "image/gif", Files.readAllBytes(file.toPath()));
    }

    private void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
        } finally {
            exchange.close();
        }
    }

    /** The files of folder whose names end with suffix, in name order. */
    private static List<File> list(File folder, String suffix) {
        List<File> files = new ArrayList<>();
        File[] all = folder.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                if (file.getName().endsWith(suffix)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static String fileUrl(String host, String tag, String file) {
        return "http://" + host + "/gif/" + tag + "/" + file;
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    private static String param(String query, String key) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }
}
