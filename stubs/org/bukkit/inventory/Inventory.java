// Stand-in for the Paper server API (see README): a titled row of slots; addItem fills similar stacks first,
// then empty slots, and returns what didn't fit.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Paper's Inventory is an interface that the server creates and that has no getTitle; here it is a
 * plain class that holds its title.
 */
public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return slots.length; }
    public String getTitle() { return title; }

    /** The item in a slot; null when the slot is empty. */
    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        return item == null || item.isEmpty() ? null : item;
    }

    public void setItem(int index, ItemStack item) { slots[index] = item; }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null item throws NullPointerException here, where Bukkit throws
            // IllegalArgumentException.
            int left = item.getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                ItemStack there = getItem(s);
                if (there != null && there.isSimilar(item) && there.getAmount() < there.getMaxStackSize()) {
                    int moved = Math.min(left, there.getMaxStackSize() - there.getAmount());
                    there.setAmount(there.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (getItem(s) == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(left, item.getMaxStackSize()));
                    slots[s] = placed;
                    left -= placed.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
