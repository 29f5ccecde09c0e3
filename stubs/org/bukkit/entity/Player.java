// Stand-in for the Paper server API (see README): an online player. Permissions follow op; messages are kept
// and shown as plain text; teleports fire PlayerTeleportEvent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final List<String> received = new ArrayList<>();
    private boolean op;
    private int totalExperience;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return !removed; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Every permission follows op alone; the server also grants permissions whose default is true
     * to players who aren't op.
     */
    @Override public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(String message) { show(ChatColor.stripColor(message)); }

    @Override
    public void sendMessage(Component message) { show(PlainTextComponentSerializer.plainText().serialize(message)); }

    private void show(String text) {
        received.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /** Every message this player has been sent, oldest first. */
    public List<String> getReceivedMessages() { return received; }

    public void giveExp(int amount) { totalExperience += amount; }
    public int getTotalExperience() { return totalExperience; }

    @Override
    public boolean teleport(Location to) { return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN); }

    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        return super.teleport(event.getTo());
    }

    @Override
    protected EntityDeathEvent createDeathEvent() {
        return new PlayerDeathEvent(this, new ArrayList<>(), 0);
    }
}
