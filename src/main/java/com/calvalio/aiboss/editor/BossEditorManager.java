/*
 * Builds the chest-style menus used to edit boss definitions and keeps a per-player record of
 * pending chat edits. Both menus take their data from the plugin's boss manager. Each clickable
 * button is marked through tagItem with an "editor_prop" string, either a property path such as
 * "health" or an action word such as "RELOAD" or "EDIT_<id>", so a clicked item shows what it
 * stands for. Chat editing runs in order: startSession stores an EditorSession under the player's
 * UUID and prints its prompt, getSession looks it up while the player types, and clearSession
 * drops it. The session map is the only state kept between calls.
 */
package com.calvalio.aiboss.editor;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.util.ItemBuilder;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Manages the Boss Editor GUIs and chat input sessions.
 */
public class BossEditorManager {

    private final CalvalioAIBoss plugin;
    /**
     * Holds at most one session per player, keyed by UUID. A second startSession for the same
     * player replaces the first, and a player with no pending edit has no entry.
     */
    private final Map<UUID, EditorSession> activeSessions = new HashMap<>();

    public BossEditorManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens a simple GUI showing all available bosses to edit.
     */
    public void openBossListGUI(Player player) {
        Collection<BossDefinition> defs = plugin.getBossManager().getDefinitions();
        // Calculate size: number of defs + 1 slot for the "Create" button
        int size = Math.min(54, Math.max(9, (int) Math.ceil((defs.size() + 1) / 9.0) * 9));
        if (size == 0)
            size = 9;

        // Slots are rounded up to whole rows of 9 and clamped to 9..54. With 10 definitions, 11
        // slots round up to 18. With none, 1 slot becomes 9. With 60, 63 slots are cut to 54,
        // leaving room for 53 bosses.
        Inventory gui = Bukkit.createInventory(null, size,
                ChatColor.DARK_PURPLE + "Select a Boss");

        // The "Create New Boss" button always goes in slot 0
        ItemStack createItem = new ItemBuilder(
                Material.NETHER_STAR)
                .name("<green><bold>+ Create New Boss")
                .lore("<gray>Click here to create", "<gray>a brand new boss setup.")
                .glow()
                .build();
        tagItem(createItem, "CREATE_BOSS");
        gui.setItem(0, createItem);

        // Boss icons start at slot 1 because slot 0 holds the create button, and they follow the
        // collection's iteration order.
        int slot = 1;
        for (BossDefinition def : defs) {
            // Definitions past the last of the 54 slots get no icon.
            if (slot >= size) break;
            // The icon depends only on the entity type, so two bosses of the same type look alike
            // and are told apart by their name and ID line.
            Material icon = getIconFor(def.getEntityType());
            ItemStack item = new ItemBuilder(icon)
                    .name(def.getDisplayName())
                    .lore("<gray>ID: " + def.getId(),
                            "<gray>Type: <yellow>" + def.getEntityType().name(),
                            "",
                            "<yellow>Click to edit this boss")
                    .build();

            // The EDIT_ prefix is followed by the boss ID, so each clicked icon carries the ID of
            // the boss it shows.
            tagItem(item, "EDIT_" + def.getId());
            gui.setItem(slot++, item);
        }

        player.openInventory(gui);
    }

    /**
     * Picks a display item for a boss type. The listed types get their matching head or skull. Any
     * other type tries the material named after it with _SPAWN_EGG appended, so COW becomes
     * COW_SPAWN_EGG. If no such material exists, valueOf throws IllegalArgumentException and a
     * zombie head is used instead.
     */
    private Material getIconFor(EntityType type) {
        return switch (type) {
            case ZOMBIE -> Material.ZOMBIE_HEAD;
            case SKELETON -> Material.SKELETON_SKULL;
            case WITHER_SKELETON -> Material.WITHER_SKELETON_SKULL;
            case CREEPER -> Material.CREEPER_HEAD;
            case ENDER_DRAGON -> Material.DRAGON_HEAD;
            case PIGLIN -> Material.PIGLIN_HEAD;
            case PLAYER -> Material.PLAYER_HEAD;
            default -> {
                try {
                    yield Material.valueOf(type.name() + "_SPAWN_EGG");
                } catch (IllegalArgumentException e) {
                    yield Material.ZOMBIE_HEAD;
                }
            }
        };
    }

    /**
     * Opens the main Boss Editor GUI for a specific boss.
     */
    public void openGUI(Player player, String bossId) {
        // Looking the boss up by ID first means an unknown ID only sends a chat message and opens
        // no menu.
        Optional<BossDefinition> optDef = plugin.getBossManager().getDefinition(bossId);
        if (optDef.isEmpty()) {
            MessageUtil.send(player, "<red>Boss not found!</red>");
            return;
        }
        BossDefinition def = optDef.get();

        Inventory gui = Bukkit.createInventory(
                null, 27, ChatColor.DARK_PURPLE + "Boss Editor: " + def.getId());

        // Fill with glass
        ItemStack glass = new ItemBuilder(
                Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        // Every slot is filled with the blank pane first, and the buttons below then overwrite
        // their own slots. Slots without a button, such as 12, stay as glass.
        for (int i = 0; i < gui.getSize(); i++) {
            gui.setItem(i, glass);
        }

        // Name Button
        ItemStack nameItem = new ItemBuilder(
                Material.NAME_TAG)
                .name("<gold>Edit Display Name")
                .lore("<white>Current: " + def.getDisplayName(), "", "<yellow>Click to edit in chat")
                .build();
        // Property buttons are tagged with lowercase config-style paths, while the arena and
        // reload buttons use uppercase action words.
        tagItem(nameItem, "display-name");
        gui.setItem(10, nameItem);

        // Entity Type Button
        ItemStack typeItem = new ItemBuilder(
                Material.ZOMBIE_SPAWN_EGG)
                .name("<green>Edit Entity Type")
                .lore("<white>Current: " + def.getEntityType().name(), "", "<yellow>Click to edit in chat")
                .build();
        tagItem(typeItem, "entity-type");
        gui.setItem(11, typeItem);

        // Health Button
        ItemStack healthItem = new ItemBuilder(
                Material.GLISTERING_MELON_SLICE)
                .name("<red>Edit Health")
                .lore("<white>Current: " + def.getMaxHealth(), "", "<yellow>Click to edit in chat")
                .build();
        tagItem(healthItem, "health");
        gui.setItem(13, healthItem);

        // Damage Button
        ItemStack damageItem = new ItemBuilder(
                Material.DIAMOND_SWORD)
                .name("<dark_red>Edit Damage")
                .lore("<white>Current: " + def.getDamage(), "", "<yellow>Click to edit in chat")
                .build();
        tagItem(damageItem, "damage");
        gui.setItem(14, damageItem);

        // Speed Button
        ItemStack speedItem = new ItemBuilder(
                Material.FEATHER)
                .name("<aqua>Edit Speed")
                .lore("<white>Current: " + def.getSpeed(), "", "<yellow>Click to edit in chat")
                .build();
        tagItem(speedItem, "speed");
        gui.setItem(15, speedItem);

        // Cooldown Button (placed right next to the speed)
        ItemStack respawnItem = new ItemBuilder(
                Material.CLOCK)
                .name("<gold>Edit Respawn Cooldown")
                .lore("<white>Current: " + def.getAutoSpawnDelay() + " seconds", "", "<yellow>Click to edit in chat")
                .build();
        // Unlike the other property tags, this one is a dotted two-part path. The lore shows the
        // current value labelled in seconds.
        tagItem(respawnItem, "auto-spawn.respawn-delay");
        gui.setItem(16, respawnItem);

        // Dodge Chance Button
        ItemStack dodgeItem = new ItemBuilder(
                Material.RABBIT_FOOT)
                .name("<aqua>Edit Dodge Chance")
                .lore("<white>Current: " + def.getDodgeChance(), "", "<yellow>Click to edit in chat")
                .build();
        tagItem(dodgeItem, "dodge-chance");
        gui.setItem(17, dodgeItem);

        // Arena Button
        ItemStack arenaItem = new ItemBuilder(
                Material.END_CRYSTAL)
                .name("<light_purple>Setup Arena")
                .lore("<white>Configure spawn positions", "<white>and arena boundaries.", "",
                        "<yellow>Click to open Arena Setup")
                .build();
        tagItem(arenaItem, "OPEN_ARENA");
        gui.setItem(22, arenaItem);

        // Reload Button
        ItemStack reloadItem = new ItemBuilder(
                Material.EMERALD_BLOCK)
                .name("<green>Reload Bosses")
                .lore("<gray>Apply changes to the server.")
                .build();
        tagItem(reloadItem, "RELOAD");
        gui.setItem(26, reloadItem);

        player.openInventory(gui);
    }

    /**
     * EntityTypeSelectorGUI uses the same "editor_prop" key under this plugin, so tags from both
     * menus share one namespace and their values must not collide.
     */
    private void tagItem(ItemStack item, String propertyName) {
        ItemBuilder.tagItem(item, plugin, "editor_prop", propertyName);
    }

    public void startSession(Player player, EditorSession session) {
        // The open menu is closed before the session is stored, so the player is back in the
        // normal view and can type the reply in chat.
        player.closeInventory();
        // This put overwrites any session already open for this player.
        activeSessions.put(player.getUniqueId(), session);
        player.sendMessage("");
        player.sendMessage(ChatColor.GOLD + "=== Boss Editor ===");
        // The session's own prompt sits between a header and the hint that typing 'cancel' aborts,
        // with blank lines framing the block.
        player.sendMessage(ChatColor.WHITE + session.getPromptMessage());
        player.sendMessage(ChatColor.GRAY + "Type 'cancel' to abort.");
        player.sendMessage("");
    }

    public EditorSession getSession(Player player) {
        // Returns null when the player has no pending edit, so callers must check before using the
        // session.
        return activeSessions.get(player.getUniqueId());
    }

    public void clearSession(Player player) {
        // Removing a player who has no session does nothing, so this may be called more than once.
        activeSessions.remove(player.getUniqueId());
    }
}
