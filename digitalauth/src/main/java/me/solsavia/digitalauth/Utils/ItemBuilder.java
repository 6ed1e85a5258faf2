/*
 * Wraps one ItemStack and changes it in place. Each setter returns the builder so calls can chain,
 * and build returns that same stack.
 */
package me.solsavia.digitalauth.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds an item step by step; names and lore lines have their '&' colour codes translated
 */
public class ItemBuilder {

    private ItemStack item;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
    }

    public ItemBuilder setName(String name) {
        // getItemMeta gives a copy, so the meta has to be set back on the item or the change is
        // lost.
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(c(name));
        item.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setAmount(int amount) {
        item.setAmount(amount);
        return this;
    }

    /**
     * Replaces the whole lore; with no arguments the lore becomes an empty list.
     */
    public ItemBuilder setLore(String... lore) {
        List<String> lines = new ArrayList<>();
        for (String line : lore) {
            lines.add(c(line));
        }
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lines);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * Not a copy: later setter calls on this builder also change a stack that was already built.
     */
    public ItemStack build() {
        return item;
    }

    private String c(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
