// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit;

public enum Material {
    AIR, IRON_BLOCK, LAVA_BUCKET, STAINED_GLASS_PANE
}
