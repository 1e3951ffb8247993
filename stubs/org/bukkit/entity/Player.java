// Stand-in for Paper's API. Messages and menus are printed.
package org.bukkit.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;

public class Player extends HumanEntity implements CommandSender {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final String name;
    private final boolean op;
    private InventoryView openInventory;
    private final Inventory inventory = new Inventory(36, "Inventory");

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }
    public Inventory getInventory() { return inventory; }
    /**
     * Null when no menu is open, where Paper returns the player's own inventory view.
     */
    public InventoryView getOpenInventory() { return openInventory; }
    public void closeInventory() { openInventory = null; }

    /** An op has every permission, anyone else none. */
    @Override
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
    }

    public InventoryView openInventory(Inventory inventory) {
        StringBuilder shown = new StringBuilder("[" + name + " opens] " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) shown.append(" | ").append(slot).append(": ").append(ChatColor.stripColor(item.getItemMeta().getDisplayName()));
        }
        System.out.println(shown);
        return openInventory = new InventoryView(inventory, this.inventory);
    }

    public Location getEyeLocation() {
        Location l = getLocation();
        // Eye height is fixed at 1.62 here, while Paper uses the player's current eye height,
        // which is lower when sneaking or swimming.
        return new Location(l.world(), l.x(), l.y() + 1.62, l.z(), l.yaw(), l.pitch());
    }
}
