// Stand-in for the Paper server API (see README): entity types with their default max health; 0 marks a type
// that isn't alive.
package org.bukkit.entity;

public enum EntityType {
    ALLAY(20), ARMADILLO(12), AXOLOTL(14), BAT(6), BEE(10), BLAZE(20), BOGGED(16), BREEZE(30), CAMEL(32), CAT(10),
    CAVE_SPIDER(12), CHICKEN(4), COD(3), COW(10), CREEPER(20), DOLPHIN(10), DONKEY(20), DROWNED(20),
    ELDER_GUARDIAN(80), ENDER_DRAGON(200), ENDERMAN(40), ENDERMITE(8), EVOKER(24), FOX(10), FROG(10), GHAST(10),
    GLOW_SQUID(10), GOAT(10), GUARDIAN(30), HOGLIN(40), HORSE(20), HUSK(20), ILLUSIONER(32), IRON_GOLEM(100),
    LLAMA(20), MAGMA_CUBE(16), MOOSHROOM(10), MULE(20), OCELOT(10), PANDA(20), PARROT(6), PHANTOM(20), PIG(10),
    PIGLIN(16), PIGLIN_BRUTE(50), PILLAGER(24), POLAR_BEAR(30), PUFFERFISH(3), RABBIT(3), RAVAGER(100), SALMON(3),
    SHEEP(8), SHULKER(30), SILVERFISH(8), SKELETON(20), SKELETON_HORSE(15), SLIME(16), SNIFFER(14), SNOW_GOLEM(4),
    SPIDER(16), SQUID(10), STRAY(20), STRIDER(20), TADPOLE(6), TRADER_LLAMA(20), TROPICAL_FISH(3), TURTLE(30),
    VEX(14), VILLAGER(20), VINDICATOR(24), WANDERING_TRADER(20), WARDEN(500), WITCH(26), WITHER(300),
    WITHER_SKELETON(20), WOLF(8), ZOGLIN(40), ZOMBIE(20), ZOMBIE_HORSE(15), ZOMBIE_VILLAGER(20),
    ZOMBIFIED_PIGLIN(20), PLAYER(20),
    AREA_EFFECT_CLOUD(0), ARROW(0), FIREBALL(0), ITEM(0), LIGHTNING_BOLT(0);

    private final double maxHealth;

    EntityType(double maxHealth) { this.maxHealth = maxHealth; }

    public boolean isAlive() { return maxHealth > 0; }
    public boolean isSpawnable() { return this != PLAYER && this != LIGHTNING_BOLT; }
    public double getDefaultMaxHealth() { return maxHealth; }
}
