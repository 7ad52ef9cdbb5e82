package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for the content server, which can't be had here. It answers the app's requests
 * (/getdailynew?lang=..&day=..&month=..&year=..) on 127.0.0.1 with a day's readings in the
 * server's text format: 72 fields separated by '§', the title and the text of each decan of each
 * sign in turn.
 * <p>
 * The readings come from the file data/&lt;lang&gt;.txt, one "title§text" per line. The day picks
 * where in that list each decan starts, so days differ. A language without a file or a day that
 * is no calendar date answers the missing-content error "ERR§missing".
 * <p>
 * Start: java stubs/contentserver/ContentServer.java [port] [data folder]
 */
public class ContentServer {

    public static final int DEFAULT_PORT = 8642;

    private final Path dataDir;

    private ContentServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentServer content = new ContentServer(dataDir);
        server.createContext("/getdailynew", content::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataDir = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "data");
        start(port, dataDir);
        System.out.println("Content server stand-in on http://127.0.0.1:" + port + "/getdailynew? with " + dataDir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    String answer(Map<String, String> params) throws IOException {
        LocalDate date;
        try {
            date = LocalDate.of(Integer.parseInt(params.get("year")), Integer.parseInt(params.get("month")),
                    Integer.parseInt(params.get("day")));
        } catch (NumberFormatException e) {
            return "ERR§bad request";
        } catch (DateTimeException e) {
            return "ERR§missing date";
        }
        String lang = params.getOrDefault("lang", "");
        Path file = dataDir.resolve(lang + ".txt");
        if (!lang.matches("[a-z]{2}") || !Files.isRegularFile(file)) {
            return "ERR§missing language";
        }
        List<String> readings = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.contains("§")) {
                readings.add(line.trim());
            }
        }
        if (readings.isEmpty()) {
            return "ERR§missing readings";
        }
        StringJoiner text = new StringJoiner("§");
        long day = date.toEpochDay();
        for (int decan = 0; decan < 36; decan++) {
            text.add(readings.get((int) Math.floorMod(day * 5 + decan, (long) readings.size())));
        }
        return text.toString();
    }
}
