/*
 * Keeps one arena-setup session per player UUID and builds the setup inventory and the tagged
 * setup wand. openGUI first fetches or creates the session, so its status item always shows that
 * session's positions. A new session is pre-filled from the boss's saved arena config when
 * possible. Sessions last until removeSession is called or they are replaced by a session for a
 * different boss.
 */
package com.calvalio.aiboss.arena;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.util.ItemBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ArenaSetupManager {

    private final CalvalioAIBoss plugin;
    /**
     * Keyed by player UUID, so each player edits the arena of only one boss at a time.
     */
    private final Map<UUID, ArenaSetupSession> activeSessions = new HashMap<>();

    public ArenaSetupManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns null when the player has no session.
     */
    public ArenaSetupSession getSession(Player player) {
        return activeSessions.get(player.getUniqueId());
    }

    public ArenaSetupSession getOrCreateSession(Player player, String bossId) {
        // An existing session is returned unchanged for the same bossId; one for another boss is
        // replaced. A new session is pre-filled from the boss's saved arena only when the arena is
        // enabled and its world is loaded.
        ArenaSetupSession existing = activeSessions.get(player.getUniqueId());
        // The old session must be removed first, because computeIfAbsent would otherwise return
        // the other boss's session unchanged.
        if (existing != null && !existing.getBossId().equals(bossId)) removeSession(player);
        return activeSessions.computeIfAbsent(player.getUniqueId(), k -> {
            ArenaSetupSession session = new ArenaSetupSession(bossId);
            Optional<BossDefinition> defOpt = plugin.getBossManager().getDefinition(bossId);
            if (defOpt.isPresent() && defOpt.get().isArenaEnabled()) {
                Map<String, Object> config = defOpt.get().getArenaConfig();
                // The world name defaults to "world" when the key is absent. If that world is not
                // loaded, the session starts with nothing set.
                String worldName = String.valueOf(config.getOrDefault("world", "world"));
                World world = Bukkit.getWorld(worldName);
                if (world != null) {
                    try {
                        // Missing coordinate keys default to 0. A non-numeric value throws and is
                        // caught below, and since pos1 is stored before pos2 is parsed, a bad pos2
                        // still leaves pos1 filled in.
                        double x1 = Double.parseDouble(String.valueOf(config.getOrDefault("pos1.x", 0)));
                        double y1 = Double.parseDouble(String.valueOf(config.getOrDefault("pos1.y", 0)));
                        double z1 = Double.parseDouble(String.valueOf(config.getOrDefault("pos1.z", 0)));
                        session.setPos1(new Location(world, x1, y1, z1));

                        double x2 = Double.parseDouble(String.valueOf(config.getOrDefault("pos2.x", 0)));
                        double y2 = Double.parseDouble(String.valueOf(config.getOrDefault("pos2.y", 0)));
                        double z2 = Double.parseDouble(String.valueOf(config.getOrDefault("pos2.z", 0)));
                        session.setPos2(new Location(world, x2, y2, z2));

                        // Only spectator.x is checked. If y or z is missing, the string "null"
                        // fails to parse, so the spectator stays unset while pos1 and pos2 are
                        // kept.
                        if (config.containsKey("spectator.x")) {
                            double sx = Double.parseDouble(String.valueOf(config.get("spectator.x")));
                            double sy = Double.parseDouble(String.valueOf(config.get("spectator.y")));
                            double sz = Double.parseDouble(String.valueOf(config.get("spectator.z")));
                            session.setSpectator(new Location(world, sx, sy, sz));
                        }
                    } catch (Exception ignored) {} // partial load if config is broken
                }
            }
            return session;
        });
    }

    public void removeSession(Player player) {
        activeSessions.remove(player.getUniqueId());
    }

    public void openGUI(Player player, String bossId) {
        ArenaSetupSession session = getOrCreateSession(player, bossId);
        // 27 slots make three rows of nine, and the title includes the boss ID.
        Inventory gui = Bukkit.createInventory(null, 27, ChatColor.DARK_RED + "Arena Setup: " + bossId);

        ItemStack glass = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        // Every slot gets a blank-named filler pane first, and the buttons below overwrite their
        // own slots.
        for (int i = 0; i < gui.getSize(); i++) gui.setItem(i, glass);

        // Wand
        ItemStack wand = new ItemBuilder(Material.BLAZE_ROD)
                .name("<gold><bold>Arena Setup Wand")
                .lore("<gray>Click to get the wand.",
                      "<gray>Left-Click block: Set Pos 1",
                      "<gray>Right-Click block: Set Pos 2")
                .glow()
                .build();
        // This display copy of the wand has no persistent-data tag; only getSetupWand produces the
        // tagged item.
        gui.setItem(11, wand);

        // Status display
        String pos1Str = session.getPos1() != null ? locStr(session.getPos1()) : "<red>Not Set";
        String pos2Str = session.getPos2() != null ? locStr(session.getPos2()) : "<red>Not Set";
        // An unset spectator is shown as the arena centre, which matches the default used when
        // arenas are loaded from config.
        String specStr = session.getSpectator() != null ? locStr(session.getSpectator()) : "<yellow>Center of Arena";
        
        ItemStack status = new ItemBuilder(Material.MAP)
                .name("<aqua><bold>Arena Status")
                .lore("<white>Pos 1: " + pos1Str,
                      "<white>Pos 2: " + pos2Str,
                      "<white>Spectator: " + specStr,
                      "",
                      "<yellow>Click to set Spectator Spawn",
                      "<yellow>at your current location!")
                .build();
        gui.setItem(13, status);

        // Save
        ItemStack save = new ItemBuilder(Material.EMERALD_BLOCK)
                .name("<green><bold>Save & Enable Arena")
                .lore("<gray>Saves coordinates to boss config", "<gray>and enables the arena instantly.")
                .build();
        gui.setItem(15, save);

        // Delete
        ItemStack delete = new ItemBuilder(Material.REDSTONE_BLOCK)
                .name("<red><bold>Delete / Disable Arena")
                .lore("<gray>Removes the arena and", "<gray>disables auto-spawn for this boss.")
                .build();
        gui.setItem(17, delete);

        // Back
        ItemStack back = new ItemBuilder(Material.ARROW)
                .name("<red>Back to Editor")
                .lore("<gray>Return to the main Boss Editor.")
                .build();
        // Slot 26 is the bottom-right corner.
        gui.setItem(26, back);

        player.openInventory(gui);
    }

    private String locStr(Location loc) {
        // Shows whole-block coordinates, which round down, so x = -0.5 shows as -1.
        return String.format("%d, %d, %d", loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    public ItemStack getSetupWand() {
        ItemStack wand = new ItemBuilder(Material.BLAZE_ROD)
                .name("<gold><bold>Arena Setup Wand")
                .lore("<gray>Left-Click: <yellow>Set Pos 1", "<gray>Right-Click: <yellow>Set Pos 2")
                .glow()
                .build();
        
        // Bukkit's getItemMeta returns a copy, so the tagged meta has to be written back with
        // setItemMeta or the tag is lost.
        ItemMeta meta = wand.getItemMeta();
        // Marks the item with byte 1 under the plugin-namespaced key arena_wand, so it can be told
        // apart from a blaze rod with the same name and lore.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "arena_wand"), PersistentDataType.BYTE, (byte) 1);
        wand.setItemMeta(meta);
        
        return wand;
    }
}
