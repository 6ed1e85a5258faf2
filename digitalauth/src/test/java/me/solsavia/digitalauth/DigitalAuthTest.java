/*
 * Drives the whole plugin through StandInServer. Each run starts a server with its data under a
 * temporary directory, feeds it typed lines such as join, click, chat and commands, and returns
 * everything it printed. Within one test, every run shares that directory, so users.yml and
 * config.yml carry over like a server restart while the in-memory authenticated set does not.
 * Assertions check the printed lines and the contents of users.yml.
 */
package me.solsavia.digitalauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** Each test plays typed lines on the stand-in server, as a person would, and reads what it prints. */
class DigitalAuthTest {

    /**
     * Four clicks on slot 12, whose key has amount 1, so this enters 1111. Replacing 12 with 13
     * gives 2222, because slot 13 carries amount 2.
     */
    private static final String CLICKS_1111 = "Alice click 12\nAlice click 12\nAlice click 12\nAlice click 12\n";

    /**
     * JUnit makes a fresh directory for each test, so tests never see each other's codes.
     */
    @TempDir
    Path dir;

    /**
     * Output is decoded as UTF-8 so the § colour characters survive for the string comparisons.
     */
    private String run(Path plugin, String lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8))
                .run(plugin.toFile(), new BufferedReader(new StringReader(lines)));
        return out.toString(StandardCharsets.UTF_8);
    }

    private String run(String lines) throws Exception {
        // The default plugin location; the message test passes its own edited copy instead.
        return run(Path.of("target/classes"), lines);
    }

    private String users() throws Exception {
        // users.yml as the plugin last saved it in its data folder.
        return Files.readString(dir.resolve("plugins/DigitalAuth/users.yml"));
    }

    /** The backup code stored in users.yml (for the one player who has one). */
    private String backupCode() throws Exception {
        // Takes the first backup-code value; \w+ covers the eight letters and digits. The
        // assertion fails the test when none is stored.
        Matcher backup = Pattern.compile("backup-code: (\\w+)").matcher(users());
        assertTrue(backup.find());
        return backup.group(1);
    }

    /** Alice (op) makes the code 1111 in a run of her own; gives her backup code. */
    private String aliceMakesCode() throws Exception {
        // The code is made in a run of its own, so in the next run Alice starts locked and must
        // enter it again.
        run("join Alice op\n" + CLICKS_1111);
        return backupCode();
    }

    private static long count(String output, String text) {
        // Counts lines that contain the text, so a line holding it twice counts once.
        return output.lines().filter(line -> line.contains(text)).count();
    }

    @Test
    void enableWritesFilesAndRegistersCommands() throws Exception {
        // The long alias with no arguments shows the help to the console. users.yml must come back
        // as an empty players map, because enable parses the bundled file and saves it again.
        String out = run("/digitalauthentication\n");
        assertTrue(out.contains("[Server] DigitalAuth enabled"));
        assertTrue(out.contains("[Console] §c- §7/da resetcode (player)"));
        assertTrue(Files.exists(dir.resolve("plugins/DigitalAuth/config.yml")));
        assertEquals("players: {}\n", users());
    }

    @Test
    void joinPromptsOnlyPlayersWhoNeedAuthentication() throws Exception {
        // Bob has neither the node nor op, so no line at all is addressed to him.
        String out = run("join Alice op\njoin Bob\n");
        assertTrue(out.contains("[Alice] §e§l<!> §ePlease enter your authentication code into the menu using /auth."));
        assertTrue(out.contains("[Alice] menu opened: §8Enter Auth Code"));
        assertEquals(0, count(out, "[Bob]"));
    }

    @Test
    void createCodeStoresItAndShowsBackupCodeTitleAndSound() throws Exception {
        String out = run("join Alice op\n" + CLICKS_1111 + "Alice move\n");
        String backup = backupCode();
        assertTrue(backup.matches("[A-Z0-9]{8}"));
        assertTrue(users().contains("code: 1111"));
        assertTrue(out.contains("Your backup code is " + backup + "."));
        // Titles have their colour codes translated; sounds resolve on the server's own names
        assertTrue(out.contains("[Alice] title: §a§lCode Created | §7Your code is §a1111"));
        // Four note sounds for the four key clicks; sounds print under this server's own names.
        assertEquals(4, count(out, "[Alice] sound: BLOCK_NOTE_BASS"));
        assertTrue(out.contains("[Alice] sound: ENTITY_PLAYER_LEVELUP"));
        assertTrue(out.contains("[Alice] move allowed"));
    }

    @Test
    void enterCodeRightAuthenticatesAndWrongKeepsLocked() throws Exception {
        aliceMakesCode();
        // A wrong entry (2222) must leave the stored code untouched, which the console's /da info
        // confirms by still showing 1111.
        String out = run("join Alice op\n" + CLICKS_1111.replace("12", "13") + "Alice move\n/da info Alice\n");
        assertTrue(out.contains("[Alice] §c§l<!> §cIncorrect Authentication Code"));
        assertTrue(out.contains("[Alice] title: §c§lIncorrect Code | §7Try again with /auth"));
        assertTrue(out.contains("[Alice] sound: BLOCK_ANVIL_USE"));
        assertTrue(out.contains("[Alice] menu closed"));
        assertTrue(out.contains("[Alice] move cancelled"));
        assertTrue(out.contains("Alice's authentication code is 1111"));

        // A new run, so Alice is locked again and this time enters the right code.
        out = run("join Alice op\n" + CLICKS_1111 + "Alice move\n");
        assertTrue(out.contains("[Alice] title: §a§lAuthenticated | §7Welcome back"));
        assertTrue(out.contains("[Alice] sound: ENTITY_PLAYER_LEVELUP"));
        assertTrue(out.contains("[Alice] menu closed"));
        assertTrue(out.contains("[Alice] move allowed"));
    }

    @Test
    void forgotCodeAcceptsOnlyTheBackupCodeAndKeepsItOutOfChat() throws Exception {
        String backup = aliceMakesCode();
        // Bob joins first so that he is a chat recipient who would see the backup code if it were
        // not cancelled. Slot 25 is the lava bucket, and the backup is typed in lowercase to show
        // that case is ignored.
        String out = run("join Bob\njoin Alice op\nAlice click 25\nAlice chat WRONG1\nAlice chat "
                + backup.toLowerCase() + "\n");
        assertTrue(out.contains("[Alice] §e§l<!> §eEnter your backup code into chat."));
        assertTrue(out.contains("[Alice] §c§l<!> §cYou entered an incorrect backup code."));
        assertTrue(out.contains("[Alice] §a§l<!> §aYou entered the correct backup code."));
        // Lowercasing the whole output proves the code appears nowhere in any case, whether in
        // Bob's chat or in an echo.
        assertFalse(out.toLowerCase().contains(backup.toLowerCase()));
        // "code" also matches backup-code, so this proves both codes were deleted once the backup
        // was accepted.
        assertFalse(users().contains("code"));
        String reopened = out.substring(out.lastIndexOf("menu opened"));
        // Only the menu opened after the backup code is looked at; it must lack the forgot button.
        assertFalse(reopened.contains("LAVA_BUCKET"));

        // No code is stored any more, so four clicks on slot 13 create 2222.
        run("join Alice op\nAlice click 13\nAlice click 13\nAlice click 13\nAlice click 13\n");
        assertTrue(users().contains("code: 2222"));
    }

    @Test
    void lockDownUntilAuthenticated() throws Exception {
        // Alice is an op and locked; Bob needs no authentication and is left alone.
        String out = run("join Bob\njoin Alice op\nAlice chat hi\nBob chat hello\nAlice move\nAlice interact\n"
                + "Alice drop\nAlice break\nAlice place\nAlice /da\nAlice /auth\nBob move\n");
        assertTrue(out.contains("[Alice] chat cancelled"));
        assertFalse(out.contains("<Alice> hi"));
        assertTrue(out.contains("[Bob] <Bob> hello"));
        // Alice is not authenticated, so she is removed from the recipients of Bob's message.
        assertFalse(out.contains("[Alice] <Bob> hello"));
        for (String action : new String[] {"move", "interact", "drop", "break", "place"}) {
            assertTrue(out.contains("[Alice] " + action + " cancelled"), action);
        }
        assertTrue(out.contains("[Alice] /da cancelled"));
        assertTrue(out.contains("[Alice] §c§l<!> §cYou are not authenticated"));
        assertFalse(out.contains("/auth cancelled"));
        // One menu on join and one from /auth.
        assertEquals(2, count(out, "[Alice] menu opened"));
        assertTrue(out.contains("[Bob] move allowed"));
    }

    @Test
    void menuGuardTakesNothingOutAndIgnoresShiftFillerAndClosedHalfCodes() throws Exception {
        String clicks2222 = CLICKS_1111.replace("12", "13");
        run("join Alice op\n" + clicks2222);
        // A shift-click on key 1 or a click on a filler pane (amount 1), if entered, would spoil the code
        String out = run("join Alice op\nAlice click 12 shift\nAlice click 0\n" + clicks2222
                // Half a code, then the menu closed: the next four keys make the code alone
                + "quit Alice\njoin Alice op\nAlice click 12\nAlice close\nAlice /auth\n" + clicks2222);
        // Two successes: the shift-click and the pane click were not counted, and closing the menu
        // threw away the half-entered code. No "took" line shows that nothing left the menu.
        assertEquals(2, count(out, "[Alice] title: §a§lAuthenticated"));
        assertFalse(out.contains("Incorrect"));
        assertFalse(out.contains("took"));
    }

    @Test
    void authCommandRefusesConsoleOthersAndTheAuthenticated() throws Exception {
        // The console is refused /auth, Bob lacks the node, and Alice reopens the menu after
        // closing it, then is refused once authenticated.
        String out = run("/auth\njoin Bob\nBob /auth\njoin Alice op\nAlice close\nAlice /auth\n" + CLICKS_1111
                + "Alice /auth\n");
        assertTrue(out.contains("[Console] §c§l<!> §cSorry, but this command can only be ran by players."));
        assertTrue(out.contains("[Bob] §c§l<!> §cYou do not have permission to run this command."));
        assertEquals(2, count(out, "[Alice] menu opened"));
        assertTrue(out.contains("[Alice] §c§l<!> §cYou cannot run this command as you are already authenticated."));
    }

    @Test
    void daResetcodeAndInfoForAPlayerHoldingTheNode() throws Exception {
        // Bob enters his code a second time through /test; the reset still locks him
        String bobClicks = CLICKS_1111.replace("Alice", "Bob");
        // Bob holds only the node, not op. Admin must first create a code (2222), or
        // CancelledEvents would block his /da. The second info must report no code, and Admin's
        // bare /da shows the help.
        String out = run("join Bob digitalauth.requireauthentication\n" + bobClicks + "Bob /test\n" + bobClicks
                + "join Admin op\n" + CLICKS_1111.replace("Alice", "Admin").replace("12", "13")
                + "Admin /da info Bob\nAdmin /da resetcode Bob\nAdmin /da info Bob\nBob move\nAdmin /da\n");
        assertTrue(out.contains("[Admin] §e§l<!> §eBob's authentication code is 1111. Their backup code is "));
        assertTrue(out.contains("[Admin] §a§l<!> §aSuccessfully sent a request to Bob to reset their authentication code."));
        assertTrue(out.contains("[Bob] §e§l<!> §eAn admin has requested that you change your code"));
        assertTrue(out.contains("[Admin] §c§l<!> §cThat player does not have an authentication code."));
        assertTrue(out.contains("[Bob] move cancelled"));
        assertTrue(out.contains("[Admin] §c- §7Aliases: §cda, digitalauth, digitalauthentication"));
        // Bob's offline-mode UUID, derived from "OfflinePlayer:" plus his name. The reset must
        // have removed his whole section, leaving only Admin's code 2222.
        UUID bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8));
        assertFalse(users().contains(bob.toString()));
        assertTrue(users().contains("code: 2222"));
    }

    @Test
    void unreadableUsersFileIsMovedAsideNotOverwritten() throws Exception {
        // Appending an unclosed "[" makes the YAML unparseable. The moved file must hold exactly
        // those bytes, showing nothing was written over them.
        aliceMakesCode();
        Path users = dir.resolve("plugins/DigitalAuth/users.yml");
        String stored = users() + "broken: [\n";
        Files.writeString(users, stored);
        String out = run("join Alice op\n");
        assertTrue(out.contains("[DigitalAuth] WARNING: Cannot load users.yml"));
        assertEquals(stored, Files.readString(users.resolveSibling("users.yml.broken")));
    }

    @Test
    void daRefusesWithoutPermissionOfflineNoNeedNoCodeAndUnknownSubcommand() throws Exception {
        // Bob fails both permission checks, giving two lines. The console passes them but hits, in
        // turn, an offline player, a player who needs no authentication, a player with no code and
        // an unknown subcommand.
        String out = run("join Bob\njoin Carl digitalauth.requireauthentication\nBob /da resetcode Carl\n"
                + "Bob /da info Carl\n/da resetcode Zed\n/da resetcode Bob\n/da info Carl\n/da foo Carl\n");
        assertEquals(2, count(out, "[Bob] §c§l<!> §cYou do not have permission to run this command."));
        assertTrue(out.contains("[Console] §c§l<!> §cZed is not online!"));
        assertTrue(out.contains("[Console] §c§l<!> §cThat player does not require authentication"));
        assertTrue(out.contains("[Console] §c§l<!> §cThat player does not have an authentication code."));
        assertTrue(out.contains("[Console] §c§l<!> §cIncorrect Usage."));
    }

    @Test
    void leavingEndsTheAuthentication() throws Exception {
        // After quitting and rejoining, Alice gets a second menu and is locked again.
        String out = run("join Alice op\n" + CLICKS_1111 + "quit Alice\njoin Alice op\nAlice move\n");
        assertEquals(2, count(out, "[Alice] menu opened"));
        assertTrue(out.contains("[Alice] move cancelled"));
    }

    @Test
    void testCommandTellsWhetherDataIsStoredAndOpensTheMenu() throws Exception {
        // /test prints whether data is stored: false for Bob and true for Alice after she creates
        // her code. Her last menu must then offer the forgot button in slot 25.
        String out = run("join Bob\nBob /test\njoin Alice op\n" + CLICKS_1111 + "Alice /test\n");
        assertTrue(out.contains("[Bob] test false\n[Bob] §e§l<!> §ePlease enter your authentication code"));
        assertTrue(out.contains("[Alice] test true"));
        assertTrue(out.substring(out.lastIndexOf("menu opened")).contains("slot 25: LAVA_BUCKET x1 \"§c§lForgot Authentication Code?\""));
    }

    @Test
    void messagesComeFromConfigAndAMissingOneShowsAPlaceholder() throws Exception {
        // A private copy of target/classes lets the bundled config.yml be edited without changing
        // the default plugin location. Files.walk lists each directory before its contents and
        // copying a directory creates an empty one, so every file finds its folder. The first
        // entry, the root itself, relativizes to an empty path and creates plugin.
        Path plugin = dir.resolve("plugin");
        try (Stream<Path> files = Files.walk(Path.of("target/classes"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, plugin.resolve(Path.of("target/classes").relativize(file).toString()));
            }
        }
        Path jarConfig = plugin.resolve("config.yml");
        // Drops the two-space-indented not-authenticated line, so the saved config lacks the key.
        // Alice's blocked /da then shows the placeholder and logs a warning.
        Files.writeString(jarConfig, Files.readString(jarConfig).replaceAll("  not-authenticated: .*\n", ""));
        String out = run(plugin, "join Alice op\nAlice /da\n");
        assertTrue(out.contains("[Alice] §c[Missing lang message data]"));
        assertTrue(out.contains("[DigitalAuth] WARNING: Missing Message: messages.not-authenticated"));

        Path config = dir.resolve("plugins/DigitalAuth/config.yml");
        // Edits the saved config in the data folder. The next run keeps it, because the default is
        // only written when the file is absent, and the new text reaches the join prompt.
        Files.writeString(config, Files.readString(config).replaceAll("enter-authentication-code: .*", "enter-authentication-code: '&dType it'"));
        assertTrue(run(plugin, "join Alice op\n").contains("[Alice] §dType it"));
    }
}
