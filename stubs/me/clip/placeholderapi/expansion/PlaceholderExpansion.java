// Stand-in for PlaceholderAPI (see README): an expansion answers %identifier_params% placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public boolean persist() { return false; }

    public String onPlaceholderRequest(Player player, String params) { return null; }

    /**
     * Always returns true here, unlike PlaceholderAPI, which may refuse a registration.
     */
    public boolean register() { return PlaceholderAPI.registerExpansion(this); }
}
