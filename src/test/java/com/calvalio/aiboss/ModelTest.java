/*
 * Checks how a boss file's model settings show on the spawned mob. It covers glowing through one
 * scoreboard team per boss id coloured as the glow colour, the scale attribute, and a player head
 * built from a base64 skin texture. Killing a boss removes its team but leaves the teams of other
 * bosses. A second test covers the fallbacks for a bad texture, an unknown colour and a missing
 * scale.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.boss.ActiveBoss;

import java.util.Base64;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Mob;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

class ModelTest extends HostTestBase {
    /**
     * The skin URL wrapped into the texture; the head's profile must give it back unchanged.
     */
    static final String SKIN = "http://textures.minecraft.net/texture/abc123";

    Mob spawn(String id) {
        ActiveBoss boss = plugin.getBossManager().spawnBoss(id, new Location(host.world(), 3.5, 64, 3.5)).orElseThrow();
        return boss.getEntity();
    }

    /**
     * Gives null once a team has been removed.
     */
    Team team(String name) { return host.server().getScoreboardManager().getMainScoreboard().getTeam(name); }

    // Job 14: the glow team colour (a team per boss id), the scale and the custom head.
    @Test
    void glowScaleAndHead() throws Exception {
        // The texture is the base64 of a small JSON object whose SKIN url is the URL above.
        String texture = Base64.getEncoder().encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + SKIN + "\"}}}").getBytes());
        bossFile("gargoyle", "model:\n  type: custom_head\n  texture: " + texture + "\n  glow: true\n  glow-color: red\n  scale: 2.0\n");
        // A second glowing boss shows that removing one boss's team leaves the other's intact.
        bossFile("garden", "model:\n  glow: true\n  glow-color: blue\n");
        start();
        Mob e = spawn("gargoyle");
        spawn("garden");
        assertTrue(e.isGlowing());
        Team team = team("calvalio_boss_gargoyle");
        assertEquals(NamedTextColor.RED, team.color());
        // The mob joins its team by its UUID string, not by a name.
        assertTrue(team.hasEntry(e.getUniqueId().toString()));
        assertEquals(2.0, e.getAttribute(Attribute.SCALE).getValue(), 1e-9);
        ItemStack head = e.getEquipment().getHelmet();
        assertEquals(Material.PLAYER_HEAD, head.getType());
        assertEquals(SKIN, ((SkullMeta) head.getItemMeta()).getOwnerProfile().getTextures().getSkin().toString());
        // A drop chance of 0 keeps the head from dropping when the boss dies.
        assertEquals(0f, e.getEquipment().getHelmetDropChance());
        host.command(host.server().getConsoleSender(), "calvalio kill gargoyle");
        assertNull(team("calvalio_boss_gargoyle"));
        assertEquals(NamedTextColor.BLUE, team("calvalio_boss_garden").color());
    }

    // Job 14: the fallbacks: a bad texture leaves no head, an unknown colour glows white, no scale no modifier.
    @Test
    void badTextureAndUnknownColour() throws Exception {
        // The texture is not valid base64 and "pink" is not a named colour. No scale is given.
        bossFile("wisp", "model:\n  type: custom_head\n  texture: '%%not base64'\n  glow: true\n  glow-color: pink\n");
        start();
        Mob e = spawn("wisp");
        assertNull(e.getEquipment().getHelmet());
        // The unknown colour falls back to WHITE.
        assertEquals(NamedTextColor.WHITE, team("calvalio_boss_wisp").color());
        // Without a scale setting the attribute carries no modifier at all.
        assertTrue(e.getAttribute(Attribute.SCALE).getModifiers().isEmpty());
    }
}
