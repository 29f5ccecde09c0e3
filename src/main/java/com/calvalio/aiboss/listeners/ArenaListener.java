package com.calvalio.aiboss.listeners;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Enforces arena rules:
 * - Blocks ender pearls + chorus fruit teleportation for arena participants
 * - Tracks participant deaths for arena bossfights
 */
public final class ArenaListener implements Listener {

    private final CalvalioAIBoss plugin;

    public ArenaListener(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Block ender pearl and chorus fruit teleports for arena participants.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        // Only players the arena manager tracks are affected; everyone else teleports freely.
        if (!plugin.getArenaManager().isInArena(player.getUniqueId())) return;

        PlayerTeleportEvent.TeleportCause cause = event.getCause();
        // Pearls and chorus fruit follow the config. Command and plugin teleports are always
        // cancelled for participants, including any this plugin issues with cause PLUGIN. Every
        // other cause passes.
        boolean block = switch (cause) {
            case ENDER_PEARL     -> plugin.getConfigManager().getMainConfig().blockEnderpearl();
            case CONSUMABLE_EFFECT -> plugin.getConfigManager().getMainConfig().blockChorusFruit();
            case COMMAND,
                 PLUGIN          -> true; // Block all plugin/command teleports
            default             -> false;
        };

        if (block) {
            event.setCancelled(true);
            MessageUtil.sendConfig(player, "arena.teleport-blocked");
        }
    }

    /**
     * When a player dies while in an arena and all players are dead,
     * trigger arena defeat.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        var arenaOpt  = plugin.getArenaManager().getArenaForPlayer(player.getUniqueId());
        if (arenaOpt.isEmpty()) return;
        var arena = arenaOpt.get();
        // The dying player is removed before the check, so they do not count. If no participants
        // remain, allMatch is true and defeat fires.
        arena.removeParticipant(player);

        // Check if all participants are dead
        boolean allDead = arena.getParticipants().stream()
                .map(Bukkit::getPlayer)
                .allMatch(p -> p == null || p.isDead());

        if (allDead) {
            plugin.getArenaManager().onAllPlayersDead(arena);
        }
    }
}
