package me.solsavia.digitalauth;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.solsavia.digitalauth.Commands.AuthCommand;
import me.solsavia.digitalauth.Commands.DACommand;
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

public class DigitalAuth extends JavaPlugin {

    private InventoryHandlers inventoryClickEvent;
    private UserAuthenticateGUI userAuthenticateGUI;
    private TitleUtil titleUtil;
    private File userdata;
    private FileConfiguration userdataConfig;

    /*
     * Player who are currently authenticated
     */
    private ArrayList<Player> authenticatedPlayers = new ArrayList<>();

    @Override
    public void onEnable() {
        this.inventoryClickEvent = new InventoryHandlers(this);
        this.userAuthenticateGUI = new UserAuthenticateGUI(this);
        this.titleUtil = new TitleUtil(this);

        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        createFiles();
        saveUserdata();

        getServer().getPluginManager().registerEvents(new InventoryHandlers(this), this);
        getServer().getPluginManager().registerEvents(new CancelledEvents(this), this);
        getServer().getPluginManager().registerEvents(new JLEvent(this), this);

        getCommand("auth").setExecutor(new AuthCommand(this));
        getCommand("da").setExecutor(new DACommand(this));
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
            userdata.getParentFile().mkdirs();
            saveResource("users.yml", false);
        }
        userdataConfig = new YamlConfiguration();
        try {
            userdataConfig.load(userdata);
        } catch (IOException | InvalidConfigurationException e) {
            getLogger().warning("Cannot load users.yml configuration file.");
        }
    }

    public void saveUserdata() {
        try {
            userdataConfig.save(userdata);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * getters
     */
    public InventoryHandlers getInventoryClickEvent() {
        return inventoryClickEvent;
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

    public ArrayList<Player> getAuthenticatedPlayers() {
        return authenticatedPlayers;
    }

    /**
     * Checks if the player using DA for the first time or not
     * @param player player to look for
     * @return whether or not the player is using this plugin
     * for the first time or not
     */
    public boolean hasAuthenticationData(Player player) {
        return getUserData().getString("players." + player.getUniqueId()) != null;
    }

    /**
     * Get a specific player's code
     * @param player player to look for
     * @return the players code
     */
    public int getAuthenticationCode(Player player) {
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

    /**
     * Set the authentication code for a player
     * @param player player to set the code for
     * @param code the actual code to set for the user
     */
    public void setAuthenticationCode(Player player, int code) {
        getUserData().set("players." + player.getUniqueId()+ ".code", code);
        saveUserdata();
    }

    public void setBackupCode(Player player, String backupCode) {
        getUserData().set("players." + player.getUniqueId()+ ".backup-code", backupCode);
        saveUserdata();
    }
}
