/*
 * Drives the boss editor menus end to end through the host and checks what each step leaves
 * behind. Commands open a menu, host.click presses a slot, and host.chat answers a chat prompt.
 * The tests then check the menu title, the slot contents, the player's last message and the
 * definitions the BossManager holds. A chat answer that reopens a menu takes effect one tick
 * later, so host.tick(1) comes before those title checks. The title and name helpers compare plain
 * text, with colour codes and component styling removed.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.boss.BossDefinition;

import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EditorTest extends HostTestBase {
    /**
     * Only call this while a menu is open: after a menu closes, getOpenInventory gives null (see
     * the create-by-chat step), and this call would then throw.
     */
    static String title(Player p) { return ChatColor.stripColor(p.getOpenInventory().getTitle()); }

    static String name(Inventory inv, int slot) {
        ItemStack item = inv.getItem(slot);
        // An empty slot gives null; otherwise the item's display-name component is flattened to
        // plain text.
        return item == null ? null : PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
    }

    // Job 10: the boss list, its edit icons and creating a boss by chat.
    @Test
    void bossListAndCreateByChat() throws Exception {
        start();
        Player alice = join("Alice", true, 0.5, 0.5);
        Player bob = join("Bob", false, 3.5, 0.5);
        host.command(alice, "calvalio editor");
        assertEquals("Select a Boss", title(alice));
        Inventory list = alice.getOpenInventory().getTopInventory();
        // The list has two rows of 9 slots. Slot 0 holds the create button, and the 13 bundled
        // bosses fill slots 1 to 13, so slot 14 is the first empty one.
        assertEquals(18, list.getSize());
        assertEquals(Material.NETHER_STAR, list.getItem(0).getType());
        assertNotNull(list.getItem(13));
        assertNull(list.getItem(14));
        // Pressing create closes the menu and starts a chat prompt for the new id.
        host.click(alice, 0);
        assertNull(alice.getOpenInventory());
        assertTrue(alice.getReceivedMessages().contains("Enter the ID for your new boss (e.g. wither_king):"));
        // Each rejected answer keeps the prompt open, so the next chat line is read as another id.
        host.chat(alice, "!!!");
        assertEquals("Calvalio » Invalid ID or boss already exists! Try another or type 'cancel'.", last(alice));
        // This is rejected because example_boss already exists, even though it is spelt here with
        // capitals.
        host.chat(alice, "Example_Boss");
        assertEquals("Calvalio » Invalid ID or boss already exists! Try another or type 'cancel'.", last(alice));
        // The id is lower-cased and the space and '!' are dropped, giving "witherking". By the
        // same rule "!!!" reduces to nothing, which is why it was refused.
        host.chat(alice, "Wither King!");
        assertEquals("Calvalio » Boss 'witherking' created!", last(alice));
        // Prompt answers are held back, so other players see no chat line from Alice.
        assertTrue(bob.getReceivedMessages().stream().noneMatch(m -> m.startsWith("<Alice>")));
        assertTrue(Files.exists(dataFolder().resolve("bosses/witherking.yml")));
        // A new boss is saved to its own file at once, with a maximum health of 200.
        assertEquals(200, plugin.getBossManager().getDefinition("witherking").orElseThrow().getMaxHealth());
        host.tick(1);
        assertEquals("Boss Editor: witherking", title(alice));
        host.command(alice, "calvalio editor");
        // Slot 1 opens whichever definition comes first in getDefinitions' iteration order.
        host.click(alice, 1);
        assertEquals("Boss Editor: " + plugin.getBossManager().getDefinitions().iterator().next().getId(), title(alice));
        // There are now 54 definitions (13 bundled, witherking and 40 extras) plus the create
        // button. That is too many for two rows, so the list opens larger, with slot 53 filled.
        for (int i = 0; i < 40; i++) plugin.getBossManager().registerDefinition(new BossDefinition.Builder("extra" + i).build());
        host.command(alice, "calvalio editor");
        assertEquals("Select a Boss", title(alice));
        assertNotNull(alice.getOpenInventory().getTopInventory().getItem(53));
    }

    // Job 10: editing by chat: a bad number is asked again, cancel ends the session.
    @Test
    void propertyEditedByChat() {
        start();
        Player alice = join("Alice", true, 0.5, 0.5);
        host.command(alice, "calvalio editor example_boss");
        assertEquals("Boss Editor: example_boss", title(alice));
        // Slot 13 edits health, which is read as a decimal number.
        host.click(alice, 13);
        assertTrue(alice.getReceivedMessages().contains("Enter a new number for health:"));
        // A non-number repeats the prompt without ending the session.
        host.chat(alice, "lots");
        assertEquals("Calvalio » Invalid number! Please enter a valid number or type 'cancel'.", last(alice));
        host.chat(alice, "350");
        host.tick(1);
        assertEquals("Calvalio » Property 'health' updated successfully!", last(alice));
        assertEquals(350, plugin.getBossManager().getDefinition("example_boss").orElseThrow().getMaxHealth());
        assertEquals("Boss Editor: example_boss", title(alice));
        // Slot 16 edits the auto-spawn delay, which accepts only whole numbers, so "1.5" is
        // refused.
        host.click(alice, 16);
        host.chat(alice, "1.5");
        assertEquals("Calvalio » Invalid number! Please enter a valid whole number or type 'cancel'.", last(alice));
        // After cancel, the editor reopens a tick later and the delay keeps its old value of 300.
        host.chat(alice, "cancel");
        assertEquals("Calvalio » Editing cancelled.", last(alice));
        host.tick(1);
        assertEquals("Boss Editor: example_boss", title(alice));
        // With no session left, the line is ordinary chat and is broadcast.
        host.chat(alice, "7");
        assertEquals("<Alice> 7", last(alice));
        assertEquals(300, plugin.getBossManager().getDefinition("example_boss").orElseThrow().getAutoSpawnDelay());
    }

    // Job 10: the entity-type picker: its pages, the return button and choosing a type.
    @Test
    void entityTypePicker() {
        start();
        Player alice = join("Alice", true, 0.5, 0.5);
        host.command(alice, "calvalio editor example_boss");
        // Slot 11 opens the mob picker. It lists entity types in alphabetical order, 45 to a page,
        // in slots 0 to 44.
        host.click(alice, 11);
        assertEquals("Select Mob: example_boss", title(alice));
        Inventory page = alice.getOpenInventory().getTopInventory();
        assertEquals("ALLAY", name(page, 0));
        assertEquals("PIGLIN_BRUTE", name(page, 44));
        // The first page has no previous-page button in slot 45.
        assertNull(page.getItem(45));
        // Slot 53 turns to the next page.
        host.click(alice, 53);
        page = alice.getOpenInventory().getTopInventory();
        // The second page shows 36 types in slots 0 to 35, so 81 types are listed in all. As the
        // last page, it has no next-page button in slot 53.
        assertEquals("PILLAGER", name(page, 0));
        assertEquals("ZOMBIFIED_PIGLIN", name(page, 35));
        assertNull(page.getItem(36));
        assertNull(page.getItem(53));
        assertEquals("Previous Page", name(page, 45));
        // Slot 49 returns to the editor without changing the type.
        host.click(alice, 49);
        assertEquals("Boss Editor: example_boss", title(alice));
        host.click(alice, 11);
        host.click(alice, 53);
        assertEquals("SKELETON", name(alice.getOpenInventory().getTopInventory(), 9));
        // Choosing a type saves it and reopens the editor a tick later.
        host.click(alice, 9);
        host.tick(1);
        assertEquals("Calvalio » Entity Type updated to SKELETON!", last(alice));
        assertEquals(EntityType.SKELETON, plugin.getBossManager().getDefinition("example_boss").orElseThrow().getEntityType());
        assertEquals("Boss Editor: example_boss", title(alice));
    }

    // Job 10: the reload button: boss files are read again.
    @Test
    void reloadButton() throws Exception {
        start();
        Player alice = join("Alice", true, 0.5, 0.5);
        host.command(alice, "calvalio editor example_boss");
        Path file = dataFolder().resolve("bosses/example_boss.yml");
        // The file is changed on disk while the editor is open, so only a re-read can show 999.
        Files.writeString(file, Files.readString(file).replace("health: 200", "health: 999"));
        // Slot 26 reloads every boss file and closes the menu.
        host.click(alice, 26);
        assertEquals("Calvalio » Bosses reloaded successfully!", last(alice));
        assertNull(alice.getOpenInventory());
        assertEquals(999, plugin.getBossManager().getDefinition("example_boss").orElseThrow().getMaxHealth());
    }
}
