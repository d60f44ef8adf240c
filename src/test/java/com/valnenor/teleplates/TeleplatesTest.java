/*
 * Drives the plugin end to end through StandInServer: each test feeds a script of player actions
 * and commands as standard input, then checks the captured standard output or the teleports.yml
 * under the JUnit temp folder. SETUP is the shared starting script, and PLATE and BUTTON are the
 * list lines it should yield. Each run is a whole server start and shutdown, so a second run
 * within one test starts from what the first left in the folder.
 */
package com.valnenor.teleplates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleplatesTest {
    /**
     * Both blocks are selected with the netherite pickaxe in hand. The button gets no message, so
     * the tests expect the text Teleport! for it.
     */
    static final String SETUP = "hold NETHERITE_PICKAXE\nclick 10 64 10 STONE_PRESSURE_PLATE\n/teleportujdo 100 70 -20 Witaj w bazie\n"
            + "click 20 64 20 OAK_BUTTON\n/teleportujdo 1 2 3\n";
    static final String PLATE = "world 10,64,10 -> 100,70,-20 (Witaj w bazie)";
    static final String BUTTON = "world 20,64,20 -> 1,2,3 (Teleport!)";

    @TempDir
    File dir;

    /**
     * System.out is restored in finally so that a failing run does not swallow later output;
     * System.in is simply replaced by the next call.
     */
    String run(String input) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            StandInServer.main(new String[] {dir.getPath()});
        } finally {
            System.setOut(out);
        }
        return captured.toString("UTF-8");
    }

    static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so the number of pieces minus one counts every
        // match: count("a,b,", ",") splits into a, b and an empty piece, giving 2.
        return text.split(part, -1).length - 1;
    }

    @Test
    void teleportujdoSetsTheSelectedBlocksTeleport() throws Exception {
        File yml = new File(dir, "plugins/Teleplates/teleports.yml");
        yml.getParentFile().mkdirs();
        Files.writeString(yml.toPath(), "world_nether,1,2,3: {}\n");
        String out = run(SETUP);
        assertTrue(out.contains("bloku: 100.0 70.0 -20.0") && out.contains("bloku: 1.0 2.0 3.0"));
        String saved = Files.readString(yml.toPath());
        assertTrue(saved.contains("world,10,64,10:") && saved.contains("message: Witaj w bazie") && saved.contains("message: Teleport!")
                && saved.contains("world_nether,1,2,3: {}"));
    }

    @Test
    void telelistListsEachTeleport() throws Exception {
        String out = run(SETUP + "/telelist\n");
        assertTrue(out.contains(PLATE) && out.contains(BUTTON));
    }

    @Test
    void deleteteleportRemovesTheNearestOnly() throws Exception {
        // The first delete is issued from world_nether, away from both blocks, and should find
        // nothing. The second, from 19,64,19, should remove only the button at 20,64,20.
        String out = run(SETUP + "move 0 64 0 world_nether\n/deleteteleport\nmove 19 64 19\n/deleteteleport\n/telelist\n");
        assertTrue(out.contains("Brak teleportu") && out.contains("usunięty!") && out.contains(PLATE) && !out.contains(BUTTON));
    }

    @Test
    void editteleportChangesTheNearestOne() throws Exception {
        String out = run(SETUP + "move 11 64 11\n/editteleport 5 6 7 Nowy cel\n/telelist\n");
        assertTrue(out.contains("world 10,64,10 -> 5,6,7 (Nowy cel)") && out.contains(BUTTON));
    }

    @Test
    void steppingOnThePlateCountsDownOnceThenTeleports() throws Exception {
        // The two /telelist outputs, found by the word Lista, cut the output into stretches of 19,
        // 20 and 21 waited ticks. Each stretch must hold one action-bar line, counting 3, 2, 1, so
        // the second move within the same block must not restart the countdown.
        String[] seconds = run(SETUP + "move 10.5 64 10.5\nwait 19\n/telelist\nmove 10.5 64 10.2\nwait 20\n/telelist\nwait 21\n").split("Lista");
        assertEquals(3, seconds.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(1, count(seconds[i], "ACTION_BAR"));
            assertTrue(seconds[i].contains("[ACTION_BAR] Witaj w bazie za " + (3 - i) + "..."));
        }
        assertTrue(seconds[2].endsWith("[teleport] world 100.0 70.0 -20.0\n[chat] ✨ Witaj w bazie!\n"));
    }

    @Test
    void aRestartKeepsTheTeleportsButNotADeletedOne() throws Exception {
        run(SETUP + "move 20 64 20\n/deleteteleport\nstop\n");
        String out = run("/telelist\nmove 10 64 10\nwait 60\n");
        assertTrue(out.contains(PLATE) && out.contains("[teleport] world 100.0 70.0 -20.0") && !out.contains(BUTTON));
    }

    @Test
    void wrongInputIsRefusedOrIgnored() throws Exception {
        // Of the three clicks only one may be acknowledged. The last two lines lack a slash, so
        // StandInServer sends them from the console instead of the player.
        String out = run("/teleportujdo 1 2 3\n/telelist\n/deleteteleport\n/editteleport 1 2 3\nhold DIAMOND_PICKAXE\n"
                + "click 10 64 10 STONE_PRESSURE_PLATE\nhold NETHERITE_PICKAXE\nclick 11 64 11 STONE\n/teleportujdo 1 2 3\n"
                + "click 10 64 10 STONE_PRESSURE_PLATE\n/teleportujdo 1 2\n/teleportujdo 1 a 3\n/teleportujdo 1 2 3\n"
                + "/editteleport 1 2\n/editteleport 1 2 b\nteleportujdo 4 5 6\ntelelist\n");
        assertEquals(2, count(out, "Najpierw kliknij"));
        assertEquals(1, count(out, "Kliknąłeś"));
        assertEquals(2, count(out, "Brak teleportu"));
        assertEquals(2, count(out, "Niepoprawne liczby"));
        assertTrue(out.contains("Brak zapisanych") && out.contains("Użycie: /teleportujdo") && out.contains("Użycie: /editteleport"));
    }
}
