/*
 * Shows a text health bar above non-player mobs by mounting a TextDisplay on each one as a
 * passenger, and offers an in-game chest menu to change how the bars look. A task that repeats
 * every two ticks picks targets for each online player, spawns or drops displays, and redraws bar
 * text. A slower task removes tagged displays that the displays map no longer tracks. Five
 * UUID-keyed maps hold state shared by the tasks and event handlers, and removeDisplay clears one
 * mob's entry from all five at once. Menu clicks write config keys, save the file and clear the
 * redraw caches so the next tick rebuilds every bar.
 */
package com.example.bossbarultra;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Transformation;

public class BossBarUltra extends JavaPlugin implements Listener {

    public static final String PLUGIN_NAME    = "BossBarUltra";
    public static final String PLUGIN_VERSION = "3.1";

    /**
     * The mob's UUID maps to the display riding it; computeIfAbsent in updateBars keeps this at
     * one display per mob.
     */
    private final Map<UUID, TextDisplay> displays = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of the last hit each non-player mob took; read only in combat mode.
     */
    private final Map<UUID, Long> lastCombat      = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds at which each mob last passed the target filters; the grace check
     * compares against it before a display is removed.
     */
    private final Map<UUID, Long> lastSeen        = new ConcurrentHashMap<>();
    
    /**
     * Health at the last redraw; a mob without an entry counts as changed, which is how clearCache
     * forces a full redraw.
     */
    private final Map<UUID, Double> lastHealth    = new ConcurrentHashMap<>();
    /**
     * Last text sent to each display, so setText is skipped when a rebuilt bar comes out the same.
     */
    private final Map<UUID, String> lastBarText   = new ConcurrentHashMap<>();
    /**
     * Glitch animation frame at the previous tick; -1 is stored whenever the style is not glitch.
     */
    private int lastGlitchFrame = -1;

    private FileConfiguration cfg;
    private FeedbackService feedbackService;
    private FeedbackManager feedbackManager;

    /**
     * Color chosen by updateSmartColor and used in place of bar-color while smart-colors is on.
     */
    private String smartColorName = "red";
    /**
     * Half-day period of the main world when smartColorName was last picked; -1 means none has
     * been picked yet.
     */
    private long lastSmartPeriod = -1;
    private static final Random SMART_RNG = new Random();

    private static final List<String> MODES = List.of("look", "combat", "always");
    private static final List<String> STYLES = List.of("solid", "hearts", "glitch");
    private static final List<String> ALL_COLORS = List.of(
            "Red", "Gold", "Yellow", "Lime", "Green", "Aqua", "Blue",
            "Purple", "Pink", "White", "Black", "Grey", "Crimson", "Cyan"
    );

    /**
     * Glyphs for filled glitch cells, indexed by cell position plus frame; the array's length also
     * sets the number of animation frames.
     */
    private static final String[] GLITCH_FILLED  = {"█","▓","▒","█","!█","▓\\","█"};
    private static final String[] GLITCH_CORRUPT = {"░","▒","░"," ","░"};

    @Override
    public void onEnable() {
        saveDefaultConfig();
        cfg = getConfig();
        Bukkit.getPluginManager().registerEvents(this, this);

        this.feedbackService = new FeedbackService(this);
        this.feedbackManager = new FeedbackManager(this);
        Bukkit.getPluginManager().registerEvents(this.feedbackManager, this);

        String apiKey = cfg.getString("supabase-key");
        // Only warns; the plugin still enables when the key is absent or left at the shipped
        // placeholder.
        if (apiKey == null || apiKey.equals("PUT_YOUR_SUPABASE_PUBLISHABLE_KEY_HERE")) {
            getLogger().warning("Supabase API key is not configured! Feedback system will not work.");
            getLogger().warning("Please set 'supabase-key' in your config.yml.");
        }

        // Senders that are not players, or lack the admin permission, get no response, and the
        // command still returns true so no usage text is shown.
        Objects.requireNonNull(getCommand("bb")).setExecutor((sender, command, label, args) -> {
            if (sender instanceof Player p && p.hasPermission("bossbarultra.admin")) {
                openGUI(p);
            }
            return true;
        });

        // Run once at startup so tagged displays that stayed in loaded worlds are removed before
        // any new ones are spawned.
        cleanupLeftovers();
        
        // Period of 2 ticks: bars are rechecked ten times a second at the normal 20 ticks per
        // second.
        new BukkitRunnable(){
            public void run() {
                updateBars();
            }
        }.runTaskTimer(this, 0L, 2L);

        // First run after 100 ticks, then every 6000 ticks (five minutes at 20 ticks per second).
        new BukkitRunnable(){
            public void run() {
                cleanupLeftovers();
            }
        }.runTaskTimer(this, 100L, 6000L);

        // Runs off the main thread, first after 200 ticks and then every 72000 ticks (an hour at
        // 20 ticks per second).
        new BukkitRunnable(){
            public void run() {
                feedbackService.checkKeepAlive();
            }
        }.runTaskTimerAsynchronously(this, 200L, 72000L);
    }

    @Override
    public void onDisable() {
        // Displays are spawned non-persistent, and removing them here keeps them from lingering in
        // worlds that stay loaded.
        displays.values().forEach(d -> {
            if (d != null) d.remove();
        });
        displays.clear();
        lastCombat.clear();
        lastSeen.clear();
        lastHealth.clear();
        lastBarText.clear();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        if (!cfg.getBoolean("admin-join-message-enabled", true)) return;
        if (!e.getPlayer().hasPermission("bossbarultra.admin")) return;
        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', cfg.getString("admin-join-message")));
    }

    @EventHandler public void onDamage(EntityDamageByEntityEvent e){
        // Only non-player victims are recorded, since players never get a bar.
        if (e.getEntity() instanceof LivingEntity le && !(le instanceof Player))
            lastCombat.put(le.getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler public void onDeath(EntityDeathEvent e){ removeDisplay(e.getEntity().getUniqueId()); }
    /**
     * Drops the bar of every entity in the unloading chunk, so displays are not left tracking
     * entities that have gone.
     */
    @EventHandler public void onChunkUnload(ChunkUnloadEvent e){ for(Entity entity: e.getChunk().getEntities()) removeDisplay(entity.getUniqueId()); }
    @EventHandler public void onRemove(EntityRemoveFromWorldEvent e){ removeDisplay(e.getEntity().getUniqueId()); }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        String title = e.getView().getTitle();
        // The match uses the title, so any inventory whose title contains this text has its clicks
        // cancelled, including clicks in the player's own inventory below it.
        if (!title.contains("BossBarUltra")) return;
        e.setCancelled(true);

        ItemStack it = e.getCurrentItem();
        // Clicks in the bottom (player) inventory are cancelled above but do nothing else.
        if (it == null || !it.hasItemMeta() || e.getClickedInventory() != e.getView().getTopInventory()) return;
        String name = it.getItemMeta().getDisplayName();

        // Buttons are told apart by substrings of their display names; each branch saves the
        // config and reopens a menu so the labels show the new state.
        if (title.endsWith("Options")) {
            if (name.contains("Mode")) {
                cycle("display-mode", MODES, p);
            } else if (name.contains("Style")) {
                cycle("bar-style", STYLES, p);
            } else if (name.contains("Color")) {
                openColorGUI(p);
            } else if (name.contains("Glowing")) {
                boolean cur = cfg.getBoolean("glowing-enabled", false);
                cfg.set("glowing-enabled", !cur);
                clearCache();
                saveConfig();
                openGUI(p);
            } else if (name.contains("Health Accuracy")) {
                boolean cur = cfg.getBoolean("hp-accuracy", false);
                cfg.set("hp-accuracy", !cur);
                clearCache();
                saveConfig();
                openGUI(p);
            }
        } else if (title.endsWith("Select Color")) {
            if (name.contains("Back")) {
                openGUI(p);
            } else if (name.contains("Smart Colors")) {
                boolean cur = cfg.getBoolean("smart-colors", false);
                cfg.set("smart-colors", !cur);
                clearCache();
                saveConfig();
                openColorGUI(p);
            } else {
                String colorName = ChatColor.stripColor(name);
                cfg.set("bar-color", colorName.toLowerCase());
                cfg.set("smart-colors", false);
                clearCache();
                saveConfig();
                openGUI(p);
            }
        }
    }

    private void openGUI(Player p){
        // Slots used: 0 mode, 2 style, 4 color, 6 glowing, 7 feedback, 8 health accuracy; the
        // title ends in Options, which onClick matches on.
        Inventory inv = Bukkit.createInventory(null, 9, "BossBarUltra - Options");
        
        inv.setItem(0, preview(Material.SPYGLASS, "Mode", "display-mode", MODES));
        inv.setItem(2, preview(Material.TARGET, "Style", "bar-style", STYLES));
        
        String curColor = cfg.getString("bar-color", "red");
        ItemStack colorIt = new ItemStack(getMaterialForColor(curColor));
        ItemMeta colorMeta = colorIt.getItemMeta();
        // Capitalises only the first letter of the stored value, so red shows as Red; an empty
        // bar-color value would throw here.
        colorMeta.setDisplayName(ChatColor.WHITE + "Color: " + ChatColor.AQUA + curColor.substring(0,1).toUpperCase() + curColor.substring(1));
        colorMeta.setLore(List.of(ChatColor.GRAY + "Click to select colors"));
        colorIt.setItemMeta(colorMeta);
        inv.setItem(4, colorIt);

        boolean glow = cfg.getBoolean("glowing-enabled", false);
        ItemStack glowIt = new ItemStack(glow ? Material.GLOWSTONE_DUST : Material.GUNPOWDER);
        ItemMeta glowMeta = glowIt.getItemMeta();
        glowMeta.setDisplayName(ChatColor.YELLOW + "Glowing Effect: " + (glow ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
        glowMeta.setLore(List.of(ChatColor.GRAY + "Make bars glow in dark"));
        glowIt.setItemMeta(glowMeta);
        inv.setItem(6, glowIt);
        
        boolean accuracy = cfg.getBoolean("hp-accuracy", false);
        ItemStack accIt = new ItemStack(Material.NETHER_STAR);
        ItemMeta accMeta = accIt.getItemMeta();
        accMeta.setDisplayName(ChatColor.YELLOW + "Health Accuracy: " + (accuracy ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
        accMeta.setLore(List.of(ChatColor.GRAY + "Show real heart count"));
        accIt.setItemMeta(accMeta);
        inv.setItem(8, accIt);
        
        inv.setItem(7, FeedbackManager.getFeedbackItem());

        p.openInventory(inv);
    }

    private void openColorGUI(Player p) {
        // Eighteen slots: the fourteen colors fill slots 0 to 13, smart colors sits at 16 and Back
        // at 17.
        Inventory inv = Bukkit.createInventory(null, 18, "BossBarUltra - Select Color");
        int i = 0;
        for (String col : ALL_COLORS) {
            Material mat = getMaterialForColor(col);
            inv.setItem(i++, colorItem(mat, col));
        }

        boolean smart = cfg.getBoolean("smart-colors", false);
        ItemStack smartIt = new ItemStack(Material.BEACON);
        ItemMeta smartMeta = smartIt.getItemMeta();
        smartMeta.setDisplayName(ChatColor.YELLOW + "Smart Colors: " + (smart ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
        smartMeta.setLore(List.of(ChatColor.GRAY + "Color theme for day/night"));
        smartIt.setItemMeta(smartMeta);
        inv.setItem(16, smartIt);

        inv.setItem(17, simple(Material.ARROW, "Back"));
        p.openInventory(inv);
    }

    private void updateBars() {
        updateSmartColor();

        Set<UUID> seen = new HashSet<>();
        long now = System.currentTimeMillis();
        double maxDist = cfg.getDouble("max-distance", 20.0);
        long grace = cfg.getLong("display-grace-ms", 300L);
        long combatTimeout = cfg.getLong("combat-timeout-ms", 5000L);
        String mode = cfg.getString("display-mode", "look");

        // In always mode every entity within maxDist on each axis of the player is a candidate; in
        // look and combat mode only the first living non-player hit by a ray from the eyes is.
        for (Player p : Bukkit.getOnlinePlayers()) {
            Collection<Entity> targets = new ArrayList<>();
            if (mode.equals("always")) {
                targets = p.getWorld().getNearbyEntities(p.getLocation(), maxDist, maxDist, maxDist);
            } else {
                RayTraceResult r = p.getWorld().rayTraceEntities(p.getEyeLocation(), p.getEyeLocation().getDirection(), maxDist,
                        entity -> entity instanceof LivingEntity && !(entity instanceof Player));
                if (r != null && r.getHitEntity() != null) targets = List.of(r.getHitEntity());
            }

            for (Entity e : targets) {
            	if (e instanceof LivingEntity le && !(le instanceof Player) && !le.isDead() && !(le instanceof org.bukkit.entity.Boss) && !(le instanceof org.bukkit.entity.ArmorStand)) {
                    if (mode.equals("combat")) {
                        Long last = lastCombat.get(le.getUniqueId());
                        // Combat mode keeps a mob only while its last hit is within combatTimeout;
                        // with the default of 5000 ms, a hit at t=1000 keeps the bar until t=6000.
                        if (last == null || (now - last) > combatTimeout) continue;
                    }
                    
                    // Skip mobs that share their block with another mob
                    int sameBlockCount = 0;
                    // getNearbyEntities leaves out the entity it is called on, so any count above
                    // zero means another mob stands in this block.
                    org.bukkit.block.Block b = le.getLocation().getBlock();
                    for (Entity nearby : le.getNearbyEntities(1, 1, 1)) {
                        if (nearby instanceof LivingEntity && !(nearby instanceof Player) && !(nearby instanceof org.bukkit.entity.ArmorStand) && !(nearby instanceof org.bukkit.entity.Boss)) {
                            if (nearby.getLocation().getBlock().equals(b)) sameBlockCount++;
                        }
                    }
                    if (sameBlockCount > 0) continue;

                    // Skip mobs standing in a crowd of four or more others
                    int clusterCount = 0;
                    // Counts other mobs in a box reaching four blocks each way and stops at four;
                    // a mob with four or more such neighbours gets no bar.
                    for (Entity nearby : le.getNearbyEntities(4, 4, 4)) {
                        if (nearby instanceof LivingEntity && !(nearby instanceof Player) && !(nearby instanceof org.bukkit.entity.ArmorStand) && !(nearby instanceof org.bukkit.entity.Boss)) {
                            clusterCount++;
                            if (clusterCount >= 4) break; 
                        }
                    }
                    if (clusterCount >= 4) continue; 

                    seen.add(le.getUniqueId());
                    lastSeen.put(le.getUniqueId(), now);
                    // A mob seen by several players in the same tick still gets one display, since
                    // computeIfAbsent spawns only when none is stored.
                    displays.computeIfAbsent(le.getUniqueId(), id -> spawn(le));
                }
            }
        }

        // Iterates over a copy of the keys because removeDisplay removes entries from displays. A
        // display goes only when no player targeted it this tick and it was last seen more than
        // grace ms ago; a missing lastSeen reads as 0, so such an entry is removed at once.
        for (UUID id : new HashSet<>(displays.keySet())) {
            if (!seen.contains(id) && (now - lastSeen.getOrDefault(id, 0L)) > grace) removeDisplay(id);
        }

        boolean glowEnabled = cfg.getBoolean("glowing-enabled", false);
        boolean isGlitch = cfg.getString("bar-style", "solid").equals("glitch");
        // The frame advances every 80 ms and wraps at GLITCH_FILLED's length, so with seven glyphs
        // a cycle lasts 560 ms; buildBar works out the frame with the same formula.
        int currentGlitchFrame = isGlitch ? (int)((System.currentTimeMillis() / 80) % GLITCH_FILLED.length) : -1;
        boolean glitchFrameChanged = (currentGlitchFrame != lastGlitchFrame);
        lastGlitchFrame = currentGlitchFrame;

        displays.forEach((id,d) -> {
            Entity entity = Bukkit.getEntity(id);
            if (entity == null || !(entity instanceof LivingEntity living) || living.isDead() || !entity.isValid()) {
                removeDisplay(id); return;
            }
            // Mounts the display again if it has become detached from its mob.
            if (d.getVehicle() == null || !d.getVehicle().equals(living)) living.addPassenger(d);
            
            UUID uid = living.getUniqueId();
            double currentHp = living.getHealth();
            Double prevHp = lastHealth.get(uid);
            
            boolean hpChanged = (prevHp == null) || (Double.compare(prevHp, currentHp) != 0);
            // Text is rebuilt only when health changed or, in glitch style, when the animation
            // frame moved on; other ticks only check brightness.
            boolean needsUpdate = hpChanged || (isGlitch && glitchFrameChanged);

            if (needsUpdate) {
                lastHealth.put(uid, currentHp);
                String newText = buildBar(living);
                String prev = lastBarText.get(uid);
                if (!newText.equals(prev)) {
                    lastBarText.put(uid, newText);
                    d.setText(newText);
                }
            }
            
            // Full block and sky light of 15 makes the text render bright in darkness; null
            // returns to the world's lighting. Brightness is set only when it differs from the
            // wanted value.
            Display.Brightness expectedBrt = glowEnabled ? new Display.Brightness(15, 15) : null;
            if (!Objects.equals(d.getBrightness(), expectedBrt)) d.setBrightness(expectedBrt);
        });
    }

    private TextDisplay spawn(LivingEntity e) {
        // The configure callback runs before the display is added to the world, so it appears
        // already tagged, mounted and styled.
        return e.getWorld().spawn(e.getLocation(), TextDisplay.class, d -> {
            d.setBillboard(Display.Billboard.CENTER); d.setGravity(false); d.setShadowed(false); d.setDefaultBackground(false);
            // Not persistent, so the display is not saved with its chunk; the fully transparent
            // background takes the place of the default one.
            d.setPersistent(false); d.setBackgroundColor(org.bukkit.Color.fromARGB(0, 0, 0, 0)); 
            // This tag is what isOurDisplay and cleanupLeftovers use to find the plugin's
            // displays.
            d.addScoreboardTag("BossBarUltra");
            d.setInterpolationDuration(1); d.setInterpolationDelay(0);
            // Lifts the text half a block above where the display rides on the mob.
            Transformation trans = d.getTransformation(); trans.getTranslation().set(0, 0.5f, 0); d.setTransformation(trans);
            e.addPassenger(d);
            if (cfg.getBoolean("glowing-enabled", false)) d.setBrightness(new Display.Brightness(15, 15));
            else d.setBrightness(null);
        });
    }

    private void cleanupLeftovers() {
        int count = 0;
        for (World world : Bukkit.getWorlds()) {
            for (TextDisplay td : world.getEntitiesByClass(TextDisplay.class)) {
                // Removes tagged displays the map does not hold, such as displays left from an
                // earlier run.
                if (isOurDisplay(td) && !displays.containsValue(td)) {
                    td.remove(); count++;
                }
            }
        }
        if (count > 0) getLogger().info("Successfully cleaned up " + count + " leftover/stuck bossbars.");
    }

    private boolean isOurDisplay(TextDisplay td) {
        // Only the tag marks a display as ours: other plug-ins' displays may show the same glyphs.
        return td.getScoreboardTags().contains("BossBarUltra");
    }

    private void removeDisplay(UUID uid) {
        if (uid == null) return;
        // Clears the mob from all five maps, so a later bar for the same UUID starts with no
        // combat time and no cached text.
        TextDisplay d = displays.remove(uid);
        if (d != null) d.remove();
        lastSeen.remove(uid);
        lastCombat.remove(uid);
        lastHealth.remove(uid);
        lastBarText.remove(uid);
    }

    private String buildBar(LivingEntity e) {
        double maxHp = 20;
        // Max health falls back to 20 when the entity has no max-health attribute.
        if (e.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) maxHp = e.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        double currentHp = Math.min(e.getHealth(), maxHp);

        int w, f;
        // With health accuracy each cell is two health points, as one heart: max 20 and health 7
        // give w=10 and f=ceil(3.5)=4. Above 80 max health the bar is capped at 40 cells and
        // filled in proportion: max 100 and health 50 give f=20.
        if (cfg.getBoolean("hp-accuracy", false)) {
            w = (int) Math.ceil(maxHp / 2.0);
            f = (int) Math.ceil(currentHp / 2.0);
            if (w > 40) { w = 40; f = (int)((currentHp / maxHp) * 40);}
        } else {
            // Otherwise the width is fixed and the fill rounds down: width 12 at 7 of 20 health
            // gives f=(int)4.2=4.
            w = cfg.getInt("bar-width", 12);
            double pct = currentHp / maxHp;
            f = (int) (pct * w);
        }

        String colorName = cfg.getString("bar-color", "red");
        // With smart colors on, the chosen bar-color is ignored in favour of the period color.
        if (cfg.getBoolean("smart-colors", false)) colorName = smartColorName;
        String c = getColorCode(colorName);
        String barStr;

        String style = cfg.getString("bar-style", "solid");
        if (style.equals("hearts")) {
            barStr = c + "❤".repeat(f) + "§7" + "♡".repeat(Math.max(0, w - f)) + "§r";
        } else if (style.equals("glitch")) {
            // Filled cells pick glyphs by (k + frame) and turn yellow where that sum is a multiple
            // of 5: at frame 3, cell 2 gives 5 and is drawn yellow. Empty cells cycle through
            // GLITCH_CORRUPT in dark grey.
            int frame = (int)((System.currentTimeMillis() / 80) % GLITCH_FILLED.length);
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < f; k++) {
                boolean glitch = (k + frame) % 5 == 0;
                sb.append(glitch ? "§e" : c).append(GLITCH_FILLED[(k + frame) % GLITCH_FILLED.length]);
            }
            sb.append("§8");
            for (int k = 0; k < w - f; k++)
                sb.append(GLITCH_CORRUPT[(k + frame) % GLITCH_CORRUPT.length]);
            barStr = sb.toString() + "§r";
        } else {
            barStr = c + "█".repeat(f) + "§7" + "█".repeat(Math.max(0, w - f)) + "§r";
        }
        return barStr;
    }

    private ItemStack preview(Material m, String label, String key, List<String> list){
        // indexOf gives -1 for a missing or unknown value, so the Next line then names the first
        // entry in the list; a null value would throw at the substring below.
        String cur = cfg.getString(key); int next = (list.indexOf(cur) + 1) % list.size();
        ItemStack it = new ItemStack(m); ItemMeta meta = it.getItemMeta();
        meta.setDisplayName(ChatColor.WHITE + label + ": " + ChatColor.GREEN + cur.substring(0,1).toUpperCase() + cur.substring(1));
        meta.setLore(List.of(ChatColor.GRAY + "Next → " + list.get(next))); it.setItemMeta(meta); return it;
    }

    private ItemStack simple(Material m, String name){
        ItemStack it = new ItemStack(m); ItemMeta meta = it.getItemMeta(); meta.setDisplayName(name); it.setItemMeta(meta); return it;
    }

    /**
     * Emptying these makes every display count as changed on the next tick, so it redraws with the
     * new settings.
     */
    private void clearCache() {
        lastHealth.clear();
        lastBarText.clear();
    }

    private void cycle(String key, List<String> list, Player p){
        // Advances to the next value and wraps; an unknown stored value gives index -1, so the
        // first entry is set.
        String v = cfg.getString(key); cfg.set(key, list.get((list.indexOf(v) + 1) % list.size())); 
        clearCache(); saveConfig(); openGUI(p);
    }

    private void updateSmartColor() {
        if (!cfg.getBoolean("smart-colors", false)) return;
        World world = Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0);
        if (world == null) return;

        // Pick a new color once per half day of the main world
        long period = (world.getFullTime() / 12000);
        if (period == lastSmartPeriod) return;
        lastSmartPeriod = period;

        // Daytime draws from the dark list and night from the light list, so the bar stands out
        // against the sky.
        boolean isDay = world.getTime() < 12000;
        List<String> darks  = List.of("blue", "black", "grey", "purple", "crimson", "green");
        List<String> lights = List.of("yellow", "lime", "aqua", "pink", "white");

        if (isDay) smartColorName = darks.get(SMART_RNG.nextInt(darks.size()));
        else smartColorName = lights.get(SMART_RNG.nextInt(lights.size()));
    }

    private String getColorCode(String color) {
        // Unknown names and red both fall to the default, which is the light red code.
        return switch (color.toLowerCase()) {
            case "gold" -> "§6"; case "yellow" -> "§e"; case "lime" -> "§a"; case "green" -> "§2";
            case "aqua" -> "§b"; case "blue" -> "§1"; case "purple" -> "§5";
            case "pink" -> "§d"; case "white" -> "§f"; case "black" -> "§0"; case "grey" -> "§8";
            case "crimson" -> "§4"; case "cyan" -> "§3";
            default -> "§c";
        };
    }
    
    private Material getMaterialForColor(String color) {
        // Crimson uses nether wart because no crimson dye exists; any name not listed, including
        // red, gets red dye.
        return switch (color.toLowerCase()) {
            case "gold" -> Material.ORANGE_DYE; case "yellow" -> Material.YELLOW_DYE; case "lime" -> Material.LIME_DYE;
            case "green" -> Material.GREEN_DYE; case "aqua" -> Material.LIGHT_BLUE_DYE; case "blue" -> Material.BLUE_DYE;
            case "purple" -> Material.PURPLE_DYE; case "pink" -> Material.PINK_DYE; case "white" -> Material.WHITE_DYE;
            case "black" -> Material.BLACK_DYE; case "grey" -> Material.GRAY_DYE; case "crimson" -> Material.NETHER_WART;
            case "cyan" -> Material.CYAN_DYE; default -> Material.RED_DYE;
        };
    }

    private ItemStack colorItem(Material m, String color){
        ItemStack it = new ItemStack(m); ItemMeta meta = it.getItemMeta();
        String code = getColorCode(color); meta.setDisplayName(code + color);
        // The match ignores case, so the stored lowercase value marks the right menu entry.
        if (cfg.getString("bar-color", "red").equalsIgnoreCase(color)) meta.setLore(List.of("§aCurrently Selected"));
        else meta.setLore(List.of("§7Click to select"));
        it.setItemMeta(meta); return it;
    }

    public FeedbackService getFeedbackService() {
        return feedbackService;
    }
}
