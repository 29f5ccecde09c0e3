// Stand-in for the Paper server API (see README): a player head's meta with its owner profile.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private PlayerProfile ownerProfile;

    public void setOwnerProfile(PlayerProfile profile) { this.ownerProfile = profile; }
    public PlayerProfile getOwnerProfile() { return ownerProfile; }

    @Override public boolean isEmpty() { return super.isEmpty() && ownerProfile == null; }
}
