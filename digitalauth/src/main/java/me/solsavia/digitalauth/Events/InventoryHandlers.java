/*
 * Runs the code-entry menu and the chat-side backup-code flow. Each click in the menu named by
 * guis.enter-code-title appends the clicked stack's amount as a digit to a per-player buffer. At
 * four characters the buffer either becomes the player's new code or is compared with the stored
 * one, and closing the menu clears it. The lava bucket moves the player into a backup list that
 * the chat listener checks; a matching code resets their data on the main thread and reopens the
 * menu. Chat sent by or addressed to players still needing authentication is suppressed.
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
import me.solsavia.digitalauth.Utils.Lang;
import me.solsavia.digitalauth.Utils.Sound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class InventoryHandlers implements Listener {

    private DigitalAuth digitalAuth;

    public InventoryHandlers(DigitalAuth digitalAuth) {
        this.digitalAuth = digitalAuth;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Digits typed so far, per player, kept as a string; an entry lives from the first click until
     * four digits are checked, the backup switch, or the menu closing.
     */
    private Map<UUID, String> enteredPin = new HashMap<>();
    // Added to on the main thread, read in chat listeners off it
    private List<Player> enteringBackupCode = Collections.synchronizedList(new ArrayList<>());
    /**
     * Pool of 36 characters, uppercase letters then digits, that backup codes are drawn from.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Collects the digits the player clicks and, once four are entered,
     * either checks them against the player's code or stores them as a new code
     */
    @EventHandler
    public void inventoryClick(org.bukkit.event.inventory.InventoryClickEvent e) {
        if (e.getClickedInventory() == null || e.getClickedInventory().getName() == null) {
            return;
        }

        // Shift-clicks, empty slots and glass-pane filler return early, so filler never adds a
        // digit to the buffer.
        if (e.getClick().isShiftClick() || e.getCurrentItem().getType() == Material.AIR || e.getCurrentItem().getType() == Material.STAINED_GLASS_PANE)
            return;

        // The menu is recognised only by its colour-translated title, so any inventory with that
        // exact title is handled here.
        if (!e.getClickedInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.enter-code-title")))) {
            return;
        }

        final Player player = (Player) e.getWhoClicked();
        final UUID playerUUID = player.getUniqueId();
        // The digit is the stack amount, so a stack of 7 adds "7"; clicking stacks of 1, 0, 2, 5
        // builds the string "1025".
        String number = String.valueOf(e.getCurrentItem().getAmount());
        if (!enteredPin.containsKey(playerUUID)) {
            enteredPin.put(playerUUID, number);
        } else {
            enteredPin.put(playerUUID, (enteredPin.get(playerUUID) + number));
        }

        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BASS.playSound(), 10, 29);

        // The lava bucket switches to entering the backup code in chat
        if (e.getCurrentItem().getType() == Material.LAVA_BUCKET) {
            enteringBackupCode.add(player);
            player.sendMessage(c(digitalAuth.getConfig().getString("messages.enter-backup-code")));
            player.closeInventory();
            // The bucket's own amount was already appended above, so the buffer entry is dropped
            // here.
            enteredPin.remove(playerUUID);
            return;
        }

        if (enteredPin.get(playerUUID).length() != 4) {
            return;
        }

        // Stored code as decimal text, compared below with the buffer by string equality.
        String code = String.valueOf(digitalAuth.getAuthenticationCode(player)); // playercode

        // First-time setup: Integer.valueOf turns the four digits into the code, so "0425" is
        // stored as 425. A random backup code is made, the player counts as authenticated at once,
        // and userdata is saved before the messages go out.
        if (!digitalAuth.hasAuthenticationData(player)) {
            digitalAuth.setAuthenticationCode(player, Integer.valueOf(enteredPin.get(playerUUID)));
            digitalAuth.setBackupCode(player, BackupCodeCreator());

            digitalAuth.getAuthenticatedPlayers().add(player);
            enteredPin.remove(playerUUID);
            player.closeInventory();
            digitalAuth.saveUserdata();
            // The %backup-code% placeholder is replaced with the freshly generated eight-character
            // code.
            player.sendMessage(c(Lang.NEW_CODE_CREATED.get().replaceAll("%backup-code%", digitalAuth.getBackupCode(player))));
            digitalAuth.getTitleUtil().sendTitle(player, digitalAuth.getConfig().getString("titles.code-created-title"),
                    digitalAuth.getConfig().getString("titles.code-created-subtitle").replaceAll("%code%", String.valueOf(digitalAuth.getAuthenticationCode(player))));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP.playSound(), 10, 29);
            return;
        }

        if (enteredPin.get(playerUUID).equals(code)) {
            digitalAuth.getAuthenticatedPlayers().add(player);
            digitalAuth.getTitleUtil().sendTitle(player, digitalAuth.getConfig().getString("titles.successfully-authenticated-title"),
                    digitalAuth.getConfig().getString("titles.successfully-authenticated-subtitle"));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP.playSound(), 10, 29);
        } else {
            player.sendMessage(c(Lang.INCORRECT_AUTHENTICATION_CODE.get()));
            digitalAuth.getTitleUtil().sendTitle(player, digitalAuth.getConfig().getString("titles.incorrect-authentication-code-title"),
                    digitalAuth.getConfig().getString("titles.incorrect-authentication-code-subtitle"));
            player.playSound(player.getLocation(), Sound.ANVIL_USE.playSound(), 10, 29);
        }
        // Both outcomes clear the buffer and close the menu, so a retry starts from an empty
        // buffer.
        enteredPin.remove(playerUUID);
        player.closeInventory();
    }

    /**
     * Cancels clicks while the authentication code GUI is open.
     * @param e inventory click event
     */
    @EventHandler
    public void onDefaultInventory(org.bukkit.event.inventory.InventoryClickEvent e) {
        if (e.getInventory() == null || e.getInventory().getName() == null) {
            return;
        }

        // Checks the view's top inventory rather than the clicked one, so clicks in the player's
        // own inventory are also cancelled while the menu is open.
        if (!e.getInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.enter-code-title")))) {
            return;
        }
        e.setCancelled(true);
    }

    /**
     * Affects only players who need authentication and are not yet authenticated. Their chat is
     * always cancelled; if they are in the backup list, the message is compared with their backup
     * code, ignoring case.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        final Player player = e.getPlayer();
        if (e.getPlayer().hasPermission("digitalauth.requireauthentication") || e.getPlayer().isOp()) {
            if (!digitalAuth.getAuthenticatedPlayers().contains(e.getPlayer())) {
                // On normal chat event . cancel the chat unless they have permission
                if (enteringBackupCode.contains(player)) {
                    // Keep the entered backup code out of chat and the server log
                    e.setCancelled(true);
                    if (e.getMessage().equalsIgnoreCase(digitalAuth.getBackupCode(player))) {
                        player.sendMessage(c(digitalAuth.getConfig().getString("messages.correct-backup-code")));
                        // Chat arrives off the main thread, so the reset and the menu wait for it
                        Bukkit.getScheduler().runTask(digitalAuth, () -> {
                            digitalAuth.resetPlayerData(player);
                            digitalAuth.saveUserdata();

                            digitalAuth.getUserAuthenticateGUI().createAuthenticationGUI(player);
                        });
                        // The player leaves the backup list at once on the chat thread while the
                        // reset runs later on the main thread; a wrong code keeps them in the list
                        // for another try.
                        enteringBackupCode.remove(player);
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
        // Iterates a copy so that removing from the live recipients set inside the loop cannot
        // throw ConcurrentModificationException.
        for (Player player : new ArrayList<>(e.getRecipients())) {
            if (!player.hasPermission("digitalauth.requireauthentication") && !player.isOp()) continue;
            if (digitalAuth.getAuthenticatedPlayers().contains(player)) continue;
            e.getRecipients().remove(player);
        }
    }

    @EventHandler
    public void onCloseInv(InventoryCloseEvent e) {
        if (e.getInventory() == null || e.getInventory().getName() == null) {
            return;
        }

        if (!e.getInventory().getName().equals(c(digitalAuth.getConfig().getString("guis.enter-code-title")))) {
            return;
        }
        // Closing the menu mid-entry discards the partial digits, so reopening starts with an
        // empty buffer.
        if (enteredPin == null || !enteredPin.containsKey(e.getPlayer().getUniqueId())) return;

        enteredPin.remove(e.getPlayer().getUniqueId());
    }

    private String c(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Builds an 8-character code by counting backupSize down from 8 to 0. Each pass appends one
     * character picked uniformly by SecureRandom from ALPHA_NUMERIC_STRING.
     */
    private static String BackupCodeCreator() {
        StringBuilder backup = new StringBuilder();
        int backupSize = 8;
        while (backupSize-- != 0) {
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            backup.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return backup.toString();
    }
}
