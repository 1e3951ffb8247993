// Stand-in for Paper's API: only what the plug-in calls.
package org.bukkit.inventory;

/** An open inventory, titled as it was created. */
public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) { this.top = top; }

    public Inventory getTopInventory() { return top; }
    public String getTitle() { return top.getTitle(); }
}
