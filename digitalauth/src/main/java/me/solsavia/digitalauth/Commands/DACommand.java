/*
 * Handles the admin /da command, whose first argument picks a subcommand and whose second names an
 * online player. "resetcode" removes the target from the plugin's in-memory authenticated set,
 * deletes their stored code and backup code, and writes users.yml. "info" sends the sender the
 * target's stored code and backup code. Both subcommands check the sender's permission first and
 * then whether the target is online, and every reply text comes from Lang.
 */
package me.solsavia.digitalauth.Commands;

import me.solsavia.digitalauth.DigitalAuth;
import me.solsavia.digitalauth.Utils.Lang;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class DACommand implements CommandExecutor {

    /**
     * Plugin instance that gives access to the authenticated set, the user data and the user data
     * save.
     */
    private DigitalAuth digitalAuth;

    public DACommand(DigitalAuth digitalAuth) {
        this.digitalAuth = digitalAuth;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every subcommand needs a player argument; anything shorter shows the help
        if (!(args.length < 2)) {
            // Looks up the specified online player
            // Matches online players only and is null otherwise. It is resolved before the
            // subcommand is checked.
            Player commandTarget = Bukkit.getPlayer(args[1]);
            // Lower-casing makes the subcommand case-insensitive, so "ResetCode" also matches;
            // arguments after the player name are ignored.
            switch (args[0].toLowerCase()) {
                case "resetcode":
                    // The console always passes; a player passes with the node or by being op.
                    if (!sender.hasPermission("digitalauth.resetcode.others") &&
                            !sender.isOp() && !(sender instanceof ConsoleCommandSender)) {
                        sender.sendMessage(Lang.NO_PERMISSION.get());
                        return false;
                    } else {
                        // Returns an error if the specified player isn't online
                        if (commandTarget == null) {
                            sender.sendMessage(Lang.PLAYER_NOT_ONLINE.get().replaceAll("%player%", args[1]));
                            return false;
                        }
                        // Only targets that need authentication, through the node or as ops, can be
                        // reset.
                        if (!commandTarget.hasPermission("digitalauth.requireauthentication") && !commandTarget.isOp()) {
                            sender.sendMessage(Lang.PLAYER_DOES_NOT_NEED_AUTHENTICATION.get());
                            return false;
                        }

                        // Removing the target from the set leaves them unauthenticated while still
                        // online, not only on their next join.
                        digitalAuth.getAuthenticatedPlayers().remove(commandTarget);
                        // This clears the whole players.<uuid> section but does not save it, so
                        // the next line is needed to write the change to users.yml.
                        digitalAuth.resetPlayerData(commandTarget);
                        digitalAuth.saveUserdata();

                        // Notify admin of success !
                        sender.sendMessage(Lang.ADMIN_SENT_CODE_RESET.get().replaceAll("%player%", args[1]));
                        // The target is known to be online here, so the request message reaches
                        // them at once.
                        commandTarget.sendMessage(Lang.ADMIN_RESET_PLAYER_CODE.get());
                    }
                    return true;
                case "info":
                    if (!sender.hasPermission("digitalauth.viewinfo.others") &&
                            !sender.isOp() && !(sender instanceof ConsoleCommandSender)) {
                        sender.sendMessage(Lang.NO_PERMISSION.get());
                        return false;
                    } else {
                        if (commandTarget == null) {
                            sender.sendMessage(Lang.PLAYER_NOT_ONLINE.get().replaceAll("%player%", args[1]));
                            return false;
                        }
                        // A player with no players.<uuid> entry has nothing to show, so this stops
                        // before the lookups below.
                        if (!digitalAuth.hasAuthenticationData(commandTarget)) {
                            sender.sendMessage(Lang.PLAYER_HAS_NO_AUTH_DATA.get());
                            return false;
                        }
                        // The code is stored as an int, so it is converted to text for the
                        // placeholder; a missing code key would read as 0.
                        String authCode = String.valueOf(digitalAuth.getAuthenticationCode(commandTarget));
                        String backupCode = digitalAuth.getBackupCode(commandTarget);
                        // Placeholders are filled in after get() has translated colour codes, so
                        // any '&' in the inserted values stays literal.
                        String commandTargetInfo = Lang.PLAYER_INFO.get()
                                .replaceAll("%player%", commandTarget.getName())
                                .replaceAll("%code%", authCode)
                                .replaceAll("%backup-code%", backupCode);
                        sender.sendMessage(commandTargetInfo);
                    }
                    return true;
                default:
                    sender.sendMessage(Lang.INCORRECT_USAGE.get());
                    // Breaking out reaches the final return false, like the help path.
                    break;
            }
        } else {
            helpMessage(sender);
        }
        // Help and incorrect usage return false, so Bukkit also sends the command's usage text.
        return false;
    }

    /**
     * Prints fixed help lines to any sender, player or console, with no permission check.
     */
    private void helpMessage(CommandSender sender) {
        sender.sendMessage(colour("&8&l&m--|--------------[&r &c&lDigitalAuth &8&l&m]--------------|--"));
        sender.sendMessage("");
        sender.sendMessage(colour("&c- &7Aliases: &cda, digitalauth, digitalauthentication"));
        sender.sendMessage(colour("&c- &7Author: &cExampleDev"));
        sender.sendMessage(colour(""));
        sender.sendMessage(colour("&c- &7/da help"));
        sender.sendMessage(colour("&c- &7/da resetcode (player)"));
        sender.sendMessage(colour("&c- &7/da info (player)"));
        sender.sendMessage(colour(""));
        sender.sendMessage(colour("&8&l&m--|----------------------------------------|--"));
    }

    /**
     * Turns '&' followed by a colour or format character into Minecraft formatting, e.g. "&c"
     * becomes red text.
     */
    private String colour(String string) {
        return ChatColor.translateAlternateColorCodes('&', string);
    }
}
