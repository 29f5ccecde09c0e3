// Stand-in for the Paper server API (see README).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends Event implements Cancellable {
    /**
     * There are only five causes here; Paper's enum has more, such as portal causes.
     */
    public enum TeleportCause { ENDER_PEARL, COMMAND, PLUGIN, CONSUMABLE_EFFECT, UNKNOWN }

    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final Location from;
    private final TeleportCause cause;
    private Location to;
    private boolean cancelled;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        this.player = player;
        this.from = from;
        this.to = to;
        this.cause = cause;
    }

    public Player getPlayer() { return player; }
    /**
     * Unlike Paper, there is no getFrom or setTo, so the destination can't be changed.
     */
    public Location getTo() { return to; }
    public TeleportCause getCause() { return cause; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
