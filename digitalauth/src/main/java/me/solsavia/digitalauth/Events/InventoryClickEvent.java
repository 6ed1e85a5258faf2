/*
 * Turns clicks in the enter-code and create-code menus into a four-digit PIN, using each clicked
 * stack's amount as the digit. Once four digits are entered, the PIN is either checked against the
 * stored code or stored together with a fresh backup code. Clicking the lava bucket closes the
 * menu and flags the player as entering a backup code, and the chat handler then compares that
 * player's messages with the stored backup. Partial PINs are kept in enteredPin by UUID between
 * clicks. Locked players have their own chat cancelled and are dropped from the recipients of
 * everyone else's chat.
 */
package me.solsavia.digitalauth.Events;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.solsavia.digitalauth.DigitalAuth;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent implements Listener {

    private DigitalAuth digitalAuth;

    public InventoryClickEvent(DigitalAuth digitalAuth) {
        this.digitalAuth = digitalAuth;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Holds each player's digits so far. An entry is removed after every completed attempt, so the
     * next attempt starts empty.
     */
    private Map<UUID, String> enteredPin = new HashMap<>();
    // Added to on the main thread, read in chat listeners off it
    private List<Player> enteringBackupCode = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only uppercase letters and digits, so every backup code matches [A-Z0-9]{8}.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Collects the digits the player clicks and, once four are entered,
     * either checks them against the player's code or stores them as a new code
     */
    @EventHandler
    public void inventoryClick(org.bukkit.event.inventory.InventoryClickEvent e) {
        final ItemStack item = e.getCurrentItem();
        if (item == null) {
            return;
        }
        final Material material = item.getType();
        final Player player = (Player) e.getWhoClicked();
        final UUID playerUUID = player.getUniqueId();
        // This is read before any filtering. With no stored code, getInt gives 0, so code is "0",
        // which no four-character entry can equal.
        final String code = String.valueOf(digitalAuth.getAuthenticationCode(player)); // playercode

        // A click outside any inventory has no clicked inventory, so this returns before the title
        // comparisons would dereference it.
        if (e.getClickedInventory() == null || e.getClickedInventory().getName() == null) {
            return;
        }

        // Shift-clicks, empty slots and filler panes leave the entry unchanged and are not
        // cancelled by this handler.
        if (e.getClick().isShiftClick() || item.getType() == Material.AIR || item.getType() == Material.STAINED_GLASS_PANE)
            return;

        // The configured titles are colour-translated before comparing, because the menu names
        // carry § codes. Any other inventory is ignored.
        if (!e.getClickedInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.enter-code-title"))) &&
                !e.getClickedInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.create-code-title")))) {
            return;
        }

        // The digit is the clicked stack's amount. For example, clicks on stacks of 1, 2, 1 and 2
        // build "1", "12", "121" and then "1212".
        String number = String.valueOf(e.getCurrentItem().getAmount());
        if (!enteredPin.containsKey(playerUUID)) {
            enteredPin.put(playerUUID, number);
        } else {
            enteredPin.put(playerUUID, (enteredPin.get(playerUUID) + number));
        }

        // Only the two code menus get here
        e.setCancelled(true);


        // The lava bucket switches to entering the backup code in chat
        if (!material.equals(Material.LAVA_BUCKET)) {
            // The check fires only at exactly four characters; shorter entries wait for more
            // clicks.
            if (enteredPin.get(playerUUID).length() == 4) {
                if (e.getClickedInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.enter-code-title")))) {
                    // Compared as strings: a stored int 1111 reads back as "1111".
                    if (enteredPin.get(playerUUID).equals(code)) {
                        digitalAuth.getAuthenticatedPlayers().add(player);
                        enteredPin.remove(playerUUID);
                        player.closeInventory();
                        enteredPin.remove(playerUUID);
                        digitalAuth.getAuthenticatedPlayers().add(player);
                        digitalAuth.getTitleUtil().sendTitle(player, digitalAuth.getConfig().getString("titles.successfully-authenticated-title"),
                                digitalAuth.getConfig().getString("titles.successfully-authenticated-subtitle"));
                        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 10, 29);
                        enteredPin.remove(player.getUniqueId());
                    } else {
                        // The entry is dropped and the menu closed, but the player is not added to
                        // the authenticated set, so they stay locked.
                        player.sendMessage(c(digitalAuth.getConfig().getString("messages.incorrect-authentication-code")));
                        enteredPin.remove(playerUUID);
                        player.closeInventory();
                        enteredPin.remove(player.getUniqueId());
                    }
                } else if (e.getClickedInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.create-code-title")))) {
                    // setAuthenticationCode and setBackupCode each save users.yml themselves.
                    digitalAuth.setAuthenticationCode(player, Integer.valueOf(enteredPin.get(playerUUID)));
                    digitalAuth.setBackupCode(player, BackupCodeCreator());

                    digitalAuth.getAuthenticatedPlayers().add(player);
                    enteredPin.remove(playerUUID);
                    player.closeInventory();
                    digitalAuth.saveUserdata();
                    // The backup code in the message is read back from the store, which the
                    // previous call has just set.
                    player.sendMessage(c(digitalAuth.getConfig().getString("messages.new-code-created").replaceAll("%backup-code%", digitalAuth.getBackupCode(player))));
                    digitalAuth.getTitleUtil().sendTitle(player, digitalAuth.getConfig().getString("titles.code-created-title"),
                            digitalAuth.getConfig().getString("titles.code-created-subtitle").replaceAll("%code%", String.valueOf(digitalAuth.getAuthenticationCode(player))));
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 10, 29);
                    enteredPin.remove(player.getUniqueId());
                }
            }

        }
        else {
            // The lava bucket's own amount was already appended to the entry, so the entry is
            // removed here and the next menu starts fresh.
            enteringBackupCode.add(player);
            player.sendMessage(c(digitalAuth.getConfig().getString("messages.enter-backup-code")));
            player.closeInventory();
            enteredPin.remove(player.getUniqueId());
        }
    }

    /**
     * Cancels clicks while the authentication code GUI is open.
     * @param e inventory click event
     */
    @EventHandler
    public void onDefaultInventory(org.bukkit.event.inventory.InventoryClickEvent e) {
        // getInventory is the top inventory of the open view. So every click while the enter-code
        // menu is open is cancelled, including clicks in the player's own inventory, unlike
        // inventoryClick, which looks at the clicked inventory. The create-code menu is not
        // covered here.
        if (e.getInventory() == null || e.getInventory().getName() == null) {
            return;
        }

        if (!e.getInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.enter-code-title")))) {
            return;
        }
        e.setCancelled(true);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        final Player player = e.getPlayer();
        // Only players who need authentication and are not yet in the authenticated set are
        // handled; everyone else chats normally.
        if (e.getPlayer().hasPermission("digitalauth.requireauthentication") || e.getPlayer().isOp()) {
            if (!digitalAuth.getAuthenticatedPlayers().contains(e.getPlayer())) {
                // On normal chat event . cancel the chat unless they have permission
                if (enteringBackupCode.contains(player)) {
                    // Keep the entered backup code out of chat and the server log
                    e.setCancelled(true);
                    // Matching ignores case, so a lowercase entry matches the uppercase code. With
                    // no backup stored, getBackupCode gives null and the comparison is false. The
                    // player stays in enteringBackupCode either way, so each later message is
                    // checked too.
                    if (e.getMessage().equalsIgnoreCase(digitalAuth.getBackupCode(player))) {
                        player.sendMessage(c(digitalAuth.getConfig().getString("messages.correct-backup-code")));
                        // Chat arrives off the main thread, so the menu waits for it
                        Bukkit.getScheduler().runTask(digitalAuth, () -> digitalAuth.getUserAuthenticateGUI().createAuthenticationGUI(player));
                    } else {
                        player.sendMessage(c(digitalAuth.getConfig().getString("messages.incorrect-backup-code")));
                    }
                } else {
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * This will stop players who still need to authenticate from
     * receiving chat messages
     * @param e chat event
     */
    @EventHandler
    public void onChatReceive(AsyncPlayerChatEvent e) {
        // Iterates over a copy because removing from the recipient set while iterating it directly
        // would fail. Locked players are removed, so they see no one's chat.
        for (Player player : new ArrayList<>(e.getRecipients())) {
            if (!player.hasPermission("digitalauth.requireauthentication") && !player.isOp()) continue;
            if (digitalAuth.getAuthenticatedPlayers().contains(player)) continue;
            e.getRecipients().remove(player);
        }
    }

    private String c(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * count-- != 0 runs eight times, counting 8 down to 1. Each character is drawn independently
     * by SecureRandom from the 36 symbols, giving 36^8 = 2,821,109,907,456 possible codes.
     */
    private static String BackupCodeCreator() {
        StringBuilder backup = new StringBuilder();
        int count = 8;
        while (count-- != 0) {
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            backup.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return backup.toString();
    }
}
