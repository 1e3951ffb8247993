// Stand-in for Paper's API.
package org.bukkit.inventory;

public record InventoryView(Inventory topInventory) {
    public String getTitle() { return topInventory.getTitle(); }
}
