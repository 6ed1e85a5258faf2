// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** The stand-in has no blocks: only the player who acts. */
public class BlockBreakEvent extends PlayerEvent {

    public BlockBreakEvent(Player player) {
        super(player);
    }
}
