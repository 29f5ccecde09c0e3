package com.calvalio.aiboss.model;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Mob;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Applies cosmetic custom models to active boss entities.
 *
 * <p>This class handles visual enhancements: custom heads, glow effects and scale.
 * It does not change entity AI logic.</p>
 */
public final class ModelManager {

    private final CalvalioAIBoss plugin;

    /** Scoreboard team prefix used for glow color assignment. */
    private static final String TEAM_PREFIX = "calvalio_boss_";

    public ModelManager(final CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Applies the model configuration to a newly spawned boss entity.
     * Safe to call even if modelConfig is disabled — it will silently no-op.
     *
     * @param boss The active boss to apply the model to
     */
    public void applyModel(final ActiveBoss boss) {
        ModelConfig cfg = boss.getDefinition().getModelConfig();
        // Returns early only when nothing differs from the defaults.
        if (!cfg.isEnabled() && !cfg.isGlow() && cfg.getScale() == 1.0) return;

        Mob entity = boss.getEntity();

        // --- Custom head ---
        if (cfg.getType() == ModelType.CUSTOM_HEAD && cfg.getTexture() != null) {
            applyCustomHead(entity, cfg.getTexture(), boss.getDefinition().getId());
        }

        // --- Glow ---
        if (cfg.isGlow()) {
            applyGlow(entity, cfg.getGlowColor(), boss.getDefinition().getId());
        }

        // --- Scale ---
        if (cfg.getScale() != 1.0) {
            applyScale(entity, cfg.getScale(), boss.getDefinition().getId());
        }
    }

    /**
     * Removes the scoreboard glow team of a boss, if present.
     *
     * @param bossId The boss definition ID used to name the scoreboard team
     */
    public void cleanupGlowTeam(final String bossId) {
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        // Uses the same name as applyGlow.
        Team team = sb.getTeam(teamName(bossId));
        if (team != null) team.unregister();
    }

    // -------------------------------------------------------------------------
    // Custom head
    // -------------------------------------------------------------------------

    /**
     * Builds a PLAYER_HEAD with a player profile derived from a Base64 Minecraft
     * skin texture string and equips it on the boss's helmet slot.
     *
     * <p>The Base64 value is the standard Minecraft "value" field from a skin
     * texture JSON.</p>
     *
     * @param entity        The boss entity
     * @param base64Texture Base64 skin texture value
     * @param bossId        Boss ID for logging
     */
    private void applyCustomHead(final Mob entity, final String base64Texture, final String bossId) {
        try {
            // Parse the texture URL from the Base64 JSON payload
            String decoded = new String(Base64.getDecoder().decode(base64Texture));
            // Extract the skin URL from {"textures":{"SKIN":{"url":"..."}}}
            int urlStart = decoded.indexOf("\"url\":\"") + 7;
            // urlEnd is -1 when the closing quote is missing.
            int urlEnd   = decoded.indexOf('"', urlStart);
            if (urlStart < 7 || urlEnd < 0) {
                plugin.getLogger().warning("[ModelManager] Cannot parse texture URL from base64 for boss: " + bossId);
                return;
            }
            URL skinUrl = new URL(decoded.substring(urlStart, urlEnd));

            // The UUID derives from the boss id, so every head for the same id gets the same
            // profile UUID.
            PlayerProfile profile = Bukkit.createPlayerProfile(
                    UUID.nameUUIDFromBytes(bossId.getBytes()), bossId);
            PlayerTextures textures = profile.getTextures();
            textures.setSkin(skinUrl);
            profile.setTextures(textures);

            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            if (meta == null) return;
            meta.setOwnerProfile(profile);
            skull.setItemMeta(meta);

            if (entity.getEquipment() != null) {
                entity.getEquipment().setHelmet(skull);
                // A drop chance of 0 keeps the head from dropping on death.
                entity.getEquipment().setHelmetDropChance(0f);
            }
            plugin.debug("[ModelManager] Applied custom head to " + bossId);
        } catch (MalformedURLException e) {
            plugin.getLogger().log(Level.WARNING, "[ModelManager] Invalid skin URL for boss " + bossId, e);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().log(Level.WARNING, "[ModelManager] Invalid base64 texture for boss " + bossId, e);
        }
    }

    // -------------------------------------------------------------------------
    // Glow
    // -------------------------------------------------------------------------

    /**
     * Enables the vanilla glow outline on the entity and assigns its team
     * a colored outline using the scoreboard API.
     *
     * @param entity    The boss entity
     * @param colorName Minecraft ChatColor name (e.g. "RED", "AQUA")
     * @param bossId    Boss ID used to name the scoreboard team
     */
    private void applyGlow(final Mob entity, final String colorName, final String bossId) {
        // setGlowing only turns the outline on. Its color comes from the entity's scoreboard team.
        entity.setGlowing(true);

        NamedTextColor color = resolveNamedTextColor(colorName);
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        String name = teamName(bossId);
        // The existing team is reused, so all bosses of this id share one color, and the last
        // color applied wins.
        Team team = sb.getTeam(name);
        if (team == null) {
            team = sb.registerNewTeam(name);
        }
        team.color(color);
        // Entities join teams by UUID string.
        team.addEntry(entity.getUniqueId().toString());
        plugin.debug("[ModelManager] Applied glow (" + colorName + ") to " + bossId);
    }

    /** Maps a legacy ChatColor name to an Adventure NamedTextColor. */
    private NamedTextColor resolveNamedTextColor(final String name) {
        if (name == null) return NamedTextColor.WHITE;
        // Unknown names fall back to white, the same as null.
        return switch (name.toUpperCase(Locale.ROOT)) {
            case "BLACK"          -> NamedTextColor.BLACK;
            case "DARK_BLUE"      -> NamedTextColor.DARK_BLUE;
            case "DARK_GREEN"     -> NamedTextColor.DARK_GREEN;
            case "DARK_AQUA"      -> NamedTextColor.DARK_AQUA;
            case "DARK_RED"       -> NamedTextColor.DARK_RED;
            case "DARK_PURPLE"    -> NamedTextColor.DARK_PURPLE;
            case "GOLD"           -> NamedTextColor.GOLD;
            case "GRAY"           -> NamedTextColor.GRAY;
            case "DARK_GRAY"      -> NamedTextColor.DARK_GRAY;
            case "BLUE"           -> NamedTextColor.BLUE;
            case "GREEN"          -> NamedTextColor.GREEN;
            case "AQUA"           -> NamedTextColor.AQUA;
            case "RED"            -> NamedTextColor.RED;
            case "LIGHT_PURPLE"   -> NamedTextColor.LIGHT_PURPLE;
            case "YELLOW"         -> NamedTextColor.YELLOW;
            default               -> NamedTextColor.WHITE;
        };
    }

    // -------------------------------------------------------------------------
    // Scale
    // -------------------------------------------------------------------------

    /**
     * Applies entity scale using the {@code Attribute.SCALE} attribute.
     * If the attribute is unavailable, logs a debug message and skips.
     *
     * @param entity The boss entity
     * @param scale  Desired scale (1.0 = normal, 2.0 = double size)
     * @param bossId Boss ID for modifier key naming
     */
    private void applyScale(final Mob entity, final double scale, final String bossId) {
        try {
            AttributeInstance scaleAttr = entity.getAttribute(Attribute.SCALE);
            // getAttribute returns null when the entity has no SCALE attribute.
            if (scaleAttr == null) {
                plugin.debug("[ModelManager] SCALE not available on this server version — skipping scale for " + bossId);
                return;
            }
            // The key is per boss id, so applying the model again replaces the modifier instead of
            // stacking it.
            NamespacedKey modKey = new NamespacedKey(plugin, "scale_" + bossId);
            // Remove existing modifier if present
            scaleAttr.getModifiers().stream()
                    .filter(m -> modKey.equals(m.getKey()))
                    .forEach(scaleAttr::removeModifier);

            // ADD_SCALAR adds value × base. With base 1.0, scale 2.0 gives a modifier of 1.0 and a
            // total of 2.0, and scale 0.5 gives -0.5 and a total of 0.5.
            AttributeModifier mod = new AttributeModifier(modKey, scale - 1.0,
                    AttributeModifier.Operation.ADD_SCALAR);
            scaleAttr.addModifier(mod);
            plugin.debug("[ModelManager] Applied scale " + scale + "x to " + bossId);
        } catch (Exception e) {
            // Any failure is logged, and the boss keeps its unscaled size.
            plugin.getLogger().log(Level.WARNING, "[ModelManager] Could not apply scale for boss " + bossId, e);
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static String teamName(final String bossId) {
        // "dragon_king" becomes "calvalio_boss_dragon_king", so each boss id has its own team.
        String full = TEAM_PREFIX + bossId;
        // Cap team names at the server's 32767-character limit
        return full.length() > Short.MAX_VALUE ? full.substring(0, Short.MAX_VALUE) : full;
    }
}
