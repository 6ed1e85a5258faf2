/*
 * Builds a 45-slot chest menu, titled from the guis.enter-code-title config value with & colour
 * codes translated, holding a 3x3 keypad of iron blocks numbered 1 to 9 by stack size. A lava
 * bucket reset button goes in slot 25 only when the player already has authentication data. Every
 * slot still empty is then filled with glass panes, and a chat prompt is sent before the menu
 * opens.
 */
package me.solsavia.digitalauth.GUIs;

import me.solsavia.digitalauth.DigitalAuth;
import me.solsavia.digitalauth.Utils.ItemBuilder;
import me.solsavia.digitalauth.Utils.Lang;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class UserAuthenticateGUI {

    private DigitalAuth digitalAuth;

    public UserAuthenticateGUI(DigitalAuth digitalAuth){
        this.digitalAuth=digitalAuth;
    }

    public void createAuthenticationGUI(Player player){

        Inventory authenticationGUI = Bukkit.getServer().createInventory(null, 45, translateColors(digitalAuth.getConfig().getString("guis.enter-code-title")));

        // Slots of a centred 3x3 grid in the 9-wide menu: rows 2 to 4, columns 4 to 6.
        int[] position = new int[]{
                12,13,14,
                21,22,23,
                30,31,32
        };

        // Post-incremented per key, so slot 12 holds 1 block, 13 holds 2, and 32 holds 9.
        int amount = 1;

        for(int i : position){
            authenticationGUI.setItem(i,new ItemStack(Material.IRON_BLOCK,amount++));
        }

        // The | marks where the lore splits into two lines.
        String lore = "&6Click here to reset your authentication |&6code using your two factor backup code.";

        ItemStack resetCode = new ItemBuilder(Material.LAVA_BUCKET)
                .setName("&c&lForgot Authentication Code?")
                .setAmount(1)
                .setLore(lore.split("\\|"))
                .build();


        if (digitalAuth.hasAuthenticationData(player)){
            authenticationGUI.setItem(25,resetCode);
        }

        // Runs after the keypad and reset button are placed, so only unused slots get panes.
        for(int i = 0; i<authenticationGUI.getSize(); i++){

            if (authenticationGUI.getItem(i) == null){
                authenticationGUI.setItem(i,new ItemStack(Material.STAINED_GLASS_PANE));
            }

        }


        player.sendMessage(Lang.ENTER_AUTHENTICATION_CODE.get());

        player.openInventory(authenticationGUI);

    }

    /**
     * Opens the keypad menu for a player who already has a code: the same menu, which then shows
     * the reset button, and whose clicks InventoryHandlers checks against the stored code.
     */
    public void authenticatePlayer(Player player){
        createAuthenticationGUI(player);
    }

    private String translateColors(String text){
        return ChatColor.translateAlternateColorCodes('&',text);
    }

}
