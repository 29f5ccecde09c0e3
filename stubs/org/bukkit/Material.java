// Stand-in for the Paper server API (see README): the materials the plug-in and its boss files name.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), EMERALD_BLOCK(true), REDSTONE_BLOCK(true), BLUE_ICE(true),
    BLACK_STAINED_GLASS_PANE(false),
    ARROW, BARRIER, BLAZE_ROD, CLOCK, DIAMOND, DIAMOND_SWORD, ECHO_SHARD, EMERALD, END_CRYSTAL, ENDER_PEARL,
    FEATHER, GHAST_TEAR, GLISTERING_MELON_SLICE, GOLD_INGOT, IRON_INGOT, MAGMA_CREAM, MAP, NAME_TAG, NETHER_STAR,
    NETHERITE_INGOT, PHANTOM_MEMBRANE, RABBIT_FOOT, SHULKER_SHELL, TOTEM_OF_UNDYING,
    CREEPER_HEAD, DRAGON_HEAD, PIGLIN_HEAD, PLAYER_HEAD, SKELETON_SKULL, WITHER_SKELETON_SKULL, ZOMBIE_HEAD,
    ZOMBIE_SPAWN_EGG;

    private final boolean block;
    private final boolean solid;

    Material() { this.block = false; this.solid = false; }
    Material(boolean solid) { this.block = true; this.solid = solid; }

    public boolean isSolid() { return solid; }

    public BlockData createBlockData() {
        if (!block) throw new IllegalArgumentException(this + " is not a block");
        // This block data carries only the material, with no block states.
        return () -> this;
    }
}
