/*
 * Reports whether the sender has stored authentication data. When data exists, the sender is
 * handed to the menu helper's authenticatePlayer; when it does not, the code-entry menu opens.
 */
package me.solsavia.digitalauth.Commands;

import me.solsavia.digitalauth.DigitalAuth;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TestCommand implements CommandExecutor {

    private DigitalAuth main;

    public TestCommand(DigitalAuth main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) sender;
        // Prints the raw boolean after the word test, e.g. "test true", before the same check
        // picks the branch.
        player.sendMessage("test " + main.hasAuthenticationData(player));
        if (main.hasAuthenticationData(player)) {
            main.getUserAuthenticateGUI().authenticatePlayer(player);
            return false;
        }
        main.getUserAuthenticateGUI().createAuthenticationGUI(player);
        return false;
    }

    private String c(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
