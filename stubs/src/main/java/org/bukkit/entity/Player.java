// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends CommandSender {

    String getName();

    UUID getUniqueId();

    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle);

    /** Closes the menu open before, if any, and opens this one. */
    void openInventory(Inventory inventory);

    /** Fires InventoryCloseEvent for the open menu, if any, and closes it. */
    void closeInventory();
}
