/*
 * Drives arena setup through a wand item and a chest GUI that share one per-player
 * ArenaSetupSession. With the wand, a left click on a block stores corner 1 and a right click
 * stores corner 2. When a click leaves both corners set, the GUI opens on the next tick. Clicks in
 * the GUI, recognised by its title, do one of the following: hand out the wand, set the spectator
 * spawn, save the arena, disable the arena and auto-spawn, or open the boss editor. Saving writes
 * the config and reloads bosses. It then ends the session, strips every wand from the inventory
 * and records the save time for auto-spawn.
 */
package com.calvalio.aiboss.listeners;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.arena.ArenaSetupSession;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class SetupWandListener implements Listener {

    private final CalvalioAIBoss plugin;
    /**
     * An item counts as a wand only if it has a BYTE value under this key; the value itself is
     * never read.
     */
    private final NamespacedKey wandKey;

    public SetupWandListener(final CalvalioAIBoss plugin) {
        this.plugin = plugin;
        this.wandKey = new NamespacedKey(plugin, "arena_wand");
    }

    @EventHandler
    public void onWandInteract(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final ItemStack item = event.getItem();
        
        if (item == null || !item.hasItemMeta()) return;
        final ItemMeta meta = item.getItemMeta();
        if (!meta.getPersistentDataContainer().has(wandKey, PersistentDataType.BYTE)) return;

        // The event is cancelled before the session check, so a wand never breaks or uses a block,
        // even for a player with no session.
        event.setCancelled(true);
        final ArenaSetupSession session = plugin.getArenaSetupManager().getSession(player);
        
        if (session == null) {
            MessageUtil.send(player, "<red>You don't have an active arena setup session! Use /calvalio arena <boss>");
            return;
        }

        // Clicks on air still reach this point; they are cancelled but set nothing.
        if (event.getClickedBlock() == null) return;
        final Location loc = event.getClickedBlock().getLocation();
        boolean setPos = false;

        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            session.setPos1(loc);
            MessageUtil.send(player, "<green>Pos 1 set to: " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ());
            setPos = true;
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            session.setPos2(loc);
            MessageUtil.send(player, "<green>Pos 2 set to: " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ());
            setPos = true;
        }

        // setPos limits this to clicks that just stored a corner. Once both corners are set, every
        // later corner click reopens the GUI.
        if (setPos && session.getPos1() != null && session.getPos2() != null) {
            // Open GUI on next tick
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                plugin.getArenaSetupManager().openGUI(player, session.getBossId());
            });
        }
    }

    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // The GUI is identified only by the title prefix, so any inventory view whose title begins
        // with it is handled here and locked.
        if (!event.getView().getTitle().startsWith(ChatColor.DARK_RED + "Arena Setup: ")) return;

        // Cancelling every click stops items from being taken out of, or put into, the setup GUI.
        event.setCancelled(true);
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;

        ArenaSetupSession session = plugin.getArenaSetupManager().getSession(player);
        // A GUI left open after the session ended is simply closed.
        if (session == null) {
            player.closeInventory();
            return;
        }

        if (clicked.getType() == Material.BLAZE_ROD) {
            // Check if player already has a wand in inventory
            boolean hasWand = false;
            // The inventory is scanned so that repeated clicks on the rod do not give a second
            // wand; the scan stops at the first match.
            for (ItemStack i : player.getInventory().getContents()) {
                if (i != null && i.hasItemMeta() && i.getItemMeta().getPersistentDataContainer().has(wandKey, PersistentDataType.BYTE)) {
                    hasWand = true;
                    break;
                }
            }
            if (!hasWand) {
                player.getInventory().addItem(plugin.getArenaSetupManager().getSetupWand());
                MessageUtil.send(player, "<green>You received the Arena Setup Wand!");
            }
            player.closeInventory();
        }
        else if (clicked.getType() == Material.MAP) {
            // The spectator point is the player's current location, not a clicked block; the GUI
            // is reopened to show the new state.
            session.setSpectator(player.getLocation());
            MessageUtil.send(player, "<green>Spectator spawn set to your location!");
            plugin.getArenaSetupManager().openGUI(player, session.getBossId());
        }
        else if (clicked.getType() == Material.EMERALD_BLOCK) {
            // Saving is refused until the session reports it is ready; the GUI stays open so the
            // player can continue.
            if (!session.isReadyToSave()) {
                MessageUtil.send(player, "<red>You must set Pos 1 and Pos 2 before saving!");
                return;
            }
            boolean success = plugin.getConfigManager().saveArenaConfig(session.getBossId(), 
                session.getPos1(), session.getPos2(), session.getSpectator());
            
            if (success) {
                // The boss manager is reloaded so the newly saved arena takes effect at once.
                plugin.getBossManager().reload();
                MessageUtil.send(player, "<green>Arena saved successfully!</green>");
                player.closeInventory();
                plugin.getArenaSetupManager().removeSession(player);
                
                // Remove wand
                for (int i = 0; i < player.getInventory().getSize(); i++) {
                    final ItemStack invItem = player.getInventory().getItem(i);
                    if (invItem != null && invItem.hasItemMeta() && invItem.getItemMeta().getPersistentDataContainer().has(wandKey, PersistentDataType.BYTE)) {
                        player.getInventory().setItem(i, null);
                    }
                }
                
                // Set auto-spawn timer
                String path = "autospawn." + session.getBossId().toLowerCase(Locale.ROOT) + ".death_time";
                plugin.getStorage().setLong(path, System.currentTimeMillis());
            } else {
                MessageUtil.send(player, "<red>Failed to save arena! Ensure the boss exists.");
            }
        }
        else if (clicked.getType() == Material.REDSTONE_BLOCK) {
            // Both flags are written before a single reload. The session then ends, so further
            // changes need a new /calvalio arena.
            plugin.getConfigManager().updateBossProperty(session.getBossId(), "arena.enabled", false);
            plugin.getConfigManager().updateBossProperty(session.getBossId(), "auto-spawn.enabled", false);
            plugin.getBossManager().reload();
            MessageUtil.send(player, "<red>Arena and Auto-Spawn disabled!</red>");
            player.closeInventory();
            plugin.getArenaSetupManager().removeSession(player);
        }
        else if (clicked.getType() == Material.ARROW) {
            // The session is kept here, so the player can come back to arena setup afterwards.
            plugin.getBossEditorManager().openGUI(player, session.getBossId());
        }
    }

    private String locStr(final Location loc) {
        return loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ();
    }
}
