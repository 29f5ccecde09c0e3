// Stand-in for the Paper server API (see README): the particles the plug-in and its boss files name.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Particle {
    ASH, BLOCK(BlockData.class), CLOUD, CRIT, DRAGON_BREATH, DRIPPING_LAVA, DUST(DustOptions.class), ELECTRIC_SPARK,
    ENCHANT, END_ROD, ENTITY_EFFECT(Color.class), EXPLOSION, EXPLOSION_EMITTER, FLAME, FLASH, HEART, LARGE_SMOKE, LAVA,
    PORTAL, REVERSE_PORTAL, SCULK_SOUL, SMOKE, SNOWFLAKE, SOUL, SOUL_FIRE_FLAME, SQUID_INK, SWEEP_ATTACK,
    TOTEM_OF_UNDYING, WITCH;

    private final Class<?> dataType;

    Particle() { this(Void.class); }
    Particle(Class<?> dataType) { this.dataType = dataType; }

    /** The type of the data a spawn of this particle needs; Void when none. */
    public Class<?> getDataType() { return dataType; }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) { this.color = color; this.size = size; }

        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
