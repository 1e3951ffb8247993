package com.example.bossbarultra;

import static host.StandInServer.*;
import static org.junit.jupiter.api.Assertions.*;

import host.SupabaseStandIn;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.bukkit.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.entity.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class BossBarUltraTest {
    @TempDir File root;
    JavaPlugin plugin;
    FileConfiguration cfg;
    SupabaseStandIn supabase;

    @BeforeEach
    void start() throws Exception {
        // A clean server per test, so worlds, players, tasks and registered commands never carry
        // over between tests.
        Bukkit.reset(root);
        // The null-text display carries the BossBarUltra tag, as a bar left over from an earlier
        // run would, while the shop sign has no tag; both exist before the plugin is enabled.
        for (String text : new String[] {null, "§c❤ Shop"}) {
            world().spawn(new Location(world(), 50, 64, 50, 0, 0), TextDisplay.class, d -> {
                d.setText(text);
                if (text == null) d.addScoreboardTag("BossBarUltra");
            });
        }
        plugin = load();
        // The plugin's own live config object, so cfg.set changes what the plugin reads on its
        // next check without a reload.
        cfg = plugin.getConfig();
    }

    @AfterEach
    void stopSupabase() {
        // stop(0) shuts the HTTP server at once, freeing its port for the next test.
        if (supabase != null) supabase.server.stop(0);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Bukkit.tick();
    }

    static TextDisplay bar(Entity mob) {
        // The mob's first passenger is taken as its bar, and null means the mob has none.
        return (TextDisplay) mob.getPassengers().stream().findFirst().orElse(null);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, because feedback replies come from
        // the HTTP client's completion, not from this thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void enablingWritesConfigRegistersBbAndRemovesLeftovers() {
        assertTrue(new File(root, "plugins/BossBarUltra/config.yml").isFile());
        assertNotNull(Bukkit.commands.get("bb"));
        // Only the untagged shop sign survives enabling, so leftovers are picked out by their tag
        // and not by their kind.
        assertEquals(List.of("§c❤ Shop"), world().getEntitiesByClass(TextDisplay.class).stream().map(TextDisplay::getText).toList());
    }

    @Test
    void joinMessageReachesOpsOnlyAndNobodyWhenOff() {
        assertEquals(List.of("§6[BossBarUltra] §eType §b/bb §eto change how health bars look."), join("admin", true).messages);
        assertEquals(List.of(), join("guest", false).messages);
        // Turning the setting off takes effect for the next join without a reload.
        cfg.set("admin-join-message-enabled", false);
        assertEquals(List.of(), join("admin2", true).messages);
    }

    @Test
    void bbOpensOptionsForOpsOnly() {
        Player admin = join("admin", true), guest = join("guest", false);
        command(admin, "bb");
        command(guest, "bb");
        assertEquals("BossBarUltra - Options", admin.getOpenInventory().getTitle());
        assertNull(guest.getOpenInventory());
        // A player who is not an op gets neither a menu nor an error message.
        assertEquals(List.of(), guest.messages);
    }

    @Test
    void optionsAndColorClicksChangeAndSaveSettings() throws Exception {
        Player p = join("admin", true);
        command(p, "bb");
        for (int slot : new int[] {0, 2, 6, 8}) click(p, slot);
        // Items in the player's own inventory, below the menu, are not buttons.
        for (int slot : new int[] {0, 7}) p.getInventory().setItem(slot, p.getOpenInventory().getTopInventory().getItem(slot));
        Map<String, Object> before = new HashMap<>(cfg.getValues());
        // None of these three clicks may change a setting, yet each must be cancelled so that no
        // item can be taken.
        for (int slot : new int[] {1, 9, 16}) assertTrue(click(p, slot).isCancelled());
        assertEquals(before, cfg.getValues());
        for (int slot : new int[] {4, 16, 17}) click(p, slot);
        assertTrue(cfg.getBoolean("smart-colors", false));
        for (int slot : new int[] {4, 18, 12}) click(p, slot);
        assertEquals("BossBarUltra - Options", p.getOpenInventory().getTitle());
        String saved = Files.readString(new File(root, "plugins/BossBarUltra/config.yml").toPath());
        // The file on disk must hold the final values, so clicks are saved and not only kept in
        // memory; smart-colors reads false here although it was true at the earlier check, so the
        // later clicks changed it again.
        for (String line : List.of("display-mode: combat", "bar-style: hearts", "glowing-enabled: true", "hp-accuracy: true",
                "bar-color: crimson", "smart-colors: false")) {
            assertTrue(saved.contains(line), line);
        }
    }

    @Test
    void lookedAtMobGetsBarThatFollowsHealthAndSettings() {
        Player p = join("admin", true);
        LivingEntity mob = spawn("zombie", 0.5, 64, 4.5, 20);
        // The zombie stands 4 blocks ahead of the player, who faces +z, so it is within the 4.5
        // reach. 20 health less 13 leaves 7, which shows as 4 of 12 blocks filled and, after the
        // style change, 4 of 10 hearts.
        hit(p, 13);
        ticks(2);
        assertEquals("§c████§7████████§r", bar(mob).getText());
        command(p, "bb");
        for (int slot : new int[] {2, 6, 8}) click(p, slot);
        ticks(2);
        assertEquals("§c❤❤❤❤§7♡♡♡♡♡♡§r", bar(mob).getText());
        assertEquals(new Display.Brightness(15, 15), bar(mob).getBrightness());
    }

    @Test
    void combatModeNeedsRecentDamageAndAlwaysModeCoversNearbyMobs() {
        Player p = join("admin", true);
        // One zombie is 4 blocks in front of the player and one is 6 blocks behind, out of the
        // line of sight.
        LivingEntity ahead = spawn("zombie", 0.5, 64, 4.5, 20), behind = spawn("zombie", 0.5, 64, -5.5, 20);
        cfg.set("display-mode", "combat");
        ticks(2);
        assertNull(bar(ahead));
        // Hitting the zombie ahead gives it a bar in combat mode, while the unhit one behind still
        // has none.
        hit(p, 1);
        ticks(2);
        assertNotNull(bar(ahead));
        assertNull(bar(behind));
        cfg.set("display-mode", "always");
        ticks(2);
        assertNotNull(bar(behind));
    }

    @Test
    void noBarForBossesArmorStandsStackedMobsOrCrowds() {
        join("admin", true);
        cfg.set("display-mode", "always");
        List<LivingEntity> without = new ArrayList<>(List.of(spawn("boss", 5.5, 64, 0.5, 20), spawn("armor_stand", -5.5, 64, 0.5, 20),
                spawn("zombie", 10.2, 64, 10.2, 20), spawn("zombie", 10.8, 64, 10.8, 20)));
        List<LivingEntity> with = new ArrayList<>();
        for (int i = 0; i < 5; i++) without.add(spawn("zombie", -14.5 + i, 64, -12.5, 20));
        // Five zombies in a row get no bars, while four in a row all get one.
        for (int i = 0; i < 4; i++) with.add(spawn("zombie", 12.5 + i, 64, -12.5, 20));
        ticks(2);
        // The mob's type string is the failure message, so a failing assertion names which kind
        // wrongly got a bar.
        without.forEach(m -> assertNull(bar(m), m.type));
        with.forEach(m -> assertNotNull(bar(m)));
    }

    @Test
    void barGoesOnDeathUnloadRemovalAfterGraceAndOnDisable() throws Exception {
        Player p = join("admin", true);
        cfg.set("display-mode", "always");
        LivingEntity dying = spawn("zombie", 0.5, 64, 4.5, 20), unloaded = spawn("zombie", 17.5, 64, 0.5, 20),
                removed = spawn("zombie", -5.5, 64, 0.5, 20), lingering = spawn("zombie", 0.5, 64, -5.5, 20);
        ticks(2);
        List<TextDisplay> bars = List.of(bar(dying), bar(unloaded), bar(removed), bar(lingering));
        // 20 damage takes the zombie ahead from 20 health to 0.
        hit(p, 20);
        // The zombie at x 17.5 is in chunk 17 >> 4 = 1, z 0. Only the unload event is fired here,
        // not host unload, so the mob stays and just its bar must go.
        Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(new Chunk(world(), 1, 0)));
        removed.remove();
        assertEquals(List.of(false, false, false, true), bars.stream().map(Entity::isValid).toList());
        cfg.set("display-mode", "combat");
        ticks(2);
        // Leaving always mode does not drop the lingering bar within two ticks.
        assertTrue(bars.get(3).isValid());
        // The grace period runs on wall-clock time, not ticks, and must end within these 400 ms.
        Thread.sleep(400);
        ticks(2);
        assertFalse(bars.get(3).isValid());
        cfg.set("display-mode", "always");
        ticks(2);
        TextDisplay last = bar(lingering);
        // onDisable must also remove a bar that is still live.
        plugin.onDisable();
        assertFalse(last.isValid());
    }

    void startSupabase(String key) throws Exception {
        supabase = new SupabaseStandIn(0, "secret");
        cfg.set("supabase-url", "http://localhost:" + supabase.server.getAddress().getPort());
        cfg.set("supabase-key", key);
    }

    void askFeedback(Player p) {
        command(p, "bb");
        // Slot 7 of the Options menu is the feedback book, and clicking it must close the menu.
        click(p, 7);
        assertNull(p.getOpenInventory());
    }

    @Test
    void feedbackLineIsStoredNotBroadcastAndThanked() throws Exception {
        Player p = join("admin", true);
        startSupabase("secret");
        askFeedback(p);
        // A cancelled chat event means the line is not shown to other players.
        assertTrue(chat(p, "Great bars").isCancelled());
        await(() -> p.messages.contains("§aThank you! Your feedback was received."));
        assertEquals(1, supabase.rows.size());
        String row = supabase.rows.get(0).toString();
        assertTrue(row.contains("\"message\":\"Great bars\"") && row.contains("\"player_name\":\"admin\""), row);
    }

    @Test
    void feedbackCancelWrongKeyAndPlaceholderKey() throws Exception {
        Player p = join("admin", true);
        startSupabase("wrong");
        askFeedback(p);
        // A cancelled prompt sends nothing, so the only request recorded below comes from the
        // refused line.
        chat(p, "cancel");
        askFeedback(p);
        chat(p, "refused");
        await(() -> p.messages.contains("§cYour feedback could not be sent. Please try again later."));
        // With the placeholder key nothing reaches the server, so supabase.requests stays at one
        // POST and no row is stored.
        cfg.set("supabase-key", "PUT_YOUR_SUPABASE_PUBLISHABLE_KEY_HERE");
        askFeedback(p);
        chat(p, "unsent");
        assertTrue(p.messages.containsAll(List.of("§cFeedback cancelled.", "§cFeedback is not configured on this server.")));
        assertEquals(List.of("POST /rest/v1/feedback"), supabase.requests);
        assertEquals(0, supabase.rows.size());
    }

    @Test
    void keepAliveReachesSupabase() throws Exception {
        startSupabase("secret");
        // The keep-alive must have run within the first 201 ticks; its GET arrives off the tick
        // thread, hence the wait.
        ticks(201);
        await(() -> supabase.requests.contains("GET /rest/v1/feedback?select=id&limit=1"));
    }
}
