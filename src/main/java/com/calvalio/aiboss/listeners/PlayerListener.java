/*
 * Handles two player events. When a player quits, they are removed from the arena they are taking
 * part in. When a player right-clicks with an item whose data holds a boss id string, that boss
 * spawns at the player's location, provided they hold the spawn permission. One item is used up
 * only when the spawn succeeds. The key used to read the tag is built once in the constructor, and
 * every interact event reuses it.
 */
package com.calvalio.aiboss.listeners;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.Map;
import java.util.Optional;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles player-related events:
 * - Player quit (arena handling)
 * - Player interact (boss spawn item)
 */
public final class PlayerListener implements Listener {

    private final CalvalioAIBoss plugin;
    /**
     * Key "boss_id" in this plugin's namespace; an item carrying a STRING under it is a spawn
     * item, and the string is passed unchanged to the boss manager as the boss id.
     */
    private final NamespacedKey bossIdKey;

    public PlayerListener(final CalvalioAIBoss plugin) {
        this.plugin = plugin;
        this.bossIdKey = new NamespacedKey(plugin, "boss_id");
    }

    // ======================================================================
    // QUIT EVENT — Handle player leaving
    // ======================================================================

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Remove from active arena
        plugin.getArenaManager().getArenaForPlayer(player.getUniqueId())
                .ifPresent(arena -> arena.removeParticipant(player));
    }

    // ======================================================================
    // INTERACT EVENT — Boss Spawn Item
    // ======================================================================

    @EventHandler
    public void onPlayerInteract(final PlayerInteractEvent event) {
        // Only right clicks count; left clicks and physical (pressure plate) actions never spawn a
        // boss.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) {
            return;
        }

        ItemStack item = event.getItem();
        // An item without meta cannot carry the tag, so plain items fall through and keep their
        // normal behaviour.
        if (item == null || !item.hasItemMeta()) return;

        var pdc = item.getItemMeta().getPersistentDataContainer();
        if (!pdc.has(bossIdKey, PersistentDataType.STRING)) return;

        // The event is cancelled before the permission and spawn checks, so a tagged item never
        // does its normal use, even when the player is refused or the spawn fails.
        event.setCancelled(true);
        String bossId = pdc.get(bossIdKey, PersistentDataType.STRING);
        Player player = event.getPlayer();

        if (!player.hasPermission("calvalio.spawn")) {
            MessageUtil.sendConfig(player, "general.no-permission");
            return;
        }

        // The boss spawns at the player's own position, not at the clicked block.
        Optional<ActiveBoss> boss = plugin.getBossManager()
                .spawnBoss(bossId, player.getLocation());

        if (boss.isPresent()) {
            // Consume the item
            item.setAmount(item.getAmount() - 1);
            // The placeholder holds the raw boss id from the item, not a display name.
            MessageUtil.sendConfig(player, "boss.spawn-success", Map.of("boss", bossId));
        } else {
            MessageUtil.sendConfig(player, "boss.spawn-fail", Map.of("boss", bossId));
        }
    }
}
