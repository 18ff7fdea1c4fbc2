// Stand-in for the outside HR system, for local runs and tests only.
// Run: java stubs/HrStub.java PORT FILE   (JDK only, no dependencies)
//   FILE is a JSON array of leave-transaction objects, re-read from disk on every request.
//   GET /leave-transactions?since=<ISO LocalDateTime, e.g. 2026-01-01T00:00>
//                 answers 200 with {"transactions":[...]} of the objects whose "appliedDate"
//                 (epoch millis) is at or after since, read in the system default time zone;
//                 objects without appliedDate are always kept; without since, all are returned;
//                 a bad since answers 400, an unreadable FILE 500.
//   GET /         answers 200 (health). Other paths answer 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HrStub {

    private static final Pattern STAMP = Pattern.compile("\"appliedDate\"\\s*:\\s*(\\d+)");

    private static Path file;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs/HrStub.java PORT FILE");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        file = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", HrStub::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("HrStub listening on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/")) {
                send(exchange, 200, "{\"status\":\"UP\"}");
            } else if (!path.equals("/leave-transactions")) {
                send(exchange, 404, "{\"error\":\"not found\"}");
            } else {
                String body;
                try {
                    body = "{\"transactions\":[" + String.join(",", kept(exchange.getRequestURI().getRawQuery())) + "]}";
                } catch (DateTimeParseException e) {
                    send(exchange, 400, "{\"error\":\"since must be an ISO local date-time\"}");
                    return;
                } catch (IOException e) {
                    send(exchange, 500, "{\"error\":\"cannot read the data file\"}");
                    return;
                }
                send(exchange, 200, body);
            }
        }
    }

    /** Objects of the file stamped at or after the since parameter (all when it is absent). */
    private static List<String> kept(String query) throws IOException {
        long since = Long.MIN_VALUE;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("since=") && pair.length() > 6) {
                since = LocalDateTime.parse(URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8).trim())
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
        }
        List<String> kept = new ArrayList<>();
        for (String object : objects(Files.readString(file, StandardCharsets.UTF_8))) {
            Matcher stamp = STAMP.matcher(object);
            if (!stamp.find() || Long.parseLong(stamp.group(1)) >= since) {
                kept.add(object);
            }
        }
        return kept;
    }

    /** Texts of the top-level objects of a JSON array; braces inside strings are ignored. */
    static List<String> objects(String json) {
        List<String> result = new ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' && depth++ == 0) {
                start = i;
            } else if (c == '}' && depth > 0 && --depth == 0) {
                result.add(json.substring(start, i + 1));
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
