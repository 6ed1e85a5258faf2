// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {

    private final Player player;

    public PlayerEvent(Player who) {
        player = who;
    }

    public Player getPlayer() {
        return player;
    }
}
