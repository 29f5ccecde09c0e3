// Stand-in for the Paper server API (see README): the helmet slot of an entity's equipment.
package org.bukkit.inventory;

public class EntityEquipment {
    private ItemStack helmet;
    private float helmetDropChance = 0.085f;

    public ItemStack getHelmet() { return helmet; }
    public void setHelmet(ItemStack helmet) { this.helmet = helmet; }
    public float getHelmetDropChance() { return helmetDropChance; }
    public void setHelmetDropChance(float chance) { this.helmetDropChance = chance; }
}
