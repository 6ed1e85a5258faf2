/*
 * Opens the code-entry menu shortly after a joining player who needs authentication arrives,
 * unless they are already in the shared authenticated set. On quit, such a player is removed from
 * that set, so their next session asks for the code again.
 */
package me.solsavia.digitalauth.Events;

import me.solsavia.digitalauth.DigitalAuth;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JLEvent implements Listener {

    private DigitalAuth digitalAuth;

    public JLEvent(DigitalAuth digitalAuth) {
        this.digitalAuth = digitalAuth;
    }

    @EventHandler
    public void onJoinEvent(PlayerJoinEvent e) {
        final Player player = e.getPlayer();

    // The check and the menu run 5 ticks after the join event, on the main thread, so permissions
    // and the authenticated set are read at that later moment.
    Bukkit.getScheduler().runTaskLater(digitalAuth, () -> {
            if (player.hasPermission("digitalauth.requireauthentication") || player.isOp()) {
                if (!digitalAuth.getAuthenticatedPlayers().contains(e.getPlayer())) {
                    digitalAuth.getUserAuthenticateGUI().createAuthenticationGUI(player);
                }
            }
        }, 5);
    }

    @EventHandler
    public void LeaveEvent(PlayerQuitEvent event) {
        final Player player = event.getPlayer();
        if (player.hasPermission("digitalauth.requireauthentication") || player.isOp()) {
            if (digitalAuth.getAuthenticatedPlayers().contains(player)) {
                // Removal happens only under the same permission-or-op check used on join.
                digitalAuth.getAuthenticatedPlayers().remove(player);
            }
        }
    }

    public String c(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
