/*
 * Routes each /calvalio call through a fixed gate (known sub-command, then permission, then
 * player-only), then through a switch that does the work via BossManager and the plugin's other
 * managers. Boss names typed by the sender are resolved by findBoss, which also sends the
 * not-found reply, so each branch only checks for null. Every reply is a messages.yml key sent
 * through MessageUtil with placeholders filled in. onCommand returns true on every path, so Bukkit
 * never adds its own usage line. Tab completion uses the same permission rule, so it only offers
 * sub-commands the sender can run.
 */
package com.calvalio.aiboss.commands;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.manager.BossManager;
import com.calvalio.aiboss.util.ItemBuilder;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /calvalio and its sub-commands. Each sub-command needs the permission
 * "calvalio.&lt;name&gt;", except help.
 */
public final class CalvalioCommand implements CommandExecutor, TabCompleter {

    /** Also the order in which tab completion offers them. */
    private static final List<String> SUB_COMMANDS = List.of(
            "help", "spawn", "kill", "list", "reload", "give", "editor", "arena", "delete", "debug");
    /** These act at or open something for the sender, so the console cannot use them. */
    private static final Set<String> PLAYER_ONLY = Set.of("spawn", "editor", "arena");

    private final CalvalioAIBoss plugin;

    public CalvalioCommand(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    // ─── Execution ────────────────────────────────────────────────────────────

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
                             @NotNull String label, @NotNull String[] args) {
        // With no arguments the help text is shown, the same as /calvalio help, with no permission
        // needed.
        if (args.length == 0) {
            MessageUtil.sendConfig(sender, "command.help");
            return true;
        }

        // Checked in this order: known sub-command, permission, player-only, arguments.
        String sub = args[0].toLowerCase(Locale.ROOT);
        // A typo stops here, before the permission check, so it never gets a no-permission reply.
        if (!SUB_COMMANDS.contains(sub)) {
            MessageUtil.sendConfig(sender, "command.unknown");
            return true;
        }
        // The node is built from the lowercased name, so "SPAWN" and "Spawn" both need
        // calvalio.spawn.
        if (!sub.equals("help") && !sender.hasPermission("calvalio." + sub)) {
            MessageUtil.sendConfig(sender, "general.no-permission");
            return true;
        }
        if (PLAYER_ONLY.contains(sub) && !(sender instanceof Player)) {
            MessageUtil.sendConfig(sender, "command.player-only");
            return true;
        }

        // Fetched once and shared by every branch below.
        BossManager bossManager = plugin.getBossManager();
        switch (sub) {
            case "help" -> MessageUtil.sendConfig(sender, "command.help");

            case "spawn" -> {
                if (!hasArgs(sender, args, 2, "/calvalio spawn <boss>")) return true;
                BossDefinition def = findBoss(sender, args[1]);
                if (def == null) return true;
                // Same replies as the spawn item in PlayerListener.
                boolean spawned = bossManager.spawnBoss(def.getId(), ((Player) sender).getLocation()).isPresent();
                // The reply uses the definition's id rather than the typed text, so a differently
                // cased name is echoed in its stored form.
                MessageUtil.sendConfig(sender, spawned ? "boss.spawn-success" : "boss.spawn-fail",
                        Map.of("boss", def.getId()));
            }

            case "kill" -> {
                if (!hasArgs(sender, args, 2, "/calvalio kill <boss|all>")) return true;
                String target = "all";
                // Any casing of "all" skips the lookup and kills every boss; otherwise the stored
                // id replaces what was typed.
                if (!args[1].equalsIgnoreCase("all")) {
                    BossDefinition def = findBoss(sender, args[1]);
                    if (def == null) return true;
                    target = def.getId();
                }
                // The returned count goes into the reply, so zero is reported rather than treated
                // as an error.
                int killed = bossManager.killBosses(target);
                MessageUtil.sendConfig(sender, "command.killed",
                        Map.of("amount", String.valueOf(killed), "boss", target));
            }

            case "list" -> {
                MessageUtil.sendConfig(sender, "command.list-header",
                        Map.of("amount", String.valueOf(bossManager.getDefinitionCount())));
                // Copied because the view is live.
                for (BossDefinition def : new ArrayList<>(bossManager.getDefinitions())) {
                    // Active instances are matched by definition id, walking the active list once
                    // per definition.
                    long active = bossManager.getActiveBosses().stream()
                            .filter(ab -> ab.getDefinition().getId().equals(def.getId()))
                            .count();
                    MessageUtil.sendConfig(sender, "command.list-entry",
                            Map.of("boss", def.getId(), "amount", String.valueOf(active)));
                }
            }

            case "reload" -> {
                // The reply reports how many definitions the reload loaded.
                int loaded = bossManager.reload();
                MessageUtil.sendConfig(sender, "command.reloaded", Map.of("amount", String.valueOf(loaded)));
            }

            case "give" -> give(sender, args);

            case "editor" -> {
                // Without a boss name the list GUI opens instead of a usage message.
                if (args.length < 2) {
                    plugin.getBossEditorManager().openBossListGUI((Player) sender);
                    return true;
                }
                BossDefinition def = findBoss(sender, args[1]);
                // A null here has already been reported by findBoss.
                if (def != null) plugin.getBossEditorManager().openGUI((Player) sender, def.getId());
            }

            case "arena" -> {
                if (!hasArgs(sender, args, 2, "/calvalio arena <boss>")) return true;
                BossDefinition def = findBoss(sender, args[1]);
                if (def != null) plugin.getArenaSetupManager().openGUI((Player) sender, def.getId());
            }

            case "delete" -> {
                if (!hasArgs(sender, args, 2, "/calvalio delete <boss>")) return true;
                BossDefinition def = findBoss(sender, args[1]);
                if (def == null) return true;
                // Live instances go first, so none is left running without its definition.
                bossManager.killBosses(def.getId());
                // The definition leaves memory before its file is deleted, and both come after the
                // kill.
                bossManager.removeDefinition(def.getId());
                plugin.getConfigManager().deleteBossConfig(def.getId());
                MessageUtil.sendConfig(sender, "command.deleted", Map.of("boss", def.getId()));
            }

            case "debug" -> {
                // Lasts until the next enable, which reads the flag from config.yml again.
                plugin.setDebugMode(!plugin.isDebugMode());
                // Read again after the toggle, so the reply matches the new state.
                MessageUtil.sendConfig(sender, plugin.isDebugMode() ? "command.debug-on" : "command.debug-off");
            }
        }
        return true;
    }

    /** /calvalio give &lt;player&gt; &lt;boss&gt; [amount]: hands out spawn items that PlayerListener reads. */
    private void give(CommandSender sender, String[] args) {
        // args[0] is "give", so 3 means both the player and the boss were given.
        if (!hasArgs(sender, args, 3, "/calvalio give <player> <boss> [amount]")) return;

        // Only an online player whose name matches exactly is found.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            MessageUtil.sendConfig(sender, "command.player-not-found", Map.of("player", args[1]));
            return;
        }
        BossDefinition def = findBoss(sender, args[2]);
        if (def == null) return;

        int amount = 1;
        if (args.length >= 4) {
            try {
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException e) {
                // A non-number becomes 0 so it fails the range check below with the same reply,
                // e.g. "abc" → 0 → invalid-amount showing "abc".
                amount = 0;
            }
            // One stack at most.
            if (amount < 1 || amount > 64) {
                MessageUtil.sendConfig(sender, "command.invalid-amount", Map.of("amount", args[3]));
                return;
            }
        }

        ItemStack item = new ItemBuilder(Material.NETHER_STAR, amount)
                .name(def.getDisplayName())
                .lore("<gray>Right-click to summon this boss.", "<dark_gray>ID: " + def.getId())
                .build();
        // PlayerListener looks for this key to spawn the boss on right-click.
        ItemBuilder.tagItem(item, plugin, "boss_id", def.getId());
        // The item is built and tagged before it is added, so every copy in the stack carries the
        // boss id.
        target.getInventory().addItem(item);

        MessageUtil.sendConfig(sender, "command.given", Map.of(
                "amount", String.valueOf(amount), "boss", def.getId(), "player", target.getName()));
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    /** Sends the usage text and returns false when fewer than {@code needed} arguments were given. */
    private boolean hasArgs(CommandSender sender, String[] args, int needed, String usage) {
        if (args.length >= needed) return true;
        MessageUtil.sendConfig(sender, "command.usage", Map.of("message", usage));
        return false;
    }

    /** Looks up a definition ignoring case; sends the not-found message and returns null if there is none. */
    private BossDefinition findBoss(CommandSender sender, String id) {
        Optional<BossDefinition> def = plugin.getBossManager().getDefinition(id);
        if (def.isEmpty()) {
            MessageUtil.sendConfig(sender, "command.boss-not-found", Map.of("boss", id));
        }
        // Null rather than Optional, so callers can return right after the message.
        return def.orElse(null);
    }

    private List<String> bossIds() {
        // Ids come in the definitions' own order, giving the order of boss suggestions.
        return plugin.getBossManager().getDefinitions().stream().map(BossDefinition::getId).toList();
    }

    // ─── Tab completion ───────────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                      @NotNull String label, @NotNull String[] args) {
        List<String> options = new ArrayList<>();
        String sub = args[0].toLowerCase(Locale.ROOT);

        if (args.length == 1) {
            for (String name : SUB_COMMANDS) {
                // Same rule as onCommand: help is always offered, the rest only with their
                // permission node.
                if (name.equals("help") || sender.hasPermission("calvalio." + name)) options.add(name);
            }
        } else if (args.length == 2) {
            switch (sub) {
                // The second argument depends on the sub-command; kill also offers "all" after the
                // boss ids.
                case "spawn", "editor", "arena", "delete" -> options.addAll(bossIds());
                case "kill" -> {
                    options.addAll(bossIds());
                    options.add("all");
                }
                case "give" -> Bukkit.getOnlinePlayers().forEach(p -> options.add(p.getName()));
            }
        } else if (sub.equals("give") && args.length == 3) {
            options.addAll(bossIds());
        } else if (sub.equals("give") && args.length == 4) {
            // Suggestions only; any whole number from 1 to 64 is accepted.
            options.addAll(List.of("1", "16", "64"));
        }

        // Options are kept when they start with the last argument, ignoring case, e.g. "sp" keeps
        // spawn; an empty last argument keeps all.
        String prefix = args[args.length - 1].toLowerCase(Locale.ROOT);
        return options.stream().filter(o -> o.toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
    }
}
