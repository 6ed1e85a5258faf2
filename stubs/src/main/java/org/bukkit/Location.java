// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit;

/** Where a player stands; the stand-in server has no world, so it holds nothing. */
public class Location {
}
