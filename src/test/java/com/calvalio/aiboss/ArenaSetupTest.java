/*
 * Drives the arena setup GUI through commands, inventory slot clicks and wand use on blocks. After
 * saving, the tests read back the boss file and data.yml from disk and check the reloaded
 * definition and the arena manager. The second test starts from a saved arena, moves to the boss
 * editor and back, and disables everything.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.arena.Arena;
import com.calvalio.aiboss.boss.BossDefinition;

import java.io.File;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ArenaSetupTest extends HostTestBase {
    static final String PIT = "entity-type: ZOMBIE\nhealth: 100\n";

    /**
     * Colour codes are stripped so that titles compare as plain text.
     */
    String title(Player p) { return ChatColor.stripColor(p.getOpenInventory().getTitle()); }

    /**
     * The file is loaded from disk on every call, so each check sees what the plugin last wrote.
     */
    YamlConfiguration file(String name) { return YamlConfiguration.loadConfiguration(new File(dataFolder().toFile(), name)); }

    BossDefinition pit() { return plugin.getBossManager().getDefinition("pit").orElseThrow(); }

    // Job 11: the setup GUI, the wand's two positions, the spectator spawn and save & enable.
    @Test
    void wandSpectatorAndSave() throws Exception {
        bossFile("pit", PIT);
        start();
        Player alice = join("Alice", true, 0.5, 0.5);
        host.command(alice, "calvalio arena pit");
        assertEquals("Arena Setup: pit", title(alice));
        host.click(alice, 15);
        // Saving from slot 15 is refused until both positions are set.
        assertEquals("Calvalio » You must set Pos 1 and Pos 2 before saving!", last(alice));
        host.click(alice, 11);
        assertNull(alice.getOpenInventory());
        // Slot 11 closes the GUI and puts a blaze rod wand in the first hotbar slot; a second
        // click below gives no extra wand in slot 1.
        assertEquals(Material.BLAZE_ROD, alice.getInventory().getItem(0).getType());
        host.command(alice, "calvalio arena pit");
        host.click(alice, 11);
        assertNull(alice.getInventory().getItem(1));
        // The two kinds of use on a block set Pos 1 and Pos 2 respectively.
        host.use(alice, false, host.world().getBlockAt(-5, 64, -5));
        assertEquals("Calvalio » Pos 1 set to: -5, 64, -5", last(alice));
        host.use(alice, true, host.world().getBlockAt(5, 70, 5));
        assertEquals("Calvalio » Pos 2 set to: 5, 70, 5", last(alice));
        host.tick(1);
        // One tick after Pos 2 is set, the setup GUI is open again.
        assertEquals("Arena Setup: pit", title(alice));
        alice.setLocation(new Location(host.world(), 2.5, 64, 30.5));
        host.click(alice, 13);
        assertEquals("Calvalio » Spectator spawn set to your location!", last(alice));
        host.click(alice, 15);
        // Saving closes the GUI and takes the wand back.
        assertEquals("Calvalio » Arena saved successfully!", last(alice));
        assertNull(alice.getOpenInventory());
        assertNull(alice.getInventory().getItem(0));
        YamlConfiguration yml = file("bosses/pit.yml");
        assertEquals(-5, yml.getDouble("arena.pos1.x"));
        assertEquals(70, yml.getDouble("arena.pos2.y"));
        assertEquals(30.5, yml.getDouble("arena.spectator.z"));
        // Saving also turns auto-spawn on, at x 0 and y 64.
        assertTrue(yml.getBoolean("auto-spawn.enabled"));
        assertEquals(0, yml.getDouble("auto-spawn.x"));
        assertEquals(64, yml.getDouble("auto-spawn.y"));
        assertTrue(pit().isArenaEnabled() && pit().isAutoSpawnEnabled());
        Arena arena = plugin.getArenaManager().getArena("pit").orElseThrow();
        assertEquals(new Location(host.world(), 2.5, 64, 30.5), arena.getSpectatorSpawn());
        // This point is inside because the corner block at (5, 70, -5) counts in full.
        assertTrue(arena.getRegion().contains(new Location(host.world(), 5.5, 70.5, -4.5)));
        // A death time is stored, so the auto-spawn timer has a start.
        assertTrue(file("data.yml").getLong("autospawn.pit.death_time") > 0);
    }

    // Job 11: the saved arena shown again (after another boss's setup), back to the editor, and disable.
    @Test
    void backToEditorAndDisable() throws Exception {
        bossFile("pit", PIT + "arena:\n  enabled: true\n  world: world\n  pos1: {x: -5, y: 64, z: -5}\n"
                + "  pos2: {x: 5, y: 70, z: 5}\nauto-spawn:\n  enabled: true\n");
        // The setup screen is opened for a second boss first, so the pit screen below has to show
        // pit's saved positions rather than leftovers from that boss.
        bossFile("other", PIT);
        start();
        Player alice = join("Alice", true, 0.5, 0.5);
        assertTrue(plugin.getArenaManager().getArena("pit").isPresent());
        host.command(alice, "calvalio arena other");
        host.command(alice, "calvalio arena pit");
        assertEquals("Pos 1: -5, 64, -5", PlainTextComponentSerializer.plainText().serialize(
                alice.getOpenInventory().getTopInventory().getItem(13).getItemMeta().lore().get(0)));
        // Slot 26 goes to the boss editor, and slot 22 there returns to the setup screen.
        host.click(alice, 26);
        assertEquals("Boss Editor: pit", title(alice));
        host.click(alice, 22);
        assertEquals("Arena Setup: pit", title(alice));
        host.click(alice, 17);
        // Slot 17 turns off both the arena and auto-spawn, in the file and in the definition, and
        // removes the arena.
        assertEquals("Calvalio » Arena and Auto-Spawn disabled!", last(alice));
        assertNull(alice.getOpenInventory());
        YamlConfiguration yml = file("bosses/pit.yml");
        assertFalse(yml.getBoolean("arena.enabled", true));
        assertFalse(yml.getBoolean("auto-spawn.enabled", true));
        assertFalse(pit().isArenaEnabled() || pit().isAutoSpawnEnabled());
        assertTrue(plugin.getArenaManager().getArena("pit").isEmpty());
    }
}
