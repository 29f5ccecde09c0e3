// Stand-in for the Paper server API (see README): health with the max-health attribute, damage through
// EntityDamageByEntityEvent, death through EntityDeathEvent, attributes, potion effects and equipment.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment = new EntityEquipment();
    private double health;
    private Player killer;
    private boolean removeWhenFarAway = true;

    public LivingEntity(EntityType type, Location location) { this(type, location, UUID.randomUUID()); }

    public LivingEntity(EntityType type, Location location, UUID uniqueId) {
        super(type, location, uniqueId);
        attributes.put(Attribute.MAX_HEALTH, new AttributeInstance(Attribute.MAX_HEALTH, type.getDefaultMaxHealth()));
        attributes.put(Attribute.ATTACK_DAMAGE, new AttributeInstance(Attribute.ATTACK_DAMAGE, 3));
        attributes.put(Attribute.MOVEMENT_SPEED, new AttributeInstance(Attribute.MOVEMENT_SPEED, 0.25));
        attributes.put(Attribute.KNOCKBACK_RESISTANCE, new AttributeInstance(Attribute.KNOCKBACK_RESISTANCE, 0));
        attributes.put(Attribute.SCALE, new AttributeInstance(Attribute.SCALE, 1));
        this.health = type.getDefaultMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getHealth() { return health; }

    /** Rejects a value outside 0..max health, as the server does; 0 kills. */
    public void setHealth(double value) {
        double max = getAttribute(Attribute.MAX_HEALTH).getValue();
        if (value < 0 || value > max) {
            throw new IllegalArgumentException("Health must be between 0 and " + max + "(" + value + ")");
        }
        if (isDead()) return;
        health = value;
        if (health <= 0) die();
    }

    public void damage(double amount) { damage(amount, null); }

    /** Fires the damage event and applies what survives it; invulnerable entities take none. */
    public void damage(double amount, Entity source) {
        // Every call that passes this check lands in full: there is no armour reduction and no
        // invulnerability time after a hit, unlike the server.
        if (!isValid() || isInvulnerable()) return;
        EntityDamageEvent event = source == null
                ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, source instanceof Projectile
                        ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || !isValid()) return;
        if (source instanceof Player p) killer = p;
        if (source instanceof Projectile proj && proj.getShooter() instanceof Player p) killer = p;
        setHealth(Math.max(0, health - event.getFinalDamage()));
    }

    /** Death: the death event, then a mob leaves the world. */
    protected void die() {
        dead = true;
        health = 0;
        Bukkit.getPluginManager().callEvent(createDeathEvent());
        if (!(this instanceof Player)) getWorld().removeEntity(this);
    }

    protected EntityDeathEvent createDeathEvent() { return new EntityDeathEvent(this, new ArrayList<>(), 0); }

    /** The last player who hurt this entity. */
    public Player getKiller() { return killer; }

    public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); return true; }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public EntityEquipment getEquipment() { return equipment; }
    public Location getEyeLocation() { return getLocation().add(0, 1.6, 0); }
    public void setRemoveWhenFarAway(boolean remove) { this.removeWhenFarAway = remove; }

    /** Launches a projectile of that kind from the eyes. */
    public <T extends Projectile> T launchProjectile(Class<? extends T> kind, Vector velocity) {
        // Only Fireball is mapped to its own type; any other kind spawns an arrow, so the cast
        // throws for classes an Arrow can't be cast to, while the server spawns the requested
        // kind.
        EntityType type = kind == Fireball.class ? EntityType.FIREBALL : EntityType.ARROW;
        T projectile = kind.cast(getWorld().spawnEntity(getEyeLocation(), type));
        projectile.setShooter(this);
        projectile.setVelocity(velocity);
        return projectile;
    }

    @Override
    public void tick() {
        super.tick();
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
