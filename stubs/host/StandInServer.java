// Stand-in for the server that hosts the plug-in: one world, 20 ticks a second, and console lines for what players do.
package host;

import java.io.File;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.RayTraceResult;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    /** Creates the main class that plugin.yml names and enables it, as a server does. */
    public static JavaPlugin load() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        // Unlike a Paper server, only onEnable is called here, without onLoad running first.
        plugin.onEnable();
        return plugin;
    }

    public static World world() { return Bukkit.getWorlds().get(0); }

    public static Player join(String name, boolean op) {
        Player p = new Player(name, op);
        p.teleport(new Location(world(), 0.5, 64, 0.5, 0, 0));
        world().getEntities().add(p);
        Bukkit.players.add(p);
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(p));
        return p;
    }

    public static void command(Player p, String label, String... args) {
        if (Bukkit.commands.containsKey(label)) Bukkit.commands.get(label).execute(p, label, args);
        else p.sendMessage("Unknown command.");
    }

    public static InventoryClickEvent click(Player p, int slot) {
        if (p.getOpenInventory() == null) return null;
        return Bukkit.getPluginManager().callEvent(new InventoryClickEvent(p.getOpenInventory(), p, slot));
    }

    public static AsyncPlayerChatEvent chat(Player p, String message) {
        // The event is fired on the calling thread, whereas Paper fires AsyncPlayerChatEvent for
        // player chat off the main thread; a cancelled line is not printed, as it would not be
        // broadcast.
        AsyncPlayerChatEvent e = Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(p, message));
        if (!e.isCancelled()) System.out.println("<" + p.getName() + "> " + message);
        return e;
    }

    public static LivingEntity spawn(String type, double x, double y, double z, double health) {
        Class<? extends LivingEntity> cls = type.equals("boss") ? Boss.class : type.equals("armor_stand") ? ArmorStand.class : LivingEntity.class;
        return world().spawn(new Location(world(), x, y, z, 0, 0), cls, e -> {
            e.type = type;
            e.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
            e.setHealth(health);
        });
    }

    /** The player hits the mob in front of them, within reach. */
    public static void hit(Player p, double damage) {
        RayTraceResult r = world().rayTraceEntities(p.getEyeLocation(), p.getEyeLocation().getDirection(), 4.5,
                e -> e instanceof LivingEntity && !(e instanceof Player));
        if (r == null) p.sendMessage("Nothing in reach.");
        else ((LivingEntity) r.getHitEntity()).damage(damage, p);
    }

    /** The chunk's entities, players aside, leave the world with it. */
    public static void unload(int chunkX, int chunkZ) {
        Chunk chunk = new Chunk(world(), chunkX, chunkZ);
        Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(chunk));
        for (Entity e : chunk.getEntities()) if (!(e instanceof Player)) e.remove();
    }

    static void handle(String[] a, JavaPlugin plugin) {
        Player p = Bukkit.players.stream().filter(q -> a.length > 1 && q.getName().equals(a[1])).findFirst().orElse(null);
        double[] n = Arrays.stream(a).mapToDouble(s -> s.matches("-?[\\d.]+") ? Double.parseDouble(s) : 0).toArray();
        String rest = String.join(" ", Arrays.copyOfRange(a, Math.min(2, a.length), a.length));
        switch (a[0]) {
            case "join" -> join(a[1], rest.equals("op"));
            case "look" -> p.teleport(new Location(world(), n[2], n[3], n[4], (float) n[5], (float) n[6]));
            case "cmd" -> command(p, a[2].replace("/", ""), Arrays.copyOfRange(a, 3, a.length));
            case "click" -> click(p, (int) n[2]);
            case "chat" -> chat(p, rest);
            case "spawn" -> spawn(a[1], n[2], n[3], n[4], n[5]);
            case "hit" -> hit(p, n[2]);
            case "unload" -> unload((int) n[1], (int) n[2]);
            case "time" -> world().setFullTime((long) n[1]);
            case "stop" -> plugin.onDisable();
            case "list" -> world().getEntities().stream().filter(e -> e.getVehicle() == null).forEach(e -> {
                System.out.println(e.type + " at " + e.getLocation() + (e instanceof LivingEntity le ? ", health " + le.getHealth() : ""));
                for (Entity d : e.getPassengers()) {
                    if (d instanceof TextDisplay t) System.out.println("  bar \"" + t.getText() + "\" brightness " + t.getBrightness());
                }
            });
            default -> System.out.println("Unknown line; README.md lists them.");
        }
    }

    /** Each console line is handed to the tick thread. */
    public static void main(String[] args) throws Exception {
        Bukkit.reset(new File("server"));
        JavaPlugin plugin = load();
        LinkedBlockingQueue<String[]> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                lines.add(in.nextLine().trim().split(" +"));
            }
            lines.add(new String[] {"stop"});
        });
        console.setDaemon(true);
        console.start();
        System.out.println("Server started. Type console lines (README.md), or stop.");
        while (true) {
            long start = System.currentTimeMillis();
            for (String[] a; (a = lines.poll()) != null; ) {
                try {
                    handle(a, plugin);
                } catch (RuntimeException e) {
                    System.out.println("Error: " + e);
                }
                if (a[0].equals("stop")) return;
            }
            Bukkit.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }
}
