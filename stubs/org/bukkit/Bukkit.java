// Stand-in for Paper's API. The server's state lives here; stubs/host drives it.
package org.bukkit;

import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public final class Bukkit {
    public static File root;
    public static long currentTick;
    public static final List<World> worlds = new CopyOnWriteArrayList<>();
    public static final List<Player> players = new CopyOnWriteArrayList<>();
    public static final List<BukkitRunnable> tasks = new CopyOnWriteArrayList<>();
    public static final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private static PluginManager pluginManager;

    /** Starts an empty server with one world, its files under root. */
    public static void reset(File serverRoot) {
        root = serverRoot;
        currentTick = 0;
        worlds.clear();
        worlds.add(new World());
        players.clear();
        tasks.clear();
        commands.clear();
        pluginManager = new PluginManager();
    }

    /** One server tick: world time moves on and due tasks run. */
    public static void tick() {
        worlds.forEach(w -> w.setFullTime(w.getFullTime() + 1));
        tasks.forEach(BukkitRunnable::runIfDue);
        currentTick++;
    }

    public static PluginManager getPluginManager() { return pluginManager; }
    /**
     * Returns the live, modifiable list, where Bukkit gives a read-only view.
     */
    public static Collection<Player> getOnlinePlayers() { return players; }
    public static List<World> getWorlds() { return worlds; }
    /**
     * The holder is ignored here, whereas Bukkit keeps it as the inventory's holder.
     */
    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }

    public static Entity getEntity(UUID id) {
        for (World w : worlds) for (Entity e : w.getEntities()) if (e.getUniqueId().equals(id)) return e;
        return null;
    }
}
