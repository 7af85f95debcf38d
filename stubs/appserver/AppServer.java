// Stand-in for the app's server (it can't be had here): a small replacement for the ad actions on
// 127.0.0.1. load answers a slot (class, type) from a slot table, a line a slot, comma-separated:
// "class,type,aid[,channel]" or "class,type,refuse,code,message"; a slot not in it is refused with
// 40303. showed and clicked keep and print each report. Run: java appserver.AppServer port table
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class AppServer {

    /** Each show or click report: its query fields, with "action" showed or clicked. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private final Map<String, String[]> slots = new HashMap<>();
    private final AtomicLong nextTid = new AtomicLong(1);
    private final HttpServer server;

    public AppServer(int port, String slotTable) throws IOException {
        for (String line : Files.readAllLines(Paths.get(slotTable))) {
            String[] fields = line.trim().split(",", 5);
            if (fields.length >= 3 && !line.startsWith("#")) {
                slots.put(fields[0] + "," + fields[1], fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v2/ads/action/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String action = exchange.getRequestURI().getPath().substring("/api/v2/ads/action/".length());
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", 0).put("msg", "ok");
            if (action.equals("load")) {
                String[] slot = slots.get(query.get("class") + "," + query.get("type"));
                if (slot == null) {
                    reply.put("code", 40303).put("msg", "no ad for this slot");
                } else if (slot[2].equals("refuse")) {
                    reply.put("code", Integer.parseInt(slot[3])).put("msg", slot.length > 4 ? slot[4] : "");
                } else {
                    JSONObject data = new JSONObject().put("aid", slot[2]).put("tid", String.valueOf(nextTid.getAndIncrement()));
                    if (slot.length > 3) {
                        data.put("channel", slot[3]);
                    }
                    reply.put("data", data);
                }
            } else if (action.equals("showed") || action.equals("clicked")) {
                query.put("action", action);
                reports.add(query);
                System.out.println("app server: " + action + " " + query);
            } else {
                reply.put("code", 404).put("msg", "unknown action");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("app server on http://127.0.0.1:" + server.getPort());
    }
}
