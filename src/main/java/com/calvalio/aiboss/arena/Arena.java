/*
 * Holds one boss's arena: its region, spectator spawn, the UUIDs of players taking part and a
 * WAITING, ACTIVE or COMPLETED state. activate links a boss and marks the arena active, and
 * complete ends the fight but keeps the boss link. reset returns the arena to WAITING and drops
 * the link and every participant. Participants are stored by UUID, so players who log off stay
 * listed until they are removed or the arena is reset.
 */
package com.calvalio.aiboss.arena;

import com.calvalio.aiboss.boss.ActiveBoss;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class Arena {

    public enum State { WAITING, ACTIVE, COMPLETED }

    private final String        bossId;
    private final ArenaRegion   region;
    private final Location      spectatorSpawn;
    /**
     * A set, so adding the same player twice has no effect.
     */
    private final Set<UUID>     participants  = new HashSet<>();
    private       State         state         = State.WAITING;
    private       ActiveBoss    linkedBoss;

    public Arena(String bossId, ArenaRegion region, Location spectatorSpawn) {
        this.bossId        = bossId;
        this.region        = region;
        this.spectatorSpawn = spectatorSpawn;
    }

    public void activate(ActiveBoss boss) { this.linkedBoss = boss; this.state = State.ACTIVE; }
    public void complete()                { this.state = State.COMPLETED; }
    public void reset()                   { this.state = State.WAITING; this.linkedBoss = null; participants.clear(); }

    public void addParticipant(Player p)    { participants.add(p.getUniqueId()); }
    public void removeParticipant(Player p) { participants.remove(p.getUniqueId()); }
    public boolean isParticipant(UUID uuid) { return participants.contains(uuid); }

    public String      getBossId()          { return bossId; }
    public ArenaRegion getRegion()          { return region; }
    public Location    getSpectatorSpawn()  { return spectatorSpawn; }
    /**
     * Returns the live set, so changes made by callers alter the arena's participants.
     */
    public Set<UUID>   getParticipants()    { return participants; }
    public State       getState()           { return state; }
    public ActiveBoss  getLinkedBoss()      { return linkedBoss; }
    public boolean     isActive()           { return state == State.ACTIVE; }
}
