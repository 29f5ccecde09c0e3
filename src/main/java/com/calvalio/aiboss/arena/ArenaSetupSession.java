package com.calvalio.aiboss.arena;

import org.bukkit.Location;

/**
 * One player's arena setup in progress: the boss it is for and the positions chosen so far.
 * Positions are null until set.
 */
public class ArenaSetupSession {

    private final String bossId;
    private Location pos1;
    private Location pos2;
    /** Optional; the arena falls back to its centre when this stays null. */
    private Location spectator;

    public ArenaSetupSession(String bossId) {
        this.bossId = bossId;
    }

    public String getBossId() {
        return bossId;
    }

    public Location getPos1() {
        return pos1;
    }

    public void setPos1(Location pos1) {
        this.pos1 = pos1;
    }

    public Location getPos2() {
        return pos2;
    }

    public void setPos2(Location pos2) {
        this.pos2 = pos2;
    }

    public Location getSpectator() {
        return spectator;
    }

    public void setSpectator(Location spectator) {
        this.spectator = spectator;
    }

    /** Both corners are needed to save; the spectator spawn is not. */
    public boolean isReadyToSave() {
        return pos1 != null && pos2 != null;
    }
}
