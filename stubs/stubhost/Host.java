// The start (see README): a short host that does the Paper server's part with the stand-in API. It loads the
// plug-in named by plugin.yml, enables it with the PlaceholderAPI and Vault stand-ins, and lets a person drive it
// with typed lines, one action each, from standard input.
package stubhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class Host {
    /** The plain Vault economy provider: balances kept in memory. */
    public static final class MemoryEconomy implements Economy {
        private final Map<String, Double> balances = new HashMap<>();

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double balance = balances.merge(player.getName(), amount, Double::sum);
            return new EconomyResponse(amount, balance);
        }

        @Override
        public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getName(), 0.0); }
    }

    private final Server server;
    private final JavaPlugin plugin;
    private final MemoryEconomy economy = new MemoryEconomy();

    private Host(Server server, JavaPlugin plugin) {
        this.server = server;
        this.plugin = plugin;
    }

    public static void main(String[] args) throws IOException {
        Host host = start(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                host.run(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        host.stop();
    }

    /** Starts a server in the folder and enables the plug-in that plugin.yml names. */
    public static Host start(File folder) {
        Server server = new Server();
        Bukkit.setServer(server);
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
            Host host = new Host(server, plugin);
            server.getPluginManager().markEnabled("PlaceholderAPI");
            server.getPluginManager().markEnabled("Vault");
            server.getServicesManager().register(Economy.class, host.economy, null, ServicePriority.Normal);
            server.getPluginManager().enablePlugin(plugin);
            return host;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in", e);
        }
    }

    public Server server() { return server; }
    public JavaPlugin plugin() { return plugin; }
    public MemoryEconomy economy() { return economy; }
    public World world() { return server.getWorld("world"); }

    /** Disables the plug-in, as the server does when it stops. */
    public void stop() { server.getPluginManager().disablePlugin(plugin); }

    /** Runs one line of the host's language (see README). */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "tick" -> tickPaced(Integer.parseInt(w[1]));
            case "join" -> {
                boolean op = w.length > 2 && w[2].equals("op");
                int at = op ? 3 : 2;
                join(w[1], op, w.length > at + 2 ? location(w, at) : new Location(world(), 0.5, World.GROUND_Y, 0.5));
            }
            case "move" -> player(w[1]).setLocation(location(w, 2));
            case "quit" -> quit(player(w[1]));
            case "cmd" -> command(w[1].equals("console") ? server.getConsoleSender() : player(w[1]), rest(line, 2));
            case "tab" -> System.out.println("completions: " + String.join(", ", tab(player(w[1]), rest(line, 2))));
            case "chat" -> chat(player(w[1]), rest(line, 2));
            case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
            case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "use" -> use(player(w[1]), w[2].equals("right"), w.length > 5 ? location(w, 3).getBlock() : null);
            case "hit" -> hit(player(w[1]), entity(Integer.parseInt(w[2])), Double.parseDouble(w[3]),
                    w.length > 4 && w[4].equals("arrow"));
            case "pearl" -> pearl(player(w[1]), location(w, 2));
            case "state" -> System.out.print(state(player(w[1])));
            case "entities" -> System.out.print(entities());
            default -> System.out.println("! unknown action '" + w[0] + "'");
        }
    }

    // ─── Actions ─────────────────────────────────────────────────────────────

    public void tick(int ticks) {
        // Runs the ticks back to back with no wait between them, unlike a running server, which
        // spaces ticks about 50 ms apart; only tickPaced keeps that pace.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** The typed `tick n`: ticks at a server's pace, 50 ms each, as the plug-in counts cooldowns in real time. */
    private void tickPaced(int ticks) {
        long start = System.currentTimeMillis();
        for (int i = 1; i <= ticks; i++) {
            server.tick();
            long wait = start + i * 50L - System.currentTimeMillis();
            try {
                if (wait > 0) Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public Player join(String name, boolean op, Location at) {
        Player player = new Player(name, at);
        player.setOp(op);
        server.addPlayer(player);
        System.out.println(name + " joined");
        return player;
    }

    public void quit(Player player) {
        server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        server.removePlayer(player);
        System.out.println(player.getName() + " left");
    }

    public boolean command(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }

    public List<String> tab(Player player, String partial) {
        String[] parts = partial.split(" ", -1);
        PluginCommand command = server.getPluginCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        // The event is called on the calling thread and blocks until every listener returns. A
        // real server fires AsyncPlayerChatEvent for player chat off the main thread.
        server.getPluginManager().callEvent(event);
        // The line goes to every online player in the fixed form "<name> message". A real server
        // uses the event's format string and sends only to the event's recipient set, so a
        // listener that changes the format or removes recipients has no effect here; only the
        // message text and the cancel flag are read back.
        if (!event.isCancelled()) server.getOnlinePlayers().forEach(p -> p.sendMessage("<" + player.getName() + "> " + event.getMessage()));
    }

    public void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalStateException(player.getName() + " has no inventory open");
        server.getPluginManager().callEvent(new InventoryClickEvent(view, player, slot));
    }

    /** A click with the held item on a block, or in the air when block is null. */
    public void use(Player player, boolean right, Block block) {
        Action action = right ? (block != null ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR)
                : (block != null ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(), block));
    }

    /** A melee hit, or an arrow the player shot. */
    public void hit(Player player, Entity target, double amount, boolean arrow) {
        LivingEntity living = (LivingEntity) target;
        if (!arrow) {
            living.damage(amount, player);
            return;
        }
        Arrow shot = (Arrow) player.getWorld().spawnEntity(player.getEyeLocation(), EntityType.ARROW);
        shot.setShooter(player);
        living.damage(amount, shot);
        shot.remove();
    }

    public boolean pearl(Player player, Location to) { return player.teleport(to, PlayerTeleportEvent.TeleportCause.ENDER_PEARL); }

    // ─── Lookups and printing ────────────────────────────────────────────────

    public Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    public Entity entity(int id) {
        return world().getEntities().stream().filter(e -> e.getEntityId() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity #" + id));
    }

    public String state(Player p) {
        StringBuilder out = new StringBuilder();
        out.append(String.format(Locale.ROOT, "%s at %s health %.1f/%.1f xp %d balance %.2f%s%n", p.getName(),
                xyz(p.getLocation()), p.getHealth(), p.getAttribute(Attribute.MAX_HEALTH).getValue(),
                p.getTotalExperience(), economy.getBalance(p), p.isDead() ? " dead" : ""));
        p.getActivePotionEffects().forEach(e -> out.append("  effect ").append(e).append('\n'));
        out.append(items("  inventory", p.getInventory()));
        InventoryView view = p.getOpenInventory();
        if (view != null) out.append(items("  open '" + ChatColor.stripColor(view.getTitle()) + "'", view.getTopInventory()));
        for (BossBar bar : server.getBossBars()) {
            if (bar.isVisible() && bar.getPlayers().contains(p)) {
                out.append(String.format(Locale.ROOT, "  bossbar '%s' %.0f%% %s %s%n", ChatColor.stripColor(bar.getTitle()),
                        bar.getProgress() * 100, bar.getColor(), bar.getStyle()));
            }
        }
        return out.toString();
    }

    public String entities() {
        StringBuilder out = new StringBuilder();
        for (Entity e : world().getEntities()) {
            if (!(e instanceof LivingEntity l)) continue;
            out.append(String.format(Locale.ROOT, "#%d %s '%s' health %.1f/%.1f at %s%n", e.getEntityId(), e.getType(),
                    e.getName(), l.getHealth(), l.getAttribute(Attribute.MAX_HEALTH).getValue(), xyz(e.getLocation())));
        }
        return out.toString();
    }

    private static String items(String heading, Inventory inv) {
        StringBuilder out = new StringBuilder(heading + " (" + inv.getSize() + " slots)\n");
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) continue;
            Component name = item.hasItemMeta() ? item.getItemMeta().displayName() : null;
            out.append(String.format("    [%d] %s x%d%s%n", i, item.getType(), item.getAmount(),
                    name == null ? "" : " '" + PlainTextComponentSerializer.plainText().serialize(name) + "'"));
        }
        return out.toString();
    }

    private Location location(String[] w, int at) {
        return new Location(world(), Double.parseDouble(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]));
    }

    private static String xyz(Location l) { return String.format(Locale.ROOT, "%.1f %.1f %.1f", l.getX(), l.getY(), l.getZ()); }

    private static String rest(String line, int words) {
        String[] parts = line.stripLeading().split("\\s+", words + 1);
        return parts.length > words ? parts[words] : "";
    }
}
