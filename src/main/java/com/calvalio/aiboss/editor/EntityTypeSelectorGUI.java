/*
 * Shows a 54-slot menu of entity types a boss may use, 45 per page, with navigation in the bottom
 * row. The type list is built once when the class loads. open clamps the requested page, fills the
 * upper slots in list order, and then places the previous, next and return buttons. Each button
 * carries an "editor_prop" tag (SELECT_MOB_<type>, PAGE_<n> or RETURN_TO_EDITOR), so a clicked
 * item shows which choice it stands for.
 */
package com.calvalio.aiboss.editor;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.util.ItemBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Renders a paginated selector GUI for choosing an EntityType.
 */
public class EntityTypeSelectorGUI {

    private final CalvalioAIBoss plugin;

    // Only allow valid, spawnable, living entities
    private static final List<EntityType> VALID_TYPES = Arrays.stream(EntityType.values())
            .filter(EntityType::isAlive)
            .filter(EntityType::isSpawnable)
            .collect(Collectors.toList());

    public EntityTypeSelectorGUI(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the selection menu for a specific boss.
     */
    public void open(Player player, String bossId, int page) {
        Inventory gui = Bukkit.createInventory(null, 54,
                ChatColor.DARK_PURPLE + "Select Mob: " + bossId);

        int itemsPerPage = 45; // 5 rows of items
        // Uses ceiling division, so with, say, 80 valid types, 80 / 45 = 1.78 rounds up to 2
        // pages.
        int totalPages = (int) Math.ceil((double) VALID_TYPES.size() / itemsPerPage);

        // Out-of-range pages are pulled back into range: -3 becomes 0, and 7 becomes 1 when there
        // are 2 pages. If no types are valid, totalPages is 0, the page stays 0, and the menu
        // shows only the cancel button.
        if (page < 0)
            page = 0;
        if (page >= totalPages && totalPages > 0)
            page = totalPages - 1;

        int startIndex = page * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, VALID_TYPES.size());

        // Populate Items
        for (int i = startIndex; i < endIndex; i++) {
            EntityType type = VALID_TYPES.get(i);

            // Determine a material icon for this entity type. Usually it's Type_SPAWN_EGG
            Material eggMaterial = getSpawnEgg(type);

            ItemStack item = new ItemBuilder(eggMaterial)
                    .name("<green>" + type.name())
                    .lore("<gray>Click to set the entity type",
                            "<gray>of this boss to <yellow>" + type.name() + "</yellow>.")
                    .build();

            ItemBuilder.tagItem(item, plugin, "editor_prop", "SELECT_MOB_" + type.name());
            // addItem fills the first empty slot. At most 45 items are added to an empty menu, so
            // they land in slots 0-44 and never reach the navigation row.
            gui.addItem(item);
        }

        // Navigation Bar (Bottom Row)
        if (page > 0) {
            ItemStack prev = new ItemBuilder(Material.ARROW).name("<gold>Previous Page").build();
            ItemBuilder.tagItem(prev, plugin, "editor_prop", "PAGE_" + (page - 1));
            gui.setItem(45, prev);
        }

        // The next arrow appears only when a later page exists. On the last page, or when there
        // are no pages, slot 53 stays empty.
        if (page < totalPages - 1) {
            ItemStack next = new ItemBuilder(Material.ARROW).name("<gold>Next Page").build();
            ItemBuilder.tagItem(next, plugin, "editor_prop", "PAGE_" + (page + 1));
            gui.setItem(53, next);
        }

        ItemStack back = new ItemBuilder(Material.BARRIER).name("<red>Cancel & Return").build();
        ItemBuilder.tagItem(back, plugin, "editor_prop", "RETURN_TO_EDITOR");
        gui.setItem(49, back);

        player.openInventory(gui);
    }

    private Material getSpawnEgg(EntityType type) {
        try {
            return Material.valueOf(type.name() + "_SPAWN_EGG");
        } catch (IllegalArgumentException e) {
            return Material.ZOMBIE_SPAWN_EGG; // Fallback icon
        }
    }
}
