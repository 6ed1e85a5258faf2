// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.inventory;

public interface InventoryHolder {
}
