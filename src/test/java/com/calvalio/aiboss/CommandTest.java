/*
 * Exercises the calvalio command and its cab alias through the host: each sub-command's effect and
 * reply, a single exact reply for each misuse with nothing changed, and tab completion filtered by
 * permission and typed prefix. Replies carry the "Calvalio » " prefix. The list and
 * definition-count assertions expect 13 boss definitions at start.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class CommandTest extends HostTestBase {

    /**
     * Reads the open inventory's title without color codes; this is how the editor and arena menus
     * are told apart.
     */
    private String title(Player p) {
        return ChatColor.stripColor(p.getOpenInventory().getTitle());
    }

    // Job 2: every sub-command does its work and answers.
    @Test
    void subCommandsWork() throws IOException {
        start();
        // Op joins with true and may run every sub-command; Bob joins with false and is refused
        // spawn and debug.
        Player op = join("Op", true, 0.5, 0.5);
        join("Bob", false, 50, 0);
        host.command(op, "calvalio help");
        assertTrue(last(op).startsWith("Calvalio » Calvalio commands\n/calvalio help - show this help"));
        host.command(op, "calvalio spawn example_boss");
        assertEquals("Calvalio » Boss example_boss has been summoned!", last(op));
        host.command(op, "calvalio spawn void_walker");
        host.command(op, "calvalio list");
        // All 13 definitions are listed with their active counts; example_boss shows the one
        // spawned above.
        assertTrue(op.getReceivedMessages().containsAll(List.of("Calvalio » Loaded bosses (13):",
                "Calvalio » - example_boss (1 active)", "Calvalio » - frost_monarch (0 active)")));
        host.command(op, "calvalio kill example_boss");
        assertEquals("Calvalio » Killed 1 active boss(es) of example_boss.", last(op));
        host.command(op, "calvalio kill all");
        // "all" kills the remaining void_walker, and the reply uses "all" where a boss id would
        // go.
        assertEquals("Calvalio » Killed 1 active boss(es) of all.", last(op));
        assertEquals(0, plugin.getBossManager().getActiveCount());
        // Once both bosses are killed, only the two players remain as entities.
        assertEquals(2, host.world().getEntities().size());

        // cab reaches the same give sub-command; the item lands in Bob's first slot, tagged with
        // the boss id under the plugin's boss_id key.
        host.command(op, "cab give Bob example_boss 3");
        assertEquals("Calvalio » Gave 3x example_boss spawn item to Bob.", last(op));
        ItemStack star = host.player("Bob").getInventory().getItem(0);
        assertEquals(Material.NETHER_STAR, star.getType());
        assertEquals(3, star.getAmount());
        assertEquals("example_boss", star.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "boss_id"), PersistentDataType.STRING));

        host.command(op, "calvalio editor");
        assertEquals("Select a Boss", title(op));
        host.command(op, "calvalio editor example_boss");
        assertEquals("Boss Editor: example_boss", title(op));
        host.command(op, "calvalio arena example_boss");
        assertEquals("Arena Setup: example_boss", title(op));

        // The file is written after start, so reload must pick it up: 13 + 1 = 14 bosses.
        bossFile("extra", "health: 50\n");
        host.command(op, "calvalio reload");
        assertEquals("Calvalio » Configuration reloaded: 14 boss(es) loaded.", last(op));
        host.command(op, "calvalio spawn extra");
        // EXTRA still matches extra; deleting also kills its active boss and removes
        // bosses/extra.yml.
        host.command(op, "calvalio delete EXTRA");
        assertEquals("Calvalio » Boss extra has been deleted.", last(op));
        assertEquals(0, plugin.getBossManager().getActiveCount());
        assertTrue(plugin.getBossManager().getDefinition("extra").isEmpty());
        assertFalse(Files.exists(dataFolder().resolve("bosses/extra.yml")));

        host.command(op, "calvalio debug");
        assertEquals("Calvalio » Debug mode enabled.", last(op));
        assertTrue(plugin.isDebugMode());
        host.command(op, "calvalio debug");
        assertEquals("Calvalio » Debug mode disabled.", last(op));
        assertFalse(plugin.isDebugMode());
    }

    /**
     * Compares only the messages received after the call, so the command must add exactly this one
     * prefixed reply.
     */
    private void mistake(Player p, String command, String message) {
        int before = p.getReceivedMessages().size();
        host.command(p, command);
        assertEquals(List.of("Calvalio » " + message), p.getReceivedMessages().subList(before, p.getReceivedMessages().size()));
    }

    // Job 2: each mistake gives its own message and changes nothing.
    @Test
    void mistakesOnlyAnswer() {
        start();
        Player op = join("Op", true, 0.5, 0.5);
        Player bob = join("Bob", false, 5, 0);
        mistake(op, "calvalio fly", "Unknown sub-command. Use /calvalio help.");
        mistake(op, "calvalio spawn", "Usage: /calvalio spawn <boss>");
        mistake(op, "calvalio kill", "Usage: /calvalio kill <boss|all>");
        mistake(op, "calvalio give Bob", "Usage: /calvalio give <player> <boss> [amount]");
        mistake(op, "calvalio spawn ghost", "No boss named ghost was found.");
        mistake(op, "calvalio delete ghost", "No boss named ghost was found.");
        mistake(op, "calvalio give Nobody example_boss", "Player Nobody is not online.");
        // Values above 64 and non-numbers both give the same range message.
        mistake(op, "calvalio give Bob example_boss 65", "Invalid amount: 65 (1-64).");
        mistake(op, "calvalio give Bob example_boss x", "Invalid amount: x (1-64).");
        mistake(bob, "calvalio spawn example_boss", "You don't have permission to do that.");
        mistake(bob, "calvalio debug", "You don't have permission to do that.");

        // The console's reply goes to standard output, so System.out is swapped for a buffer and
        // restored in finally even if the command throws.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            host.command(host.server().getConsoleSender(), "calvalio spawn example_boss");
        } finally {
            System.setOut(out);
        }
        assertEquals("[console] Calvalio » Only players can use this command.", console.toString().trim());

        // None of the mistakes spawned a boss, changed the 13 definitions, gave Bob an item or
        // turned on debug.
        assertEquals(0, plugin.getBossManager().getActiveCount());
        assertEquals(13, plugin.getBossManager().getDefinitionCount());
        assertNull(bob.getInventory().getItem(0));
        assertFalse(plugin.isDebugMode());
    }

    // Job 2: tab completion offers what the sender may use, filtered by the typed prefix.
    @Test
    void tabCompletion() {
        start();
        Player op = join("Op", true, 0.5, 0.5);
        Player bob = join("Bob", false, 5, 0);
        // Sub-commands come back in a fixed order; Bob, without permission, sees only help.
        assertEquals(List.of("help", "spawn", "kill", "list", "reload", "give", "editor", "arena", "delete", "debug"),
                host.tab(op, "calvalio "));
        assertEquals(List.of("help"), host.tab(bob, "calvalio "));
        assertEquals(List.of("delete", "debug"), host.tab(op, "calvalio de"));
        assertEquals(List.of("void_walker"), host.tab(op, "calvalio spawn v"));
        assertTrue(host.tab(op, "calvalio kill ").contains("all"));
        assertEquals(List.of("Bob"), host.tab(op, "calvalio give b"));
        assertEquals(List.of("example_boss"), host.tab(op, "calvalio give Bob ex"));
        // With nothing typed, the amount argument offers all three fixed suggestions.
        assertEquals(List.of("1", "16", "64"), host.tab(op, "calvalio give Bob example_boss "));
    }
}
