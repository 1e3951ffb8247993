// Stand-in for the server that hosts the plug-in: one world, 20 ticks a second, and console lines that stand for players.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Boss;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.RayTraceResult;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    static final String HELP = """
            join NAME [op] | look NAME X Y Z YAW PITCH | cmd NAME COMMAND... | click NAME SLOT | chat NAME TEXT...
            spawn TYPE X Y Z HEALTH (TYPE boss or armor_stand, or any mob name) | hit NAME DAMAGE | unload CHUNK_X CHUNK_Z
            time TICKS | list | stop""";

    /** Loads the plug-in that plugin.yml names, as a server does, and enables it. */
    public static JavaPlugin load() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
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

    public static void command(Player p, String line) {
        String[] words = line.split(" ");
        var command = Bukkit.commands.get(words[0]);
        if (command == null) p.sendMessage("Unknown command.");
        else command.execute(p, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static InventoryClickEvent click(Player p, int slot) {
        InventoryView view = p.getOpenInventory();
        return view == null ? null : Bukkit.getPluginManager().callEvent(new InventoryClickEvent(view, p, slot));
    }

    public static AsyncPlayerChatEvent chat(Player p, String message) {
        AsyncPlayerChatEvent e = Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(p, message));
        if (!e.isCancelled()) System.out.println("<" + p.getName() + "> " + message);
        return e;
    }

    public static LivingEntity spawn(String type, double x, double y, double z, double health) {
        Class<? extends LivingEntity> cls = type.equals("boss") ? Boss.class : type.equals("armor_stand") ? ArmorStand.class : LivingEntity.class;
        return world().spawn(new Location(world(), x, y, z, 0, 0), cls, e -> {
            e.type = type;
            e.getAttribute(null).setBaseValue(health);
            e.setHealth(health);
        });
    }

    /** The player hits the mob in front of them, within reach. */
    public static void hit(Player p, double damage) {
        RayTraceResult r = p.getWorld().rayTraceEntities(p.getEyeLocation(), p.getEyeLocation().getDirection(), 4.5,
                e -> e instanceof LivingEntity && !(e instanceof Player));
        if (r == null) p.sendMessage("Nothing in reach.");
        else ((LivingEntity) r.getHitEntity()).damage(damage, p);
    }

    /** The chunk's entities leave the world with it. */
    public static void unload(int chunkX, int chunkZ) {
        Chunk chunk = new Chunk(world(), chunkX, chunkZ);
        Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(chunk));
        for (Entity e : chunk.getEntities()) if (!(e instanceof Player)) e.remove();
    }

    static void list() {
        for (Entity e : world().getEntities()) {
            if (e.getVehicle() != null) continue;
            String health = e instanceof LivingEntity le ? " health " + le.getHealth() : "";
            System.out.println(e.type + " " + e.getUniqueId().toString().substring(0, 8) + " at " + e.getLocation() + health);
            for (Entity passenger : e.getPassengers()) {
                if (passenger instanceof TextDisplay d) System.out.println("  carries text \"" + d.getText() + "\" brightness " + d.getBrightness());
            }
        }
    }

    static Player player(String name) {
        return Bukkit.players.stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    static void handle(String[] a, JavaPlugin plugin) {
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
            case "look" -> player(a[1]).teleport(new Location(world(), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    Double.parseDouble(a[4]), Float.parseFloat(a[5]), Float.parseFloat(a[6])));
            case "cmd" -> command(player(a[1]), String.join(" ", Arrays.copyOfRange(a, 2, a.length)).replaceFirst("^/", ""));
            case "click" -> click(player(a[1]), Integer.parseInt(a[2]));
            case "spawn" -> spawn(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
            case "hit" -> hit(player(a[1]), Double.parseDouble(a[2]));
            case "unload" -> unload(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "time" -> world().setFullTime(Long.parseLong(a[1]));
            case "list" -> list();
            case "stop" -> plugin.onDisable();
            default -> System.out.println(HELP);
        }
    }

    public static void main(String[] args) throws Exception {
        Bukkit.reset(new File(args.length > 0 ? args[0] : "server"));
        JavaPlugin plugin = load();
        System.out.println("Server started. " + HELP);
        BlockingQueue<String[]> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] a = line.trim().split(" +");
                    // Chat arrives off the tick thread, as on a real server.
                    if (a[0].equals("chat") && a.length > 2) chat(player(a[1]), line.trim().split(" +", 3)[2]);
                    else lines.add(a);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            lines.add(new String[] {"stop"});
        });
        console.setDaemon(true);
        console.start();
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
