/*
 * Handles the authentication command. A sender that is not a player is refused, as is a player who
 * lacks the requirement permission and is not op, and so is a player already in the authenticated
 * set. Each refusal sends a language message; anyone else gets the code-entry menu.
 */
package me.solsavia.digitalauth.Commands;

import me.solsavia.digitalauth.DigitalAuth;
import me.solsavia.digitalauth.Utils.Lang;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command used to authenticate the user by opening the authentication GUI
 */
public class AuthCommand implements CommandExecutor {

    private DigitalAuth main;

    public AuthCommand(DigitalAuth main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.SENDER_NOT_PLAYER.get());
            return false;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("digitalauth.requireauthentication") && !player.isOp()) {
            player.sendMessage(Lang.NO_PERMISSION.get());
            return false;
        }
        // Membership in the plugin's shared authenticated set is what marks a player as done. The
        // click listener adds to this set and the quit listener removes from it.
        if (main.getAuthenticatedPlayers().contains(player)) {
            player.sendMessage(Lang.ALREADY_AUTHENTICATED.get());
            return false;
        }

        main.getUserAuthenticateGUI().createAuthenticationGUI(player);
        // Every branch returns false, and Bukkit then also shows the command's usage text from the
        // plugin description.
        return false;
    }
}
