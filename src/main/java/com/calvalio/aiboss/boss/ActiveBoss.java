package com.calvalio.aiboss.boss;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ai.AIController;
import com.calvalio.aiboss.arena.Arena;
import com.calvalio.aiboss.phase.PhaseDefinition;
import com.calvalio.aiboss.phase.PhaseManager;
import com.calvalio.aiboss.util.Cooldown;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/**
 * Live boss instance: wraps the Mob entity with AI controller, phase manager,
 * ability cooldowns, and damage tracking.
 */
public final class ActiveBoss {

    private final BossDefinition definition;
    private final Mob entity;
    private final Location spawnLocation;
    private final UUID uniqueId;
    private final long spawnTime;

    private final AIController aiController;
    private final PhaseManager phaseManager;
    private final Cooldown<String> abilityCooldowns;
    private final Map<UUID, Double> damageMap;

    private Player currentTarget;
    private boolean dead = false;
    private boolean despawned = false;
    private String castingAbility = null;
    private int castingTicks = 0;
    private double currentHealth;
    /** What the last hit really took from the custom health pool, read by damage tracking. */
    private double lastDamageTaken;
    private int tickCounter = 0;

    public ActiveBoss(BossDefinition definition, Mob entity) {
        this.definition = definition;
        this.entity = entity;
        // Cloned so the stored spawn point does not change if the returned Location is modified
        // later.
        this.spawnLocation = entity.getLocation().clone();
        this.uniqueId = entity.getUniqueId();
        this.spawnTime = System.currentTimeMillis();

        this.aiController = new AIController(this);
        this.phaseManager = new PhaseManager(this);
        this.abilityCooldowns = new Cooldown<>();
        // merge on a ConcurrentHashMap is atomic per key, so two updates for the same player are
        // not lost if recorded concurrently.
        this.damageMap = new ConcurrentHashMap<>();
        // Must be set before setupEntity, because applyAttributes syncs vanilla health from this
        // value.
        this.currentHealth = definition.getMaxHealth();

        setupEntity();

        // Apply the custom model; failures fall back to the default appearance
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        // When the plugin instance is null, no model is applied.
        if (plugin != null) {
            try {
                plugin.getModelManager().applyModel(this);
            } catch (Exception e) {
                plugin.getLogger().warning("[ModelManager] Could not apply model for '"
                        + definition.getId() + "': " + e.getMessage()
                        + " — boss will spawn with default appearance.");
            }
        }
    }

    private void setupEntity() {
        applyAttributes();
        entity.setRemoveWhenFarAway(false);
        entity.setPersistent(true);
        entity.customName(MessageUtil.parse(definition.getDisplayName()));
        entity.setCustomNameVisible(true);
    }

    /**
     * Applies all configured attributes to the entity. The vanilla MAX_HEALTH
     * attribute is clamped to 1024; the custom health tracker
     * {@link #currentHealth} can exceed that cap.
     */
    private void applyAttributes() {
        // Clamp vanilla max health to 1024
        double vanillaMax = Math.min(definition.getMaxHealth(), 1024.0);
        AttributeInstance maxHealthAttr = entity.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealthAttr != null) {
            maxHealthAttr.setBaseValue(vanillaMax);
        }
        // Runs after the max is set so the synced value never exceeds it, since Bukkit rejects
        // health above the max. Because health comes from the tracker, refreshAttributes keeps
        // damage already taken instead of healing the boss.
        syncHealth();

        AttributeInstance dmgAttr = entity.getAttribute(Attribute.ATTACK_DAMAGE);
        if (dmgAttr != null) dmgAttr.setBaseValue(definition.getDamage());

        AttributeInstance speedAttr = entity.getAttribute(Attribute.MOVEMENT_SPEED);
        if (speedAttr != null) speedAttr.setBaseValue(definition.getSpeed());

        AttributeInstance krAttr = entity.getAttribute(Attribute.KNOCKBACK_RESISTANCE);
        if (krAttr != null) krAttr.setBaseValue(definition.getKnockbackResistance());
    }

    /**
     * Reapplies all attribute values to the entity.
     */
    public void refreshAttributes() {
        if (entity.isValid() && !dead && !despawned) {
            applyAttributes();
        }
    }

    public void tick() {
        // A dead, despawned or removed boss stops ticking entirely, including its cast countdown.
        if (dead || despawned || !entity.isValid()) return;

        tickCounter++;

        // Enforce arena bounds — throw back if escaped past wall
        enforceArenaBounds();

        // Phase check
        phaseManager.tick();

        // AI processing
        aiController.tick();

        // Casting countdown
        if (castingAbility != null) {
            // A cast of N ticks clears on the Nth tick that reaches here. A start value of 0 or
            // less clears on the next tick.
            castingTicks--;
            if (castingTicks <= 0) {
                castingAbility = null;
            }
        }
    }

    /**
     * If the boss escaped past the arena wall, force it back inside and stop movement.
     */
    private void enforceArenaBounds() {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        // Skipped while the plugin or its arena manager is unavailable, and for bosses with no
        // arena.
        if (plugin == null || plugin.getArenaManager() == null) return;

        Optional<Arena> arenaOpt = plugin.getArenaManager().getArena(definition.getId());
        if (arenaOpt.isEmpty()) return;

        Arena arena = arenaOpt.get();
        // The arena is looked up by boss id. Pathfinding is stopped after the teleport so the mob
        // does not resume its old route back out.
        if (!arena.getRegion().contains(entity.getLocation())) {
            // Teleport back inside and stop all movement
            Location clamped = arena.getRegion().clampInside(entity.getLocation(), 1.5);
            entity.teleport(clamped);
            entity.getPathfinder().stopPathfinding();
        }
    }

    /**
     * Records damage from a player for leaderboard/reward purposes.
     */
    public void recordDamage(Player player, double amount) {
        // The first hit stores the amount and later hits add to it, e.g. 5.0 then 7.5 gives 12.5.
        damageMap.merge(player.getUniqueId(), amount, Double::sum);
    }

    /**
     * Gets total damage dealt by a specific player.
     */
    public double getDamageDealt(UUID playerId) {
        return damageMap.getOrDefault(playerId, 0.0);
    }

    /**
     * Gets the damage leaderboard sorted descending.
     */
    public List<Map.Entry<UUID, Double>> getDamageLeaderboard() {
        // Unmodifiable snapshot with the highest damage first; order among equal totals follows
        // map iteration and is unspecified.
        return damageMap.entrySet().stream()
                .sorted(Map.Entry.<UUID, Double>comparingByValue().reversed())
                .toList();
    }

    /**
     * Gets total damage dealt across all players.
     */
    public double getTotalDamageDealt() {
        return damageMap.values().stream().mapToDouble(Double::doubleValue).sum();
    }

    /**
     * Gets the current health as a percentage (0-100).
     * Uses the custom tracked health, which may exceed the vanilla health cap.
     */
    public double getHealthPercent() {
        if (!entity.isValid()) return 0;
        double maxHp = definition.getMaxHealth();
        if (maxHp <= 0) return 0;
        // For example 2500 of 5000 gives 50.0. A removed entity or a non-positive max gives 0,
        // which avoids a division by zero.
        return (currentHealth / maxHp) * 100.0;
    }

    /**
     * Applies damage to the custom health tracker.
     * This allows custom bosses to have health values higher than 1024.
     */
    public void takeCustomDamage(double amount) {
        // Clamps at 0 but neither marks the boss dead nor updates the entity; that is left to
        // syncHealth and markDead. A hit takes at most what was left.
        lastDamageTaken = Math.min(amount, currentHealth);
        currentHealth -= amount;
        if (currentHealth < 0) currentHealth = 0;
    }

    /**
     * Heals the custom health tracker, capped at the boss's max health, and syncs the vanilla health.
     */
    public void heal(double amount) {
        currentHealth = Math.min(currentHealth + amount, definition.getMaxHealth());
        syncHealth();
    }

    /**
     * Syncs the vanilla entity health to match the custom health tracker.
     * Clamps to the vanilla max health (1024).
     */
    public void syncHealth() {
        if (!entity.isValid() || dead) return;
        double vanillaMax = Math.min(definition.getMaxHealth(), 1024.0);
        // Scales tracked health onto the capped vanilla bar. With max health 5000 and 2500
        // remaining, vanilla max is 1024 and the entity shows 512. The 0.1 floor means a sync
        // never sets zero, so syncing alone cannot kill the entity.
        double displayHealth = (currentHealth / definition.getMaxHealth()) * vanillaMax;
        entity.setHealth(Math.max(0.1, Math.min(displayHealth, vanillaMax)));
    }

    /**
     * Returns the current custom health tracked by this boss instance.
     */
    public double getCurrentHealth() {
        return currentHealth;
    }

    public double getLastDamageTaken() { return lastDamageTaken; }

    public void markDead() {
        // Only sets the flag; the entity stays in the world until despawn.
        this.dead = true;
    }

    public void despawn() {
        // Flagged before removal so tick and refreshAttributes stop acting on this boss.
        this.despawned = true;
        if (entity.isValid()) entity.remove();
        // Clean up the glow team for this boss
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin != null) {
            plugin.getModelManager().cleanupGlowTeam(definition.getId());
        }
    }

    public void startCasting(String abilityName, int castTicks) {
        this.castingAbility = abilityName;
        this.castingTicks = castTicks;
    }

    public void interruptCast() {
        this.castingAbility = null;
        this.castingTicks = 0;
    }

    // === Getters ===
    public BossDefinition getDefinition() { return definition; }
    public Mob getEntity() { return entity; }
    public Location getSpawnLocation() { return spawnLocation; }
    public UUID getUniqueId() { return uniqueId; }
    public long getSpawnTime() { return spawnTime; }
    public AIController getAiController() { return aiController; }
    public PhaseManager getPhaseManager() { return phaseManager; }
    public Cooldown<String> getAbilityCooldowns() { return abilityCooldowns; }
    public Map<UUID, Double> getDamageMap() { return damageMap; }
    public Player getCurrentTarget() { return currentTarget; }
    public boolean isDead() { return dead; }
    public boolean isDespawned() { return despawned; }
    public String getCastingAbility() { return castingAbility; }
    public boolean isCasting() { return castingAbility != null; }
    public int getTickCounter() { return tickCounter; }

    public void setCurrentTarget(Player target) { this.currentTarget = target; }

    /**
     * Whether this boss is alive and valid in the world.
     */
    public boolean isAlive() {
        // Checks the entity's own state as well, since it can die or be removed without markDead
        // or despawn being called.
        return !dead && !despawned && entity.isValid() && !entity.isDead();
    }

    /**
     * Gets the current phase definition.
     */
    public PhaseDefinition getCurrentPhase() {
        return phaseManager.getCurrentPhase();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActiveBoss that = (ActiveBoss) o;
        // Identity is the entity UUID, so two wrappers around the same entity are equal.
        return uniqueId.equals(that.uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
