package com.calvalio.aiboss.util;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Builds GUI and reward items with MiniMessage names and lore.
 */
public final class ItemBuilder {

    private static final MiniMessage MINI = MiniMessage.miniMessage();

    private final ItemStack item;
    /** Edited by the builder methods and written back to the item in build. */
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this(material, 1);
    }

    public ItemBuilder(Material material, int amount) {
        this.item = new ItemStack(material, amount);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String miniMessage) {
        meta.displayName(parse(miniMessage));
        return this;
    }

    /**
     * Replaces the lore. An empty string gives an empty line, used as a spacer.
     */
    public ItemBuilder lore(String... miniMessageLines) {
        List<Component> lines = new ArrayList<>(miniMessageLines.length);
        for (String line : miniMessageLines) {
            lines.add(line.isEmpty() ? Component.empty() : parse(line));
        }
        meta.lore(lines);
        return this;
    }

    /** Adds the enchantment shimmer without adding an enchantment. */
    public ItemBuilder glow() {
        meta.setEnchantmentGlintOverride(true);
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Stores a STRING under the plugin-namespaced key, the same way BossEditorManager tags its
     * buttons, so the listeners that read editor_prop find it. An item whose meta is null gets no
     * tag at all.
     */
    public static void tagItem(ItemStack item, Plugin plugin, String key, String value) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, key), PersistentDataType.STRING, value);
        // getItemMeta returns a copy, so the tag only sticks once the meta is written back.
        item.setItemMeta(meta);
    }

    private static Component parse(String miniMessage) {
        // Item names and lore are italic by default in the client; MiniMessage text is shown as
        // written.
        return MINI.deserialize(miniMessage).decoration(TextDecoration.ITALIC, false);
    }
}
