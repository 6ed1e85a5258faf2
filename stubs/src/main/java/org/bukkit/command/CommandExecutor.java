// Stand-in for the Bukkit server API (none is served here): only the members that DigitalAuth and the stand-in server call.
package org.bukkit.command;

public interface CommandExecutor {

    /** Returns false to have the usage text sent to the sender. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
