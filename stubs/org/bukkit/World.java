// Stand-in for the Paper server API (see README): a flat world, solid ground below y=64, holding its entities,
// which push each other apart where they overlap.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    /** The first air block above the ground everywhere. */
    public static final int GROUND_Y = 64;

    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location loc) { return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }

    /** The type of a block of the flat world: grass on top of stone below GROUND_Y, air above. */
    public Material getTypeAt(int x, int y, int z) {
        if (y >= GROUND_Y) return Material.AIR;
        return y == GROUND_Y - 1 ? Material.GRASS_BLOCK : Material.STONE;
    }

    public void addEntity(Entity entity) { if (!entities.contains(entity)) entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    public Collection<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (e.isValid() && Math.abs(l.getX() - loc.getX()) <= x && Math.abs(l.getY() - loc.getY()) <= y
                    && Math.abs(l.getZ() - loc.getZ()) <= z) found.add(e);
        }
        return found;
    }

    /** Makes an entity of that type's kind at loc. */
    public Entity spawnEntity(Location loc, EntityType type) {
        Location at = loc.clone();
        at.setWorld(this);
        Entity entity = switch (type) {
            case PLAYER -> throw new IllegalArgumentException("Players can't be spawned");
            case GHAST -> new Ghast(at);
            case PHANTOM -> new Phantom(at);
            case FIREBALL -> new Fireball(at);
            case ARROW -> new Arrow(at);
            case AREA_EFFECT_CLOUD -> new AreaEffectCloud(at);
            default -> type.isAlive() ? new Mob(type, at) : new Entity(type, at);
        };
        addEntity(entity);
        return entity;
    }

    public Item dropItemNaturally(Location loc, ItemStack item) {
        Item drop = new Item(loc.clone(), item);
        addEntity(drop);
        return drop;
    }

    // Sounds, particles, lightning and explosions are accepted and do nothing here.
    public void playSound(Location loc, Sound sound, float volume, float pitch) {}
    public void spawnParticle(Particle particle, Location loc, int count) {}
    public void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY,
                              double offsetZ, double speed) {}
    public <T> void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY,
                                  double offsetZ, double speed, T data) {}
    public Entity strikeLightning(Location loc) { return new Entity(EntityType.LIGHTNING_BOLT, loc.clone()); }
    public boolean createExplosion(Location loc, float power) { return true; }

    /** One tick of every entity in this world, then living entities that overlap are pushed apart, as on a server. */
    public void tick() {
        for (Entity e : getEntities()) if (e.isValid()) e.tick();
        List<Entity> all = getEntities();
        for (int i = 0; i < all.size(); i++) {
            for (int j = i + 1; j < all.size(); j++) {
                if (all.get(i) instanceof LivingEntity a && all.get(j) instanceof LivingEntity b && a.isValid() && b.isValid()) push(a, b);
            }
        }
    }

    /** Living entities under 0.6 blocks apart at about one height each step 0.1 away; an exact overlap parts along x. */
    private static void push(LivingEntity a, LivingEntity b) {
        Location from = a.getLocation(), to = b.getLocation();
        double dx = to.getX() - from.getX(), dz = to.getZ() - from.getZ(), d = Math.hypot(dx, dz);
        if (d >= 0.6 || Math.abs(to.getY() - from.getY()) >= 2) return;
        double px = d < 1e-4 ? 0.1 : dx / d * 0.1, pz = d < 1e-4 ? 0 : dz / d * 0.1;
        a.setLocation(from.add(-px, 0, -pz));
        b.setLocation(to.add(px, 0, pz));
    }
}
