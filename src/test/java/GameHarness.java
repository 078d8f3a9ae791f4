import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the Game MIDlet once per JVM in MicroEmulator's headless mode and drives it the way the
 * emulator does. Work on the canvas's state runs on the emulator's event thread, in turn with
 * the key events and the paints.
 */
class GameHarness {

    /**
     * These mirror the values of the canvas's state field. Tests compare them with num("state").
     */
    static final int MAIN_MENU = 2, SETTINGS = 3, HELP = 4, ABOUT = 5, HIGH_SCORE = 6, INGAME = 9,
            PAUSE = 10, LEVEL_OVER = 12, GAME_COMPLETED = 13;

    static Game game;
    static BrickBlasterCanvas screen;
    static Display display;
    /** The canvas states seen, in order, from the start to the main menu. */
    static final List<Integer> statesSeen = new ArrayList<Integer>();

    static synchronized void start() throws Exception {
        // Each test class calls start() from @BeforeClass, so a later class reuses the MIDlet
        // already running.
        if (game != null) {
            return;
        }
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "Game"});
        game = (Game) MIDletBridge.getCurrentMIDlet();
        screen = game.screen;
        display = game.display;
        // Polls for up to 20 s. If the menu never shows, statesSeen ends on the last state reached
        // and job01 fails on it.
        long end = System.currentTimeMillis() + 20000;
        while (num("state") != MAIN_MENU && System.currentTimeMillis() < end) {
            int state = num("state");
            // Records only changes, so a state held over many polls appears once.
            if (statesSeen.isEmpty() || statesSeen.get(statesSeen.size() - 1) != state) {
                statesSeen.add(state);
            }
            Thread.sleep(10);
        }
        // The loop stops before recording the state that ended it, so that state is added here.
        statesSeen.add(num("state"));
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases each key, then waits until the game has handled them. */
    static void key(int... codes) {
        for (int code : codes) {
            access().keyPressed(code);
            access().keyReleased(code);
        }
        // This empty work is queued behind the key events, so it returns only after they have been
        // handled.
        onUi(() -> { });
    }

    /** Runs the given work on the emulator's event thread and waits for it. */
    static void onUi(Runnable work) {
        // Carries a throwable out of the lambda. Failed asserts inside work are rethrown on the
        // test thread instead of being lost on the event thread.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Object get(String name) {
        try {
            // getDeclaredField finds only fields declared in BrickBlasterCanvas itself, not
            // inherited ones.
            Field field = BrickBlasterCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int num(String name) {
        // Fits any numeric field, but intValue cuts a long such as levelStartTime, which tests
        // therefore read with get.
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object value) {
        try {
            Field field = BrickBlasterCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(screen, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int[][] grid() {
        return (int[][]) get("brickGrid");
    }

    static int score() {
        return num("levelScore") + num("bonusScore");
    }

    static int paddleColumn() {
        // Inverts play's paddleX = 4 + column * 18. For example, paddleX 76 gives (76 - 4) / 18 =
        // column 4.
        return (num("paddleX") - 4) / 18;
    }

    /** Builds a grid from rows of brick types, '.' marking an empty cell. */
    static int[][] rows(String... rows) {
        int[][] grid = new int[rows.length][9];
        for (int i = 0; i < rows.length; i++) {
            // trim keeps a leading space from giving an empty first cell. A row with fewer than 9
            // cells throws, and extra cells are ignored.
            String[] cells = rows[i].trim().split(" +");
            for (int j = 0; j < 9; j++) {
                grid[i][j] = cells[j].equals(".") ? -1 : Integer.parseInt(cells[j]);
            }
        }
        return grid;
    }

    /** Goes to the main menu with no game paused and New Game selected. */
    static void toMenu() {
        onUi(() -> {
            set("state", MAIN_MENU);
            set("inGamePaused", false);
            set("menuIndex", 1);
        });
        // A TextBox or Form from an earlier test may still hold the display.
        waitUntil("the canvas shown", () -> display.getCurrent() == screen);
    }

    /** Starts a new game from the menu, then lays out the given grid with the paddle at a column. */
    static void play(int column, int[][] grid) {
        toMenu();
        // With New Game selected, -6 starts a game, as job02 checks.
        key(-6);
        // Replaces the grid the new game laid out. visibleRows must match the grid's length.
        onUi(() -> {
            set("brickGrid", grid);
            set("visibleRows", grid.length);
            set("paddleX", 4 + column * 18);
        });
    }

    /** Reads a record of the game's store. The store is left open: the emulator shares one instance. */
    static String record(int id) throws Exception {
        return new String(RecordStore.openRecordStore(Labels.recordStoreName, true).getRecord(id));
    }

    static void setRecords(String... records) throws Exception {
        // setRecord throws for a record id that does not exist, so the canvas opens the store
        // first. After that, ids 1 to 4 exist.
        screen.openHighScores();
        RecordStore store = RecordStore.openRecordStore(Labels.recordStoreName, true);
        for (int i = 0; i < records.length; i++) {
            // RMS record ids start at 1, so records[0] becomes record 1.
            store.setRecord(i + 1, records[i].getBytes(), 0, records[i].length());
        }
    }
}
