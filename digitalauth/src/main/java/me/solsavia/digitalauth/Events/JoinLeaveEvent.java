/*
 * Opens the code keypad menu when a player joins, but only for operators or holders of the
 * require-authentication permission who are not already in the plugin's authenticated set.
 */
package me.solsavia.digitalauth.Events;

import me.solsavia.digitalauth.DigitalAuth;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinLeaveEvent implements Listener {

    private DigitalAuth main;

    public JoinLeaveEvent(DigitalAuth main) {
        this.main=main;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        Player player = e.getPlayer();

        if (!player.hasPermission("digitalauth.requireauthentication") && !player.isOp()){
            return;
        }

        if (!main.getAuthenticatedPlayers().contains(player)) {

            // Both branches open the same keypad menu, which adds its reset button only when
            // stored data exists.
            if (!main.hasAuthenticationData(player)) {
                main.getUserAuthenticateGUI().createAuthenticationGUI(player);
                return;
            }

            main.getUserAuthenticateGUI().authenticatePlayer(player);

        }

    }

}
