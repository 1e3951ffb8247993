package com.example.bossbarultra;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FeedbackManager implements Listener {

    private final BossBarUltra plugin;
    // Chat arrives off the main thread, so the set of players being asked must be thread safe.
    private final Set<UUID> awaiting = ConcurrentHashMap.newKeySet();

    public FeedbackManager(BossBarUltra plugin) {
        this.plugin = plugin;
    }

    public static ItemStack getFeedbackItem() {
        // The name must hold none of the words that the Options handler matches first.
        ItemStack it = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta meta = it.getItemMeta();
        meta.setDisplayName(ChatColor.LIGHT_PURPLE + "Send Feedback");
        meta.setLore(List.of(ChatColor.GRAY + "Tell the developer what you think"));
        it.setItemMeta(meta);
        return it;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        String title = e.getView().getTitle();
        if (!title.contains(BossBarUltra.PLUGIN_NAME) || !title.endsWith("Options") || e.getClickedInventory() != e.getView().getTopInventory()) return;

        ItemStack it = e.getCurrentItem();
        if (it == null || !it.hasItemMeta() || !it.getItemMeta().getDisplayName().contains("Feedback")) return;
        p.closeInventory();
        awaiting.add(p.getUniqueId());
        p.sendMessage(ChatColor.YELLOW + "Type your feedback in chat, or " + ChatColor.RED + "cancel" + ChatColor.YELLOW + " to stop.");
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // Only the next line of a player who was asked is taken, and it is never broadcast.
        if (!awaiting.remove(e.getPlayer().getUniqueId())) return;
        e.setCancelled(true);
        if (e.getMessage().trim().equalsIgnoreCase("cancel")) {
            e.getPlayer().sendMessage(ChatColor.RED + "Feedback cancelled.");
            return;
        }
        plugin.getFeedbackService().sendFeedback(e.getPlayer(), e.getMessage());
    }
}
