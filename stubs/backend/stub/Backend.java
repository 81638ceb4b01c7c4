// Stand-in for the app's back end (settings JSON, content JSON, form mailer, registration
// endpoint) and for the e-mail directory, on 127.0.0.1. It serves files from a data folder and
// keeps every form or AOG post it takes: printed, appended to a log file, and held in memory.
//
//   java stubs/backend/stub/Backend.java [port]        (from the project's root; port 8089 by default)
//
//   GET  /settings_2_0.json        data/settings.json
//   GET  /json?modul=NAME          data/NAME.json
//                                  (in every file served, ${base} is replaced by this server's URL)
//   GET  /api/email_info/ADDRESS   the address as a JSON string when the directory
//                                  (data/email_directory.json) lists it, else 404
//   GET  /pages/NAME               data/pages/NAME
//   POST /mailer, /register        the form, recorded; answers 200
//
// System properties: backend.data (data folder, default stubs/backend/data) and backend.log
// (post log, default target/backend-posts.log).
package stub;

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
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    private final HttpServer server;
    private final Path data = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
    private final Path log = Paths.get(System.getProperty("backend.log", "target/backend-posts.log"));
    private final List<Map<String, String>> received = new ArrayList<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("back-end stand-in on " + backend.baseUrl() + ", settings at "
                + backend.baseUrl() + "/settings_2_0.json");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The posts taken so far, oldest first; each maps "path" and every form field to its value. */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                record(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer(exchange, 200, "OK");
            } else if (path.equals("/settings_2_0.json")) {
                answer(exchange, 200, read("settings.json"));
            } else if (path.equals("/json") && query != null && form(query).get("modul") != null) {
                answer(exchange, 200, read(form(query).get("modul") + ".json"));
            } else if (path.startsWith("/api/email_info/")) {
                String address = path.substring("/api/email_info/".length());
                boolean known = read("email_directory.json").contains("\"" + address + "\"");
                answer(exchange, known ? 200 : 404, known ? "\"" + address + "\"" : "unknown address");
            } else if (path.startsWith("/pages/")) {
                answer(exchange, 200, read("pages/" + path.substring("/pages/".length())));
            } else {
                answer(exchange, 404, "not found");
            }
        } catch (NoSuchFileException e) {
            answer(exchange, 404, "not found");
        }
    }

    /**
     * A data file by name, with ${base} replaced by this server's URL; names that leave the data
     * folder are not served.
     */
    private String read(String name) throws IOException {
        Path file = data.resolve(name).normalize();
        if (!file.startsWith(data.normalize()) || !Files.isRegularFile(file)) {
            throw new NoSuchFileException();
        }
        return Files.readString(file).replace("${base}", baseUrl());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private void record(String path, String body) throws IOException {
        Map<String, String> post = new LinkedHashMap<>();
        post.put("path", path);
        post.putAll(form(body));
        synchronized (this) {
            received.add(post);
        }
        String line = "POST " + post + System.lineSeparator();
        System.out.print(line);
        if (log.getParent() != null) {
            Files.createDirectories(log.getParent());
        }
        Files.writeString(log, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String type = exchange.getRequestURI().getPath().endsWith(".html") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class NoSuchFileException extends IOException {
    }
}
