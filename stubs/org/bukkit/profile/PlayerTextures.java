// Stand-in for the Paper server API (see README).
package org.bukkit.profile;

import java.net.URL;

public class PlayerTextures {
    private URL skin;

    public URL getSkin() { return skin; }
    public void setSkin(URL skin) { this.skin = skin; }

    PlayerTextures copy() {
        PlayerTextures copy = new PlayerTextures();
        copy.skin = skin;
        return copy;
    }
}
