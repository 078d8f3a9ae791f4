/*
 * Drives the running Game MIDlet through each of its jobs by sending key codes through the
 * emulator and reading or setting the canvas's private fields, so each assertion sees state the
 * event thread has already handled. Name order fixes the run order: all tests share one MIDlet,
 * most start from toMenu or play, and job13 ends the MIDlet, so it must stay last. reachLevelOver
 * and reachGameOver build on play to reach a known end of level or of game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test for each job of the game, driven through the running Game MIDlet. Exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest extends GameHarness {

    /** Column 4 holds 3 over two 2s; column 3 holds a single 2 at the top. */
    static int[][] matchGrid() {
        // Below the row of 9s, column 4 holds 3, 2, 2, so a grab there takes the two 2s and leaves
        // the 3. Column 3 holds one 2 in row 1, so dropping those two 2s under it makes three
        // touching 2s.
        return rows("9 9 9 9 9 9 9 9 9",
                    "0 1 0 2 3 0 1 0 1",
                    "1 0 1 . 2 1 0 1 0",
                    "0 1 0 . 2 0 1 0 1");
    }

    /**
     * Each cell holds ordinary brick 1 with no gaps. 19 such rows in reachGameOver, or 18 plus one
     * timed row in job04, reach the row limit.
     */
    static int[][] filled(int rows) {
        int[][] grid = new int[rows][9];
        for (int[] row : grid) {
            Arrays.fill(row, 1);
        }
        return grid;
    }

    /** Plays until the level's goal is reached and the level over screen shows. */
    static void reachLevelOver() {
        play(4, matchGrid());
        // With progress one short of the goal, the three-brick match that 50, -3 and 53 make on
        // matchGrid crosses it.
        onUi(() -> set("progressCount", num("progressGoal") - 1));
        key(50, -3, 53);
        waitUntil("the level over screen", () -> num("state") == LEVEL_OVER);
    }

    /** Ends the game on the game completed screen, the grid having reached the row limit. */
    static void reachGameOver(int score) {
        play(4, matchGrid());
        int[][] full = filled(19);
        onUi(() -> {
            set("brickGrid", full);
            set("visibleRows", 19);
            set("levelScore", score);
        });
        // The game finds the full grid on its own, so the state is polled.
        waitUntil("the game completed screen", () -> num("state") == GAME_COMPLETED);
    }

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void job01StartShowsLogoSplashThenMenu() {
        // start records each change of state while it waits, so the list shows the logo (0), then
        // the splash (1), then the menu.
        assertEquals(Arrays.asList(0, 1, MAIN_MENU), statesSeen);
        assertEquals(1, num("menuIndex"));
        assertSame(screen, display.getCurrent());
        assertEquals(176, screen.getWidth());
        assertEquals(220, screen.getHeight());
    }

    @Test
    public void job02MainMenuMovesWrapsAndSelects() {
        // These presses show the menu indices: 1 New Game, 2 load, 3 Settings, 4 high scores, 5
        // Help, 6 About and 7 Exit, with 0 empty outside a pause. -1 and 50 move up, -2 and 56
        // move down, and -5, 53 and -6 select.
        toMenu();
        key(-1);
        assertEquals("the selection wraps past the hidden Continue item", 7, num("menuIndex"));
        assertEquals("", Labels.menuItems[0]);
        key(-2);
        assertEquals(1, num("menuIndex"));
        key(56, 56);
        assertEquals(3, num("menuIndex"));
        key(50);
        assertEquals(2, num("menuIndex"));
        key(-2);
        key(53);
        assertEquals(SETTINGS, num("state"));
        toMenu();
        key(-2, -2, -2, -5);
        assertEquals(HIGH_SCORE, num("state"));
        toMenu();
        key(-6);
        assertEquals(INGAME, num("state"));
    }

    @Test
    public void job03NewGameMovesGrabsDropsAndMatches() {
        play(4, matchGrid());
        assertEquals(1, screen.gamePhase);
        key(52);
        // 52 and -3 move the paddle one column left and 54 moves it one right. From column 2, five
        // left presses stop at 0, and ten right presses stop at 8.
        assertEquals(3, paddleColumn());
        access().keyRepeated(-3);
        onUi(() -> { });
        assertEquals("a held key moves one column a repeat", 2, paddleColumn());
        key(-3, -3, -3, -3, -3);
        assertEquals(0, paddleColumn());
        key(54, 54, 54, 54, 54, 54, 54, 54, 54, 54);
        assertEquals(8, paddleColumn());
        key(-3, -3, -3, -3);
        assertEquals(4, paddleColumn());

        key(50);
        // grabCount is the index of the last held brick: 1 means both 2s are held, and -1 means
        // none.
        assertEquals(1, num("grabCount"));
        assertEquals(-1, grid()[2][4]);
        assertEquals(-1, grid()[3][4]);
        assertEquals(2, screen.gamePhase);
        key(-5);
        assertArrayEquals("the bricks go back where they were", matchGrid()[3], grid()[3]);
        assertEquals(-1, num("grabCount"));
        assertEquals(3, screen.gamePhase);
        assertEquals(0, num("progressCount"));

        // 56 grabs the 2s again, -3 moves under column 3's lone 2, and 53 drops them.
        key(56, -3, 53);
        assertEquals(-1, grid()[1][3]);
        assertEquals(-1, grid()[2][3]);
        assertEquals(3, num("progressCount"));
        assertEquals(0, screen.gamePhase);
        // Each matched brick is worth 10 plus 10 per level, so on level 1 the score is 3 × (10 +
        // 10) = 60.
        waitUntil("the points", () -> score() == 3 * (10 + 10));
    }

    @Test
    public void job04TimeOutAddsRowsUntilTheLimitEndsTheGame() {
        play(4, matchGrid());
        onUi(() -> {
            // Backdating the start by 18.3 s runs out the 18 s level timer (job07 sees 13 s left
            // after 5 s). The new row goes on top, and every old row moves down by one.
            screen.gamePhase = 0;
            set("levelStartTime", System.currentTimeMillis() - 18300);
        });
        waitUntil("a new row", () -> num("visibleRows") == 5);
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(matchGrid()[i], grid()[i + 1]);
        }
        assertEquals(INGAME, num("state"));

        // With 18 full rows, the next timed row reaches the limit and ends the game lost, so
        // gameWon stays false.
        int[][] full = filled(18);
        onUi(() -> {
            set("brickGrid", full);
            set("visibleRows", 18);
            set("levelStartTime", System.currentTimeMillis() - 18300);
        });
        waitUntil("the game completed screen", () -> num("state") == GAME_COMPLETED);
        assertFalse((Boolean) get("gameWon"));
    }

    @Test
    public void job05LevelGoalShowsLevelOverAndOkStartsTheNext() {
        reachLevelOver();
        assertEquals(1, num("currentLevel"));
        key(-7);
        assertEquals(INGAME, num("state"));
        assertEquals(2, num("currentLevel"));
        assertEquals(0, num("progressCount"));
        assertEquals(3, num("visibleRows"));
    }

    @Test
    public void job06SaveAndLoadGame() throws Exception {
        reachLevelOver();
        int saved = score();
        // -6 on the level over screen saves the next level, a star and the score in record 4. The
        // level and score are then spoiled, so loading must restore them.
        key(-6);
        assertEquals("2*" + saved, record(4));
        key(-7);
        onUi(() -> {
            set("currentLevel", 5);
            set("levelScore", 0);
        });
        // -7 pauses the game, and two presses down from Continue reach load at index 2.
        key(-7, -2, -2);
        assertEquals(2, num("menuIndex"));
        key(-6);
        assertEquals(INGAME, num("state"));
        assertEquals(2, num("currentLevel"));
        assertEquals(saved, score());
    }

    @Test
    public void job07PauseAndContinue() {
        play(4, matchGrid());
        key(-7);
        assertEquals(PAUSE, num("state"));
        assertEquals(0, num("menuIndex"));
        waitUntil("the Continue item", () -> "Continue".equals(Labels.menuItems[0]));
        key(-6);
        assertEquals(INGAME, num("state"));

        onUi(() -> {
            screen.gamePhase = 0;
            set("levelStartTime", System.currentTimeMillis() - 5000);
        });
        waitUntil("the timer", () -> num("remainingSeconds") == 13);
        // Showing another screen pauses the game. After returning and continuing, the level has
        // used about 5 s and has gained no row, so paused time is not counted.
        display.setCurrent(new Form("call"));
        waitUntil("the pause menu", () -> num("state") == PAUSE);
        display.setCurrent(screen);
        waitUntil("the canvas shown", () -> display.getCurrent() == screen);
        key(-5);
        assertEquals(INGAME, num("state"));
        long used = System.currentTimeMillis() - ((Long) get("levelStartTime"));
        assertTrue("the level timer goes on where it stopped: " + used, used >= 4000 && used < 7000);
        assertEquals(4, num("visibleRows"));
    }

    @Test
    public void job08SettingsToggleSound() {
        toMenu();
        key(-2, -2, -6);
        assertEquals(SETTINGS, num("state"));
        assertTrue((Boolean) get("soundsLoaded"));
        key(-2);
        assertFalse((Boolean) get("soundOn"));
        key(50);
        assertTrue((Boolean) get("soundOn"));
        // 53 neither toggles the sound nor leaves the settings screen.
        key(53);
        assertTrue((Boolean) get("soundOn"));
        assertEquals(SETTINGS, num("state"));
        key(-7);
        assertEquals(MAIN_MENU, num("state"));
    }

    @Test
    public void job09HighScoreTableAndReset() throws Exception {
        // Each record is name*level:score, and record 1 is the top row, so the table shows 900 on
        // level 4 and ends with 80.
        setRecords("Ann*4:900", "Bob*2:300", "Cy*1:80");
        toMenu();
        key(-2, -2, -2, -6);
        assertEquals(HIGH_SCORE, num("state"));
        waitUntil("the table", () -> num("topRecordScore") == 900);
        assertEquals(4, num("topRecordLevel"));
        waitUntil("the last row", () -> "80".equals(get("recordScore")));
        key(-6);
        for (int i = 1; i <= 3; i++) {
            assertEquals("Player*0:0", record(i));
        }
        key(-7);
        assertEquals(MAIN_MENU, num("state"));
    }

    @Test
    public void job10NewHighScoreIsNamedAndStoredInOrder() throws Exception {
        // The records are not in score order here; a score of 500 takes record 3 from Cy's 50.
        setRecords("Ann*3:100", "Bob*1:900", "Cy*1:50");
        reachGameOver(500);
        key(-7);
        waitUntil("the name box", () -> display.getCurrent() instanceof TextBox);
        TextBox nameBox = (TextBox) display.getCurrent();
        assertEquals("Player", nameBox.getString());
        assertEquals(6, nameBox.getMaxSize());
        nameBox.setString("Eve");
        access().commandAction((Command) get("okCommand"), nameBox);
        waitUntil("the table", () -> display.getCurrent() == screen);
        assertEquals(HIGH_SCORE, num("state"));
        assertEquals("Ann*3:100", record(1));
        assertEquals("Bob*1:900", record(2));
        assertEquals("Eve*1:500", record(3));

        reachGameOver(950);
        key(-7);
        waitUntil("the name box", () -> display.getCurrent() instanceof TextBox);
        nameBox = (TextBox) display.getCurrent();
        // A name made of only a space is stored as Player.
        nameBox.setString(" ");
        access().commandAction((Command) get("okCommand"), nameBox);
        waitUntil("the table", () -> display.getCurrent() == screen);
        assertEquals("Player*1:950", record(2));

        // A score of 40 beats no stored score, so no name box opens and -7 goes straight to the
        // menu.
        reachGameOver(40);
        key(-7);
        assertEquals(MAIN_MENU, num("state"));
        assertSame(screen, display.getCurrent());
    }

    @Test
    public void job11HelpPages() {
        toMenu();
        key(-1, -1, -1, -6);
        assertEquals(HELP, num("state"));
        assertEquals(1, num("helpPage"));
        key(-2);
        assertEquals(2, num("helpPage"));
        key(50);
        assertEquals(1, num("helpPage"));
        key(56);
        assertEquals(2, num("helpPage"));
        key(-1);
        assertEquals(1, num("helpPage"));
        key(-7);
        assertEquals(MAIN_MENU, num("state"));
    }

    @Test
    public void job12About() {
        toMenu();
        key(-1, -1, -6);
        assertEquals(ABOUT, num("state"));
        key(-7);
        assertEquals(MAIN_MENU, num("state"));
    }

    @Test
    public void job13ExitEndsTheMidlet() {
        toMenu();
        key(-1);
        // The key is sent as a lone press instead of through key, whose closing wait on the event
        // thread would target the ending MIDlet.
        access().keyPressed(-6);
        waitUntil("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != game);
        assertEquals(null, game.screen);
    }
}
