/*
 * Holds the fixed settings for one boss, read once from its YAML config and then shared by every
 * spawned instance. fromConfig pulls each value either from a BossConfig getter or straight from
 * the YAML with a default, and feeds it into Builder. build() sorts the phases by threshold,
 * highest first, and the private constructor then freezes every collection into an unmodifiable
 * copy. getPhaseForHealth depends on that sort order to pick the lowest matching phase. serialize
 * writes back only the scalar settings, not the phases, abilities, loot entries, arena map, spawn
 * rules, auto-spawn, equipment or model.
 */
package com.calvalio.aiboss.boss;

import com.calvalio.aiboss.ability.AbilityConfig;
import com.calvalio.aiboss.ai.targeting.TargetMode;
import com.calvalio.aiboss.config.BossConfig;
import com.calvalio.aiboss.loot.LootEntry;
import com.calvalio.aiboss.model.ModelConfig;
import com.calvalio.aiboss.phase.PhaseDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;

/**
 * Immutable definition of a boss loaded from YAML.
 * Used to create ActiveBoss instances.
 */
public final class BossDefinition {

    private final String id;
    private final String displayName;
    private final EntityType entityType;
    /**
     * The full configured pool. ActiveBoss caps the vanilla MAX_HEALTH attribute at 1024 but
     * tracks damage against this whole value, so it may be larger than 1024.
     */
    private final double maxHealth;
    private final double damage;
    private final double speed;
    private final double knockbackResistance;
    private final double dodgeChance;
    private final int aggroRange;
    private final int leashDistance;
    private final TargetMode targetMode;
    private final int rageThreshold;
    private final String bossBarColor;
    private final String bossBarStyle;
    private final String bossBarTitle;
    private final List<PhaseDefinition> phases;
    private final Map<String, AbilityConfig> abilities;
    private final List<LootEntry> lootEntries;
    private final String lootMode;
    private final boolean arenaEnabled;
    /**
     * Flattened arena settings: dotted leaf paths under "arena" mapped to their raw values, with
     * no nested sections.
     */
    private final Map<String, Object> arenaConfig;
    private final List<String> allowedWorlds;
    private final int minPlayers;
    private final int maxInstances;
    private final int respawnDelay;
    private final boolean autoSpawnEnabled;
    private final String autoSpawnWorld;
    private final double autoSpawnX;
    private final double autoSpawnY;
    private final double autoSpawnZ;
    private final int autoSpawnDelay;
    private final Map<String, String> equipment;
    private final ModelConfig modelConfig;

    /**
     * List.copyOf and Map.copyOf give unmodifiable copies and throw NullPointerException on any
     * null element, key or value. A null ability config or a null allowedWorlds list therefore
     * fails here, while a null arenaConfig or equipment becomes an empty map.
     */
    private BossDefinition(Builder builder) {
        this.id = builder.id;
        this.displayName = builder.displayName;
        this.entityType = builder.entityType;
        this.maxHealth = builder.maxHealth;
        this.damage = builder.damage;
        this.speed = builder.speed;
        this.knockbackResistance = builder.knockbackResistance;
        this.dodgeChance = builder.dodgeChance;
        this.aggroRange = builder.aggroRange;
        this.leashDistance = builder.leashDistance;
        this.targetMode = builder.targetMode;
        this.rageThreshold = builder.rageThreshold;
        this.bossBarColor = builder.bossBarColor;
        this.bossBarStyle = builder.bossBarStyle;
        this.bossBarTitle = builder.bossBarTitle;
        // The builder's list is already sorted by threshold, highest first, so the copy keeps that
        // order.
        this.phases = List.copyOf(builder.phases);
        this.abilities = Map.copyOf(builder.abilities);
        this.lootEntries = List.copyOf(builder.lootEntries);
        this.lootMode = builder.lootMode;
        this.arenaEnabled = builder.arenaEnabled;
        this.arenaConfig = builder.arenaConfig != null ? Map.copyOf(builder.arenaConfig) : Map.of();
        this.allowedWorlds = List.copyOf(builder.allowedWorlds);
        this.minPlayers = builder.minPlayers;
        this.maxInstances = builder.maxInstances;
        this.respawnDelay = builder.respawnDelay;
        this.autoSpawnEnabled = builder.autoSpawnEnabled;
        this.autoSpawnWorld = builder.autoSpawnWorld;
        this.autoSpawnX = builder.autoSpawnX;
        this.autoSpawnY = builder.autoSpawnY;
        this.autoSpawnZ = builder.autoSpawnZ;
        this.autoSpawnDelay = builder.autoSpawnDelay;
        this.equipment = builder.equipment != null ? Map.copyOf(builder.equipment) : Map.of();
        // A missing model falls back to ModelConfig.NONE, so getModelConfig never returns null.
        this.modelConfig = builder.modelConfig != null ? builder.modelConfig : ModelConfig.NONE;
    }

    /**
     * Creates a BossDefinition from a BossConfig.
     */
    public static BossDefinition fromConfig(BossConfig config) {
        // Core stats come from BossConfig getters; the other settings are read as raw YAML paths
        // with inline defaults that match the Builder's field defaults.
        FileConfiguration yaml = config.getYaml();

        var builder = new Builder(config.getId());
        builder.displayName(config.getDisplayName());
        builder.entityType(parseEntityType(config.getEntityType()));
        builder.maxHealth(config.getHealth());
        builder.damage(config.getDamage());
        builder.speed(config.getSpeed());
        builder.knockbackResistance(config.getKnockbackResistance());
        // Read directly from the YAML; it defaults to 0 when the key is absent.
        builder.dodgeChance(yaml.getDouble("dodge-chance", 0));

        // AI
        builder.aggroRange(config.getAggroRange());
        builder.leashDistance(config.getLeashDistance());
        builder.targetMode(TargetMode.fromString(config.getTargetMode()));
        builder.rageThreshold(config.getRageThreshold());

        // Boss bar
        builder.bossBarColor(yaml.getString("boss-bar.color", "RED"));
        builder.bossBarStyle(yaml.getString("boss-bar.style", "SEGMENTED_10"));
        builder.bossBarTitle(yaml.getString("boss-bar.title", "<red>⚔ {boss} — Phase {phase} ({health_percent})</red>"));

        // Phases
        List<?> phaseList = yaml.getList("phases");
        // getList returns null unless "phases" holds a list, so a map-style phases section is
        // skipped entirely. Only the list form is parsed, and each map gets its position in the
        // list as an index.
        if (phaseList != null) {
            ConfigurationSection phasesSection = yaml.getConfigurationSection("phases");
            if (phasesSection == null && yaml.isList("phases")) {
                // List format
                List<Map<?, ?>> rawPhases = yaml.getMapList("phases");
                for (int i = 0; i < rawPhases.size(); i++) {
                    Map<?, ?> rawPhase = rawPhases.get(i);
                    builder.addPhase(PhaseDefinition.fromMap(rawPhase, i));
                }
            }
        }
        // Guarantees at least one phase. A boss with no usable phase list gets a single default
        // phase, and getPhaseForHealth then always has a phases entry to return.
        if (builder.phases.isEmpty()) {
            builder.addPhase(PhaseDefinition.createDefault());
        }

        // Abilities
        ConfigurationSection abilitiesSection = yaml.getConfigurationSection("abilities");
        if (abilitiesSection != null) {
            // Only top-level keys become ability ids, and keys whose value is not a section are
            // skipped. The insertion order kept by the builder's LinkedHashMap is lost once the
            // constructor copies it with Map.copyOf, whose iteration order is unspecified.
            for (String abilityId : abilitiesSection.getKeys(false)) {
                ConfigurationSection abilitySection = abilitiesSection.getConfigurationSection(abilityId);
                if (abilitySection != null) {
                    builder.addAbility(abilityId, AbilityConfig.fromSection(abilitySection));
                }
            }
        }

        // Loot
        builder.lootMode(yaml.getString("loot.mode", "PER_PLAYER"));
        // getMapList yields an empty list when "loot.entries" is missing, so such a boss simply
        // has no loot entries.
        List<Map<?, ?>> lootList = yaml.getMapList("loot.entries");
        for (Map<?, ?> entryMap : lootList) {
            builder.addLootEntry(LootEntry.fromMap(entryMap));
        }

        // Arena
        builder.arenaEnabled(yaml.getBoolean("arena.enabled", false));
        ConfigurationSection arenaSection = yaml.getConfigurationSection("arena");
        if (arenaSection != null) {
            Map<String, Object> arenaMap = new LinkedHashMap<>();
            // getKeys(true) walks every depth and returns paths relative to "arena". Intermediate
            // sections are dropped and only leaf values are stored. For example,
            // arena.region.min.x is stored as "region.min.x", and "enabled" itself also lands in
            // the map.
            for (String key : arenaSection.getKeys(true)) {
                if (!arenaSection.isConfigurationSection(key)) {
                    arenaMap.put(key, arenaSection.get(key));
                }
            }
            builder.arenaConfig(arenaMap);
        }

        // Spawn rules
        builder.allowedWorlds(yaml.getStringList("spawn-rules.worlds"));
        builder.minPlayers(yaml.getInt("spawn-rules.min-players", 0));
        builder.maxInstances(yaml.getInt("spawn-rules.max-instances", 0));
        builder.respawnDelay(yaml.getInt("spawn-rules.respawn-delay", 0));

        // Auto-spawn
        builder.autoSpawnEnabled(yaml.getBoolean("auto-spawn.enabled", false));
        builder.autoSpawnWorld(yaml.getString("auto-spawn.world", "world"));
        builder.autoSpawnX(yaml.getDouble("auto-spawn.x", 0));
        builder.autoSpawnY(yaml.getDouble("auto-spawn.y", 64));
        builder.autoSpawnZ(yaml.getDouble("auto-spawn.z", 0));
        // Read from "auto-spawn.respawn-delay", which is a separate key from the spawn-rules
        // respawn delay above, with its own default of 300.
        builder.autoSpawnDelay(yaml.getInt("auto-spawn.respawn-delay", 300));

        // Equipment
        ConfigurationSection equipSection = yaml.getConfigurationSection("equipment");
        if (equipSection != null) {
            Map<String, String> equip = new LinkedHashMap<>();
            for (String slot : equipSection.getKeys(false)) {
                // Slot names and item values are kept as raw strings, and the map preserves the
                // order of the YAML keys here.
                equip.put(slot, equipSection.getString(slot));
            }
            builder.equipment(equip);
        }

        // Model config — always apply, even when the section is missing
        ConfigurationSection modelSection = yaml.getConfigurationSection("model");
        // A null section is passed on purpose so that ModelConfig.fromSection decides the defaults
        // for a boss with no "model" block.
        builder.modelConfig(ModelConfig.fromSection(modelSection));

        return builder.build();
    }

    /**
     * Serializes this definition back to a YAML config.
     */
    public void serialize(FileConfiguration yaml) {
        // Only the listed paths are overwritten. Any phases, abilities, loot entries, spawn rules
        // or equipment already in the passed yaml stay as they were, because set touches no other
        // keys.
        yaml.set("id", id);
        yaml.set("display-name", displayName);
        // The enum constant name is upper case, which parseEntityType reads back directly.
        yaml.set("entity-type", entityType.name());
        yaml.set("health", maxHealth);
        yaml.set("damage", damage);
        yaml.set("speed", speed);
        yaml.set("knockback-resistance", knockbackResistance);
        yaml.set("dodge-chance", dodgeChance);
        yaml.set("ai.aggro-range", aggroRange);
        yaml.set("ai.leash-distance", leashDistance);
        yaml.set("ai.target-mode", targetMode.name());
        yaml.set("ai.rage-threshold", rageThreshold);
        yaml.set("boss-bar.color", bossBarColor);
        yaml.set("boss-bar.style", bossBarStyle);
        yaml.set("boss-bar.title", bossBarTitle);
        yaml.set("loot.mode", lootMode);
        yaml.set("arena.enabled", arenaEnabled);
    }

    /**
     * Names are upper-cased with the ROOT locale, so "wither_skeleton" matches WITHER_SKELETON. An
     * unknown name raises IllegalArgumentException and falls back to ZOMBIE.
     */
    private static EntityType parseEntityType(String name) {
        try {
            return EntityType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return EntityType.ZOMBIE;
        }
    }

    // === Getters ===
    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public EntityType getEntityType() { return entityType; }
    public double getMaxHealth() { return maxHealth; }
    public double getDamage() { return damage; }
    public double getSpeed() { return speed; }
    public double getKnockbackResistance() { return knockbackResistance; }
    public double getDodgeChance() { return dodgeChance; }
    public int getAggroRange() { return aggroRange; }
    public int getLeashDistance() { return leashDistance; }
    public TargetMode getTargetMode() { return targetMode; }
    public int getRageThreshold() { return rageThreshold; }
    public String getBossBarColor() { return bossBarColor; }
    public String getBossBarStyle() { return bossBarStyle; }
    public String getBossBarTitle() { return bossBarTitle; }
    public List<PhaseDefinition> getPhases() { return phases; }
    public Map<String, AbilityConfig> getAbilities() { return abilities; }
    public List<LootEntry> getLootEntries() { return lootEntries; }
    public String getLootMode() { return lootMode; }
    public boolean isArenaEnabled() { return arenaEnabled; }
    public Map<String, Object> getArenaConfig() { return arenaConfig; }
    public List<String> getAllowedWorlds() { return allowedWorlds; }
    public int getMinPlayers() { return minPlayers; }
    public int getMaxInstances() { return maxInstances; }
    public int getRespawnDelay() { return respawnDelay; }
    public boolean isAutoSpawnEnabled() { return autoSpawnEnabled; }
    public String getAutoSpawnWorld() { return autoSpawnWorld; }
    public double getAutoSpawnX() { return autoSpawnX; }
    public double getAutoSpawnY() { return autoSpawnY; }
    public double getAutoSpawnZ() { return autoSpawnZ; }
    public int getAutoSpawnDelay() { return autoSpawnDelay; }
    public Map<String, String> getEquipment() { return equipment; }
    public ModelConfig getModelConfig() { return modelConfig; }

    /**
     * Gets the default phase for a given health percentage (checks all phases, returns lowest matching).
     */
    public PhaseDefinition getPhaseForHealth(double healthPercent) {
        // Phases sorted by threshold descending — the last one where health <= threshold is the lowest match
        PhaseDefinition match = null;
        for (PhaseDefinition phase : phases) {
            if (healthPercent <= phase.getThreshold()) {
                match = phase;
            }
        }
        if (match != null) {
            return match;
        }
        // Reached only when the health is above every threshold, for example 110% against a top
        // threshold of 100. It returns the highest-threshold phase, or a fresh default phase when
        // the list is empty.
        return phases.isEmpty() ? PhaseDefinition.createDefault() : phases.get(0);
    }

    /**
     * Builder for BossDefinition.
     */
    public static final class Builder {
        private final String id;
        private String displayName;
        /**
         * These defaults apply when a Builder is used directly. fromConfig supplies the same
         * values as YAML defaults for the keys it reads raw.
         */
        private EntityType entityType = EntityType.ZOMBIE;
        private double maxHealth = 100;
        private double damage = 10;
        private double speed = 0.25;
        private double knockbackResistance = 0;
        private double dodgeChance = 0;
        private int aggroRange = 30;
        private int leashDistance = 60;
        private TargetMode targetMode = TargetMode.NEAREST;
        private int rageThreshold = 15;
        private String bossBarColor = "RED";
        private String bossBarStyle = "SEGMENTED_10";
        private String bossBarTitle = "<red>⚔ {boss} — Phase {phase} ({health_percent})</red>";
        /**
         * Collects phases in the order they are added; build() reorders them, so the order of
         * addPhase calls has no effect on the result.
         */
        private final List<PhaseDefinition> phases = new ArrayList<>();
        private final Map<String, AbilityConfig> abilities = new LinkedHashMap<>();
        private final List<LootEntry> lootEntries = new ArrayList<>();
        private String lootMode = "PER_PLAYER";
        private boolean arenaEnabled = false;
        /**
         * Left null until set. The constructor turns null into an empty map, and so it does for
         * equipment.
         */
        private Map<String, Object> arenaConfig;
        private List<String> allowedWorlds = new ArrayList<>();
        private int minPlayers = 0;
        private int maxInstances = 0;
        private int respawnDelay = 0;
        private boolean autoSpawnEnabled = false;
        private String autoSpawnWorld = "world";
        private double autoSpawnX = 0;
        private double autoSpawnY = 64;
        private double autoSpawnZ = 0;
        private int autoSpawnDelay = 300;
        private Map<String, String> equipment;
        private ModelConfig modelConfig = ModelConfig.NONE;

        public Builder(String id) {
            this.id = id;
            // The display name starts as the id, so a boss with no display name shows its id.
            this.displayName = id;
        }

        public Builder displayName(String v) { this.displayName = v; return this; }
        public Builder entityType(EntityType v) { this.entityType = v; return this; }
        public Builder maxHealth(double v) { this.maxHealth = v; return this; }
        public Builder damage(double v) { this.damage = v; return this; }
        public Builder speed(double v) { this.speed = v; return this; }
        public Builder knockbackResistance(double v) { this.knockbackResistance = v; return this; }
        public Builder dodgeChance(double v) { this.dodgeChance = v; return this; }
        public Builder aggroRange(int v) { this.aggroRange = v; return this; }
        public Builder leashDistance(int v) { this.leashDistance = v; return this; }
        public Builder targetMode(TargetMode v) { this.targetMode = v; return this; }
        public Builder rageThreshold(int v) { this.rageThreshold = v; return this; }
        public Builder bossBarColor(String v) { this.bossBarColor = v; return this; }
        public Builder bossBarStyle(String v) { this.bossBarStyle = v; return this; }
        public Builder bossBarTitle(String v) { this.bossBarTitle = v; return this; }
        public Builder addPhase(PhaseDefinition p) { this.phases.add(p); return this; }
        /**
         * A repeated id replaces the earlier config for that ability.
         */
        public Builder addAbility(String id, AbilityConfig cfg) { this.abilities.put(id, cfg); return this; }
        public Builder addLootEntry(LootEntry e) { this.lootEntries.add(e); return this; }
        public Builder lootMode(String v) { this.lootMode = v; return this; }
        public Builder arenaEnabled(boolean v) { this.arenaEnabled = v; return this; }
        public Builder arenaConfig(Map<String, Object> v) { this.arenaConfig = v; return this; }
        /**
         * Stores the caller's list as given; the constructor makes the frozen copy, and a null
         * passed here makes that copy throw.
         */
        public Builder allowedWorlds(List<String> v) { this.allowedWorlds = v; return this; }
        public Builder minPlayers(int v) { this.minPlayers = v; return this; }
        public Builder maxInstances(int v) { this.maxInstances = v; return this; }
        public Builder respawnDelay(int v) { this.respawnDelay = v; return this; }
        public Builder autoSpawnEnabled(boolean v) { this.autoSpawnEnabled = v; return this; }
        public Builder autoSpawnWorld(String v) { this.autoSpawnWorld = v; return this; }
        public Builder autoSpawnX(double v) { this.autoSpawnX = v; return this; }
        public Builder autoSpawnY(double v) { this.autoSpawnY = v; return this; }
        public Builder autoSpawnZ(double v) { this.autoSpawnZ = v; return this; }
        public Builder autoSpawnDelay(int v) { this.autoSpawnDelay = v; return this; }
        public Builder equipment(Map<String, String> v) { this.equipment = v; return this; }
        public Builder modelConfig(ModelConfig v) { this.modelConfig = v; return this; }

        public BossDefinition build() {
            // Sort phases by threshold descending
            phases.sort(Comparator.comparingInt(PhaseDefinition::getThreshold).reversed());
            return new BossDefinition(this);
        }
    }
}
