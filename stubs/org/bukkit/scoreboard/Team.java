// Stand-in for the Paper server API (see README): a team's colour and entries.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.format.NamedTextColor;

public class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private NamedTextColor color;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() { return name; }
    public void color(NamedTextColor color) { this.color = color; }
    public NamedTextColor color() { return color; }
    public void addEntry(String entry) { entries.add(entry); }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    /**
     * Repeated calls and use after unregistering don't throw here, unlike Bukkit's
     * IllegalStateException.
     */
    public void unregister() { scoreboard.unregister(this); }
}
