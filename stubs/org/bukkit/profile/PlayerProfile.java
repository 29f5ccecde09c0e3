// Stand-in for the Paper server API (see README).
package org.bukkit.profile;

import java.util.UUID;

public class PlayerProfile {
    private final UUID uniqueId;
    private final String name;
    private PlayerTextures textures = new PlayerTextures();

    /**
     * Accepts a null id and a null name together, which Bukkit rejects.
     */
    public PlayerProfile(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() { return uniqueId; }
    public String getName() { return name; }
    public PlayerTextures getTextures() { return textures.copy(); }
    public void setTextures(PlayerTextures textures) { this.textures = textures.copy(); }
}
