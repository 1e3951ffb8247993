// Stand-in for Supabase's REST API: the feedback table only, kept in memory. It is not Supabase.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SupabaseStandIn {
    public final JsonArray rows = new JsonArray();
    /** Every request that reached the table, as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public SupabaseStandIn(int port, String key) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rest/v1/feedback", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            byte[] body = new byte[0];
            int status = 200;
            if (!key.equals(ex.getRequestHeaders().getFirst("apikey"))) {
                status = 401;
            } else if (ex.getRequestMethod().equals("POST")) {
                JsonObject row = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (rows) {
                    row.addProperty("id", rows.size() + 1);
                    rows.add(row);
                }
                System.out.println("Stored feedback row: " + row);
                status = 201;
            } else {
                synchronized (rows) {
                    body = rows.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    /** Arguments: the port and the key that requests must carry. */
    public static void main(String[] args) throws IOException {
        int port = new SupabaseStandIn(Integer.parseInt(args[0]), args[1]).server.getAddress().getPort();
        System.out.println("Supabase stand-in on http://localhost:" + port + "/rest/v1/feedback");
    }
}
