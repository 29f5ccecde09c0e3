// Stand-in for the Paper server API (see README): the server's state, its worlds, players and registries,
// advanced one tick at a time by the host.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private long currentTick;

    public Server() {
        addWorld(new World("world"));
    }

    public void addWorld(World world) { worlds.put(world.getName(), world); }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableCollection(new ArrayList<>(players.values())); }
    public Player getPlayer(UUID id) { return players.get(id); }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Puts a player online in its world. */
    public void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
        player.getWorld().addEntity(player);
    }

    /** Takes a player offline. */
    public void removePlayer(Player player) {
        players.remove(player.getUniqueId());
        player.remove();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
        command.getAliases().forEach(a -> commands.put(a.toLowerCase(), command));
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /** Runs a plug-in command; any other command is only logged as run. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.trim().split("\\s+", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            // An unknown command only prints a line here, whereas a Paper server tells the sender
            // that the command is unknown.
            System.out.println("[" + sender.getName() + " ran] " + line);
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (args.length == 1 && args[0].isEmpty()) args = new String[0];
        return command.execute(sender, parts[0], args);
    }

    /**
     * The owner argument is dropped here, whereas Paper keeps it as the inventory's holder.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(size, title); }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }

    /** Every bar made so far; the host shows a player those that list it. */
    public List<BossBar> getBossBars() { return bossBars; }

    /** One server tick: scheduled tasks, then every world's entities. */
    public void tick() {
        currentTick++;
        scheduler.runDue(currentTick);
        for (World world : getWorlds()) world.tick();
    }
}
