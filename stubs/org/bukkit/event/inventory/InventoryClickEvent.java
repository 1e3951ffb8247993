// Stand-in for Paper's API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.*;

public class InventoryClickEvent {
    private final InventoryView view;
    private final HumanEntity whoClicked;
    private final int slot;
    private boolean cancelled;

    /**
     * Takes the raw slot only, while Paper's event also carries the click type and action.
     */
    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, int slot) {
        this.view = view; this.whoClicked = whoClicked; this.slot = slot;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    /** Slots past the menu's last one are in the player's own inventory. */
    public Inventory getClickedInventory() { return slot < view.topInventory().getSize() ? view.topInventory() : view.bottomInventory(); }
    public ItemStack getCurrentItem() { return getClickedInventory().getItem(slot < view.topInventory().getSize() ? slot : slot - view.topInventory().getSize()); }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
