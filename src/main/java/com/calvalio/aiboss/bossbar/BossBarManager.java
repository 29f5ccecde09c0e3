package com.calvalio.aiboss.bossbar;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.config.MainConfig;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Shows one boss bar per active boss to the players near it.
 */
public final class BossBarManager {

    private final CalvalioAIBoss plugin;

    /** Bars by the boss's unique id, kept with their boss for the periodic update. */
    private final Map<UUID, TrackedBar> bars = new HashMap<>();

    private record TrackedBar(ActiveBoss boss, BossBar bar) { }

    public BossBarManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    /** Creates the bar for a freshly spawned boss and shows it to nearby players at once. */
    public void createBar(ActiveBoss boss) {
        BossDefinition def = boss.getDefinition();
        MainConfig config = plugin.getConfigManager().getMainConfig();

        // A name the server doesn't know falls back to the config.yml default.
        BarColor color = match(BarColor.class, def.getBossBarColor());
        if (color == null) color = match(BarColor.class, config.getDefaultBossBarColor());
        BarStyle style = match(BarStyle.class, def.getBossBarStyle());
        if (style == null) style = match(BarStyle.class, config.getDefaultBossBarStyle());

        BossBar bar = Bukkit.createBossBar(title(boss), color, style);
        bars.put(boss.getUniqueId(), new TrackedBar(boss, bar));
        update(boss, bar);
    }

    /** Hides the bar of a boss that died or despawned and forgets it. */
    public void removeBar(ActiveBoss boss) {
        TrackedBar tracked = bars.remove(boss.getUniqueId());
        if (tracked != null) tracked.bar().removeAll();
    }

    /** Hides and forgets every bar (plugin disable). */
    public void removeAll() {
        for (TrackedBar tracked : bars.values()) {
            tracked.bar().removeAll();
        }
        bars.clear();
    }

    // ─── Updating ─────────────────────────────────────────────────────────────

    /** Refreshes title, progress and viewers of every bar; runs every bossbar-update-rate ticks. */
    public void updateAll() {
        for (TrackedBar tracked : bars.values()) {
            update(tracked.boss(), tracked.bar());
        }
    }

    private void update(ActiveBoss boss, BossBar bar) {
        bar.setTitle(title(boss));
        bar.setProgress(Math.max(0.0, Math.min(1.0, boss.getHealthPercent() / 100.0)));

        // Viewers are the players in the boss's world within the view distance; everyone else
        // (moved away, or changed world) loses the bar.
        Location center = boss.getEntity().getLocation();
        double range = plugin.getConfigManager().getMainConfig().getBossbarViewDistance();
        List<Player> inRange = new ArrayList<>();
        for (Player player : center.getWorld().getPlayers()) {
            if (player.getLocation().distanceSquared(center) <= range * range) inRange.add(player);
        }
        for (Player viewer : new ArrayList<>(bar.getPlayers())) {
            if (!inRange.contains(viewer)) bar.removePlayer(viewer);
        }
        // addPlayer ignores players who already see the bar.
        inRange.forEach(bar::addPlayer);
    }

    /** The definition's title with {boss}, {phase} and {health_percent} filled in; Bukkit's bar takes a legacy string. */
    private String title(ActiveBoss boss) {
        BossDefinition def = boss.getDefinition();
        return LegacyComponentSerializer.legacySection().serialize(MessageUtil.parse(def.getBossBarTitle(), Map.of(
                "boss", def.getDisplayName(),
                "phase", String.valueOf(boss.getPhaseManager().getCurrentPhaseIndex() + 1),
                "health_percent", Math.round(boss.getHealthPercent()) + "%")));
    }

    /** The enum value named {@code name} ignoring case, or null when the server has none. */
    private static <E extends Enum<E>> E match(Class<E> type, String name) {
        for (E value : type.getEnumConstants()) {
            if (value.name().equalsIgnoreCase(name)) return value;
        }
        return null;
    }
}
