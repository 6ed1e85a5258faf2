package me.solsavia.digitalauth.Utils;

/**
 * Sounds the plugin plays. Server versions name them differently (1.8: NOTE_BASS, LEVEL_UP, ANVIL_USE;
 * 1.9 to 1.12: BLOCK_NOTE_BASS, ENTITY_PLAYER_LEVELUP, BLOCK_ANVIL_USE), so each constant knows its names.
 */
public enum Sound {

    BLOCK_NOTE_BASS("NOTE_BASS", "BLOCK_NOTE_BASS"),
    ENTITY_PLAYER_LEVELUP("LEVEL_UP", "ENTITY_PLAYER_LEVELUP"),
    ANVIL_USE("ANVIL_USE", "BLOCK_ANVIL_USE");

    private String[] names;

    Sound(String... names) {
        this.names = names;
    }

    /**
     * The sound of the running server, under whichever of the names it has; null when it has none.
     */
    public org.bukkit.Sound playSound() {
        for (String name : names) {
            try {
                return org.bukkit.Sound.valueOf(name);
            } catch (IllegalArgumentException e) {
                // Not this server version's name; try the next
            }
        }
        return null;
    }
}
