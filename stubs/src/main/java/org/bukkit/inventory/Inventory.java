// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.inventory;

/** A menu: a titled row of slots, each empty (null) or holding an item. */
public class Inventory {

    private final String name;
    private final ItemStack[] contents;

    public Inventory(String name, int size) {
        this.name = name;
        contents = new ItemStack[size];
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }
}
