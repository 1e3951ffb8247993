// Stand-in for Supabase's REST API: the feedback table only, kept in memory. It is not Supabase.
package host;

import com.google.gson.*;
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
            String body = "";
            int status = 200;
            synchronized (rows) {
                if (!key.equals(ex.getRequestHeaders().getFirst("apikey"))) {
                    status = 401;
                } else if (ex.getRequestMethod().equals("POST")) {
                    JsonObject row = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    row.addProperty("id", rows.size() + 1);
                    rows.add(row);
                    System.out.println("Stored feedback row: " + row);
                    status = 201;
                } else {
                    // The query is ignored: a GET returns every row with all columns, where
                    // Supabase applies select and limit.
                    body = rows.toString();
                }
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SupabaseStandIn(Integer.parseInt(args[0]), args[1]);
        System.out.println("Supabase stand-in at http://localhost:" + args[0]);
    }
}
