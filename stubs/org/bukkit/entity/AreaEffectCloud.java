// Stand-in for the Paper server API (see README): a cloud that gives its effects to living entities inside its
// radius once a second until its duration ends.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.potion.PotionEffect;

public class AreaEffectCloud extends Entity {
    private final List<PotionEffect> effects = new ArrayList<>();
    private int duration = 600;
    private float radius = 3;
    private float radiusPerTick;
    private Color color;
    private Particle particle;
    private LivingEntity source;

    public AreaEffectCloud(Location location) { super(EntityType.AREA_EFFECT_CLOUD, location); }

    public void setDuration(int duration) { this.duration = duration; }
    public int getDuration() { return duration; }
    public void setRadius(float radius) { this.radius = radius; }
    public void setRadiusPerTick(float perTick) { this.radiusPerTick = perTick; }
    public void setColor(Color color) { this.color = color; }
    public Color getColor() { return color; }
    public void setParticle(Particle particle) { this.particle = particle; }
    /**
     * The overwrite flag is ignored: a second effect of the same type is appended too, and the
     * result is always true, whereas the server refuses or replaces an existing effect of that
     * type.
     */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) { effects.add(effect); return true; }
    public void setSource(LivingEntity source) { this.source = source; }

    @Override
    public void tick() {
        radius += radiusPerTick;
        if (++ticksLived >= duration || radius <= 0) {
            remove();
            return;
        }
        if (ticksLived % 20 != 0) return;
        for (Entity e : getNearbyEntities(radius, 2, radius)) {
            if (e instanceof LivingEntity living && e != source
                    && Math.hypot(e.getLocation().getX() - location.getX(), e.getLocation().getZ() - location.getZ()) <= radius) {
                effects.forEach(living::addPotionEffect);
            }
        }
    }
}
