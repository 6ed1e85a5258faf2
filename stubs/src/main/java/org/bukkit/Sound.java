// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit;

/** The 1.12 sound names that DigitalAuth uses. */
public enum Sound {
    BLOCK_ANVIL_USE, BLOCK_NOTE_BASS, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP
}
