package com.calvalio.aiboss;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import stubhost.Host;

/**
 * Runs the plug-in the way the host does: the stand-in server in a fresh folder, the plug-in created from
 * plugin.yml and enabled, and the deferred phase run.
 */
abstract class HostTestBase {
    @TempDir
    Path folder;
    Host host;
    CalvalioAIBoss plugin;

    /** The plug-in's data folder, where boss files can be placed before {@link #start()}. */
    Path dataFolder() {
        return folder.resolve("plugins/CalvalioAIBoss");
    }

    /** Writes bosses/&lt;id&gt;.yml before the start; the bundled files are extracted beside it. */
    void bossFile(String id, String yaml) throws IOException {
        Path file = dataFolder().resolve("bosses/" + id + ".yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, yaml);
    }

    /** Starts the host and runs the 20-tick deferred phase. */
    void start() {
        host = Host.start(folder.toFile());
        plugin = (CalvalioAIBoss) host.plugin();
        host.tick(20);
    }

    Player join(String name, boolean op, double x, double z) {
        return host.join(name, op, new Location(host.world(), x, World.GROUND_Y, z));
    }

    /** The last message the player was sent. */
    static String last(Player player) {
        return player.getReceivedMessages().get(player.getReceivedMessages().size() - 1);
    }

    @AfterEach
    void stop() {
        if (host != null) host.stop();
    }
}
