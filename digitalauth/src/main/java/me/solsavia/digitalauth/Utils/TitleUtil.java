package me.solsavia.digitalauth.Utils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Shows titles to players, with '&' colour codes translated
 */
public class TitleUtil {

    public void sendTitle(Player player, String title, String subtitle) {
        player.sendTitle(c(title), c(subtitle));
    }

    private String c(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
