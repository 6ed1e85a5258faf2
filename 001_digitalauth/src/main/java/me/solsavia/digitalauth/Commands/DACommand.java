package me.solsavia.digitalauth.Commands;

import me.solsavia.digitalauth.DigitalAuth;
import me.solsavia.digitalauth.Utils.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DACommand implements CommandExecutor {

    private DigitalAuth main;

    public DACommand(DigitalAuth main) {
        this.main = main;
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.SENDER_NOT_PLAYER.get());
            return false;
        }

        Player player = (Player) sender;
        if (args.length != 2) {
            player.sendMessage(Lang.INCORRECT_USAGE.get());
            return false;
        }


        // Looks up the specified online player
        // Returns an error if the specified player isn't online
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            player.sendMessage(Lang.PLAYER_NOT_ONLINE.get().replaceAll("%player%", args[1]));
            return false;
        }

        if (args[0].equalsIgnoreCase("resetcode") &&
                (player.hasPermission("digitalauth.resetcode.others") || player.isOp())) {
            if (!target.hasPermission("digitalauth.requireauthentication") && !target.isOp()) {
                player.sendMessage(Lang.PLAYER_DOES_NOT_NEED_AUTHENTICATION.get());
                return false;
            } else {
                main.getAuthenticatedPlayers().remove(target);
                target.sendMessage(Lang.ADMIN_RESET_PLAYER_CODE.get());

                // Notify admin of success !
                player.sendMessage(Lang.ADMIN_SENT_CODE_RESET.get().replaceAll("%player%", args[1]));

                main.getUserData().set("players." + target.getUniqueId(), null);
                main.saveUserdata();
                return false;
            }
        }
        player.sendMessage(Lang.NO_PERMISSION.get());
        return false;
    }
}
