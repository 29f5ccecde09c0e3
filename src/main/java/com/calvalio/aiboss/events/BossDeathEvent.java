/*
 * Bukkit event holding the dead boss, the killer and the damage list. Unlike the other boss events
 * here, it does not implement Cancellable, so listeners can only read it. One static HandlerList
 * serves both getHandlers and getHandlerList.
 */
package com.calvalio.aiboss.events;

import com.calvalio.aiboss.boss.ActiveBoss;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fired when a boss is killed. Contains the killer and a list of players
 * with the damage they dealt to the boss.
 */
public class BossDeathEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();
    private final ActiveBoss boss;
    @Nullable
    private final Player killer;
    /**
     * Each entry pairs a player's UUID with the damage they dealt. The constructor keeps the
     * caller's list itself, so the getter returns that same list.
     */
    private final List<Map.Entry<UUID, Double>> damageLeaderboard;

    public BossDeathEvent(ActiveBoss boss, @Nullable Player killer,
            List<Map.Entry<UUID, Double>> damageLeaderboard) {
        this.boss = boss;
        this.killer = killer;
        this.damageLeaderboard = damageLeaderboard;
    }

    public ActiveBoss getBoss() {
        return boss;
    }

    @Nullable
    public Player getKiller() {
        return killer;
    }

    public List<Map.Entry<UUID, Double>> getDamageLeaderboard() {
        return damageLeaderboard;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
