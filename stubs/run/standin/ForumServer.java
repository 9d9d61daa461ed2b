/*
 * Parses each data line by its first word (flag, member, thread, post; other words are skipped),
 * then answers form posts under /forum/ on a loopback port the system picks. A posted session
 * counts only if it is in the sessions map: config opens a guest one when there is none, signin
 * binds one to the member's id, and signout removes it and returns no session. Statistics come
 * from the data and the open sessions, and are refused to guest or unknown sessions when the
 * statisticsForMembers flag is "1". Other paths get a bodiless 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the forum server (JDK only), on a free local port. It reads a small data file (see
 * forum-data.txt beside the sources) and answers form posts to url()/config, /signin, /signout and
 * /statistics with JSON computed from its data and its sessions. A session is opened by a config
 * request and upgraded to a member's by a sign-in.
 */
public final class ForumServer {

    /** The forum's flags; a test may change them before a screen loads. */
    public final Map<String, String> flags = new LinkedHashMap<>();
    /** Open sessions: token to member id, 0 for a guest. */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> members = new LinkedHashMap<>();
    private final List<String> postAuthors = new ArrayList<>();
    private int threads;
    private final HttpServer http;

    public ForumServer(String data) throws IOException {
        for (String line : data.split("\n")) {
            String[] field = line.trim().split("\\s+");
            switch (field[0]) {
                case "flag":
                    flags.put(field[1], field[2]);
                    break;
                case "member":
                    // name -> id, password, avatar URL
                    members.put(field[2], new String[] {field[1], field[3], field.length > 4 ? field[4] : ""});
                    break;
                case "thread":
                    threads++;
                    break;
                case "post":
                    postAuthors.add(field[2]);
                    break;
                default:
                    break;
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/forum/", this::handle);
        http.start();
    }

    /** A server with the sample data. */
    public static ForumServer sample() throws IOException {
        return new ForumServer(new String(Files.readAllBytes(Paths.get("stubs/run/forum-data.txt")), StandardCharsets.UTF_8));
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/forum";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        String session = sessions.containsKey(form.get("session")) ? form.get("session") : null;
        Map<String, Object> answer = new LinkedHashMap<>();
        String path = exchange.getRequestURI().getPath();
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "config":
                if (session == null) {
                    session = UUID.randomUUID().toString();
                    sessions.put(session, 0L);
                }
                answer.putAll(flags);
                break;
            case "signin":
                String[] member = members.get(form.get("userName"));
                if (member == null || !member[1].equals(form.get("password"))) {
                    answer.put("success", false);
                    answer.put("message", "Wrong name or password");
                    break;
                }
                if (session == null) {
                    session = UUID.randomUUID().toString();
                }
                sessions.put(session, Long.parseLong(member[0]));
                answer.put("success", true);
                answer.put("userId", Long.parseLong(member[0]));
                answer.put("userName", form.get("userName"));
                answer.put("avatarUrl", member[2]);
                break;
            case "signout":
                answer.put("success", session != null && sessions.remove(session) != null);
                session = null;
                break;
            case "statistics":
                if ("1".equals(flags.get("statisticsForMembers")) && (session == null || sessions.get(session) == 0)) {
                    answer.put("success", false);
                    answer.put("message", "Statistics are for members only");
                    break;
                }
                answer.put("success", true);
                answer.put("totalThreads", threads);
                answer.put("totalPosts", postAuthors.size());
                answer.put("totalMembers", members.size());
                answer.put("activeMembers", new HashSet<>(postAuthors).size());
                answer.put("totalOnline", sessions.size());
                answer.put("guestOnline", sessions.values().stream().filter(id -> id == 0).count());
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        if (session != null) {
            answer.put("session", session);
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : answer.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':');
            json.append(entry.getValue() instanceof String ? quote((String) entry.getValue()) : entry.getValue());
        }
        byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
