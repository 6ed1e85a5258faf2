/*
 * Blocks movement, interaction, item drops, block breaking and placing, and every command except
 * /auth for players who still have to authenticate. Each handler cancels its event when isLocked
 * holds for the acting player. Only a blocked command tells the player why; the other actions are
 * cancelled silently.
 */
package me.solsavia.digitalauth.Events;

import me.solsavia.digitalauth.DigitalAuth;
import me.solsavia.digitalauth.Utils.Lang;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Cancels what players who still need to authenticate try to do, all but /auth
 */
public class CancelledEvents implements Listener {

    private DigitalAuth digitalAuth;

    public CancelledEvents(DigitalAuth digitalAuth) {
        this.digitalAuth = digitalAuth;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (isLocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (isLocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        if (isLocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (isLocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        if (isLocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // Only the first word is compared, ignoring case, so "/AUTH" and "/auth 1234" go through
        // while "/authx" and "/da" are cancelled.
        if (isLocked(e.getPlayer()) && !e.getMessage().split(" ")[0].equalsIgnoreCase("/auth")) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Lang.NOT_AUTHENTICATED.get());
        }
    }

    private boolean isLocked(Player player) {
        // Locked means needing authentication, through the node or as an op, and not yet being in
        // the authenticated set. A player who has neither the node nor op is never locked.
        return (player.hasPermission("digitalauth.requireauthentication") || player.isOp())
                && !digitalAuth.getAuthenticatedPlayers().contains(player);
    }
}
