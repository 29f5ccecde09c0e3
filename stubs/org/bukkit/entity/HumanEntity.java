// Stand-in for the Paper server API (see README): an entity with an inventory and an open inventory view.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;

    public HumanEntity(EntityType type, Location location, UUID uniqueId) { super(type, location, uniqueId); }

    public PlayerInventory getInventory() { return inventory; }

    public InventoryView openInventory(Inventory inv) {
        openView = new InventoryView(inv, inv.getTitle());
        return openView;
    }

    public void closeInventory() { openView = null; }

    /** The open inventory, or null when only the own one is open. */
    public InventoryView getOpenInventory() { return openView; }
}
