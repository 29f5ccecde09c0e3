// Stand-in for the Paper server API (see README): an entity with a position, a velocity that moves it each tick,
// gravity down to the flat world's ground, and a custom name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final EntityType type;
    protected Location location;
    private Vector velocity = new Vector();
    protected boolean removed;
    protected boolean dead;
    private Component customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean invulnerable;
    private boolean persistent;
    protected int ticksLived;

    public Entity(EntityType type, Location location) { this(type, location, UUID.randomUUID()); }

    public Entity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public int getEntityId() { return entityId; }
    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isValid() { return !removed && !dead; }
    public boolean isDead() { return dead || removed; }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
    }

    /**
     * This teleport always returns true and fires no event, even for a removed entity; the server
     * returns false for a removed entity.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        if (location.getWorld() == null) location.setWorld(getWorld());
        return true;
    }

    /** How the host moves a walking player: no teleport event. */
    public void setLocation(Location to) { location = to.clone(); }

    public Vector getVelocity() { return velocity.clone(); }
    /** Rejects a vector that isn't finite, as the server does. */
    public void setVelocity(Vector v) {
        if (!Double.isFinite(v.lengthSquared())) throw new IllegalArgumentException("Velocity not finite: " + v);
        velocity = v.clone();
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        list.remove(this);
        return list;
    }

    public Component customName() { return customName; }
    public void customName(Component name) { this.customName = name; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public boolean isGlowing() { return glowing; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    /** The custom name as plain text, or the type's name. */
    public String getName() {
        return customName != null ? PlainTextComponentSerializer.plainText().serialize(customName) : type.name();
    }

    public boolean isOnGround() { return location.getY() <= World.GROUND_Y + 1e-6; }

    /** Whether gravity pulls this entity down. */
    protected boolean hasGravity() { return true; }

    /** One tick: the velocity moves the entity, gravity and drag slow it, the ground stops it. */
    public void tick() {
        ticksLived++;
        if (velocity.lengthSquared() < 1e-8 && (isOnGround() || !hasGravity())) return;
        location.add(velocity);
        if (location.getY() < World.GROUND_Y) {
            location.setY(World.GROUND_Y);
            velocity.setY(0);
        }
        double drag = isOnGround() ? 0.6 : 0.91;
        velocity.setX(velocity.getX() * drag).setZ(velocity.getZ() * drag);
        if (hasGravity() && !isOnGround()) velocity.setY((velocity.getY() - 0.08) * 0.98);
        if (!hasGravity()) velocity.setY(velocity.getY() * drag);
        if (velocity.lengthSquared() < 1e-6) velocity = new Vector();
    }

    @Override public boolean equals(Object o) { return o instanceof Entity e && e.uniqueId.equals(uniqueId); }
    @Override public int hashCode() { return uniqueId.hashCode(); }
}
