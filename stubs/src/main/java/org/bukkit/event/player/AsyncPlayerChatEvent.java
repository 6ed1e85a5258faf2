// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {

    private final String message;
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(Player who, String message, Set<Player> players) {
        super(who);
        this.message = message;
        recipients = players;
    }

    public String getMessage() {
        return message;
    }

    /** The players who will receive the message; a listener may remove some. */
    public Set<Player> getRecipients() {
        return recipients;
    }
}
