// Stand-in for the Paper server API (see README).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
