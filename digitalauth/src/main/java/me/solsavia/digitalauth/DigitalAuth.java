package me.solsavia.digitalauth;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import me.solsavia.digitalauth.Commands.AuthCommand;
import me.solsavia.digitalauth.Commands.DACommand;
import me.solsavia.digitalauth.Commands.TestCommand;
import me.solsavia.digitalauth.Events.CancelledEvents;
import me.solsavia.digitalauth.Events.InventoryHandlers;
import me.solsavia.digitalauth.Events.JLEvent;
import me.solsavia.digitalauth.GUIs.UserAuthenticateGUI;
import me.solsavia.digitalauth.Utils.TitleUtil;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It owns the users.yml store and the in-memory list of players who have
 * authenticated since the last enable.
 */
public class DigitalAuth extends JavaPlugin {

    private InventoryHandlers inventoryHandlers;
    private UserAuthenticateGUI userAuthenticateGUI;
    private TitleUtil titleUtil;
    private File userdata;
    private FileConfiguration userdataConfig;

    /**
     * Player who are currently authenticated
     * This set is kept in memory only and is never written to users.yml, so it starts empty on
     * every enable. Being a set, a player who authenticates twice is still removed at once; it is
     * synchronized because chat listeners read it off the main thread.
     */
    private Set<Player> authenticatedPlayers = Collections.synchronizedSet(new LinkedHashSet<>());

    @Override
    public void onEnable() {

        //Startup & Creating Instances
        inventoryHandlers = new InventoryHandlers(this);
        userAuthenticateGUI = new UserAuthenticateGUI(this);
        titleUtil = new TitleUtil();

        //Configuration
        getConfig().options().copyDefaults(true);
        // Writes config.yml only when it is absent. The messages that Lang reads come from this
        // file.
        saveDefaultConfig();

        //Various Tasks
        createFiles();
        // createFiles must run first because it sets userdata and userdataConfig. Saving right
        // away rewrites users.yml from the copy just parsed.
        saveUserdata();

        //Event Registration
        getServer().getPluginManager().registerEvents(inventoryHandlers, this);
        getServer().getPluginManager().registerEvents(new CancelledEvents(this), this);
        getServer().getPluginManager().registerEvents(new JLEvent(this), this);

        //Command Registration
        getCommand("auth").setExecutor(new AuthCommand(this));
        getCommand("da").setExecutor(new DACommand(this));
        getCommand("test").setExecutor(new TestCommand(this));

    }

    @Override
    public void onDisable() {

    }

    /**
     * This creates the users.yml file, which stores the players code
     * as well as their backupcode
     */
    private void createFiles() {
        userdata = new File(getDataFolder(), "users.yml");
        if (!userdata.exists()) {
            // The parent is the data folder. It has to exist before saveResource can copy the
            // bundled users.yml into it.
            userdata.getParentFile().mkdirs();
            saveResource("users.yml", false);
        }

        userdataConfig = new YamlConfiguration();
        try {
            userdataConfig.load(userdata);
        } catch (IOException | InvalidConfigurationException e) {
            // On a failed load the config stays empty and startup carries on. The file is first moved
            // aside, so the save in onEnable does not write that empty content over the stored codes.
            userdata.renameTo(new File(getDataFolder(), "users.yml.broken"));
            getLogger().warning("Cannot load users.yml configuration file; it was moved to users.yml.broken.");
        }
    }

    public void saveUserdata() {
        try {
            userdataConfig.save(userdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Getters
    public InventoryHandlers getInventoryHandlers(){
        return inventoryHandlers;
    }

    public FileConfiguration getUserData() {
        return userdataConfig;
    }

    public UserAuthenticateGUI getUserAuthenticateGUI() {
        return userAuthenticateGUI;
    }

    public TitleUtil getTitleUtil() {
        return titleUtil;
    }

    public Set<Player> getAuthenticatedPlayers() {
        return authenticatedPlayers;
    }

    /**
     * Checks if the player using DA for the first time or not
     * @param player player to look for
     * @return whether or not the player is using this plugin
     * for the first time or not
     */
    public boolean hasAuthenticationData(Player player) {
        // True when anything is stored under players.<uuid>, including the section that holds code
        // and backup-code.
        return getUserData().getString("players." + player.getUniqueId()) != null;
    }

    /**
     * Get a specific player's code
     * @param player player to look for
     * @return the players code
     */
    public int getAuthenticationCode(Player player) {
        // getInt gives 0 when no code is stored, so a missing code reads as 0.
        return getUserData().getInt("players." + player.getUniqueId() + ".code");
    }

    /**
     * Get the BackupCode of a player
     * @param player the player to get the backup code of
     * @return the backup code for the specified user
     */
    public String getBackupCode(Player player) {
        return getUserData().getString("players." + player.getUniqueId() + ".backup-code");
    }

    //Setters
    /**
     * Set the authentication code for a player
     * @param player player to set the code for
     * @param code the actual code to set for the user
     */
    public void setAuthenticationCode(Player player, int code) {
        getUserData().set("players." + player.getUniqueId() + ".code", code);
        saveUserdata();
    }

    public void setBackupCode(Player player, String backupCode) {
        getUserData().set("players." + player.getUniqueId() + ".backup-code", backupCode);
        saveUserdata();
    }

    public void resetPlayerData(Player player) {
        // Setting null removes the whole players.<uuid> section, both codes included. Unlike the
        // setters this does not save, so callers must call saveUserdata.
        getUserData().set("players." + player.getUniqueId(), null);
    }

}
