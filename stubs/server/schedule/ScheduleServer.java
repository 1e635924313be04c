// Stand-in for the schedule API (apps/API/schedule.php), which can't be had here. It takes the
// app's form (to, nomor, message, tanggal), keeps each valid schedule in memory and answers as
// the app expects: {"status":0}, or {"status":1,"res":"..."} with the reason.
// Run: java stubs/server/schedule/ScheduleServer.java [port]
package schedule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScheduleServer {

    public static final String PATH = "/apps/API/schedule.php";
    private static final String[] FIELDS = {"to", "nomor", "message", "tanggal"};
    public final List<Map<String, String>> schedules = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ScheduleServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reason = null;
        for (String field : FIELDS) {
            if (form.getOrDefault(field, "").isEmpty()) {
                reason = "Kolom " + field + " harus di isi";
            }
        }
        if (reason == null && !isDate(form.get("tanggal"))) {
            reason = "Format tanggal salah";
        }
        String reply = "{\"status\":0}";
        if (reason == null) {
            schedules.add(form);
            System.out.println("Jadwal: " + form);
        } else {
            reply = "{\"status\":1,\"res\":\"" + reason + "\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static boolean isDate(String tanggal) {
        SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s");
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(tanggal, position) != null && position.getIndex() == tanggal.length();
    }

    public static void main(String[] args) throws IOException {
        ScheduleServer server = new ScheduleServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Schedule API at " + server.url());
    }
}
