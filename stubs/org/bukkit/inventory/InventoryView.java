// Stand-in for Paper's API.
package org.bukkit.inventory;

public record InventoryView(Inventory topInventory, Inventory bottomInventory) {
    public Inventory getTopInventory() { return topInventory; }
    public String getTitle() { return topInventory.getTitle(); }
}
