/*
 * Unlike ip-api.com, which also resolves IPv6 addresses and host names and limits request rates,
 * this service answers only dotted IPv4 text, from the first CSV range that matches in file order.
 */
package standin;

// Stand-in for the geolocation service (ip-api.com): GET /json/<ip> answers from address ranges
// in a CSV (network/prefix,country,regionName,city,timezone,proxy,hosting), {"status":"fail"}
// for an address in none of them. The `fields` parameter is accepted and ignored.

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class GeoService {

    private record Range(long network, long mask, String[] row) {}

    /** java standin.GeoService <port> [ranges.csv] */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("GeoService listening on http://127.0.0.1:" + server.getAddress().getPort() + "/json/");
    }

    /** Starts on 127.0.0.1 with the bundled geo-ranges.csv; port 0 picks a free port. */
    public static HttpServer start(int port) throws IOException {
        return start(port, null);
    }

    public static HttpServer start(int port, Path csv) throws IOException {
        List<Range> ranges = new ArrayList<>();
        try (InputStream in = csv != null ? Files.newInputStream(csv) : GeoService.class.getResourceAsStream("/geo-ranges.csv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            reader.readLine(); // header
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isBlank()) continue;
                String[] row = line.split(",", -1);
                String[] net = row[0].split("/");
                int prefix = Integer.parseInt(net[1]);
                long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
                ranges.add(new Range(toLong(net[0]) & mask, mask, row));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json/", exchange -> {
            String ip = exchange.getRequestURI().getPath().substring("/json/".length());
            long address = toLong(ip);
            JsonObject json = new JsonObject();
            // A failed lookup here carries only status, while ip-api.com's failure reply also
            // gives a message and the queried address.
            json.addProperty("status", "fail");
            for (Range range : ranges) {
                if (address >= 0 && (address & range.mask()) == range.network()) {
                    String[] row = range.row();
                    json.addProperty("status", "success");
                    json.addProperty("country", row[1]);
                    json.addProperty("regionName", row[2]);
                    json.addProperty("city", row[3]);
                    json.addProperty("timezone", row[4]);
                    // ip-api.com sends proxy and hosting only when the fields parameter asks for
                    // them; here every match includes both.
                    json.addProperty("proxy", Boolean.parseBoolean(row[5]));
                    json.addProperty("hosting", Boolean.parseBoolean(row[6]));
                    json.addProperty("query", ip);
                    break;
                }
            }
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Dotted IPv4 text to a number, or -1 when it is not one. */
    private static long toLong(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) return -1;
        long value = 0;
        for (String part : parts) {
            try {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) return -1;
                value = value << 8 | octet;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return value;
    }
}
