/*
 * Stores a player's feedback as one JSON row in a Supabase REST table and keeps that project awake
 * with a small read. Both public methods first get the key from apiKey, which reads supabase-key
 * from the plugin config on every call and gives null when it is absent or still the placeholder.
 * They then build the request through request, which sets the key as both the apikey header and a
 * bearer token. sendFeedback posts asynchronously and tells the player the outcome, while
 * checkKeepAlive blocks on a GET and only logs failures.
 */
package com.example.bossbarultra;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class FeedbackService {

    /**
     * The shipped default value; apiKey treats it the same as a missing key, so nothing is sent
     * until a real key is configured.
     */
    private static final String PLACEHOLDER_KEY = "PUT_YOUR_SUPABASE_PUBLISHABLE_KEY_HERE";

    private final BossBarUltra plugin;
    /**
     * One client serves every request, both the async posts and the blocking keep-alive reads.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    public FeedbackService(BossBarUltra plugin) {
        this.plugin = plugin;
    }

    public void sendFeedback(Player player, String message) {
        // The key is looked up again on every call, so a supabase-key set after enable takes
        // effect on the next feedback line.
        String key = apiKey();
        if (key == null) {
            player.sendMessage(ChatColor.RED + "Feedback is not configured on this server.");
            return;
        }
        JsonObject row = new JsonObject();
        row.addProperty("player_name", player.getName());
        row.addProperty("player_uuid", player.getUniqueId().toString());
        row.addProperty("message", message);
        row.addProperty("plugin_version", BossBarUltra.PLUGIN_VERSION);

        // sendAsync keeps the request off the main thread. The player is answered when it ends.
        HttpRequest post = request(key, "").header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(row.toString())).build();
        http.sendAsync(post, HttpResponse.BodyHandlers.discarding()).whenComplete((res, err) -> {
            // Division by 100 accepts any 2xx status: an insert answered with 201 gives 2 and
            // counts as received.
            if (err == null && res.statusCode() / 100 == 2) {
                player.sendMessage(ChatColor.GREEN + "Thank you! Your feedback was received.");
            } else {
                // When err is set, res is null, so err is tested first and the status is read only
                // in the non-error case.
                plugin.getLogger().warning("Feedback could not be sent: " + (err != null ? err : "HTTP " + res.statusCode()));
                player.sendMessage(ChatColor.RED + "Your feedback could not be sent. Please try again later.");
            }
        });
    }

    // Called off the main thread. A small read keeps the Supabase project from pausing when idle.
    public void checkKeepAlive() {
        String key = apiKey();
        if (key == null) return;
        try {
            HttpResponse<Void> res = http.send(request(key, "?select=id&limit=1").GET().build(), HttpResponse.BodyHandlers.discarding());
            if (res.statusCode() / 100 != 2) plugin.getLogger().warning("Supabase keep-alive failed: HTTP " + res.statusCode());
        } catch (Exception e) {
            plugin.getLogger().warning("Supabase keep-alive failed: " + e);
        }
    }

    // Null when supabase-key is missing or still the placeholder.
    private String apiKey() {
        String key = plugin.getConfig().getString("supabase-key");
        return (key == null || key.equals(PLACEHOLDER_KEY)) ? null : key;
    }

    private HttpRequest.Builder request(String key, String query) {
        // Feedback posts pass an empty query, and the keep-alive passes "?select=id&limit=1", so
        // both share the same table path and key headers.
        return HttpRequest.newBuilder(URI.create(plugin.getConfig().getString("supabase-url") + "/rest/v1/feedback" + query))
                .header("apikey", key).header("Authorization", "Bearer " + key);
    }
}
