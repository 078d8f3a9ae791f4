/*
 * Checks the rules behind the game's jobs on the running MIDlet's canvas: matching, grabbing, grid
 * growth, paddle limits, added rows, power-ups, level goals, text wrapping and the record store.
 * Tests set private fields and call canvas methods inside onUi, so each check runs on the event
 * thread between key events and paints. drop is the shared path for scoring: it starts a game
 * through play, puts bricks on the paddle by hand and reads the points in the same task.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the game's jobs rest on, checked on the canvas of the running Game MIDlet. */
public class GameRulesTest extends GameHarness {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /**
     * Lays out the grid, puts the given number of grabbed bricks of a type on the paddle and
     * presses 5 to drop them. Gives the points of the drop: match, then chain.
     */
    static int[] drop(int column, int[][] grid, int type, int bricks, int level) {
        play(column, grid);
        int[] points = new int[2];
        onUi(() -> {
            set("currentLevel", level);
            // The paddle holds up to three bricks. The first bricks slots get the type, and
            // grabCount is set to the last held index, as a real grab leaves it.
            int[] grabbed = {-1, -1, -1};
            Arrays.fill(grabbed, 0, bricks, type);
            set("grabbedBricks", grabbed);
            set("grabCount", bricks - 1);
            // keyPressed is called directly on the event thread, so the points are read before any
            // later event runs.
            screen.keyPressed(53);
            points[0] = num("matchPoints");
            points[1] = num("chainPoints");
        });
        return points;
    }

    static int bricksBelowRowZero() {
        int count = 0;
        for (int i = 1; i < grid().length; i++) {
            for (int brick : grid()[i]) {
                count += brick == -1 ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    public void matchNeedsThreeTouchingLikeBricks() {
        // The drop lands in row 2 under column 4's 2, so only two 2s touch and nothing clears. In
        // the second layout, the 2s in row 1 at columns 3 and 4 and the dropped 2 make three,
        // worth 3 × (10 + 10 × 3) = 120 on level 3.
        int[] points = drop(4, rows("9 9 9 9 9 9 9 9 9",
                                    ". . . 5 2 . . . .",
                                    ". . . . . . . . ."), 2, 1, 3);
        assertEquals("two like bricks stay", 2, grid()[2][4]);
        assertEquals(0, points[0]);
        assertEquals(0, num("progressCount"));

        points = drop(4, rows("9 9 9 9 9 9 9 9 9",
                              ". . . 2 2 . . . .",
                              ". . . . . . . . ."), 2, 1, 3);
        assertEquals(0, bricksBelowRowZero());
        assertEquals(3 * (10 + 3 * 10), points[0]);
        assertEquals(3, num("progressCount"));
    }

    @Test
    public void grabTakesOnlyOrdinaryBricksUpToThreeAndNeverFromRowZero() {
        play(7, rows("9 9 9 9 9 9 9 9 9",
                     ". 3 . . 1 . . . .",
                     ". 3 . . 1 . . . .",
                     ". 3 . . 1 . . . .",
                     ". 3 . . 12 . . . ."));
        // At column 7 only row 0 lies above, so nothing is grabbed. Column 4's lowest brick is
        // power-up 12, which blocks the grab. Column 1 holds four 3s, and 50 then 56 take three of
        // them, leaving the top one.
        key(50);
        assertEquals(-1, num("grabCount"));
        assertEquals(9, grid()[0][7]);
        key(-3, -3, -3, 50);
        assertEquals("a power-up is not grabbed", -1, num("grabCount"));
        key(-3, -3, -3, 50, 56);
        assertEquals(2, num("grabCount"));
        assertArrayEquals(new int[]{3, 3, 3}, (int[]) get("grabbedBricks"));
        assertEquals(3, grid()[1][1]);
        assertEquals(-1, grid()[2][1]);
    }

    @Test
    public void dropPastTheLastRowGrowsTheGrid() {
        // The two dropped 2s land under the 7 in row 3 and fill rows 4 and 5, so the array grows
        // from 4 rows to 6.
        drop(4, rows("9 9 9 9 9 9 9 9 9",
                     ". . . . 5 . . . .",
                     ". . . . 6 . . . .",
                     ". . . . 7 . . . ."), 2, 2, 1);
        assertEquals(6, num("visibleRows"));
        assertEquals(6, grid().length);
        assertArrayEquals(rows(". . . . 2 . . . .")[0], grid()[4]);
        assertArrayEquals(rows(". . . . 2 . . . .")[0], grid()[5]);
    }

    @Test
    public void paddleStopsWhereTheNextColumnReachesTheRowLimit() {
        // Column 3 holds 18 bricks and column 5 holds 17. The paddle at column 4 cannot move left
        // onto the 18-brick column, but it can move right.
        int[][] grid = new int[18][9];
        for (int i = 0; i < 18; i++) {
            Arrays.fill(grid[i], -1);
            grid[i][3] = i % 2;
            grid[i][5] = i < 17 ? i % 2 : -1;
        }
        play(4, grid);
        key(-3);
        assertEquals(4, paddleColumn());
        key(-4);
        assertEquals(5, paddleColumn());
    }

    @Test
    public void rowsAddedPerLevelAndBlasterIntroduced() {
        toMenu();
        onUi(() -> {
            // Each row of start differs, so finding start's first row at index n shows that n rows
            // went on top: 1 on level 7, 2 on level 8 and 3 on level 13.
            int[][] levelsAndRows = {{7, 1}, {8, 2}, {13, 3}};
            for (int[] levelAndRows : levelsAndRows) {
                int[][] start = rows("1 1 1 1 1 1 1 1 1", "2 2 2 2 2 2 2 2 2", "3 3 3 3 3 3 3 3 3");
                set("currentLevel", levelAndRows[0]);
                set("brickGrid", start);
                set("visibleRows", 3);
                screen.addBrickRow();
                assertEquals(3 + levelAndRows[1], num("visibleRows"));
                assertArrayEquals(start[0], grid()[levelAndRows[1]]);
            }
            set("currentLevel", 2);
            set("blasterThreshold", 17);
            set("progressCount", 17);
            set("blasterHintShown", false);
            screen.blasterActive = false;
            screen.addBrickRow();
            int blasters = 0;
            for (int brick : grid()[0]) {
                blasters += brick == 12 ? 1 : 0;
            }
            assertEquals(1, blasters);
            assertEquals(34, num("blasterThreshold"));
            assertTrue(BrickBlasterCanvas.blasterText.startsWith("= Blaster"));
        });
    }

    @Test
    public void powerUpsBlastAndScore() {
        // type, match points and chain points on level 2, ordinary bricks left below row 0
        int[][] cases = {
            {12, 60 + 20, 6 * 20, 12},
            {13, 2 * 100, 3 * 20, 15},
            {14, 2 * 20, 4 * 20, 14},
            {15, 9 * 20, 5 * 20, 13},
            {16, 5 * 20, 5 * 20, 13},
            {17, 0, 0, 15},
            {18, 2 * 100, 3 * 20, 15},
            {19, 2 * 200, 3 * 20, 15},
        };
        for (int[] c : cases) {
            // Three 2s dropped at column 4 fill rows 3 to 5 under the power-up in row 2, so each
            // case sets it off. Before the drop, 15 ordinary bricks lie below row 0.
            int[] points = drop(4, rows("9 9 9 9 9 9 9 9 9",
                                        ". . 2 0 1 3 2 . .",
                                        ". . . 4 " + c[0] + " 5 . . .",
                                        ". . . 6 . 7 . . .",
                                        ". . . 8 . 10 . . .",
                                        ". . . 11 . 0 . . .",
                                        ". . . 1 . 3 . . ."), 2, 3, 2);
            String type = "power-up " + c[0];
            assertEquals(type, c[1], points[0]);
            assertEquals(type, c[2], points[1]);
            int left = bricksBelowRowZero();
            for (int[] row : grid()) {
                for (int brick : row) {
                    if (brick >= 12) {
                        // Only power-up 17 is left behind, turned into 18, and it is not counted
                        // among the ordinary bricks.
                        assertEquals(type + " turns into a hit double brick", 17, c[0]);
                        assertEquals(18, brick);
                        left--;
                    }
                }
            }
            assertEquals(type, c[3], left);
        }
    }

    @Test
    public void levelGoals() {
        toMenu();
        onUi(() -> {
            int[][] levelsAndGoals = {{5, 45}, {6, 90}, {11, 180}};
            for (int[] levelAndGoal : levelsAndGoals) {
                set("currentLevel", levelAndGoal[0]);
                // resetLevel sets the goal from currentLevel: 45 on level 5, 90 on level 6 and 180
                // on level 11.
                screen.resetLevel();
                assertEquals(levelAndGoal[1], num("progressGoal"));
            }
            screen.startNewGame();
            assertEquals("a new game starts on level 1's goal", 45, num("progressGoal"));
        });
    }

    @Test
    public void wrapTextBreaksAtStarsAndWidth() {
        // A star forces a line break and is dropped, and the unused slots of the returned array
        // stay null. Twelve-letter words each take a line of their own, so width also breaks
        // lines.
        String[] lines = BrickBlasterCanvas.wrapText("Move Left *Right ", 0, 0);
        assertArrayEquals(new String[]{"Move Left ", "Right ", null, null}, lines);
        lines = BrickBlasterCanvas.wrapText("aaaaaaaaaaaa bbbbbbbbbbbb cc", 0, 0);
        assertArrayEquals(new String[]{"aaaaaaaaaaaa ", "bbbbbbbbbbbb ", null, null, null}, lines);
    }

    @Test
    public void storeHoldsThreeScoresAndTheSavedGame() throws Exception {
        // The test expects openHighScores to leave three Player*0:0 rows and a saved game of level
        // 1 with score 0 in record 4. saveGame writes level*score there, and resetting the high
        // scores leaves it alone.
        screen.openHighScores();
        for (int i = 1; i <= 3; i++) {
            assertEquals("Player*0:0", record(i));
        }
        assertEquals("1*0", record(4));
        screen.saveGame(5, 1234);
        screen.openHighScores();
        assertTrue(screen.resetHighScores());
        assertEquals("5*1234", record(4));
    }
}
