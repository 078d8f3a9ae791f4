/*
 * Runs a full-screen brick-matching game as one canvas whose static state decides what paint draws
 * and how keyPressed reacts, leading from logo and splash timers to the menu, sub-screens, play,
 * pause and level-end screens. A background thread only requests repaints, so animations, the row
 * timer and many state changes advance one step per paint. brickGrid holds rows of nine bricks
 * hanging from the top; the paddle grabs up to three alike bricks from a column's lowest end and
 * releases them elsewhere, where resolveBrickHit blasts connected groups and power-ups. A record
 * store keeps three high scores and one saved game.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * This class is used to display and process different screens of the game.
 *
 */
public class BrickBlasterCanvas extends FullCanvas
        implements Runnable, CommandListener {

    /* Canvas states */
    private static final int STATE_LOGO_SPLASH = 0;
    /**
     * paint and keyPressed switch on these values, and paint turns any value it does not list into
     * STATE_INGAME.
     */
    private static final int STATE_GAME_SPLASH = 1;
    private static final int STATE_MAIN_MENU = 2;
    private static final int STATE_SETTINGS = 3;
    private static final int STATE_HELP = 4;
    private static final int STATE_ABOUT = 5;
    private static final int STATE_HIGH_SCORE = 6;
    /**
     * STATE_INGAME, STATE_WAVE_CLEARED, STATE_GAME_COMPLETED and STATE_LEVEL_OVER are all drawn by
     * paintGame and keyed by gameKey, which each pick the screen by state again.
     */
    private static final int STATE_INGAME = 9;
    /**
     * Entered from play by the right soft key or by hideNotify; it shares the main menu drawing
     * but takes its keys through continueSelect, where item 0 is Continue.
     */
    private static final int STATE_PAUSE = 10;
    private static final int STATE_WAVE_CLEARED = 11;
    /**
     * Shown after the goal of levels 1 to 14; its right soft key advances currentLevel and its
     * left soft key saves the game once.
     */
    private static final int STATE_LEVEL_OVER = 12;
    /**
     * Reached both when the grid overflows and after the goal of level 15; gameWon picks the
     * caption, and the right soft key leads to name entry or back to the menu.
     */
    private static final int STATE_GAME_COMPLETED = 13;
    /**
     * Besides its own use, this screen is reached by falling through from a secondary screen whose
     * drawing threw; each second paint here then checks loadingStep.
     */
    private static final int STATE_LOADING = 14;

    /** Loading step which leads to the game completed screen. */
    private static final int LOADING_GAME_COMPLETED = 2;

    /** Seconds the logo is shown. */
    private static final int LOGO_WAIT_SECONDS = 2;
    /** Seconds the splash screen is shown. */
    private static final int SPLASH_WAIT_SECONDS = 3;

    /* Captions of the level screens */
    private static final byte WAVE_END = 1;
    /**
     * Captions passed to drawLevelScreen, which picks a 48-pixel strip of levelOverImage by them:
     * WAVE_END at y 48, GAME_INCOMPLETE at y 0 and GAME_WIN at y 96.
     */
    private static final byte GAME_INCOMPLETE = 3;
    private static final byte GAME_WIN = 4;

    /* Sound ids */
    private static final int SOUND_INTRO = 0;
    /**
     * playSound and stopSound map each id to one of the nine Player fields; playSound sends any id
     * it does not list, SOUND_INTRO among them, to introPlayer.
     */
    private static final int SOUND_GRABBING = 1;
    /**
     * Played on a release only when the release started no blast, since a blast plays its own
     * sound.
     */
    private static final int SOUND_HITTING = 2;
    private static final int SOUND_BLASTING_BRICKS = 3;
    private static final int SOUND_COMBO = 4;
    /**
     * Played when a level's goal is reached on levels up to 14; SOUND_WIN replaces it after level
     * 15, and SOUND_GAMEOVER plays when the grid overflows.
     */
    private static final int SOUND_LEVEL_UP = 5;
    /**
     * Played when addBrickRow starts the introduction box for a level's new power-up.
     */
    private static final int SOUND_POWERUP = 6;
    private static final int SOUND_WIN = 7;
    private static final int SOUND_GAMEOVER = 8;

    /**
     * Reference to main game class to use different functionalities from there
     * like exitApp(),pauseApp() etc..
     */
    private Game game = null;

    /**
     * Thread object id
     */
    Thread gameThread = null;

    /**
     * Loop controller of the thread
     */
    private boolean running = true;

    /**
     * Graphics object of the back buffer image.
     */
    private Graphics bufferGraphics;

    /**
     * A String array to store the text displayed in help screen & about screen
     */
    private static String[] textLines = null;

    /* Sounds related Variables */
    /**
     * Id of Fire button of the gaming phone.
     */
    protected final int fireKeyCode = -5;
    /**
     * Created unstarted by loadSounds from MIDI resources and shared by playSound, stopSound and
     * releasePlayers; releasePlayers sets all nine to null when stopping any of them fails.
     */
    private Player introPlayer;
    private Player grabPlayer;
    private Player hitPlayer;
    private Player blastPlayer;
    private Player comboPlayer;
    private Player levelUpPlayer;
    private Player powerUpPlayer;
    private Player winPlayer;
    private Player gameOverPlayer;
    /**
     * Set false together with soundOn by loadSounds when any player cannot be created; while false
     * the settings screen marks OFF whatever soundOn holds.
     */
    private static boolean soundsLoaded = true;
    /**
     * Toggled by settingsSelect; when false playSound does nothing and reports success, and
     * stopSound does nothing and reports failure.
     */
    private static boolean soundOn = true;

    /// whether the power-up introduction message is shown
    private static boolean blasterHintShown = false;
    /// toggles on each paint of the loading screen
    private static boolean loadingBlink = false;
    /**
     * Set only when the goal of the last level is reached in paintGame; STATE_GAME_COMPLETED then
     * shows the GAME_WIN caption instead of GAME_INCOMPLETE, and startNewGame clears it.
     */
    private static boolean gameWon = false;

    /**
     * width and height of canvas
     */
    public static int screenWidth = 0;
    /**
     * Height of the Canvas.
     */
    public static int screenHeight = 0;

    /* variables for saving high_rs in RMS */
    /**
     * RecordStore variable
     */
    private static RecordStore scoreStore;
    /**
     * A Text box to enter the player name
     */
    private static TextBox nameBox;
    /**
     * Command to select an option in player name screen
     */
    private static Command okCommand;
    /**
     * Level text of the last high score record read
     */
    private static String recordLevel;
    /**
     * Score text of the last high score record read
     */
    private static String recordScore;
    /*top record information*/
    /**
     * Level of the top record
     */
    private static int topRecordLevel = 0;
    /**
     * Score of the top record
     */
    private static int topRecordScore = 0;

    /**
     * Checks for In Game Paused State
     */
    private static boolean inGamePaused = false;

    /* variables which are used to load images */
    /**
     * A FULL_SCREEN image to do double-buffering.
     */
    private static Image backBuffer = null;
    /**
     * An image to show the logo or the splash screen.
     */
    private static Image splashImage = null;
    /**
     * A 7x9 font image containing the pink menu text.
     */
    private static Image pinkFont = null;
    /**
     * A 7x9 font image containing the blue menu text.
     */
    private static Image blueFont = null;
    /**
     * A WIDTH*HEIGHT image for menu background.
     */
    private static Image menuImage = null;

    /* variables used in Bricks */
    /**
     * An unsigned byte variable to store the width of the brick in
     * pixels.*/
    private byte brickSize = 18;
    /**
     * An unsigned byte variable to store the height of the brick in
     * pixels.*/
    private byte brickHeight = 10;
    /**
     * An unsigned byte variable to store the distance of the progress
     * bar to the bottom.*/
    private byte progressBottomMargin = 18;
    /**
     * An unsigned byte variable to store the height of the bar at the
     * bottom.*/
    private byte bottomBarHeight = 38;

    /**
     * An integer variable to store the progress bar height.
     */
    private static int progressBarHeight = 180;
    /**
     * Width of the progress bar to fill as the user completes the level.
     */
    private static int progressBarWidth = 8;
    /**
     * Variable to store the total allowed rows. When rows are built into
     * this limit, then user loses.
     */
    private static int gridRowLimit = 19;

    /*GENERAL VARIABLES*/
    /**
     * An integer variable to store the current level, used at various places
     */
    private static int currentLevel = 1;
    /**
     * Vertical status position, set when a game or level starts.
     */
    private static int statusY = 0;
    /**
     * An integer variable to store the current menu item selected,
     * used to draw the highlighted text.
     */
    private static int menuIndex = 1;
    /**
     * An integer variable to store the current help page
     */
    private static int helpPage = 1;
    /**
     * The current state of the canvas.
     */
    private static int state = STATE_LOGO_SPLASH;
    /**
     * A integer variable to store the current Loading Step
     */
    private static int loadingStep = 0;
    /**
     * Score part collected from direct matches.
     */
    private static int levelScore = 0;
    /**
     * Score part collected from chain reactions.
     */
    private static int bonusScore = 0;
    /**
     * Points of the latest direct match.
     */
    private static int matchPoints = 0;
    /**
     * Points of the latest chain reaction.
     */
    private static int chainPoints = 0;

    private static int unusedCounter = 0;

    /**
     * Multiplied points gained.
     */
    private static int comboTotal = 0;

    /**
     * To show the +score, while starting from paddle to where match was made
     */
    private static int floatY = 0;
    /**
     * y position of the level completion message
     */
    private static int levelMsgY = 0;
    /**
     * Number of blasted bricks in the current level
     */
    private static int progressCount = 0;
    /**
     * The number of bricks to blast to complete the level.
     */
    private static int progressGoal = (progressBarHeight / 4);
    /**
     * x position of the floating score text.
     */
    private static int floatX = 0;

    /* Progress counts after which the power-up bricks are inserted into new rows */
    /**
     * Progress count after which a blaster brick is added.
     */
    private static int blasterThreshold = 10;
    /**
     * Progress count after which a freeze blaster brick is added.
     */
    private static int freezeThreshold = 0;
    /**
     * Progress count after which a vertical blaster brick is added.
     */
    private static int verticalThreshold = 0;
    /**
     * Progress count after which a horizontal blaster brick is added.
     */
    private static int horizontalThreshold = 0;
    /**
     * Progress count after which a colour blast brick is added.
     */
    private static int colourThreshold = 0;
    /**
     * Progress count after which a double brick is added.
     */
    private static int doubleThreshold = 0;
    /**
     * Progress count after which a combo brick is added.
     */
    private static int comboThreshold = 0;

    /**
     * Power-up brick types.
     */
    private byte blasterBrickType = 12;
    /**
     * Each stays 0 until resetLevel reaches a level that uses that power-up, then holds its tile
     * type: freeze 13, vertical 14, horizontal 15, colour 16, double 17; addBrickRow writes these
     * values into new rows.
     */
    private byte freezeBrickType = 0;
    private byte verticalBrickType = 0;
    private byte horizontalBrickType = 0;
    private byte colourBrickType = 0;
    private byte doubleBrickType = 0;
    /**
     * Combo bricks use type 19, so type 18 only arises when applyPowerUp turns a hit double brick
     * (17) into it.
     */
    private byte comboBrickType = 0;
    /**
     * Counter reset when a game or level starts.
     */
    private byte spareCounter = 0;
    /**
     * Type of the power-up brick currently announced
     */
    private byte announcedBlaster = 12;


    /*Boolean variables for various purposes during the GAME*/
    /**
     * show_floatx or not.
     */
    private static boolean floatVisible = false;
    /**
     * Whether the level completion percentage is shown.
     */
    private static boolean levelCompleteShown = false;
    /**
     * Whether the level over screen offers saving the game.
     */
    private static boolean savePrompt = false;
    /**
     * Step of the hints shown at the game start, 0 when done.
     */
    int gamePhase = 1;
    /**
     * Animation Phase.
     */
    int animFrame = 0;

    /* variables used to show help_messages */
    private static String[] messageLines = null;
    /**
     * String to store the hint which is used at various places
     */
    static String hintText = null;
    /**
     * String to store the power up which is introduced
     */
    static String blasterText = null;

    /**
     * time in milli_seconds at which the splash screen appears.
     */
    private static long splashStart = 0;
    /**
     * Current time in milli seconds.
     */
    private static long nowMillis = 0;
    /**
     * The time at which the game was paused.
     */
    private static long pauseTime = 0;
    /**
     * A variable to store the time when the user leaves the menu screen.
     */
    private static long menuPressTime = 0;
    /**
     * A variable to store the time when a level starts, used for timer.
     */
    private static long levelStartTime = 0;
    /**
     * A variable to store the current time used for timer.
     */
    private static long currentTime = 0;
    /**
     * A variable to store the current remaining time used for timer.
     */
    private static long remainingSeconds = 0;
    /**
     * The time remaining when the user returns to the game.
     */
    private static long savedRemaining = 0;

    /** The y position in the tiles image to clip the required brick.*/
    private static int brickImageY = 0;

    /** The visible rows created randomly to start the game*/
    private static int visibleRows = 3;

    /**
     * An integer variable to store the x position of the paddle at
     * the bottom.
     */
    private static int paddleX = 0;

    /**
     * The column under the paddle, this column is checked for grabbing
     * the bricks.
     */
    private static int grabColumn = 0;

    /**
     * Index of the last grabbed brick, -1 when nothing is grabbed.
     */
    private static int grabCount = -1;

    /* Image declarations | */

    /**
     * An Image object to store the Ingame Status of score
     */
    private static Image ingameOverlay = null;


    /**
     * An Image object to store the image of current level.
     */
    private static Image levelBackground = null;
    /**
     * A Image object to store the tiles image required for the game.
     */
    private static Image tilesImage = null;

    /**
     * An Image object to store the Image of the paddle.
     */
    private static Image paddleImage = null;

    /**
     * An Image object to store the selection shadow image.
     */
    private static Image selectionShadowImage = null;

    /**
     * An Image object to store the Blast effect images
     */
    private static Image blastImage = null;
    /**
     * An Image object to store the explosion images
     */
    private static Image explosionImage = null;


    /**
     * An Image object to store the Level over image
     */
    private static Image levelOverImage = null;

    /**
     * An Image object to store the scroll cursor image
     */
    private static Image scrollCursorImage = null;

    /**
     * An Image object to store the message box image
     */
    private static Image messageBoxImage = null;

    /* the grid which stores the positions of different kinds of bricks*/
    /** An integer array to store the brick grid.*/
    private static int[][] brickGrid = null;

    /** An integer array to store the three grabbed bricks.*/
    private static int[] grabbedBricks = new int[3];
    /** An integer array to store the y coordinates
     *	of the grabbed bricks.*/
    private static int[] grabbedY = new int[3];
    /** An integer array to store the bricks shown in the blast animation.*/
    private static int[][] blastingBricks = new int[19][9];

    /** A boolean variable which is used to check whether to lock the input.*/
    public boolean inputLocked = false;
    /** A boolean variable which is used to check whether the blast animation
	is running or not.*/
    public boolean blastAnimating = false;
    /** A boolean variable which is used to check whether a power-up introduction was triggered.*/
    public boolean blasterActive = false;
    /** Seconds between automatic row additions for each level*/
    private int[] levelTimes = new int[]{0, 18, 16, 14, 12, 10, 9, 8, 18, 16, 14, 12, 10, 18, 16, 12};
    /** Highest ordinary brick type generated in each level*/
    private int[] levelHighestType = new int[]{0, 4, 4, 5, 5, 5, 6, 6, 7, 7, 8, 8, 9, 10, 11, 12};
    /** Used to choose any random number
     */
    private static Random random = new Random();
    /**
     * Holds the array most recently built by randomBrickGrid; since brickGrid is assigned that
     * same array, both refer to one grid until the next call builds a new one.
     */
    public static int[][] randomGrid;

    /**
     * Order matters: loadGameImages runs while currentLevel is still 1, so the first background is
     * chosen; the screen size is read before any layout or text wrapping uses it; and the repaint
     * thread starts last so its first paint finds everything set. A failed sound load exits
     * through reportError. With a height of 208, floatY starts at 122 and levelMsgY at 170.
     */
    BrickBlasterCanvas(Game _midlet) {
        loadGameImages();
        game = _midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // startNewGame and every scoring call later move floatY to screenHeight / 2 + 10, the
        // value paintGame banks points on.
        floatY = ((screenHeight / 2) + 18);
        levelMsgY = screenHeight - bottomBarHeight;
        if (!loadSounds()) {
            reportError("Exception in loading the sounds", true);
        }
        startThread();
    }

    /**
     * Called by the platform when the canvas leaves the screen. Only during play does it switch to
     * the pause menu, select Continue at index 0 and keep the seconds left, so executeMenuOption
     * can rebuild the row timer from savedRemaining; other screens are left as they are.
     */
    protected void hideNotify() {
        try {

            if (state == STATE_INGAME) {
                state = STATE_PAUSE;
                inGamePaused = true;
                menuIndex = 0;
                savedRemaining = remainingSeconds;
            }
        } catch (Exception e) {
            reportError("Exception in hideNotify : " + e, true);
            state = STATE_MAIN_MENU;
        }
        repaint();
    }

    /**
     * To display the error message and exit the application if required
     *
     * @param _errorMessage String object to store the message to_be displayed.
     * @param _appExit      boolean  to indicate whether the application should_be exited
     *                      or not.
     */
    public void reportError(String _errorMessage, boolean _appExit) {
        // Only prints the message; with _appExit it also drops the thread reference and asks the
        // midlet to exit.
        System.out.println(_errorMessage);
        if (_appExit) {
            gameThread = null;
            game.exitApp();
        }
    }
    /* ALl methods related to Thread */

    /**
     * Function to start a thread.
     *
     * @return boolean true if thread is started successfully else false
     */
    public boolean startThread() {
        // running is set before the thread starts so run enters its loop; the result is true only
        // when Thread.start returned without an exception.
        boolean threadStarted = false;
        try {
            running = true;
            gameThread = new Thread(this);
            gameThread.start();
            threadStarted = true;
        } catch (Exception e) {
            reportError("Exception in startThread" + e.toString(), true);
        }
        return threadStarted;
    }

    /**
     * Repaints the canvas in a loop.
     */
    public void run() {
        // All animation hangs on this loop: every pass requests a repaint and sleeps
        // Labels.repaintDelay milliseconds, so per-paint steps such as the 70-pixel fall of
        // grabbed bricks or the 11-pixel rise of messages scale with that delay. Any exception, an
        // interrupted sleep included, ends the application.
        try {
            while (running) {
                repaint();
                Thread.sleep(Labels.repaintDelay);
            }
        } catch (Exception e) {
            reportError("Exeption in run()" + e, true);
        }

    }

    /**
     * This is the main method which will be called by the system to paint the
     * canvas.
     *
     * @param g A graphics object.
     */
    public void paint(Graphics g) {
        // Each state draws directly on g except the game states, which paintGame draws into
        // backBuffer first. The timed states compare whole seconds since splashStart, which
        // loadLogo sets when it loads an image.
        switch (state) {
            case STATE_LOGO_SPLASH:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // loadLogo loads only when splashImage is null, so the timer starts on the first
                // paint of this state; the wrapped fallback text is prepared but not drawn.
                if (!loadLogo("/logo.png")) {
                    textLines = wrapText("Nova Arcade Presents........", 0, 0);

                } else {
                    g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

                }

                nowMillis = System.currentTimeMillis();
                // Integer division truncates, so with LOGO_WAIT_SECONDS 2 the switch needs 3000
                // ms: 2999 ms gives 2, which is not greater than 2.
                if ((nowMillis - splashStart) / 1000
                        > LOGO_WAIT_SECONDS) {

                    state = STATE_GAME_SPLASH;
                    // Clearing splashImage makes the next loadLogo call load the splash picture
                    // and restart splashStart, so the splash wait counts from its own first paint.
                    splashImage = null;
                    splashStart = 0;
                    nowMillis = 0;
                    // The intro music starts together with the splash screen and runs until
                    // startNewGame's menu option stops it.
                    playSound(SOUND_INTRO);
                }
                return;
            case STATE_GAME_SPLASH:
                if (!loadLogo("/splashScreen.png")) {
                    textLines = wrapText("Game Name........", 0, 0);
                } else {
                    g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                nowMillis = System.currentTimeMillis();
                // Here >= is used, so SPLASH_WAIT_SECONDS 3 switches once 3000 ms have passed.
                if ((nowMillis - splashStart) / 1000
                        >= SPLASH_WAIT_SECONDS) {

                    state = STATE_MAIN_MENU;
                    splashStart = 0;
                    nowMillis = 0;
                    splashImage = null;
                    // The menu fonts and background load only now; until then blueFont is null and
                    // drawText draws nothing.
                    loadMenuImages();
                }
                return;


            // The pause menu reuses the main menu drawing; drawMainMenu shows Continue as item 0
            // only while inGamePaused is set.
            case STATE_MAIN_MENU:
            case STATE_PAUSE:
                try {
                    g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    drawMainMenu(g);
                } catch (Exception e) {
                    reportError("Error  in Main Menu: " + e.toString(), true);
                }
                return;

            // The four secondary screens share the menu background and a BACK label at the bottom
            // right, which keyPressed maps to the right soft key (-7).
            case STATE_SETTINGS:
            case STATE_HELP:
            case STATE_ABOUT:
            case STATE_HIGH_SCORE:
                try {
                    g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    drawText(g, "BACK".toCharArray(), screenWidth - 51, screenHeight - 12);
                    if (state == STATE_SETTINGS) {
                        if (!drawSoundSettings(g)) {
                            reportError("Exception in settingScreen", false);
                        }
                        return;
                    } else if (state == STATE_HELP) {
                        if (!drawHelpScreen(g)) {
                            reportError("Exception in helpScreen", false);
                        }
                        return;
                    } else if (state == STATE_ABOUT) {
                        if (!drawAboutScreen(g)) {
                            reportError("Exception in aboutScreen", false);
                        }
                        return;
                    } else if (state == STATE_HIGH_SCORE) {
                        if (!drawHighScores(g)) {
                            reportError("Exception in showHighScore", true);
                        }
                        // topRecordScore is set by drawHighScores from record 1 just above, so
                        // RESET appears only while the best stored score is above 0.
                        if (topRecordScore > 0) {
                            drawText(g, "RESET".toCharArray(), 26, screenHeight - 12);
                        }
                        return;
                    }
                } catch (Exception e) {
                    reportError("Error  in Settings: " + e.toString(), true);
                }
                // after an error the loading screen is drawn

            case STATE_LOADING:

                // loadingBlink flips on every paint, so the step is processed and the 500 ms sleep
                // taken only on every second paint; with loadingStep at LOADING_GAME_COMPLETED
                // that pass moves on to the game-completed screen.
                try {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    drawCenteredText("Loading.....", (screenHeight / 2) - 5, g);
                    loadingBlink = !loadingBlink;
                    if (!loadingBlink) {

                        switch (loadingStep) {

                            case LOADING_GAME_COMPLETED:
                                state = STATE_GAME_COMPLETED;
                                break;
                        }
                    }
                    if (!loadingBlink) {
                        // This sleep runs inside paint, so the frame it belongs to and the
                        // following ones wait half a second.
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    reportError("Err in STATE_LOADING : " + e, true);
                }

                return;
            case STATE_INGAME:
            case STATE_WAVE_CLEARED:
            case STATE_GAME_COMPLETED:
            case STATE_LEVEL_OVER:
                if (!paintGame(g)) {
                    reportError("Exception in paintGame", true);
                }
                return;
            default:
                // An unknown state draws nothing on this pass and becomes STATE_INGAME.
                state = STATE_INGAME;
                return;
        }
    }

    /**
     * Loads the logo or splash image if it is not loaded yet.
     *
     * @return boolean true if the image was loaded successfully else false.
     */
    public boolean loadLogo(String imagePath) {
        // Returns true also when an image was already loaded. On failure splashStart has already
        // been set and the 1x1 image keeps later calls from retrying, so the wait still runs out
        // while paint draws that tiny image.
        boolean imagesLoaded = false;
        try {
            if (splashImage == null) {
                splashStart = System.currentTimeMillis();
                splashImage = Image.createImage(imagePath);
            }
            imagesLoaded = true;
        } catch (Exception e) {
            splashImage = Image.createImage(1, 1);
            reportError("Error in paintLogoSplash : " + e.toString(), false);
        }
        return imagesLoaded;
    }

    /**
     * Loads menu images.
     *
     * @return boolean if true sucessfully loaded
     */
    public boolean loadMenuImages() {
        // The fonts are kept once loaded, while the menu background and scroll cursor are created
        // again on every call; any failure exits the application.
        boolean imagesLoaded = false;
        try {
            if (pinkFont == null) {
                pinkFont = Image.createImage("/Font7x9_Pink.png");
            }
            menuImage = Image.createImage("/menu.png");
            scrollCursorImage = Image.createImage("/scrollcursor.png");

            if (blueFont == null) {
                blueFont = Image.createImage("/Font7x9_Blue.png");
            }
            imagesLoaded = true;
        } catch (Exception e) {
            reportError("Err in loadMenu : " + e, true);
        }
        return imagesLoaded;
    }

    /**
     * Loads the images required for the game.
     *
     * @return boolean
     */
    public boolean loadGameImages() {
        // Called once from the constructor. A background is picked only when none is loaded,
        // cycling through six images every six levels, so levels 1, 7 and 13 share background1;
        // startNewGame and resetLevel replace it later. Any failure exits the application.
        boolean imagesLoaded = false;
        try {
            ingameOverlay = Image.createImage("/ingame.png");
            tilesImage = Image.createImage("/all-tiles.png");
            paddleImage = Image.createImage("/paddle.png");
            selectionShadowImage = Image.createImage("/shadowselection.png");
            if (levelBackground == null) {
                switch (currentLevel) {

                    case 1:
                    case 7:
                    case 13:
                        levelBackground = Image.createImage("/background1.png");
                        break;
                    case 2:
                    case 8:
                    case 14:
                        levelBackground = Image.createImage("/background2.png");
                        break;
                    case 3:
                    case 9:
                    case 15:
                        levelBackground = Image.createImage("/background3.png");
                        break;
                    case 4:
                    case 10:
                        levelBackground = Image.createImage("/background4.png");
                        break;

                    case 5:
                    case 11:
                        levelBackground = Image.createImage("/background5.png");
                        break;
                    case 6:
                    case 12:
                        levelBackground = Image.createImage("/background6.png");
                        break;

                    default:
                        levelBackground = Image.createImage("/background1.png");
                        break;

                }
            }
            blastImage = Image.createImage("/blastEffect.png");
            explosionImage = Image.createImage("/explosion.png");
            messageBoxImage = Image.createImage("/msg-scr.png");
            levelOverImage = Image.createImage("/GameOver&LevelUp.png");
            imagesLoaded = true;
        } catch (Exception e) {
            reportError("Error IN LoadImages() : " + e.toString(), true);
        }

        return imagesLoaded;
    }

    /**
     * Used to draw main main Menu Options.
     *
     * @param g A graphics object.
     */
    private void drawMainMenu(Graphics g) {
        // Entries are centred using 8 pixels per character although glyphs advance 7, and spaced
        // by screenHeight / items - 8: with 8 items on a 208-pixel screen rows are 18 pixels
        // apart. The selected entry is drawn in the pink font.
        int i;
        g.setColor(0xffffff);
        int itemY;
        // Labels.menuItems is shared and changed in place: item 0 becomes Continue while a game is
        // paused and an empty string otherwise, which mainMenuSelect's wrapping skips.
        if (inGamePaused) {
            itemY = 40;
            Labels.menuItems[0] = "Continue";
        } else {
            itemY = 30;
            Labels.menuItems[0] = "";
        }
        for (i = 0; i < Labels.menuItems.length; i++) {
            int itemX;
            itemX = screenWidth / 2;
            if (i == menuIndex) {
                // Example: an 8-character entry on a 176-pixel screen starts at 88 - 8 * 8 / 2 =
                // 56.
                itemX = itemX - (Labels.menuItems[i].toCharArray().length * 8 / 2);
                drawHighlightedText(g, Labels.menuItems[i].toCharArray(), itemX, itemY);
            } else {
                itemX = itemX - (Labels.menuItems[i].toCharArray().length * 8 / 2);
                drawText(g, Labels.menuItems[i].toCharArray(), itemX, itemY);

            }
            itemY = itemY + ((screenHeight / Labels.menuItems.length) - 8);
        }
        // SELECT labels the left soft key, which mainMenuSelect treats like key 5.
        drawText(g, "SELECT".toCharArray(), 26, screenHeight - 12);
    }

    /**
     * Used to display the option to like or dislike the sounds of the game.
     *
     * @param g A graphics object.
     * @return boolean
     */
    public boolean drawSoundSettings(Graphics g) {
        // The >> marker is drawn beside OFF when sound is off or failed to load and beside ON
        // otherwise; any up or down key in settingsSelect flips soundOn.
        boolean soundDrawn = false;
        try {
            drawCenteredText("SOUND SETTINGS", screenHeight / 6, g);
            int settingX = (screenWidth / 2) - 8;
            int settingY = 70;
            int itemHeight = 20;

            if (soundOn == false || !soundsLoaded) {
                drawText(g, ">>".toCharArray(), settingX - 15, settingY + itemHeight - 2);
                drawText(g, "ON".toCharArray(), settingX, settingY);
                drawText(g, "OFF".toCharArray(), settingX, settingY + itemHeight);
                g.setColor(255, 0, 0);
                drawText(g, "SOUND OFF".toCharArray(), settingX - 30, settingY + (itemHeight * 3));
            } else {
                drawText(g, ">>".toCharArray(), settingX - 15, settingY - 2);
                drawText(g, "ON".toCharArray(), settingX, settingY);
                drawText(g, "OFF".toCharArray(), settingX, settingY + itemHeight);
                drawText(g, "SOUND ON".toCharArray(), settingX - 30, settingY + (itemHeight * 3));
            }
            soundDrawn = true;
        } catch (Exception e) {
            reportError("Exception in settingScreen" + e.toString(), false);
        }
        return soundDrawn;
    }

    /**
     * Used to draw help information.
     *
     * @param g A graphics object.
     * @return boolean
     */
    public boolean drawHelpScreen(Graphics g) {
        // Page 1 is wrapped text and page 2 lists the power-up tiles; helpPage changes with the up
        // and down keys in keyPressed and is set back to 1 each time the screen is opened.
        boolean helpDrawn = false;
        try {
            drawCenteredText("HELP", screenHeight / 6, g);

            int helpX = 15;
            int helpY = 60;
            int lineHeight = 18;


            int powerUpLabelX = 40;
            int powerUpY = 60;

            g.setColor(143, 249, 43);
            // The old wrapped lines are dropped and a collection requested before new ones are
            // built, on every paint of this screen.
            if (textLines != null) {
                textLines = null;
            }
            System.gc();
            Runtime.getRuntime().gc();

            switch (helpPage) {

                case 1:
                    // A '*' forces a line break in wrapText, and the trailing space lets the last
                    // word be added.
                    textLines = wrapText("Move Left : LeftArrow *Move Right: RightArrow *Grab up to three like-coloured bricks : Press 2 & 8 *Release the bricks   : Press 5 ", 0, 0);
                    for (int i = 0; i < textLines.length; i++) {
                        if (textLines[i] != null) {
                            drawText(g, textLines[i].toCharArray(), helpX, helpY);
                            helpY = helpY + lineHeight;
                        }
                    }
                    // Each page clips a different 11 by 9 cell of the scroll cursor image: x 11 on
                    // page 1, x 0 on page 2.
                    drawImageClip((screenWidth / 2), screenHeight - 30, 11, 9, 11, 0, scrollCursorImage, g);
                    break;

                case 2:
                    drawText(g, " Block Blaster".toCharArray(), powerUpLabelX, powerUpY);
                    // Tiles are clipped with the layout getBrickImageY uses: x is (type % 4) *
                    // (brickSize + 1) and y 33 is the row of types 12 to 15, so Freeze (13) is at
                    // x 19 and Horizontal (15) at x 57; y 44, that is 33 + brickHeight + 1, is the
                    // row of types 16 to 19.
                    drawImageClip(helpX, powerUpY, brickSize, brickHeight, 0, 33, tilesImage, g);
                    drawText(g, " Freeze Blaster".toCharArray(), powerUpLabelX, powerUpY + lineHeight * 1);
                    drawImageClip(helpX, powerUpY + lineHeight * 1, brickSize, brickHeight, brickSize + 1, 33, tilesImage, g);
                    drawText(g, " Vertical Blaster".toCharArray(), powerUpLabelX, powerUpY + lineHeight * 2);
                    drawImageClip(helpX, powerUpY + lineHeight * 2, brickSize, brickHeight, (brickSize + 1) * 2, 33, tilesImage, g);
                    drawText(g, " Horizontal Blaster".toCharArray(), powerUpLabelX, powerUpY + lineHeight * 3);
                    drawImageClip(helpX, powerUpY + lineHeight * 3, brickSize, brickHeight, (brickSize + 1) * 3, 33, tilesImage, g);
                    drawText(g, " Colour Blast".toCharArray(), powerUpLabelX, powerUpY + lineHeight * 4);
                    drawImageClip(helpX, powerUpY + lineHeight * 4, brickSize, brickHeight, 0, 33 + brickHeight + 1, tilesImage, g);
                    drawText(g, " Double Brick".toCharArray(), powerUpLabelX, powerUpY + lineHeight * 5);
                    drawImageClip(helpX, powerUpY + lineHeight * 5, brickSize, brickHeight, brickSize + 1, 33 + brickHeight + 1, tilesImage, g);
                    drawText(g, " Combo Brick".toCharArray(), powerUpLabelX, powerUpY + lineHeight * 6);
                    // x 57 in the second power-up row is column 3, type 19, matching
                    // comboBrickType.
                    drawImageClip(helpX, powerUpY + lineHeight * 6, brickSize, brickHeight, (brickSize + 1) * 3, 33 + brickHeight + 1, tilesImage, g);
                    drawImageClip((screenWidth / 2), screenHeight - 30, 11, 9, 0, 0, scrollCursorImage, g);
                    break;
                default:
                    break;
            }
            helpDrawn = true;
        } catch (Exception e) {
            reportError("Exception in helpScreen" + e.toString(), false);
        }
        return helpDrawn;
    }

    /**
     * Used to draw the about screen.
     *
     * @param g A graphics object.
     * @return boolean
     */
    public boolean drawAboutScreen(Graphics g) {
        // The wrapped lines are centred one by one, 18 pixels apart, with one more line drawn
        // below them in another colour.
        boolean aboutDrawn = false;
        try {
            drawCenteredText("ABOUT US", screenHeight / 6, g);
            int aboutX = (screenWidth / 2) - 8;
            int aboutY = 60;
            int itemHeight = 18;


            g.setColor(255, 255, 255);
            if (textLines != null) {
                textLines = null;
            }
            System.gc();
            Runtime.getRuntime().gc();
            textLines = wrapText("Nova Arcade is a *company dedicated *to making fun games. *For more details *log on to ", 0, 0);
            for (int i = 0; i < textLines.length; i++) {
                if (textLines[i] != null) {
                    drawCenteredText(textLines[i], aboutY, g);
                    aboutY = aboutY + itemHeight;
                }
            }
            g.setColor(215, 107, 0);
            drawCenteredText("www.novaarcade.example.", aboutY, g);
            aboutDrawn = true;
        } catch (Exception e) {
            reportError("Exception in aboutScreen" + e.toString(), false);
        }
        return aboutDrawn;
    }

    /**
     * Draws text horizontally centred on the screen.
     *
     * @param _text String object to store the text to be drawn.
     * @param _y    integer variable holding the y co_ordinate.
     * @param g     A graphics object
     * @return boolean
     */
    public static boolean drawCenteredText(String _text, int _y, Graphics g) {
        // x = (screenWidth - length * 7) / 2 because each glyph is 7 pixels wide; with width 176,
        // HELP starts at (176 - 28) / 2 = 74, and text wider than the screen gets a negative x.
        boolean textDrawn = false;
        try {
            drawText(g, _text.toCharArray(), (screenWidth - (_text.length()) * 7) / 2, _y);
            textDrawn = true;
        } catch (Exception e) {
            System.out.println("Error in setCenterAllign "
                    + e.toString());
        }
        return textDrawn;
    }

    /**
     * Used to render text with the blue font.
     *
     * @param graphics A graphics object.
     * @param _menuitem A character array which contains the text.
     * @param x x coordinate from where menu text is drawn.
     * @param y y coordinate from where menu text is drawn.
     * @return boolean
     */
    public static boolean drawText(Graphics graphics, char[] _menuitem, int x, int y) {
        // Glyphs are 7 by 9 cells in a sheet with eight per row, starting at character 32. For 'A'
        // (65): 65 - 32 = 33, column 33 % 8 = 1 and row 33 / 8 = 4, so the cell is at x 7, y 36.
        // The clip is narrowed to one cell, the whole sheet drawn shifted so that cell lands at
        // (x, y), and the clip restored to the full screen so later drawing is not cut off.
        boolean drawChars = false;
        try {
            int i = 0;
            int j;
            int k;
            while (i++ < _menuitem.length) {
                j = (_menuitem[i - 1] - 32) % 8;
                k = (_menuitem[i - 1] - 32) / 8;
                j = j * 7;
                k = k * 9;
                try {
                    graphics.setClip(x, (y), 7, 9);
                    graphics.drawImage(blueFont, x - j, (y - k), Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawChars = true;
                } catch (Exception e) {
                }
                x = x + 7;
            }
            // A failure on one character is swallowed and the next one is still drawn, so the
            // result is true unless the array itself could not be read.
            drawChars = true;
        } catch (Exception e) {
            System.out.println("err in drawChars() " + e.toString());
        }
        return drawChars;
    }

    /**
     * To highlight the text (pink_font) as it is user selection
     *
     * @param _menuitem to store the character array of inner messages
     * @param g         A graphics object
     * @param x         x coordinate from where menu text is drawn.
     * @param y         y coordinate from where menu text is drawn.
     * @return boolean
     */
    public static boolean drawHighlightedText(Graphics g, char[] _menuitem, int x, int y) {
        // Same glyph layout as drawText but clipped from pinkFont; drawMainMenu uses it for the
        // selected entry.
        boolean drawChars = false;
        try {
            int i = 0;
            int j;
            int k;
            while (i++ < _menuitem.length) {
                j = (_menuitem[i - 1] - 32) % 8;
                k = (_menuitem[i - 1] - 32) / 8;
                j = j * 7;
                k = k * 9;
                try {
                    g.setClip(x, (y), 7, 9);
                    g.drawImage(pinkFont, x - j, (y - k), Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    drawChars = true;
                } catch (Exception e) {
                }
                x = x + 7;
            }

            drawChars = true;
        } catch (Exception e) {
            System.out.println("err in drawChars() " + e.toString());
        }
        return drawChars;
    }

    /**
     * Method to get the text wrapped in the screens. A '*' forces a new line.
     * @param _text String object holding the text
     * @param a_line     index of the first character to wrap
     * @param a_position starting x offset of the first line
     * @return String[]
     */
    protected static String[] wrapText(String _text, int a_line, int a_position) {
        // Builds one word at a time in sb, ended by a space or '*'. A word that still fits,
        // counting 7 pixels per character including its space, joins the current line; a word that
        // would reach screenWidth starts the next line, and so does any word ended by '*'. Callers
        // put a space before each '*', so that word is empty and the break falls between words.
        // Text after the last space or '*' is never added, so callers end their strings with a
        // space.
        StringBuffer sb = new StringBuffer(); // the current word
        byte line = 0; // index of the current line
        int lineWidth = a_position;
        // Slots: characters * 7 / screenWidth + 4; 60 characters on width 176 give 420 / 176 = 2,
        // plus 4, six lines. Unused slots stay null and callers skip them; running past the last
        // slot throws, which is caught and the lines built so far returned.
        String[] multiLines = new String[(_text.length() * 7 / screenWidth) + 4];
        try {
            for (int i = a_line; i < _text.length(); i++) {
                if (_text.charAt(i) != '*') {
                    // Every character except '*' is added to the word, spaces included, so stored
                    // lines keep their trailing spaces.
                    sb.append(_text.charAt(i) + "");
                }
                if (_text.charAt(i) == ' ' || _text.charAt(i) == '*') {
                    if (lineWidth + sb.toString().length() * 7 < screenWidth && _text.charAt(i) != '*') {
                        lineWidth = lineWidth + sb.toString().length() * 7;
                        if (multiLines[line] != null && sb != null) {
                            multiLines[line] = multiLines[line] + sb;
                        } else {
                            multiLines[line] = sb.toString();
                        }
                    } else {
                        // The new line starts with this word's width, so the next word is measured
                        // from there.
                        lineWidth = sb.toString().length() * 7;
                        line++;
                        if (multiLines[line] != null && sb != null) {
                            multiLines[line] = multiLines[line] + sb.toString();
                        } else {
                            multiLines[line] = sb.toString();
                        }
                    }
                    sb.delete(0, sb.length());
                }
            }
        } catch (Exception e) {
            System.out.println("Error in CreateTA  : " + e.toString());
        }
        return multiLines;
    }

    /**
     * Used to display the level completion screen.
     *
     * @param g          A graphics object.
     * @param level      int the current level num
     * @param overCaption ID to show type of over Caption
     * @return boolean
     */
    public boolean drawLevelScreen(Graphics g, int level,
                                   byte overCaption) {

        // paintGame passes bufferGraphics as g, so the strip and all texts land in the back
        // buffer. The 176 by 48 caption strip from levelOverImage is drawn at y 59. Level 1
        // handles only WAVE_END and GAME_INCOMPLETE, other levels also GAME_WIN; totals shown are
        // levelScore + bonusScore.
        boolean levelDrawn = false;
        try {
            bufferGraphics.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            switch (level) {
                case 1:
                    switch (overCaption) {
                        case WAVE_END:
                            // The caption is clipped from levelOverImage at the strip chosen by
                            // overCaption, while the lines of text go through g.
                            drawImageClip(0, 59, 176, 48, 0, 48, levelOverImage, bufferGraphics);
                            drawCenteredText("End of Level " + currentLevel, screenHeight / 2, g);
                            drawCenteredText("Total Score "
                                    + (levelScore + bonusScore), (screenHeight / 2) + 15, g);
                            break;
                        case GAME_INCOMPLETE:
                            drawImageClip(0, 59, 176, 48, 0, 0, levelOverImage, bufferGraphics);
                            drawCenteredText("Total Score "
                                    + (levelScore + bonusScore), (screenHeight / 2) + 12, g);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    switch (overCaption) {
                        case WAVE_END:
                            drawImageClip(0, 59, 176, 48, 0, 48, levelOverImage, bufferGraphics);
                            drawCenteredText("End of Level " + currentLevel, screenHeight / 2, g);
                            drawCenteredText("Total Score "
                                    + (levelScore + bonusScore), (screenHeight / 2) + 15, g);
                            break;
                        case GAME_INCOMPLETE:
                            drawImageClip(0, 59, 176, 48, 0, 0, levelOverImage, bufferGraphics);
                            drawCenteredText("Total Score "
                                    + (levelScore + bonusScore), (screenHeight / 2) + 12, g);
                            break;
                        case GAME_WIN:
                            drawImageClip(0, 59, 176, 48, 0, 96, levelOverImage, bufferGraphics);
                            drawCenteredText("Total Score "
                                    + (levelScore + bonusScore), (screenHeight / 2) + 12, g);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            // SAVE appears only on the level-over screen until the left soft key has saved once;
            // OK labels the right soft key, which gameKey uses to go on.
            if (state == STATE_LEVEL_OVER) {
                if (savePrompt) {
                    drawText(g, "SAVE".toCharArray(), 26, screenHeight - 12);
                }
            }
            drawText(g, "OK".toCharArray(), screenWidth - 39, screenHeight - 12);
            levelDrawn = true;
        } catch (Exception e) {
            reportError("Exception in levelScreens" + e.toString(), false);
        }
        return levelDrawn;
    }

    /**
     * The method which draws the images on the GAMING screen
     *
     * @param g A Graphics object.
     * @return boolean for succesful loading of GAMING screen
     */
    public boolean paintGame(Graphics g) {
        // Everything is drawn into a full-screen backBuffer, created on first use, and copied to g
        // at the end. In play the layers go in this order, later ones covering earlier:
        // background, the lose check and row timer, column shadow, grid, falling grabbed bricks,
        // blast frames, the ingame overlay, hint and power-up boxes, floating points, score,
        // progress bar, level message and last the paddle.
        boolean gameDrawn = false;
        if (backBuffer == null) {
            backBuffer = Image.createImage(screenWidth, screenHeight);
            bufferGraphics = backBuffer.getGraphics();
        }
        try {
            switch (state) {
                case STATE_INGAME:
                    // With no level started (below 1) the playfield is skipped and only the buffer
                    // is copied.
                    if (currentLevel < 1) {
                        break;
                    }
                    // brown playfield background
                    bufferGraphics.setColor(72, 32, 7);
                    bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
                    bufferGraphics.drawImage(levelBackground, 4, 11, Graphics.TOP | Graphics.LEFT);
                    // More than gridRowLimit - 1 = 18 visible rows ends the game: input is locked,
                    // this paint sleeps 800 ms, the game-over sound starts and the completed
                    // screen follows with gameWon still false.
                    if (visibleRows > gridRowLimit - 1) {
                        try {
                            inputLocked = true;
                            Thread.sleep(800);
                        } catch (Exception err) {
                            System.out.println("Error in Sleep "
                                    + err.toString());
                        }
                        playSound(SOUND_GAMEOVER);
                        state = STATE_GAME_COMPLETED;
                    } else {
                        int gridX = 4;
                        // The paddle column: paddleX starts at screenWidth / 2 - 12, so with width
                        // 176 it is 76 and (76 - 4) / 18 gives column 4.
                        int drawColumn = (paddleX - gridX) / brickSize;
                        int brickRow = findBrickRow(visibleRows - 1, drawColumn);
                        // height of the paddle column once the grabbed bricks are stacked on it
                        int brickGridRows = 2 + grabCount + 1;
                        // With the lowest brick of the column at row 15 and nothing held
                        // (grabCount -1) this gives 2 + 0 + 16 = 18; holding two bricks with the
                        // lowest at row 14 gives 2 + 2 + 15 = 19, which equals gridRowLimit and
                        // makes the next timed row end the game.
                        brickGridRows = brickGridRows + (brickRow + 1);
                        try {
                            int totalTime = 0;
                            long gone = 0;
                            // The timer runs only once the opening hints are done (gamePhase 0).
                            // gone counts whole seconds since levelStartTime, and remainingSeconds
                            // is kept for pausing. Otherwise gone and totalTime both stay 0, so it
                            // is the gamePhase test below that stops a row being added.
                            if (gamePhase == 0) {
                                currentTime = System.currentTimeMillis();
                                gone = (currentTime - levelStartTime) / 1000;
                                remainingSeconds = levelTimes[currentLevel] - gone;
                                totalTime = levelTimes[currentLevel];
                            }
                            // Equality is tested, so a row is added on a paint that falls in the
                            // second where gone equals the level's period (18 seconds on level 1);
                            // levelStartTime is then reset to start the next period.
                            if (gone == totalTime && gamePhase == 0) {
                                // If the grid could not take another row above the paddle column
                                // and its held stack, the game is lost instead of adding one.
                                if (brickGridRows == gridRowLimit && brickGrid[brickRow][drawColumn] != -1) {
                                    try {
                                        inputLocked = true;
                                        Thread.sleep(800);
                                    } catch (Exception e) {
                                        System.out.println("Error in Sleep "
                                                + e.toString());
                                    }

                                    playSound(SOUND_GAMEOVER);
                                    state = STATE_GAME_COMPLETED;
                                } else {
                                    gameDrawn = addBrickRow();
                                }
                                // The timer restarts after either outcome, so the next row comes
                                // one full period later.
                                levelStartTime = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in add Bricks on screen" + e.toString());
                        }
                    }

                    // With nothing held the shadow column is cut from x 0 of the shadow image;
                    // otherwise its x follows the type of the top held brick, e.g. type 0 uses 18
                    // * 3 = 54. The column is brickSize wide and screenHeight - bottomBarHeight
                    // tall, starting at y brickHeight.
                    if (grabCount < 0) {
                        drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, 0, 0, selectionShadowImage, bufferGraphics);
                    } else {

                        switch (grabbedBricks[grabCount]) {
                            case 0:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 3, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 1:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 5, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 2:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 6, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 3:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 7, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 4:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 2, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 5:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 4, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 6:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 3, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 7:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 6, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 8:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 9:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 2, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 10:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, brickSize * 5, 0, selectionShadowImage, bufferGraphics);
                                break;
                            case 11:
                                drawImageClip(paddleX, brickHeight, brickSize, screenHeight - bottomBarHeight, 0, 0, selectionShadowImage, bufferGraphics);
                                break;

                            default:
                                break;
                        }
                    }


                    // This loop shows the bricks of the grid.

                    for (int x = 0; x < brickGrid.length; x++) {
                        // Each cell is drawn at x = column * 18 + 4, y = row * 10, from tile x
                        // (type % 4) * 19 and the y from getBrickImageY. An empty cell (-1) gives
                        // tile x -19, which puts the sheet to the right of the 18-pixel clip, so
                        // nothing is drawn.
                        for (int y = 0; y < brickGrid[x].length; y++) {
                            brickImageY = getBrickImageY(brickGrid[x][y], bufferGraphics);
                            drawImageClip(y * brickSize + 4, x * (brickHeight),
                                    brickSize, brickHeight, (brickGrid[x][y] % 4) * (brickSize + 1),
                                    brickImageY, tilesImage, bufferGraphics);
                        }
                    }

                    //Drawing the grabbed bricks moving to the paddle.

                    for (int i = 0; i < 3; i++) {
                        // Held slots fill from 0 without gaps, so the first -1 ends the loop. Each
                        // held brick falls 70 pixels per paint from where it was grabbed until it
                        // rests at screenHeight - bottomBarHeight - brickHeight * (slot + 1); on a
                        // 208-pixel screen slot 0 rests at 160 and slot 2 at 140, stacked on the
                        // paddle.
                        if (grabbedBricks[i] != -1) {
                            brickImageY = getBrickImageY(grabbedBricks[i], bufferGraphics);

                            int fallStep = 70;
                            if ((grabbedY[i] + fallStep) < (screenHeight - bottomBarHeight) - (brickHeight * (i + 1))) {
                                grabbedY[i] += fallStep;
                            } else {
                                grabbedY[i] = screenHeight - bottomBarHeight
                                        - (brickHeight * (i + 1));
                            }
                            drawImageClip(paddleX, grabbedY[i], brickSize, brickHeight, (grabbedBricks[i] % 4) * (brickSize + 1), brickImageY, tilesImage, bufferGraphics);
                        } else {
                            break;
                        }
                    }


                    // animFrame counts the paints of a blast: frames up to 2, 4, 6 and 7 pick four
                    // images, frame 8 draws nothing, and on the ninth the blast grid is cleared
                    // and the animation ends. The same counter times the power-up introduction
                    // further down.
                    if (blastAnimating) {
                        animFrame++;
                        if (animFrame > 8) {
                            //Clear the blast animation grid.
                            for (int x = 0; x < blastingBricks.length; x++) {
                                for (int y = 0; y < 9; y++) {
                                    blastingBricks[x][y] = -1;
                                }
                            }
                            animFrame = 0;
                            blastAnimating = false;
                        }

                        for (int x = 0; x < blastingBricks.length; x++) {
                            for (int y = 0; y < 9; y++) {
                                int srcX = 0;
                                // Ordinary types 0 to 11 use 18 by 10 frames of blastImage in
                                // columns 19 pixels apart, with the row from getBlastBrickImageY;
                                // power-up types 12 to 19 use 20 by 19 frames of explosionImage at
                                // x 0, 26, 47 and 69, placed one pixel left and five up so they
                                // spill over the cell.
                                if (blastingBricks[x][y] >= 0 && blastingBricks[x][y] < 12) {
                                    if (animFrame <= 2) {
                                        srcX = 0;
                                    } else if (animFrame <= 4) {
                                        srcX = brickSize + 1;
                                    } else if (animFrame <= 6) {
                                        srcX = 2 * (brickSize + 1);
                                    } else if (animFrame < 8) {
                                        srcX = 3 * (brickSize + 1);
                                    }
                                    brickImageY = getBlastBrickImageY(blastingBricks[x][y], bufferGraphics);

                                    if (animFrame < 8) {
                                        drawImageClip(y * brickSize + 4,
                                                x * (brickHeight), brickSize, brickHeight,
                                                srcX, brickImageY, blastImage, bufferGraphics);
                                    }
                                } else if (blastingBricks[x][y] >= 12 && blastingBricks[x][y] <= 19) {
                                    if (animFrame <= 2) {
                                        srcX = 0;
                                    } else if (animFrame <= 4) {
                                        srcX = 26;
                                    } else if (animFrame <= 6) {
                                        srcX = 47;
                                    } else if (animFrame < 8) {
                                        srcX = 69;
                                    }
                                    if (animFrame < 8) {
                                        drawImageClip(y * brickSize + 4 - 1, x * (brickHeight) - 5, 20,
                                                19, srcX, 0, explosionImage, bufferGraphics);
                                    }
                                }
                            }
                        }
                    }

                    // The overlay goes on after the bricks and blasts but before the texts, score
                    // and paddle, so it covers the first and not the second.
                    bufferGraphics.drawImage(ingameOverlay,
                            0, 0, Graphics.TOP | Graphics.LEFT);

                    try {

                        // gamePhase 1 to 3 are the opening hints of a new game: the grab key moves
                        // 1 to 2, release 2 to 3, and the first scoring match sets 0. Each phase
                        // clips a 44-pixel box from messageBoxImage at y 0, 45 or 90 and shows
                        // hintText wrapped and centred on 11-pixel lines.
                        if (gamePhase != 0) {
                            switch (gamePhase) {
                                case 1:
                                    drawImageClip(6, screenHeight / 2 - 20,
                                            159, 44, 0, 0, messageBoxImage, bufferGraphics);
                                    break;

                                case 2:
                                    drawImageClip(6, screenHeight / 2 - 20,
                                            159, 44, 0, 45, messageBoxImage, bufferGraphics);
                                    break;
                                case 3:
                                    drawImageClip(6, screenHeight / 2 - 20,
                                            159, 44, 0, 90, messageBoxImage, bufferGraphics);
                                    break;
                                default:
                                    break;
                            }
                            if (messageLines != null) {
                                messageLines = null;
                            }

                            // The hint is wrapped again on every paint that shows it.
                            messageLines = wrapText(hintText, 0, 0);
                            int lineY = screenHeight / 2 - 10;
                            for (int i = 0; i < messageLines.length; i++) {
                                if (messageLines[i] != null) {
                                    drawCenteredText(messageLines[i], lineY, bufferGraphics);
                                    lineY = lineY + 11;
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Error in Message drawing " + e.toString());
                    }
                    // addBrickRow sets both flags when a level's new power-up first appears. While
                    // shown, each paint adds to animFrame and locks input; at 20 the box goes and
                    // input unlocks. blasterActive stays set until resetLevel, so the introduction
                    // appears once per level.
                    if (blasterActive && blasterHintShown) {
                        animFrame++;
                        inputLocked = true;
                        drawImageClip(6, screenHeight / 2 - 20, 159, 44, 0, 0, messageBoxImage, bufferGraphics);
                        int brickImageY = getBrickImageY(announcedBlaster, bufferGraphics);
                        drawImageClip(8, (screenHeight / 2 - 20 + 8), brickSize, brickHeight, (announcedBlaster % 4) * (brickSize + 1), brickImageY, tilesImage, bufferGraphics);

                        if (messageLines != null) {
                            messageLines = null;
                        }
                        // blasterText is set by addBrickRow together with announcedBlaster, whose
                        // tile is drawn at the left of the box.
                        messageLines = wrapText(blasterText, 0, 0);
                        int lineY = screenHeight / 2 - 13;
                        for (int i = 0; i < messageLines.length; i++) {
                            if (messageLines[i] != null) {
                                drawCenteredText(messageLines[i], lineY, bufferGraphics);
                                lineY = lineY + 11;
                            }
                        }

                    }

                    // Reaching 20 ends the introduction; a blast alone never gets there, because
                    // it resets animFrame after 8.
                    if (animFrame >= 20) {
                        blasterHintShown = false;
                        inputLocked = false;
                        animFrame = 0;
                    }

                    // The last match's points are drawn at floatX, 30 pixels above floatY, the
                    // chain points at floatY, and with chain points a COMBO total on the side away
                    // from the float (x 125 when floatX is below 60, else x 10). floatY rises 11
                    // pixels per paint until it is 0 or less: from 114 on a 208-pixel screen it is
                    // gone after 11 paints.
                    if (floatY > 0 && floatVisible) {
                        if (matchPoints > 0) {
                            drawText(bufferGraphics, new StringBuffer().append("+").append(matchPoints).toString().toCharArray(), floatX, floatY - 30);
                        }
                        if (chainPoints > 0) {
                            drawText(bufferGraphics, new StringBuffer().append("+").append(chainPoints).toString().toCharArray(), floatX, floatY);
                        }
                        // COMBO appears only when the last scoring produced chain points.
                        if ((matchPoints + chainPoints) > 0 && chainPoints > 0) {
                            int comboY = 0;
                            int comboX;
                            if (floatX < 60) {
                                comboX = 125;
                            } else {
                                comboX = 10;
                            }
                            drawText(bufferGraphics, "COMBO".toCharArray(), comboX, floatY - 10);
                            drawText(bufferGraphics, new StringBuffer().append("+").append(comboTotal).toString().toCharArray(), comboX + 1, floatY);
                        }
                        // Points are banked once, on the pass where floatY still holds the start
                        // value screenHeight / 2 + 10 that every scoring call sets. Without a
                        // combo both parts add as shown. After a chain, comboTotal is (match +
                        // chain) * 2, so each part doubles: match 60 and chain 40 give 200, adding
                        // 120 and 80. Power-ups set comboTotal = 2 * match + chain: match 80 and
                        // chain 100 give 260, adding (130 - 100) * 2 = 60 and (130 - 80) * 2 =
                        // 100.
                        if (floatY == (screenHeight / 2) + 10 && floatVisible) {
                            if (comboTotal == 0) {
                                levelScore += (matchPoints);
                                bonusScore += chainPoints;
                            } else {
                                levelScore += ((comboTotal / 2) - chainPoints) * 2;
                                bonusScore += ((comboTotal / 2) - matchPoints) * 2;
                            }
                        }
                        floatY -= 11;
                    } else {
                        // Once the float has risen off the top, or none is active, its values are
                        // cleared so they cannot be banked again.
                        floatVisible = false;
                        floatY = ((screenHeight / 2) + 10);
                        matchPoints = 0;
                        chainPoints = 0;
                        comboTotal = 0;
                    }
                    // The score shown is the sum of the match and chain parts.
                    drawText(bufferGraphics, new StringBuffer().append("").append(levelScore + bonusScore).toString().toCharArray(), 94, screenHeight - 14);
                    bufferGraphics.setColor(255, 0, 0);
                    // Bar height per brick is progressBarHeight / progressGoal: 180 / 45 = 4
                    // pixels on levels 1 to 5, 2 on levels 6 to 10 and 1 after; progress is
                    // clamped first so the bar never passes its full height. It grows upward from
                    // screenHeight - progressBottomMargin at the right edge.
                    if (progressCount > progressGoal) {
                        progressCount = progressGoal;
                    }
                    bufferGraphics.fillRect(screenWidth - progressBarWidth,
                            (screenHeight - progressBottomMargin
                                    - ((progressBarHeight / progressGoal) * progressCount)),
                            progressBarWidth, (progressBarHeight / progressGoal) * progressCount);
                    // resolveBrickHit sets levelCompleteShown whenever progress reaches a multiple
                    // of progressGoal / 4. The percentage is (progress / (goal / 4)) * 25: with
                    // goal 45 the quarter is 11, so 22 shows 50 % and 44 shows 100 %, at which
                    // point progress is raised to the goal. The message rises 11 pixels per paint.
                    if (levelCompleteShown && levelMsgY > 0) {
                        drawText(bufferGraphics, (new StringBuffer().append("").append((progressCount / (progressGoal / 4)) * 25).append(" % Level Complete").toString()).toCharArray(), 20, levelMsgY);
                        levelMsgY -= 11;
                        // Once the goal is met input stays locked, so nothing moves while the last
                        // message rises.
                        if (progressCount >= progressGoal) {
                            inputLocked = true;
                        }
                        if (((progressCount / (progressGoal / 4) * 25) == 100)) {
                            progressCount = progressGoal;
                        }
                    } else {
                        // With no message running, a met goal ends the level: levels up to 14 go
                        // to the level-over screen offering a save, and level 15 wins the game.
                        // progressCount is zeroed first so this happens once.
                        levelMsgY = screenHeight - bottomBarHeight;
                        levelCompleteShown = false;
                        if (progressCount >= progressGoal) {
                            progressCount = 0;
                            if (currentLevel <= 14) {
                                playSound(SOUND_LEVEL_UP);
                                state = STATE_LEVEL_OVER;
                                savePrompt = true;
                                inputLocked = false;
                            } else {
                                inputLocked = false;
                                gameWon = true;
                                playSound(SOUND_WIN);
                                state = STATE_GAME_COMPLETED;
                            }
                        }
                    }
                    bufferGraphics.drawImage(paddleImage, paddleX, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
                    break;
                // The level-over screen always uses the WAVE_END caption.
                case STATE_LEVEL_OVER:
                    gameDrawn = drawLevelScreen(bufferGraphics, currentLevel, WAVE_END);
                    if (!gameDrawn) {
                        reportError("Exception in levelScreens", false);
                    }
                    break;
                // Unlocking lets gameKey's right soft key leave this screen, since the lose path
                // locked input before its sleep.
                case STATE_GAME_COMPLETED:
                    if (gameWon) {
                        gameDrawn = drawLevelScreen(bufferGraphics, currentLevel, GAME_WIN);
                    } else {
                        gameDrawn = drawLevelScreen(bufferGraphics, currentLevel, GAME_INCOMPLETE);
                    }
                    inputLocked = false;
                    if (!gameDrawn) {
                        reportError("Exception in levelScreens", false);
                    }
                    break;
            }
            // Any state that gets this far reports success; failures of drawLevelScreen were
            // reported above.
            gameDrawn = true;
        } catch (Exception e) {
            reportError("Error PaintGame : " + e, true);
        }
        // The buffer is copied even after an exception, so whatever was drawn so far appears.
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        return gameDrawn;
    }

    /* The following methods are related to key and command events */

    /**
     * Function to catch the key pressed.
     *
     * @param a_keyCode int holding the id of the Key Pressed
     */
    protected void keyPressed(int a_keyCode) {
        // Dispatches by state to the handler of that screen. The handlers return false only when
        // they caught an exception, and then the state is set back to that screen, which for every
        // game screen means STATE_INGAME. A repaint is requested after each key except on the
        // pause menu, where the thread's own repaints show the change.
        try {
            switch (state) {
                case (STATE_MAIN_MENU):
                    if (!mainMenuSelect(a_keyCode)) {
                        state = STATE_MAIN_MENU;
                    }
                    repaint();
                    break;
                case (STATE_SETTINGS):
                    if (!settingsSelect(a_keyCode)) {
                        state = STATE_SETTINGS;
                    }
                    repaint();
                    break;
                case (STATE_HELP):
                    switch (a_keyCode) {
                        case -2:
                        // Down (-2 or 8) goes from page 1 to page 2 and up (-1 or 2) back; there
                        // are only two pages, so further presses do nothing.
                        case Canvas.KEY_NUM8:
                            if (helpPage == 1) {
                                helpPage = 2;
                            }
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (helpPage == 2) {
                                helpPage = 1;
                            }
                            break;
                    }
                    // The right soft key leaves help from either page.
                    if (a_keyCode == -7) {
                        state = STATE_MAIN_MENU;
                    }
                    repaint();
                    break;
                case STATE_ABOUT:
                    if (a_keyCode == -7) {
                        state = STATE_MAIN_MENU;
                    }
                    repaint();
                    break;

                case STATE_HIGH_SCORE:
                    // The store was opened by executeMenuOption or commandAction when this screen
                    // was entered; leaving with the right soft key closes it.
                    if (a_keyCode == -7) {
                        scoreStore.closeRecordStore();
                        state = STATE_MAIN_MENU;
                    }
                    // The left soft key rewrites the three scores whether or not the RESET label
                    // is shown.
                    if (a_keyCode == -6) {
                        resetHighScores();
                    }
                    repaint();
                    break;

                case STATE_INGAME:
                case STATE_LEVEL_OVER:
                case STATE_WAVE_CLEARED:
                case STATE_GAME_COMPLETED:
                    if (!gameKey(a_keyCode)) {
                        state = STATE_INGAME;
                    }
                    repaint();
                    break;
                case STATE_PAUSE:
                    if (!continueSelect(a_keyCode)) {
                        state = STATE_PAUSE;
                    }
                    break;
            }
        } catch (Exception e) {
            reportError("Exception in keyPressed" + e.toString(), true);
            e.printStackTrace();
        }
    }

    /**
     * Function to catch the key selected in the menu screens.
     *
     * @param a_keyCode int holding the id of the Key Pressed
     * @return boolean
     */
    public boolean mainMenuSelect(int a_keyCode) {
        // Select is the left soft key, key 5 or the fire key (-5), which is tested after the
        // switch because its code is not a case there. Movement wraps: while paused over items 0
        // to length - 1, otherwise over 1 to length - 1 so the blank item 0 is never reached; with
        // 8 items, down from 7 goes to 1 and up from 1 goes to 7.
        boolean mainMenuSelected = false;
        try {
            switch (a_keyCode) {
                case -6: // left soft key
                case Canvas.KEY_NUM5: // ok
                    executeMenuOption();
                    break;
                case -2:
                case Canvas.KEY_NUM8: //down
                    menuIndex++;
                    if (inGamePaused && (menuIndex >= Labels.menuItems.length)) {
                        menuIndex = 0;
                    } else if (!inGamePaused && (menuIndex >= Labels.menuItems.length)) {
                        menuIndex = 1;
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2: //up
                    menuIndex--;
                    if (inGamePaused && (menuIndex < 0)) {
                        menuIndex = Labels.menuItems.length - 1;
                    } else if (!inGamePaused && (menuIndex < 1)) {
                        menuIndex = Labels.menuItems.length - 1;
                    }
                    break;
            }
            if (a_keyCode == fireKeyCode) {
                executeMenuOption();

            }
            mainMenuSelected = true;
        } catch (Exception e) {
            reportError("Exception in mainMenuSelect" + e.toString(), false);
        }
        return mainMenuSelected;
    }

    /**
     * Function to catch the key selected in the main Settings screens
     *
     * @param a_keyCode int holding the id of the Key Pressed
     * @return boolean
     */
    public boolean settingsSelect(int a_keyCode) {
        // There are only two settings, so up and down both just flip soundOn. Any other key is
        // reported but still counts as handled.
        boolean settingsSelected = false;
        try {
            switch (a_keyCode) {
                case -7: // right soft key
                    state = STATE_MAIN_MENU;
                    break;

                case -2:
                case Canvas.KEY_NUM8: //down
                case -1:
                case Canvas.KEY_NUM2: //up
                    soundOn = !soundOn;
                    break;
                default:
                    reportError("Improper key pressed", false);
            }
            settingsSelected = true;
        } catch (Exception e) {
            reportError("Exception in settingsSelect" + e.toString(), false);
            e.printStackTrace();
        }
        return settingsSelected;
    }

    /**
     * Function to catch the key selected in the continue screens
     *
     * @param a_keyCode int holding the id of the Key Pressed
     * @return boolean
     */
    public boolean continueSelect(int a_keyCode) {
        // Used on the pause menu, where item 0 is Continue, so the selection wraps over every item
        // from 0 to length - 1.
        boolean continueSelected = false;
        try {

            switch (a_keyCode) {
                case -6: // left soft key
                case Canvas.KEY_NUM5: // ok
                    executeMenuOption();
                    break;
                case -2:
                case Canvas.KEY_NUM8:

                    if (menuIndex >= (Labels.menuItems.length - 1)) {
                        menuIndex = 0;
                    } else {
                        menuIndex++;
                    }
                    break;

                case -1:
                case Canvas.KEY_NUM2:

                    if (menuIndex <= 0) {
                        menuIndex = Labels.menuItems.length - 1;
                    } else {
                        menuIndex--;
                    }
                    break;
            }
            if (a_keyCode == fireKeyCode) {
                executeMenuOption();

            }
            continueSelected = true;
        } catch (Exception e) {
            reportError("Exception in continueSelect" + e.toString(), false);
            e.printStackTrace();
        }
        return continueSelected;
    }

    /**
     * This is to catch the keys in the gaming screen
     *
     * @param a_keyCode int holding the id of the Key Pressed
     * @return boolean
     */
    public boolean gameKey(int a_keyCode) {
        // Handles the play keys and the soft keys of the level-over and completed screens. The
        // right soft key pauses only while input is unlocked, so there is no pausing during a
        // power-up introduction, the last level message or the lose delay. The result is true
        // unless an exception was caught.
        boolean isSelected = false;
        try {
            switch (a_keyCode) {
                case -7: // right soft key
                    switch (state) {
                        case STATE_INGAME:
                            if (!inputLocked) {
                                state = STATE_PAUSE;
                                // The resume path rebuilds the timer from savedRemaining in
                                // executeMenuOption.
                                inGamePaused = true;
                                menuIndex = 0;
                                pauseTime = System.currentTimeMillis();
                                savedRemaining = remainingSeconds;
                            }
                            break;
                        case STATE_LEVEL_OVER:
                            // Levels up to 14 advance and resetLevel builds the next one; the
                            // score carries over because resetLevel leaves it alone. Otherwise the
                            // game returns to the menu.
                            statusY = (screenHeight - 20);
                            if (currentLevel <= 14) {
                                currentLevel++;
                                isSelected = resetLevel();
                                state = STATE_INGAME;
                            } else {
                                state = STATE_MAIN_MENU;
                                inGamePaused = false;
                                menuIndex = 1;
                            }
                            break;
                        case STATE_GAME_COMPLETED:
                            // Both end sounds are stopped first. openHighScores leaves the store
                            // open: with a new high score promptPlayerName takes over and
                            // saveHighScore closes it; without one it is closed here, unless input
                            // is still locked, in which case the key is ignored.
                            stopSound(SOUND_WIN);
                            stopSound(SOUND_GAMEOVER);
                            if (openHighScores()) {
                                if (hasNewHighScore()) {
                                    // A new high score opens the name entry. Otherwise the game
                                    // closes the store and returns to the menu, unless input is
                                    // still locked.
                                    promptPlayerName();
                                } else if (!inputLocked) {
                                    scoreStore.closeRecordStore();
                                    state = STATE_MAIN_MENU;
                                    inGamePaused = false;
                                    menuIndex = 1;
                                }
                            }
                            break;
                    }
                    break;

                case -6: // left soft key
                    switch (state) {
                        case STATE_LEVEL_OVER:
                            if (savePrompt) {
                                // Saves the next level with the full score to record 4, so Load
                                // Game resumes at the following level; clearing savePrompt makes
                                // the save a one-time offer.
                                saveGame(currentLevel + 1, (levelScore + bonusScore));
                                savePrompt = false;
                                repaint();
                            }
                            break;
                        default:
                    }
                    break;

                case fireKeyCode:
                case KEY_NUM5:
                    if (!inputLocked) {
                        // Drop the grabbed bricks into the paddle column and check for matches.
                        if (grabCount >= 0) {
                            // releaseBricks drops the held bricks under the lowest brick of the
                            // paddle column, then resolveBrickHit checks from the bottom row of
                            // that column for at least 3 connected bricks of the first held type.
                            // Passing 2 as pPlace means a power-up at the end of the run fires
                            // only while grabCount is 2, with three bricks held, which is why the
                            // slots are cleared only after this call.
                            releaseBricks(grabCount, visibleRows - 1,
                                    (paddleX - 4) / brickSize);
                            resolveBrickHit(visibleRows - 1, (paddleX - 4) / brickSize, 3, grabbedBricks[0], 1, 2);
                            if (blastAnimating == false) {
                                // blastAnimating is checked because a blast plays its own sound.
                                playSound(SOUND_HITTING);
                            }
                        }
                        // The slots are emptied whether or not anything was held, so the next grab
                        // starts fresh.
                        for (int i = 0; i < 3; i++) {
                            grabbedBricks[i] = -1;
                        }
                        grabCount = -1;
                    }
                    // After the first release the hint moves on to matching.
                    if (gamePhase == 2) {
                        gamePhase = 3;
                        hintText = "Match 3 or more like *coloured bricks to pop them! ";
                    }
                    break;

                case -4: // right
                case KEY_NUM6:

                    // Moves one 18-pixel column. With width 176 the columns start at 4 + 18k: from
                    // 130 a right move reaches 148 (column 8), and from 148 the sum 166 exceeds
                    // 176 - 28, so the paddle stops there. canShiftPaddle refuses moves into
                    // columns whose bricks reach the held stack.
                    if ((paddleX + brickSize <= screenWidth - 28)
                            && canShiftPaddle(2) && !inputLocked) {
                        paddleX += brickSize;
                    }
                    break;
                case -3: // left
                case KEY_NUM4:

                    // The left limit keeps paddleX at 4 or more, the x of column 0.
                    if ((paddleX - brickSize >= 4) && canShiftPaddle(1)
                            && !inputLocked) {
                        paddleX -= brickSize;
                    }
                    break;
                case -2: // down
                case -1: // up
                case KEY_NUM2:
                case KEY_NUM8:
                    if (!inputLocked) {
                        // The paddle column is read from paddleX as in paintGame.
                        grabColumn = (paddleX - 4) / brickSize;

                        // Here we are getting the latest bricks which are fallen in that column.
                        int currentBrick = brickGrid[visibleRows - 1][grabColumn];

                        // Find the nearest brick in this column.
                        int brickRow = visibleRows - 1;
                        // The search climbs from the bottom row but never reads row 0; if it gets
                        // there, currentBrick stays -1 and grabAtColumn is still called and finds
                        // nothing. Bricks of type 12 and up at the end of a column cannot be
                        // grabbed.
                        while (currentBrick == -1) {
                            brickRow--;
                            if (brickRow != 0) {
                                currentBrick = brickGrid[brickRow][grabColumn];
                            } else {
                                break;
                            }
                        }
                        if (currentBrick < 12) {
                            isSelected = grabAtColumn(grabColumn);
                        }
                    }
                    // The first grab key of a new game advances the hint whether or not a brick
                    // was taken.
                    if (gamePhase == 1) {
                        gamePhase = 2;
                        hintText = "Press Key 5 to *release it ! ";
                    }
                    break;
                default:
                    reportError("Error in game key", false);
                    break;
            }
            isSelected = true;
        } catch (Exception e) {
            reportError("Exception in gameKey" + e.toString(), false);
            e.printStackTrace();
        }
        return isSelected;
    }

    /**
     * This method is called when key is repeated.
     *
     * @param a_keyCode int holding the id of the Key Pressed
     */
    public void keyRepeated(int a_keyCode) {
        // Only left and right repeat, so holding them slides the paddle a column per repeat, while
        // grab and release need a fresh press.
        switch (a_keyCode) {
            case -4:
            case -3:
            case KEY_NUM4:
            case KEY_NUM6:
                keyPressed(a_keyCode);
                break;
        }
    }

    /**
     * Function to catch the released key.
     *
     * @param a_keyCode int holding the id of the Key Pressed
     */
    public void keyReleased(int a_keyCode) {
        repaint();
    }

    /**
     * This method should be called inside the keyPressed() method whenever "select"
     * is pressed.
     *
     * @return boolean
     */
    public boolean executeMenuOption() {
        // Acts on menuIndex: indexes 0 to 6 are listed and any higher one exits. Continue rebuilds
        // levelStartTime so the row timer resumes where it stopped: with 18 seconds per row and 7
        // saved, levelStartTime = now - 11000, so gone is 11 and 7 seconds remain.
        boolean menuExecuted = false;
        try {
            switch (menuIndex) {
                case 0:
                    state = STATE_INGAME;
                    menuPressTime = System.currentTimeMillis();
                    levelStartTime = (menuPressTime - ((levelTimes[currentLevel] - savedRemaining) * 1000));
                    repaint();
                    break;

                case 1:
                    stopSound(SOUND_INTRO);
                    // The intro music stops first; startNewGame clears inputLocked, so play begins
                    // at once.
                    menuExecuted = startNewGame();
                    if (!inputLocked) {
                        state = STATE_INGAME;
                    }
                    repaint();
                    break;
                case 2:
                    // Load Game reads record 4 and builds that level; play is entered even when
                    // loading failed.
                    menuExecuted = loadGame();
                    state = STATE_INGAME;
                    repaint();
                    break;
                case 3:
                    state = STATE_SETTINGS;
                    repaint();
                    break;
                case 4:
                    // The store stays open while the high score screen shows, because
                    // drawHighScores reads it on every paint; the right soft key closes it.
                    openHighScores();
                    state = STATE_HIGH_SCORE;
                    repaint();
                    break;
                case 5:
                    state = STATE_HELP;
                    helpPage = 1;
                    repaint();
                    break;
                case 6:
                    state = STATE_ABOUT;
                    repaint();
                    break;
                default:
                    // Any index past 6 exits the application, which is what the last menu entry
                    // selects.
                    game.exitApp();
                    break;
            }
            menuExecuted = true;
        } catch (Exception e) {
            reportError("Exception in menuOptions" + e.toString(), true);
        }
        return menuExecuted;
    }

    /*
     * Method called when command is selected in command related screens
     *
     * @param c the selected command
     * @param displayable the screen on which the command was selected.
     */
    public void commandAction(Command command, Displayable displayable) {
        // Only OK on the name box is handled. saveHighScore closes the store, so it is opened
        // again for the high score screen before this canvas returns to the display; if saving
        // fails the name box stays on screen.
        if (command == okCommand && displayable == nameBox) {
            if (saveHighScore(nameBox.getString())) {
                openHighScores();
                inGamePaused = false;
                state = STATE_HIGH_SCORE;
                menuIndex = 1;
                // setCurrent on the midlet's Display puts this canvas back in front of the name
                // box.
                game.display.setCurrent(this);
                repaint();
            }
        }
    }
    /* The following methods are related to Record_Stores */

    /**
     * Function to reset all the player names to default values.
     *
     * @return boolean
     */
    public boolean resetHighScores() {
        // Only records 1 to 3 are overwritten with the name*level:score default, so the saved game
        // in record 4 survives a reset.
        String defaultRecord = "Player*0:0";
        boolean resetHS;
        try {
            // The store opened on entry to the high score screen is closed first, so leaving the
            // screen closes it for good.
            scoreStore.closeRecordStore();
            scoreStore = RecordStore.openRecordStore(Labels.recordStoreName, true);
            for (int i = 1; i <= 3; i++) {
                // setRecord overwrites in place, so ids 1 to 3 stay the high-score slots.
                scoreStore.setRecord(i, defaultRecord.getBytes(), 0, defaultRecord.length());
            }
            resetHS = true;
        } catch (Exception e) {
            resetHS = false;
            reportError("Exception   in ResetHS" + e.toString(), false);
        }
        return resetHS;
    }

    /**
     * Function to open the record stores
     *
     * @return boolean
     */
    public boolean openHighScores() {
        // Creates the store when missing. A new store numbers records from 1, so the three default
        // high scores become records 1 to 3 and the saved-game default 1*0, level 1 with score 0,
        // becomes record 4, the ids all other methods use. Callers close the store again when
        // done: on leaving the high score screen, in saveHighScore, saveGame and loadGame.
        String defaultRecord = "Player*0:0";
        boolean highScoresOpened;
        try {

            scoreStore = RecordStore.openRecordStore(Labels.recordStoreName, true);
            if (scoreStore.getNumRecords() == 0) {
                for (int i = 1; i <= 3; i++) {
                    scoreStore.addRecord(defaultRecord.getBytes(), 0, defaultRecord.length());
                }
                defaultRecord = "1*0";
                scoreStore.addRecord(defaultRecord.getBytes(), 0, defaultRecord.length());

            }

            highScoresOpened = true;
        } catch (Exception e) {
            reportError("Exception   in openHS" + e.toString(), false);
            highScoresOpened = false;
        }
        return highScoresOpened;
    }

    /**
     * To read the record_stores
     *
     * @param i integer related to the record_scores
     * @return String
     */
    public static String readHighScore(int i) {
        // Returns the record as text in the platform's default encoding. If reading fails, a
        // string made from a new 20-byte array is returned; it holds neither '*' nor ':', so
        // callers that parse it throw and take their own catch paths.
        byte[] data = new byte[20];
        try {
            data = scoreStore.getRecord(i);
        } catch (Exception e) {
            System.out.println("Err in getHSRecord : "
                    + e.toString());
        }
        return new String(data);
    }

    /**
     * To ckeck whether there is new record_score by comparing with present scores
     *
     * @return boolean return whether or not the score is new or not
     */
    public boolean hasNewHighScore() {
        // Each record is name*level:score; searching for the last '*' and the last ':' lets the
        // name itself contain either sign, since level and score are numbers. Only the score
        // decides: the total is new when it exceeds any of the three stored scores. Any parse
        // failure counts as no new score.
        boolean hasNewHS = false;
        try {
            for (int i = 1; i <= 3; i++) {
                String record = readHighScore(i);
                int sep1 = record.lastIndexOf('*');
                int sep2 = record.lastIndexOf(':');
                String levelString = record.substring(sep1 + 1, sep2);
                String scoreString = record.substring(sep2 + 1);
                int level = Integer.parseInt(levelString);
                int score = Integer.parseInt(scoreString);

                if ((levelScore + bonusScore) > score) {
                    hasNewHS = true;
                }
            }
        } catch (Exception e) {
            hasNewHS = false;
            reportError("Exception   in checkHighScore" + e.toString(), false);
        }
        return hasNewHS;
    }

    /**
     * To save the new record into top_records. An empty name is replaced by
     * the default player name.
     *
     * @param _playerName Name of the player to be used
     * @return boolean
     */
    public boolean saveHighScore(String _playerName) {
        // Reads the three stored records into slots 0 to 2, adds the new one as slot 3, sorts the
        // four by level and then by score, and writes the first three back to records 1 to 3, so
        // the lowest of the four is dropped. The store is closed at the end.
        boolean savedHS = false;
        int[] levelInts = new int[10];
        int[] scoreInts = new int[10];
        String[] recordStrings = new String[10];

        // A name of spaces only is also stored as Player; the text box allows at most 6
        // characters.
        if (_playerName.trim().length() == 0) {
            _playerName = "Player";
        }
        String newRecord = _playerName + "*"
                + currentLevel + ":" + (levelScore + bonusScore);

        try {
            int i;

            // here we will get the records from rms to find positions.

            for (i = 0; i < 3; i++) {
                // The score is taken after the last ':' and the level between the last '*' and
                // that ':', as in hasNewHighScore.
                String record = readHighScore(i + 1);
                int sep1 = record.lastIndexOf(':');
                int sep2 = record.lastIndexOf('*');
                String scoreString = record.substring(sep1 + 1);
                String levelString = record.substring(sep2 + 1, sep1);
                scoreInts[i] = Integer.parseInt(scoreString);
                levelInts[i] = Integer.parseInt(levelString);
                recordStrings[i] = record;
            }
            // i is 3 after the loop, so the new entry takes the fourth slot.
            scoreInts[i] = (levelScore + bonusScore);
            levelInts[i] = currentLevel;


            recordStrings[i] = newRecord;

            // First pass: a selection-style sort by level, highest first, swapping on <= so equal
            // levels may change places. Example: (3,500), (2,900), (1,100) plus the new (2,1000)
            // become (3,500), (2,1000), (2,900), (1,100).
            for (int z = 0; z < 4; z++) {
                for (int x = z + 1; x < 4; x++) {
                    if (levelInts[z] <= levelInts[x]) {
                        int tempL = levelInts[z];
                        levelInts[z] = levelInts[x];
                        levelInts[x] = tempL;

                        int tempS = scoreInts[z];
                        scoreInts[z] = scoreInts[x];
                        scoreInts[x] = tempS;

                        String tempR = recordStrings[z];
                        recordStrings[z] = recordStrings[x];
                        recordStrings[x] = tempR;

                    }
                }
            }
            // Second pass: within equal levels the higher score goes first. The level outranks the
            // score, so in the example the level-3 entry with 500 stays above the level-2 entry
            // with 1000.
            for (int z = 0; z < 4; z++) {
                for (int x = z + 1; x < 4; x++) {
                    if (scoreInts[z] <= scoreInts[x] && levelInts[z] == levelInts[x]) {
                        int tempL = levelInts[z];
                        levelInts[z] = levelInts[x];
                        levelInts[x] = tempL;

                        int tempS = scoreInts[z];
                        scoreInts[z] = scoreInts[x];
                        scoreInts[x] = tempS;

                        String tempR = recordStrings[z];
                        recordStrings[z] = recordStrings[x];
                        recordStrings[x] = tempR;

                    }
                }
            }

            // Only the first three sorted entries are written back; in the example (1,100) is
            // dropped.
            for (int x = 0; x < 3; x++) {
                byte[] newHS = recordStrings[x].getBytes();
                scoreStore.setRecord(x + 1, newHS, 0, newHS.length);
            }
            scoreStore.closeRecordStore();
            savedHS = true;

        } catch (Exception e) {
            reportError("Exception in Adding The record" + e.toString(), false);
        }
        return savedHS;
    }

    /**
     * To prompt a user for saving his secore as new_record.
     *
     * @return boolean
     */
    public boolean promptPlayerName() {
        // Replaces the canvas with a text box of at most 6 characters, prefilled with the default
        // name. A new box and OK command are created on each call and kept in the static fields
        // that commandAction compares against.
        boolean prompted = false;
        try {
            okCommand = new Command(Labels.okLabel, Command.OK, 1);
            nameBox = new TextBox(Labels.newHighScoreMessage, Labels.defaultPlayerName, 6, TextField.ANY);
            nameBox.addCommand(okCommand);
            nameBox.setCommandListener(this);
            game.display.setCurrent(nameBox);

            prompted = true;
        } catch (Exception e) {
            System.out.println("Err in getPlayerName "
                    + e);
        }
        return prompted;
    }

    /**
     * To show top records in the menu
     *
     * @param g A graphics object.
     * @return boolean
     */
    public boolean drawHighScores(Graphics g) {
        // Column positions come from charWidth = screenWidth / 7: with width 176 that is 25, so
        // Name sits at x 25, Level at (25 / 3) * 9 = 72 and Score at 25 * 9 / 2 + 6 = 118. Rows
        // start at yStart + screenHeight / 4 and step screenHeight / 8 - 3. Any failure is
        // swallowed and still reported as success, so paint does not exit from here.
        int charWidth = screenWidth / 7;
        int yStart = screenHeight / 6;
        drawText(g, "HIGH SCORE".toCharArray(), ((screenWidth / 4) + 4), yStart);
        drawText(g, "Name".toCharArray(), charWidth, yStart + screenHeight / 8);
        drawText(g, "Level".toCharArray(), ((charWidth / 3) * 9), yStart + screenHeight / 8);
        drawText(g, "Score".toCharArray(), ((charWidth) * 9 / 2) + 6, yStart + screenHeight / 8);
        byte[] data;
        boolean highScoresDrawn;
        try {

            for (int num = 1; num <= 3; num++) {
                // Records are read straight from scoreStore, which must already be open.
                data = scoreStore.getRecord(num);
                String nameString = new String(data);
                int sep1 = nameString.lastIndexOf('*');
                int sep2 = nameString.lastIndexOf(':');
                String name = nameString.substring(0, sep1);
                recordLevel = nameString.substring(sep1 + 1, sep2);
                recordScore = nameString.substring(sep2 + 1);

                // Record 1 holds the best entry after saveHighScore's sort, so its level and score
                // are kept for paint's RESET label check.
                if (num == 1) {
                    topRecordLevel = Integer.parseInt(recordLevel);
                    topRecordScore = Integer.parseInt(recordScore);
                }

                drawText(g, name.toCharArray(), charWidth, yStart + screenHeight / 4);
                drawText(g, recordLevel.toCharArray(), ((charWidth / 3) * 9) + 10, yStart + screenHeight / 4);
                drawText(g, recordScore.toCharArray(), ((charWidth) * 9 / 2) + 8, yStart + screenHeight / 4);
                yStart = yStart + (screenHeight / 8) - 3;

            }
            highScoresDrawn = true;
        } catch (Exception e) {
            highScoresDrawn = true;
        }
        return highScoresDrawn;
    }
    /* The following methods are related to Drawing */

    /**
     * Draws a clipped part of an image.
     *
     * @param a_x             int value of current x co_ordinate
     * @param a_y             int value of current y co_ordinate
     * @param a_width         width of the target
     * @param a_height        height of the target
     * @param a_xCoord        x co_ordinate to get the image from
     * @param a_yCoord        y co_ordinate to get the image from
     * @param a_image         Image object to target the image
     * @param bufferGraphics A Graphics object.
     * @return boolean
     */
    public boolean drawImageClip(int a_x, int a_y,
                                 int a_width, int a_height, int a_xCoord,
                                 int a_yCoord, Image a_image, Graphics bufferGraphics) {
        // Clips to the target rectangle, draws the whole image offset so its point (a_xCoord,
        // a_yCoord) falls on (a_x, a_y), then restores the full-screen clip. Example: a type-5
        // brick at column 2, row 3 targets (40, 30) with source (19, 11), so the image is drawn at
        // (21, 19). A null image only leaves the clip reset.
        boolean clipDrawn = false;
        try {
            bufferGraphics.setClip(a_x, a_y, a_width, a_height);
            if (a_image != null) {
                bufferGraphics.drawImage(a_image, a_x - a_xCoord,
                        a_y - a_yCoord, Graphics.TOP | Graphics.LEFT);
            }
            bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
            clipDrawn = true;
        } catch (Exception e) {
            System.out.println("Error in Clip Image Function " + e.toString());
        }
        return clipDrawn;
    }

    /**
     * To start a new game. This function will be called when a new_game option is selected
     * from the main menu.
     *
     * @return boolean for successful starting and exiting the menu
     */
    public boolean startNewGame() {
        // Starts level 1 with three random rows of types 0 to 4 and a goal of 45 bricks, with all
        // per-game state cleared. gamePhase 1 starts the opening hints, during which no rows are
        // added. Only the blaster threshold is set; level 1 has no power-up case in addBrickRow,
        // and resetLevel sets the others from level 2 on.
        boolean newGameStarted = false;
        try {
            blasterHintShown = false;
            blasterActive = false;
            gameWon = false;
            statusY = (screenHeight - 20);
            paddleX = (screenWidth / 2) - 12;
            for (int i = 0; i < 3; i++) {
                grabbedBricks[i] = -1;
            }
            grabCount = -1;
            levelBackground = null;
            System.gc();
            // The level-1 background is created here directly, whatever loadGameImages chose.
            levelBackground = Image.createImage("/background1.png");
            visibleRows = 3;
            currentLevel = 1;
            progressGoal = (progressBarHeight / 4);
            // The first rows are random types from 0 to levelHighestType[level] inclusive.
            brickGrid = randomBrickGrid(levelHighestType[currentLevel], visibleRows, 9);
            inputLocked = false;
            gamePhase = 1;
            levelScore = 0;
            levelCompleteShown = false;
            floatY = ((screenHeight / 2) + 10);
            levelMsgY = screenHeight - bottomBarHeight;
            bonusScore = 0;
            matchPoints = 0;
            chainPoints = 0;
            progressCount = 0;
            floatVisible = false;
            blasterThreshold = 10;
            blasterBrickType = 12;
            hintText = "Press key 2 to *grab a brick ! ";
            spareCounter = 0;
            animFrame = 0;
            blastAnimating = false;
            for (int i = 0; i < blastingBricks.length; i++) {
                for (int j = 0; j < 9; j++) {
                    blastingBricks[i][j] = -1;
                }
            }

            newGameStarted = true;
        } catch (Exception e) {
            reportError("Error in setNewGame : " + e, true);
        }
        return newGameStarted;
    }

    /**
     * To reset the level to values of particular levels.
     * This function will be called when a level starts.
     *
     * @return boolean
     */
    public boolean resetLevel() {
        // Prepares the level held in currentLevel: a new three-row grid, the row timer started now
        // and no hints (gamePhase 0); the score is kept. The goal is 45 bricks up to level 5, 90
        // up to level 10 and 180 after, and the background cycles every six levels as in
        // loadGameImages.
        boolean levelReset = false;
        try {
            blasterActive = false;
            blasterHintShown = false;
            animFrame = 0;
            blastAnimating = false;
            paddleX = (screenWidth / 2) - 12;

            for (int i = 0; i < 3; i++) {
                grabbedBricks[i] = -1;
            }
            spareCounter = 0;
            floatY = ((screenHeight / 2) + 10);
            levelCompleteShown = false;
            levelMsgY = screenHeight - bottomBarHeight;
            gamePhase = 0;
            grabCount = -1;
            visibleRows = 3;
            brickGrid = randomBrickGrid(levelHighestType[currentLevel], visibleRows, 9);
            levelStartTime = System.currentTimeMillis();
            matchPoints = 0;
            chainPoints = 0;
            progressCount = 0;
            if(currentLevel<=5) {

                progressGoal = (progressBarHeight / 4);
            } else if(currentLevel<=10) {

                progressGoal = 2*(progressBarHeight / 4);
            } else {
                progressGoal = progressBarHeight;
            }
            floatVisible = false;

            // The previous background is dropped and a collection requested before the next one is
            // created.
            levelBackground = null;
            System.gc();

            for (int i = 0; i < blastingBricks.length; i++) {
                for (int j = 0; j < 9; j++) {
                    blastingBricks[i][j] = -1;
                }
            }

            switch (currentLevel) {

                case 1:
                case 7:
                case 13:
                    levelBackground = Image.createImage("/background1.png");
                    break;
                case 2:
                case 8:
                case 14:
                    levelBackground = Image.createImage("/background2.png");
                    break;
                case 3:
                case 9:
                case 15:
                    levelBackground = Image.createImage("/background3.png");
                    break;
                case 4:
                case 10:
                    levelBackground = Image.createImage("/background4.png");
                    break;

                case 5:
                case 11:
                    levelBackground = Image.createImage("/background5.png");
                    break;
                case 6:
                case 12:
                    levelBackground = Image.createImage("/background6.png");
                    break;

                default:
                    levelBackground = Image.createImage("/background1.png");
                    break;

            }

            // Power-up thresholds derive from the goal; addBrickRow inserts a power-up once
            // progress reaches its threshold and then doubles it. Examples: level 2, (45 - 10) / 2
            // = 17; level 4, blaster (45 - 15) / 2 = 15 and freeze (45 - 8) / 2 = 18; level 6,
            // vertical (90 - 22) / 2 = 34. Thresholds of power-ups a level does not use keep
            // earlier values.
            switch (currentLevel) {

                case 2:
                case 3:
                    if (currentLevel == 2) {
                        blasterThreshold = (progressGoal - 10) / 2;
                    } else {
                        blasterThreshold = (progressGoal - 12) / 3;
                    }
                    blasterBrickType = 12;
                    break;
                case 4:
                case 5:
                    if (currentLevel == 4) {
                        blasterThreshold = (progressGoal - 15) / 2;
                        freezeThreshold = (progressGoal - 8) / 2;
                    } else {
                        blasterThreshold = (progressGoal - 8) / 3;
                        freezeThreshold = (progressGoal - 12) / 2;
                    }
                    blasterBrickType = 12;
                    freezeBrickType = 13;
                    break;
                case 6:
                case 7:
                    if (currentLevel == 6) {
                        blasterThreshold = (progressGoal - 8) / 2;
                        freezeThreshold = (progressGoal - 15) / 2;
                        verticalThreshold = (progressGoal - 22) / 2;
                    } else {
                        blasterThreshold = (progressGoal - 8) / 2;
                        freezeThreshold = (progressGoal - 15) / 2;
                        verticalThreshold = (progressGoal - 22) / 3;
                    }
                    blasterBrickType = 12;
                    freezeBrickType = 13;
                    verticalBrickType = 14;
                    break;
                case 8:
                case 9:
                    if (currentLevel == 8) {
                        blasterThreshold = (progressGoal - 8) / 2;
                        freezeThreshold = (progressGoal - 18) / 2;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 2;
                    } else {
                        blasterThreshold = (progressGoal - 8) / 2;
                        freezeThreshold = (progressGoal - 18) / 2;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 3;
                    }
                    blasterBrickType = 12;
                    freezeBrickType = 13;
                    verticalBrickType = 14;
                    horizontalBrickType = 15;
                    break;

                case 10:
                case 11:
                    if (currentLevel == 10) {
                        blasterThreshold = (progressGoal - 8) / 2;
                        freezeThreshold = (progressGoal - 18) / 2;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 2;
                        colourThreshold = (progressGoal - 55) / 2;
                    } else {
                        blasterThreshold = (progressGoal - 8) / 2;
                        freezeThreshold = (progressGoal - 18) / 2;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 2;
                        colourThreshold = (progressGoal - 55) / 2;
                    }
                    blasterBrickType = 12;
                    freezeBrickType = 13;
                    verticalBrickType = 14;
                    horizontalBrickType = 15;
                    colourBrickType = 16;
                    break;
                case 12:
                case 13:
                    if (currentLevel == 12) {
                        // From level 12 the goal is 180, so these start high: blaster 172, freeze
                        // 162 and double (180 - 70) / 2 = 55.
                        blasterThreshold = (progressGoal - 8) / 1;
                        freezeThreshold = (progressGoal - 18) / 1;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 2;
                        colourThreshold = (progressGoal - 55) / 2;
                        doubleThreshold = (progressGoal - 70) / 2;
                    } else {
                        blasterThreshold = (progressGoal - 8) / 1;
                        freezeThreshold = (progressGoal - 18) / 1;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 2;
                        colourThreshold = (progressGoal - 55) / 2;
                        doubleThreshold = (progressGoal - 70) / 2;
                    }

                    blasterBrickType = 12;
                    freezeBrickType = 13;
                    verticalBrickType = 14;
                    horizontalBrickType = 15;
                    colourBrickType = 16;
                    doubleBrickType = 17;
                    break;
                case 14:
                case 15:
                    if (currentLevel == 14) {
                        blasterThreshold = (progressGoal - 8) / 1;
                        freezeThreshold = (progressGoal - 18) / 1;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 1;
                        colourThreshold = (progressGoal - 55) / 2;
                        doubleThreshold = (progressGoal - 70) / 1;
                        comboThreshold = (progressGoal - 80) / 2;
                    } else {
                        blasterThreshold = (progressGoal - 8) / 1;
                        freezeThreshold = (progressGoal - 18) / 1;
                        verticalThreshold = (progressGoal - 25) / 2;
                        horizontalThreshold = (progressGoal - 40) / 1;
                        colourThreshold = (progressGoal - 55) / 2;
                        doubleThreshold = (progressGoal - 70) / 1;
                        comboThreshold = (progressGoal - 80) / 2;
                    }

                    blasterBrickType = 12;
                    freezeBrickType = 13;
                    verticalBrickType = 14;
                    horizontalBrickType = 15;
                    colourBrickType = 16;
                    doubleBrickType = 17;
                    comboBrickType = 19;
                    break;
            }
            levelReset = true;
        } catch (Exception e) {
            reportError("Error in resetLevel : " + e, true);
        }
        return levelReset;
    }

    /**
     * To generate random integer in a range.
     *
     * @param max Maximum range
     * @param min Minimum range
     * @return int
     */
    public static int randomInt(int min, int max) {
        // nextInt() >>> 1 clears the sign bit, so the remainder is never negative; randomInt(0, 8)
        // yields a column from 0 to 8 inclusive. max must be at least min.
        return min + (java.lang.Math.abs(random.nextInt() >>> 1) % (max - min + 1));
    }

    /**
     * To fill a brick grid with random bricks.
     *
     * @param a_highestType  The highest brick type to generate.
     * @param a_brickRows   Number of bricks to be drawn vertically.
     * @param a_brickColums Number of bricks to be drawn horizontally.
     * @return int[][]
     */
    public static int[][] randomBrickGrid(int a_highestType, int a_brickRows,
                                          int a_brickColums) {
        // Builds a new array on each call, stores it in randomGrid and returns it. Every cell gets
        // a type from 0 to a_highestType and none is empty; with levelHighestType 12 on level 15,
        // random cells can already be blaster bricks (type 12).
        randomGrid = new int[a_brickRows][a_brickColums];
        try {
            for (int i = 0; i < a_brickRows; i++) {
                for (int j = 0; j < a_brickColums; j++) {
                    randomGrid[i][j] = randomInt(0, a_highestType);
                }
            }
        } catch (Exception e) {
            System.out.println("Error in GetRandomBrick "
                    + e.toString());
        }
        return randomGrid;
    }

    /**
     * Returns the y offset of a brick type in the tiles image.
     *
     * @param a_brickType int to hold the value for the  given brick
     * @param g           A graphics object.
     * @return int
     */
    public int getBrickImageY(int a_brickType, Graphics g) {
        // Tiles sit in rows of four types, 11 pixels apart (brickHeight + 1): types 0 to 3 at y 0,
        // 4 to 7 at 11, 8 to 11 at 22, 12 to 15 at 33 and 16 to 19 at 44; callers take the column
        // from type % 4. Any other value, such as -1 or the marker 100, gives 0.
        int brickImageY = 0;
        switch (a_brickType) {
            case 0:
            case 1:
            case 2:
            case 3:
                brickImageY = 0;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                brickImageY = 11;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                brickImageY = (brickHeight * 2) + 2;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                brickImageY = (brickHeight * 3) + 3;
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                brickImageY = (brickHeight * 4) + 4;
                break;
        }
        return brickImageY;
    }

    /**
     * Used to grab bricks,when the user presses up or down key.
     * @param pX int column the current column to be drawn
     * @return boolean
     */
    public boolean grabAtColumn(int pX) {
        // Scans column pX from the bottom row (visibleRows - 1) up to row 1 and acts on the first
        // brick found. With nothing held it takes that brick and up to two directly above while
        // they are of the same type. With bricks held it adds the lowest brick only if it matches
        // the last held type, up to three in all; a different type ends the scan. Each grabbed
        // brick starts falling from row * (brickHeight + 1), e.g. 55 for row 5.
        boolean brickGrabbed = false;
        int yPos = 0;
        try {
            for (int i = visibleRows - 1; i > 0;
                 i--) {
                if (brickGrid[i][pX] != -1) {
                    if (grabCount == -1) {

                        grabCount++;
                        playSound(SOUND_GRABBING);
                        // The row decides how far up the same-type run may reach without touching
                        // row 0: from row 1 only one brick, from row 2 up to two, from lower rows
                        // up to three.
                        switch (i) {
                            case 1:
                                grabbedBricks[grabCount] = brickGrid[i][pX];
                                brickGrid[i][pX] = -1;
                                yPos = i * (brickHeight + 1);
                                grabbedY[grabCount] = yPos;
                                break;
                            case 2:
                                if (brickGrid[i][pX] == brickGrid[i - 1][pX]) {
                                    grabbedBricks[grabCount] = brickGrid[i][pX];
                                    grabCount++;
                                    grabbedBricks[grabCount] = brickGrid[i - 1][pX];
                                    brickGrid[i][pX] = -1;
                                    brickGrid[i - 1][pX] = -1;
                                } else {
                                    grabbedBricks[grabCount] = brickGrid[i][pX];
                                    brickGrid[i][pX] = -1;
                                }
                                yPos = i * (brickHeight + 1);
                                grabbedY[grabCount] = yPos;
                                break;
                            default:
                                if (brickGrid[i][pX] == brickGrid[i - 1][pX]
                                        && brickGrid[i - 1][pX] == brickGrid[i - 2][pX]) {
                                    grabbedBricks[grabCount] = brickGrid[i][pX];
                                    grabCount++;
                                    grabbedBricks[grabCount] = brickGrid[i - 1][pX];
                                    grabCount++;
                                    grabbedBricks[grabCount] = brickGrid[i - 2][pX];
                                    brickGrid[i][pX] = -1;
                                    brickGrid[i - 1][pX] = -1;
                                    brickGrid[i - 2][pX] = -1;
                                } else if (brickGrid[i][pX] == brickGrid[i - 1][pX]) {
                                    grabbedBricks[grabCount] = brickGrid[i][pX];
                                    grabCount++;
                                    grabbedBricks[grabCount] = brickGrid[i - 1][pX];
                                    brickGrid[i][pX] = -1;
                                    brickGrid[i - 1][pX] = -1;
                                } else {
                                    grabbedBricks[grabCount] = brickGrid[i][pX];
                                    brickGrid[i][pX] = -1;
                                }
                                yPos = i * (brickHeight + 1);
                                grabbedY[grabCount] = yPos;
                                break;
                        }

                        // drop the top rows that are all empty

                        for (int pass = visibleRows - 1; pass > 0; pass--) {
                            int emptyCells = 0;
                            while (emptyCells < 9
                                    && brickGrid[visibleRows - 1][emptyCells] == -1) {
                                emptyCells++;
                            }

                            // An all-empty last row is removed from the visible count; only
                            // visibleRows changes while the array keeps its rows, and at most
                            // visibleRows - 1 passes leave at least one row.
                            if (emptyCells == 9) {
                                visibleRows--;
                            } else {
                                break;
                            }
                        }
                    } else if (grabCount >= 2) {
                        // Three bricks are already held, so nothing more is taken.
                        break;
                    } else if (grabbedBricks[grabCount] == brickGrid[i][pX]) {
                        // The lowest brick matches the last held one: with one held, take it and
                        // the brick above when also alike; with two held, take just this one.
                        if (grabCount == 0) {
                            grabCount++;
                            playSound(SOUND_GRABBING);
                            switch (i) {
                                case 1:
                                    grabbedBricks[grabCount] = brickGrid[i][pX];
                                    brickGrid[i][pX] = -1;
                                    yPos = i * (brickHeight + 1);
                                    grabbedY[grabCount] = yPos;
                                    break;
                                default:
                                    if (brickGrid[i][pX] == brickGrid[i - 1][pX]) {
                                        grabbedBricks[grabCount] = brickGrid[i][pX];
                                        grabCount++;
                                        grabbedBricks[grabCount] = brickGrid[i - 1][pX];
                                        brickGrid[i][pX] = -1;
                                        brickGrid[i - 1][pX] = -1;
                                    } else {
                                        grabbedBricks[grabCount] = brickGrid[i][pX];
                                        brickGrid[i][pX] = -1;
                                    }
                                    yPos = i * (brickHeight + 1);
                                    grabbedY[grabCount] = yPos;
                                    break;
                            }
                        } else if (grabCount == 1) {
                            grabCount++;
                            playSound(SOUND_GRABBING);
                            grabbedBricks[grabCount] = brickGrid[i][pX];
                            brickGrid[i][pX] = -1;
                            yPos = i * (brickHeight + 1);
                            grabbedY[grabCount] = yPos;
                        }

                        // drop the top rows that are all empty
                        for (int pass = visibleRows - 1; pass > 0; pass--) {

                            int emptyCells = 0;

                            while (emptyCells < 9
                                    && brickGrid[visibleRows - 1][emptyCells] == -1) {
                                emptyCells++;
                            }
                            if (emptyCells == 9) {
                                visibleRows--;
                            } else {
                                break;
                            }
                        }
                    } else if (grabCount >= 2
                            || grabbedBricks[grabCount] != brickGrid[i][pX]) {
                        // A different type, or a full hand, stops the scan without grabbing.
                        return true;
                    }
                }
            }
            brickGrabbed = true;
        } catch (Exception e) {
            System.out.println("Error in grabBricks "
                    + e.toString());
        }
        return brickGrabbed;
    }

    /**
     * This method is used to drop the grabbed bricks on the screen.
     *
     * @param a_count  int value of No. of grabbed bricks
     * @param fallRow  int row from which the column is searched downwards
     * @param fallCell int column into which the bricks are dropped
     * @return boolean
     */
    public boolean releaseBricks(int a_count, int fallRow, int fallCell) {
        // Finds the lowest brick in fallCell by climbing from fallRow over empty cells, stopping
        // at row 0, and places the held bricks in the rows below it, slot a_count first so slot 0
        // ends lowest. fallenDown is the row the last brick needs: lowest brick at row 4 with two
        // held (a_count 1) gives 4 + 2 = 6, which fits when fallRow is 6 or more, filling rows 5
        // and 6.
        boolean bricksReleased = false;
        try {
            int pTopMostEmpty = fallRow;
            try {
                while (pTopMostEmpty > 0
                        && brickGrid[pTopMostEmpty][fallCell] == -1) {
                    pTopMostEmpty--;
                }
            } catch (Exception e) {
                System.out.println("Error in Release Brick 1 "
                        + e.toString());
            }
            int fallenDown = pTopMostEmpty + (a_count + 1);
            pTopMostEmpty++;
            if (fallenDown <= fallRow) {
                try {
                    for (int i = a_count; i >= 0; i--) {
                        brickGrid[pTopMostEmpty][fallCell] =
                                grabbedBricks[i];
                        pTopMostEmpty++;
                    }
                } catch (Exception e) {
                    System.out.println("Error in Release Brick 2 "
                            + e.toString());
                }
            } else {
                // Otherwise the grid grows to fallenDown + 1 rows: with 5 rows, the lowest brick
                // at row 3 and three held, fallenDown is 6 and the grid becomes 7 rows. Old rows
                // are copied; new rows are empty except in fallCell, where the held type fills
                // each new row and up to two empty cells above it. grabAtColumn only collects
                // alike bricks, so slot 0 stands for every held brick.
                int[][] temp = new int[visibleRows][9];
                try {
                    for (int x = 0; x < visibleRows; x++) {
                        for (int y = 0; y < 9; y++) {
                            temp[x][y] = brickGrid[x][y];
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error in Release Brick 3 "
                            + e.toString());
                }
                try {
                    brickGrid = null;
                    visibleRows = (visibleRows + fallenDown) - (visibleRows - 1);
                    brickGrid = new int[visibleRows][9];
                    for (int x = 0; x < temp.length; x++) {
                        for (int y = 0; y < 9; y++) {
                            brickGrid[x][y] = temp[x][y];
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error in Release Brick 4 "
                            + e.toString());
                }
                try {
                    for (int x = temp.length; x < brickGrid.length; x++) {
                        for (int y = 0; y < 9; y++) {
                            if (y == fallCell) {
                                brickGrid[x][y] = grabbedBricks[0];
                                if (brickGrid[x - 1][y] == -1
                                        && brickGrid[x - 2][y] == -1) {
                                    brickGrid[x - 1][y] = brickGrid[x - 2][y]
                                            = grabbedBricks[0];
                                } else if (brickGrid[x - 1][y] == -1) {
                                    brickGrid[x - 1][y] = grabbedBricks[0];
                                }
                            } else {
                                brickGrid[x][y] = -1;
                            }
                        }
                    }

                } catch (Exception e) {
                    System.out.println("Error 655 " + e.toString());
                }
            }
            bricksReleased = true;
        } catch (Exception e) {
            System.out.println("Error in releasing the Bricks "
                    + e.toString());
        }
        return bricksReleased;
    }

    /**
     * Used to add new rows of bricks at the top of the grid when the level timer runs out.
     *
     * @return boolean
     */
    public boolean addBrickRow() {
        // Called when the row timer runs out. The grid gains one row on levels 1 to 7, two on 8 to
        // 12 and three after: a full random grid of the larger size is built and the old rows
        // copied below the first rowCount rows, so only those top rows are new.
        boolean rowAdded = false;
        try {
            // The old rows are copied first because randomBrickGrid replaces brickGrid with a
            // fresh array.
            int[][] temp = new int[visibleRows][9];
            for (int i = 0; i < visibleRows; i++) {
                for (int j = 0; j < 9; j++) {
                    try {
                        temp[i][j] = brickGrid[i][j];
                    } catch (Exception e) {
                        System.out.println("Errow11111 " + e.toString());
                    }

                }

            }
            int rowCount;
            if (currentLevel <= 7) {
                rowCount = 1;
            } else if (currentLevel <= 12) {
                rowCount = 2;
            } else {
                rowCount = 3;
            }
            visibleRows += rowCount;
            brickGrid = randomBrickGrid(levelHighestType[currentLevel], visibleRows, 9);
            for (int i = rowCount; i < visibleRows; i++) {
                for (int j = 0; j < 9; j++) {
                    brickGrid[i][j] = temp[i - rowCount][j];
                }
            }

            // For each power-up the level uses, reaching its threshold places it in a random
            // column of the new row next to the old bricks and doubles the threshold. Several can
            // land in one row, and a later one overwrites an earlier one in the same column. The
            // introduction starts only on the level where a power-up first appears (2, 4, 6, 8,
            // 10, 12, 14), once per level through blasterActive.
            switch (currentLevel) {
                case 2:
                case 3:
                    if (progressCount >= blasterThreshold) {
                        int colIdx = randomInt(0, 8);
                        // rowCount - 1 is the last new row, directly above the old top row.
                        brickGrid[rowCount - 1][colIdx] = blasterBrickType;
                        // Doubling makes each power-up rarer: on level 2 the blaster comes at 17
                        // and 34, and the next threshold, 68, is beyond the goal of 45.
                        blasterThreshold += blasterThreshold;
                        if (blasterHintShown == false && blasterActive == false && currentLevel == 2) {
                            blasterHintShown = true;
                            blasterText = "= Blaster *Blasts all blocks near it !!! ";
                            blasterActive = true;
                            announcedBlaster = blasterBrickType;
                            animFrame = 0;
                            playSound(SOUND_POWERUP);
                        }
                    }
                    break;
                case 4:
                case 5:
                    if (progressCount >= blasterThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = blasterBrickType;
                        blasterThreshold += blasterThreshold;
                    }
                    if (progressCount >= freezeThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = freezeBrickType;
                        freezeThreshold += freezeThreshold;
                        if (blasterHintShown == false && currentLevel == 4 && freezeBrickType == 13 && blasterActive == false) {
                            blasterHintShown = true;
                            blasterText = "= Freeze Blaster *Stops adding new rows for a while !!! ";
                            blasterActive = true;
                            announcedBlaster = freezeBrickType;
                            animFrame = 0;

                            playSound(SOUND_POWERUP);
                        }
                    }
                    break;

                case 6:
                case 7:
                    if (progressCount >= blasterThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = blasterBrickType;
                        blasterThreshold += blasterThreshold;
                    }
                    if (progressCount >= freezeThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = freezeBrickType;
                        freezeThreshold += freezeThreshold;
                    }
                    if (progressCount >= verticalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = verticalBrickType;
                        verticalThreshold += verticalThreshold;
                        if (blasterHintShown == false && currentLevel == 6 && verticalBrickType == 14 && blasterActive == false) {
                            blasterHintShown = true;
                            blasterText = "= Verti Blaster *Blasts everything in that column !!! ";
                            blasterActive = true;
                            announcedBlaster = verticalBrickType;
                            animFrame = 0;

                            playSound(SOUND_POWERUP);
                        }
                    }
                    break;
                case 8:
                case 9:
                    if (progressCount >= blasterThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = blasterBrickType;
                        blasterThreshold += blasterThreshold;
                    }
                    if (progressCount >= freezeThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = freezeBrickType;
                        freezeThreshold += freezeThreshold;
                    }
                    if (progressCount >= verticalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = verticalBrickType;
                        verticalThreshold += verticalThreshold;
                    }
                    if (progressCount >= horizontalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = horizontalBrickType;
                        horizontalThreshold += horizontalThreshold;

                        if (blasterHintShown == false && currentLevel == 8 && horizontalBrickType == 15 && blasterActive == false) {
                            blasterHintShown = true;
                            blasterText = "= Hori Blaster *Blasts the whole *row !!! ";
                            blasterActive = true;
                            announcedBlaster = horizontalBrickType;
                            animFrame = 0;
                            playSound(SOUND_POWERUP);
                        }
                    }
                    break;
                case 10:
                case 11:
                    if (progressCount >= blasterThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = blasterBrickType;
                        blasterThreshold += blasterThreshold;
                    }
                    if (progressCount >= freezeThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = freezeBrickType;
                        freezeThreshold += freezeThreshold;
                    }
                    if (progressCount >= verticalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = verticalBrickType;
                        verticalThreshold += verticalThreshold;
                    }
                    if (progressCount >= horizontalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = horizontalBrickType;
                        horizontalThreshold += horizontalThreshold;
                    }
                    if (progressCount >= colourThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = colourBrickType;
                        colourThreshold += colourThreshold;

                        if (blasterHintShown == false && currentLevel == 10 && colourBrickType == 16 && blasterActive == false) {
                            blasterHintShown = true;
                            blasterText = "= Colour Blast *Blast all bricks of *the same colour !!! ";
                            blasterActive = true;
                            announcedBlaster = colourBrickType;
                            animFrame = 0;

                            playSound(SOUND_POWERUP);
                        }
                    }
                    break;

                case 12:
                case 13:
                    if (progressCount >= blasterThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = blasterBrickType;
                        blasterThreshold += blasterThreshold;
                    }
                    if (progressCount >= freezeThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = freezeBrickType;
                        freezeThreshold += freezeThreshold;
                    }
                    if (progressCount >= verticalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = verticalBrickType;
                        verticalThreshold += verticalThreshold;
                    }
                    if (progressCount >= horizontalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = horizontalBrickType;
                        horizontalThreshold += horizontalThreshold;
                    }
                    if (progressCount >= colourThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = colourBrickType;
                        colourThreshold += colourThreshold;
                    }
                    if (progressCount >= doubleThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = doubleBrickType;
                        doubleThreshold += doubleThreshold;
                        if (blasterHintShown == false && currentLevel == 12 && doubleBrickType == 17 && blasterActive == false) {
                            blasterHintShown = true;
                            blasterText = "= Double Brick *Needs to be blasted twice !!! ";
                            blasterActive = true;
                            announcedBlaster = doubleBrickType;
                            animFrame = 0;

                            playSound(SOUND_POWERUP);
                        }

                    }
                    break;
                case 14:
                case 15:
                    if (progressCount >= blasterThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = blasterBrickType;
                        blasterThreshold += blasterThreshold;
                    }
                    if (progressCount >= freezeThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = freezeBrickType;
                        freezeThreshold += freezeThreshold;
                    }
                    if (progressCount >= verticalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = verticalBrickType;
                        verticalThreshold += verticalThreshold;
                    }
                    if (progressCount >= horizontalThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = horizontalBrickType;
                        horizontalThreshold += horizontalThreshold;
                    }
                    if (progressCount >= colourThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = colourBrickType;
                        colourThreshold += colourThreshold;
                    }
                    if (progressCount >= doubleThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = doubleBrickType;
                        doubleThreshold += doubleThreshold;
                    }
                    if (progressCount >= comboThreshold) {
                        int colIdx = randomInt(0, 8);
                        brickGrid[rowCount - 1][colIdx] = comboBrickType;
                        comboThreshold += comboThreshold;
                        if (blasterHintShown == false && currentLevel == 14 && comboBrickType == 19 && blasterActive == false) {
                            blasterHintShown = true;
                            blasterText = "= Combo Brick *Can only be removed *with a combo blast !!! ";
                            blasterActive = true;
                            announcedBlaster = comboBrickType;
                            animFrame = 0;

                            playSound(SOUND_POWERUP);
                        }
                    }
                    break;
            }
            rowAdded = true;

        } catch (Exception e) {
            System.out.println("Error in rowAdd " + e.toString());
        }
        return rowAdded;
    }

    /**
     * Used find a brick row where the user is currently grabbing
     *
     * @param pRow int holding the id of the brick rows
     * @param pX   int column the current column to be drawn
     * @return int
     */
    public int findBrickRow(int pRow, int pX) {
        // Returns the lowest non-empty row at or above pRow in column pX, or 0 when every row down
        // to 1 is empty; row 0 itself is never tested.
        int brickRow = pRow;
        while (brickRow > 0
                && brickGrid[brickRow][pX] == -1) {
            brickRow--;
        }
        return brickRow;
    }

    /**
     * Checks if the paddle can move left or right by one column.
     *
     * @param pDirection if this value is 1, we are moving paddle left. If
     *                   value is 2 we are moving paddle right.
     * @return boolean
     */
    public boolean canShiftPaddle(int pDirection) {
        // Keeps the paddle and its held stack from moving under bricks that reach down to the
        // stack. The row checked in the neighbour column is gridRowLimit - 2 with nothing held and
        // one higher per held brick (17, 16, 15, 14), and only once the grid is deeper than that
        // row. From the edge columns 0 and 8 any move passes, leaving the limits to gameKey's x
        // checks; other grabCount values give false.
        boolean canShiftPdl = false;
        int paddleColumn = (paddleX - 4) / brickSize;
        switch (grabCount) {
            case -1:
                if (paddleColumn <= 0 || paddleColumn >= 8) {
                    canShiftPdl = true;
                } else if (visibleRows > gridRowLimit - 2) {
                    if (pDirection == 1 && brickGrid[gridRowLimit - 2][paddleColumn - 1] == -1) {
                        canShiftPdl = true;
                    }
                    if (pDirection == 2 && brickGrid[gridRowLimit - 2][paddleColumn + 1] == -1) {
                        canShiftPdl = true;
                    }
                } else {
                    canShiftPdl = true;
                }
                break;
            case 0:
                if (paddleColumn <= 0 || paddleColumn >= 8) {
                    canShiftPdl = true;
                } else if (visibleRows > gridRowLimit - 3) {
                    if (pDirection == 1 && brickGrid[gridRowLimit - 3][paddleColumn - 1] == -1) {
                        canShiftPdl = true;
                    }
                    if (pDirection == 2 && brickGrid[gridRowLimit - 3][paddleColumn + 1] == -1) {
                        canShiftPdl = true;
                    }
                } else {
                    canShiftPdl = true;
                }
                break;
            case 1:
                if (paddleColumn <= 0 || paddleColumn >= 8) {
                    canShiftPdl = true;
                } else if (visibleRows > gridRowLimit - 4) {
                    if (pDirection == 1 && brickGrid[gridRowLimit - 4][paddleColumn - 1] == -1) {
                        canShiftPdl = true;
                    }
                    if (pDirection == 2 && brickGrid[gridRowLimit - 4][paddleColumn + 1] == -1) {
                        canShiftPdl = true;
                    }
                } else {
                    canShiftPdl = true;
                }
                break;
            case 2:
                if (paddleColumn <= 0 || paddleColumn >= 8) {
                    canShiftPdl = true;
                } else if (visibleRows > gridRowLimit - 5) {
                    if (pDirection == 1 && brickGrid[gridRowLimit - 5][paddleColumn - 1] == -1) {
                        canShiftPdl = true;
                    }
                    if (pDirection == 2 && brickGrid[gridRowLimit - 5][paddleColumn + 1] == -1) {
                        canShiftPdl = true;
                    }
                } else {
                    canShiftPdl = true;
                }
                break;
        }
        return canShiftPdl;
    }

    /**
     * Checks the bricks around a cell for a power-up or a match and blasts them.
     *
     * @param pRow       int row of the cell
     * @param pX         int column of the cell
     * @param pMinCount  minimum number of connected bricks for a match
     * @param pBrickType brick type to match
     * @param pMatchType 1 for a direct match, 2 for a chain reaction
     * @param pPlace     grab index required for the power-up, -1 for any
     * @return boolean
     */
    public boolean resolveBrickHit(int pRow, int pX, int pMinCount,
                                   int pBrickType, int pMatchType, int pPlace) {
        // If a power-up (12 to 19) sits where the column's run of released bricks ends, it fires
        // through applyPowerUp and the grid is compacted with dropBricks. Otherwise cells of type
        // pBrickType connected to (pRow, pX) are counted and blasted when there are at least
        // pMinCount. Each blasted brick counts toward the goal and chains: neighbouring power-ups
        // and each brick moved by the gap closing are checked again with minimum 4. The match path
        // returns false, the power-up path dropBricks' result.
        boolean resolved = false;
        try {
            int hitRow = pRow;
            // With a real pPlace the search climbs over released bricks and gaps to the first
            // other cell, stopping at row 1; chain calls pass -1 and test (pRow, pX) itself.
            while ((brickGrid[hitRow][pX] == pBrickType
                    || brickGrid[hitRow][pX] == -1) && hitRow > 1
                    && pPlace != -1) {
                hitRow--;
            }
            // The power-up fires only when grabCount equals pPlace, that is with three bricks held
            // on a release (pPlace 2), or on any chain call (pPlace -1).
            if (hitRow > 0 && (brickGrid[hitRow][pX] >= 12
                    && brickGrid[hitRow][pX] <= 19)
                    && (grabCount == pPlace
                    || pPlace == -1)) {
                // On a release the three cells below the power-up, where the released bricks lie,
                // join the blast; same-type bricks beside them in the neighbouring columns are
                // blasted through chain calls with minimum 0, and the three cells are then
                // cleared. A chain hit on a blaster (12) instead blasts just the brick below it.
                if (pMatchType == 1) {
                    for (int k = hitRow + 1; k <= (hitRow + 3)
                            && k < brickGrid.length; k++) {
                        blastingBricks[k][pX] = brickGrid[k][pX];
                    }
                    if (pX > 0) {
                        if (brickGrid[hitRow + 1][pX - 1]
                                == pBrickType) {
                            resolveBrickHit(hitRow + 1, pX - 1, 0,
                                    brickGrid[hitRow + 1][pX - 1], 2, -1);
                        }
                        if (brickGrid[hitRow + 2][pX - 1]
                                == pBrickType) {
                            resolveBrickHit(hitRow + 2, pX - 1, 0,
                                    brickGrid[hitRow + 2][pX - 1], 2, -1);
                        }
                        if (brickGrid[hitRow + 3][pX - 1]
                                == pBrickType) {
                            resolveBrickHit(hitRow + 3, pX - 1, 0,
                                    brickGrid[hitRow + 3][pX - 1], 2, -1);
                        }
                    }
                    if (pX < 8) {
                        if (brickGrid[hitRow + 1][pX + 1]
                                == pBrickType) {
                            resolveBrickHit(hitRow + 1, pX + 1, 0,
                                    brickGrid[hitRow + 1][pX + 1], 2, -1);
                        }
                        if (brickGrid[hitRow + 2][pX + 1]
                                == pBrickType) {
                            resolveBrickHit(hitRow + 2, pX + 1, 0,
                                    brickGrid[hitRow + 2][pX + 1], 2, -1);
                        }
                        if (brickGrid[hitRow + 3][pX + 1]
                                == pBrickType) {
                            resolveBrickHit(hitRow + 3, pX + 1, 0,
                                    brickGrid[hitRow + 3][pX + 1], 2, -1);
                        }
                    }
                    for (int k = hitRow + 1; k <= (hitRow + 3)
                            && k < brickGrid.length; k++) {
                        brickGrid[k][pX] = -1;
                    }
                } else if (brickGrid[hitRow][pX] == 12
                        && hitRow < brickGrid.length - 1
                        && brickGrid[hitRow + 1][pX] != -1) {
                    blastingBricks[hitRow + 1][pX] = brickGrid[hitRow + 1][pX];
                    brickGrid[hitRow + 1][pX] = -1;
                }
                // applyPowerUp receives the power-up's type and cell, the match type and the
                // released brick type as the colour.
                applyPowerUp(brickGrid[hitRow][pX], hitRow, pX, pMatchType,
                        pBrickType);
                // The power-up path skips the group count and compacts every column toward row 1.
                return dropBricks();
            }
            try {
                // Map for markConnectedBricks from row 1 down: 1 for empty, 2 for the wanted type,
                // 0 for other bricks. Row 0 stays 0, so the top row never joins a match.
                byte[][] temp = new byte[brickGrid.length][9];

                for (int i = 1; i < brickGrid.length; i++) {
                    for (int j = 0; j < 9; j++) {
                        if (brickGrid[i][j] == -1) {
                            temp[i][j] = 1;
                        } else if (brickGrid[i][j] == pBrickType) {
                            temp[i][j] = 2;
                        }
                    }
                }

                byte[][] finalResult = markConnectedBricks(temp, pRow, pX);
                int count = 0;
                for (int i = 1; i < brickGrid.length; i++) {
                    for (int j = 0; j < 9; j++) {
                        if (finalResult[i][j] == 3) {
                            count++;
                        }
                    }
                }
                // With pMinCount 0 any marked group is blasted; with 4 only groups of four or
                // more.
                if (count >= pMinCount) {
                    if (pMatchType == 1) {
                        // Each brick is worth 10 + level * 10: three bricks on level 1 give 3 * 20
                        // = 60. A chain scores its own count the same way and sets comboTotal to
                        // twice the sum, which paintGame banks in place of the two parts.
                        matchPoints = (count) * ((10 + (currentLevel * 10)));
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    } else if (pMatchType == 2) {
                        chainPoints = (count) * ((10 + (currentLevel * 10)));
                        comboTotal = (matchPoints + chainPoints) * 2;
                        floatVisible = true;
                        playSound(SOUND_COMBO);
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    }
                    // The first scoring match ends the opening hints and starts the row timer from
                    // now.
                    if (gamePhase >= 2) {
                        gamePhase = 0;
                        hintText = "";
                        levelStartTime = System.currentTimeMillis();
                    }
                    for (int i = 1; i < brickGrid.length; i++) {
                        for (int j = 0; j < 9; j++) {
                            if (finalResult[i][j] == 3) {
                                blastingBricks[i][j] = brickGrid[i][j];
                                // Matched cells are marked 100 first, so the removal loop below
                                // still finds them after other cells have moved.
                                brickGrid[i][j] = 100;
                                floatVisible = true;
                                floatX = paddleX;
                                floatY = ((screenHeight / 2) + 10);
                            }
                        }
                    }
                    // From the bottom row up, each marked cell adds to progress, is cleared, tries
                    // its left, right and upper power-up neighbours as chain hits, and then the
                    // cells below it move up one row to close the gap, each moved brick checked
                    // for its own chain of 4 and the last row emptied.
                    for (int i = brickGrid.length - 1; i > 0; i--) {
                        for (int j = 0; j < 9; j++) {
                            if (brickGrid[i][j] == 100) {

                                progressCount++;
                                // With goal 45 the quarter is 11, so the message restarts at 11,
                                // 22, 33 and 44.
                                if (progressCount % (progressGoal / 4) == 0) {
                                    levelCompleteShown = true;
                                    levelMsgY = screenHeight - bottomBarHeight;
                                }

                                brickGrid[i][j] = -1;
                                if (j > 0) {

                                    if (brickGrid[i][j - 1] >= 12
                                            && brickGrid[i][j - 1] <= 19) {
                                        resolveBrickHit(i, j - 1, 4,
                                                pBrickType, 2, -1);
                                    }
                                }
                                if (j < 8) {
                                    if (brickGrid[i][j + 1] >= 12
                                            && brickGrid[i][j + 1] <= 19) {
                                        resolveBrickHit(i, j + 1, 4,
                                                pBrickType, 2, -1);
                                    }
                                }
                                if (i > 1) {
                                    if (brickGrid[i - 1][j] >= 12
                                            && brickGrid[i - 1][j] <= 19) {
                                        resolveBrickHit(i - 1, j, 4,
                                                pBrickType, 2, -1);
                                    }
                                }
                                for (int k = i; k < brickGrid.length; k++) {
                                    if (k < brickGrid.length - 1) {
                                        brickGrid[k][j] = brickGrid[k + 1][j];
                                        resolveBrickHit(k, j, 4, brickGrid[k][j],
                                                2, -1);
                                    } else {
                                        brickGrid[k][j] = -1;
                                    }
                                }
                            }
                        }
                    }
                    // The animation and sound start only when something matched.
                    blastAnimating = true;
                    playSound(SOUND_BLASTING_BRICKS);
                }
                return resolved;

            } catch (Exception e) {
                System.out.println("Erroe in collision11 " + e.toString());
                return resolved;
            }
        } catch (Exception e) {
            System.out.println("Erroe in collisionOfBricks "
                    + e.toString());
        }
        return resolved;
    }

    /**
     * Used to apply powerUps.
     *
     * @param pBrickType int holding the type of the power-up brick
     * @param pY          int row of the power-up brick
     * @param pX          int column of the power-up brick
     * @param pMatchType type of match made
     * @param pColour id of particular colour
     * @return boolean
     */
    public boolean applyPowerUp(int pBrickType, int pY, int pX, int pMatchType, int pColour) {
        // pBrickType is the power-up tile and pColour the released brick type. Removed bricks go
        // into blastingBricks for the animation, and chainPoints counts every ordinary brick
        // (types 0 to 11) in that grid at level * 10 each. Both match types score alike, and every
        // type ends by starting the blast animation and sound.
        boolean powerUpApplied = false;
        try {
            switch (pBrickType) {
                // Blaster: clears itself and the cell above (never row 0), the cells left and
                // right in its row, closing those two columns by moving their lower cells up and
                // checking each for a chain of 4, and its column from pY + 4 down. On level 2:
                // match 60 + 20 = 80; six ordinary bricks in the blast give chain 120 and
                // comboTotal 280.
                case 12:
                    for (int k = pY; k >= pY - 1 && k > 0; k--) {
                        blastingBricks[k][pX] = brickGrid[k][pX];
                        brickGrid[k][pX] = -1;
                    }
                    if (pX > 0) {

                        blastingBricks[pY][pX - 1] = brickGrid[pY][pX - 1];
                        brickGrid[pY][pX - 1] = -1;
                        for (int k = pY; k < brickGrid.length; k++) {
                            if (k < brickGrid.length - 1) {
                                brickGrid[k][pX - 1] = brickGrid[k + 1][pX - 1];
                                resolveBrickHit(k, pX - 1, 4, brickGrid[k][pX - 1], 2, -1);
                            } else {
                                brickGrid[k][pX - 1] = -1;
                            }
                        }
                    }
                    if (pX < 8) {
                        blastingBricks[pY][pX + 1] = brickGrid[pY][pX + 1];
                        brickGrid[pY][pX + 1] = -1;
                        for (int k = pY; k < brickGrid.length; k++) {
                            if (k < brickGrid.length - 1) {
                                brickGrid[k][pX + 1] = brickGrid[k + 1][pX + 1];
                                resolveBrickHit(k, pX + 1, 4, brickGrid[k][pX + 1], 2, -1);
                            } else {
                                brickGrid[k][pX + 1] = -1;
                            }
                        }
                    }
                    // Starting at pY + 4 passes the three cells below the power-up, which
                    // resolveBrickHit handles on a release, and clears the rest of the column.
                    for (int k = pY + 4; k < brickGrid.length; k++) {
                        if (brickGrid[k][pX] != -1) {
                            blastingBricks[k][pX] = brickGrid[k][pX];
                            brickGrid[k][pX] = -1;
                        }
                    }
                    // count includes every ordinary brick waiting in blastingBricks, also those
                    // placed there before this call.
                    int count = 0;
                    for (int i = 0; i < blastingBricks.length; i++) {
                        for (int j = 0; j < 9; j++) {
                            if (blastingBricks[i][j] >= 0 && blastingBricks[i][j] < 12) {
                                count++;
                            }
                        }
                    }

                    if (pMatchType == 1) {
                        matchPoints = 60 + (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    } else if (pMatchType == 2) {
                        matchPoints = 60 + (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    }
                    break;
                // Freeze: clears itself and its column from pY + 4 down; match points are level *
                // 100.
                case 13:
                    blastingBricks[pY][pX] = brickGrid[pY][pX];
                    brickGrid[pY][pX] = -1;
                    for (int k = pY + 4; k < brickGrid.length; k++) {
                        if (brickGrid[k][pX] != -1) {
                            blastingBricks[k][pX] = brickGrid[k][pX];
                            brickGrid[k][pX] = -1;
                        }
                    }
                    count = 0;
                    for (int i = 0; i < blastingBricks.length; i++) {
                        for (int j = 0; j < 9; j++) {
                            if (blastingBricks[i][j] >= 0 && blastingBricks[i][j] < 12) {
                                count++;
                            }
                        }
                    }
                    if (pMatchType == 1) {
                        matchPoints = (currentLevel) * 100;
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    } else if (pMatchType == 2) {
                        matchPoints = (currentLevel) * 100;
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    }
                    break;
                // Vertical: clears every brick of its column from row 1; match points grow with
                // depth, pY * level * 10, so row 10 on level 6 gives 600.
                case 14:
                    for (int k = 1; k < brickGrid.length; k++) {
                        if (brickGrid[k][pX] != -1) {
                            blastingBricks[k][pX] = brickGrid[k][pX];
                            brickGrid[k][pX] = -1;
                        }
                    }
                    count = 0;
                    for (int i = 0; i < blastingBricks.length; i++) {
                        for (int j = 0; j < 9; j++) {
                            if (blastingBricks[i][j] >= 0 && blastingBricks[i][j] < 12) {
                                count++;
                            }
                        }
                    }
                    if (pMatchType == 1) {
                        matchPoints = pY * (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    } else if (pMatchType == 2) {
                        matchPoints = pY * (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    }
                    break;
                // Horizontal: clears its whole row and its column from pY + 4 down, then moves
                // every row below pY up one and empties the last row; match points are 9 * level *
                // 10, one share per column.
                case 15:
                    try {
                        for (int k = 0; k < 9; k++) {
                            blastingBricks[pY][k] = brickGrid[pY][k];
                            brickGrid[pY][k] = -1;
                        }
                    } catch (Exception e) {
                        System.out.println("Err100 " + e.toString());
                    }
                    try {
                        for (int k = pY + 4; k < brickGrid.length; k++) {
                            if (brickGrid[k][pX] != -1) {
                                blastingBricks[k][pX] = brickGrid[k][pX];
                                brickGrid[k][pX] = -1;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Err101 " + e.toString());
                    }
                    try {
                        for (int k = pY; k < brickGrid.length - 1; k++) {
                            for (int j = 0; j < 9; j++) {
                                brickGrid[k][j] = brickGrid[k + 1][j];
                            }
                        }
                        for (int j = 0; j < 9; j++) {
                            brickGrid[brickGrid.length - 1][j] = -1;
                        }
                    } catch (Exception e) {
                        System.out.println("Err103 " + e.toString());
                    }
                    count = 0;
                    for (int i = 0; i < blastingBricks.length; i++) {
                        for (int j = 0; j < 9; j++) {
                            if (blastingBricks[i][j] >= 0 && blastingBricks[i][j] < 12) {
                                count++;
                            }
                        }
                    }
                    if (pMatchType == 1) {
                        matchPoints = 9 * (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    } else if (pMatchType == 2) {
                        matchPoints = 9 * (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    }
                    break;
                // Colour blast: clears itself and every brick of type pColour from row 1 down,
                // scores 5 * level * 10 and compacts the grid with dropBricks.
                case 16:
                    blastingBricks[pY][pX] = brickGrid[pY][pX];
                    brickGrid[pY][pX] = -1;
                    for (int k = 1; k < brickGrid.length; k++) {
                        for (int j = 0; j < 9; j++) {
                            // pColour is the type resolveBrickHit was matching, the type of the
                            // released bricks.
                            if (brickGrid[k][j] == pColour) {
                                blastingBricks[k][j] = brickGrid[k][j];
                                brickGrid[k][j] = -1;
                            }
                        }
                    }
                    count = 0;
                    for (int i = 0; i < blastingBricks.length; i++) {
                        for (int j = 0; j < 9; j++) {
                            if (blastingBricks[i][j] >= 0 && blastingBricks[i][j] < 12) {
                                count++;
                            }
                        }
                    }
                    if (pMatchType == 1) {
                        matchPoints = 5 * (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    } else if (pMatchType == 2) {
                        matchPoints = 5 * (currentLevel * 10);
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    }
                    powerUpApplied = dropBricks();
                    break;
                // Double brick: the first hit only turns it into type 18, which the next hit
                // blasts, and clears its column from pY + 4 down; no points are set.
                case 17:
                    brickGrid[pY][pX] = 18;
                    for (int k = pY + 4; k < brickGrid.length; k++) {
                        if (brickGrid[k][pX] != -1) {
                            blastingBricks[k][pX] = brickGrid[k][pX];
                            brickGrid[k][pX] = -1;
                        }
                    }
                    break;
                // Types 18 and 19 clear themselves and their column from pY + 4 down; match points
                // are level * 100 for 18 and level * 200 for 19.
                case 18:
                case 19:
                    blastingBricks[pY][pX] = brickGrid[pY][pX];
                    brickGrid[pY][pX] = -1;
                    for (int k = pY + 4; k < brickGrid.length; k++) {
                        if (brickGrid[k][pX] != -1) {
                            blastingBricks[k][pX] = brickGrid[k][pX];
                            brickGrid[k][pX] = -1;
                        }
                    }
                    count = 0;
                    for (int i = 0; i < blastingBricks.length; i++) {
                        for (int j = 0; j < 9; j++) {
                            if (blastingBricks[i][j] >= 0 && blastingBricks[i][j] < 12) {
                                count++;
                            }
                        }
                    }
                    if (pMatchType == 1) {
                        if (pBrickType == 18) {
                            matchPoints = (currentLevel) * 100;
                        } else {
                            matchPoints = (currentLevel) * 200;
                        }
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    } else if (pMatchType == 2) {
                        if (pBrickType == 18) {
                            matchPoints = (currentLevel) * 100;
                        } else {
                            matchPoints = (currentLevel) * 200;
                        }
                        chainPoints = count * (currentLevel * 10);
                        comboTotal = 2 * matchPoints + chainPoints;
                        playSound(SOUND_COMBO);
                        floatVisible = true;
                        floatX = paddleX;
                        floatY = ((screenHeight / 2) + 10);
                    }
                    break;
            }
            // Set for every type, the double brick's first hit included.
            blastAnimating = true;
            playSound(SOUND_BLASTING_BRICKS);
            powerUpApplied = true;
        } catch (Exception e) {
            System.out.println("Error in SetBrickForPowerUp " + e.toString());
        }
        return powerUpApplied;
    }

    /**
     * Method to move bricks down into empty cells.
     * @return boolean
     */
    public boolean dropBricks() {
        // Moves bricks toward row 1 into empty cells one step per check, never into row 0.
        // Repeating the sweep from every starting row lets a brick climb several cells: a column
        // with rows 1 and 2 empty and type 5 at row 3 moves it to row 2 from start row 3, then to
        // row 1 from start row 2.
        boolean bricksDropped = false;
        try {
            for (int i = brickGrid.length - 1; i > 1; i--) {
                for (int j = 0; j < 9; j++) {
                    for (int k = i; k < brickGrid.length; k++) {
                        if (brickGrid[k][j] != -1 && brickGrid[k - 1][j] == -1) {
                            brickGrid[k - 1][j] = brickGrid[k][j];
                            brickGrid[k][j] = -1;
                        }
                    }
                }
            }
            bricksDropped = true;
        } catch (Exception e) {
            System.out.println("Exception in swapBricks " + e.toString());
        }
        return bricksDropped;
    }

    /**
     * Marks with 3 the cells of the given map which are connected to the given cell.
     * Cells with 1 are empty, cells with 2 hold the matching brick type.
     *
     * @param checkBricks map of the brick grid
     * @param pY          row value
     * @param pX          column value
     * @return byte[][]
     */
    public byte[][] markConnectedBricks(byte[][] checkBricks, int pY, int pX) {
        // Marks connected cells by fixed sweeps. The start climbs over empty cells (1) to the
        // first brick, marked 3 whatever it holds. Each row from there up to row 1 is then
        // handled: a marked cell in the start column marks its four neighbours, and sweeps right
        // and then left mark the next cell along the row, every matching cell below it in that
        // column, and cells above and below marked ones. Rows below the start are reached only
        // through these marks.
        try {

            int startColumn = pX;
            // Row 0 of the map is always 0, so the climb stops there at the latest.
            while (checkBricks[pY][pX] == 1) {
                pY--;
            }
            checkBricks[pY][pX] = 3;
            for (int i = pY; i > 0; i--) {

                if (checkBricks[i][pX] == 3) {
                    if (pX > 0) { // left neighbour
                        if (checkBricks[i][pX - 1] >= 2) {
                            checkBricks[i][pX - 1] = 3;
                        }
                    }
                    if (pX < 8) { // right neighbour
                        if (checkBricks[i][pX + 1] >= 2) {
                            checkBricks[i][pX + 1] = 3;
                        }
                    }
                    if (i > 1) {
                        if (checkBricks[i - 1][pX] >= 2) {
                            checkBricks[i - 1][pX] = 3;
                        }
                    }
                    if (i < brickGrid.length - 1) {
                        if (checkBricks[i + 1][pX] >= 2) {
                            checkBricks[i + 1][pX] = 3;
                        }
                    }
                }
                for (int m = pX; m <= 8; m++) { // spread to the right
                    if (m <= 8 && checkBricks[i][m] == 3) {
                        if (m < 8) {
                            if (checkBricks[i][m + 1] >= 2) {
                                checkBricks[i][m + 1] = 3;
                                // This marks every matching cell below in the next column, even
                                // across gaps or other bricks.
                                for (int n = i + 1; n < brickGrid.length; n++) {
                                    if (checkBricks[n][m + 1] >= 2) {
                                        checkBricks[n][m + 1] = 3;
                                    }
                                }
                            }
                        }
                        // On the right side, cells above and below are marked only past the start
                        // column, which the neighbour step above already covered.
                        if (i > 1 && m > startColumn) {
                            if (checkBricks[i - 1][m] >= 2) {
                                checkBricks[i - 1][m] = 3;
                            }
                        }
                        if (i < brickGrid.length - 1 && m > startColumn) {
                            if (checkBricks[i + 1][m] >= 2) {
                                checkBricks[i + 1][m] = 3;
                            }
                        }
                    }
                }
                // The left sweep begins one column left of the start.
                for (int m = pX - 1; m >= 0; m--) { // spread to the left
                    if (checkBricks[i][m] == 3) {
                        if (m > 0) {
                            if (checkBricks[i][m - 1] >= 2) {
                                checkBricks[i][m - 1] = 3;
                                for (int n = i + 1; n < brickGrid.length; n++) {
                                    if (checkBricks[n][m - 1] >= 2) {
                                        checkBricks[n][m - 1] = 3;
                                    }
                                }
                            }
                        }

                        if (i > 1) {
                            if (checkBricks[i - 1][m] >= 2) {
                                checkBricks[i - 1][m] = 3;
                            }
                        }
                        if (i < brickGrid.length - 1) {
                            if (checkBricks[i + 1][m] >= 2) {
                                checkBricks[i + 1][m] = 3;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Error in checkAdjacentColumn "
                    + e.toString());
        }
        return checkBricks;
    }

    /**
     * Returns the y offset of a brick colour in the blast effect image.
     * @param code id of a brick
     * @param bufferGraphics a graphics object
     * @return int
     */
    public int getBlastBrickImageY(int code, Graphics bufferGraphics) {
        // Chooses the row of blastImage, 11 pixels apart, for an ordinary brick type; several
        // types share a row: 0 and 6 at 0, 1 and 10 at 11, 2, 7 and 11 at 22, 3 and 8 at 33, 4 and
        // 9 at 44, 5 at 55. Other values give 0, and paintGame calls it only for types 0 to 11.
        int blastImageY = 0;
        switch (code) {
            case 0:
            case 6:
                blastImageY = 0;
                break;
            case 1:
            case 10:
                blastImageY = brickHeight + 1;
                break;
            case 2:
            case 7:
            case 11:
                blastImageY = ((brickHeight + 1) * 2);
                break;
            case 3:
            case 8:
                blastImageY = ((brickHeight + 1) * 3);
                break;
            case 4:
            case 9:
                blastImageY = ((brickHeight + 1) * 4);
                break;
            case 5:
                blastImageY = ((brickHeight + 1) * 5);
                break;
        }
        return blastImageY;
    }

    /**
     * To save the game in record_stores to load later on.
     *
     * @param a_level int variable to store the current Level.
     * @param a_score int variable to store the current Score.
     * @return boolean
     */
    public boolean saveGame(int a_level, int a_score) {
        // Stores level*score in record 4: finishing level 3 with 1500 points saves 4*1500, because
        // the caller passes the next level. openHighScores creates the record when the store is
        // new, and the inner catch lets the store be closed even when writing fails.
        boolean isGameSaved = false;
        try {
            openHighScores();
            String record = a_level + "*" + a_score;
            byte[] saveRecord = record.getBytes();
            try {
                scoreStore.setRecord(4, saveRecord, 0, saveRecord.length);
                isGameSaved = true;
            } catch (Exception e) {
                System.out.println("Error in Save Game1111 " + e.toString());
            }
            scoreStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Error in Save Game " + e.toString());
        }
        return isGameSaved;
    }

    /**
     * To load the game from record_store.
     *
     * @return boolean
     */
    public boolean loadGame() {
        // Reads level*score from record 4, closing the store before parsing and splitting at the
        // first '*'. The whole saved score goes into levelScore with bonusScore zeroed, and
        // resetLevel builds the level without opening hints; the default record 1*0 starts level 1
        // with no points.
        boolean isGameLoaded = false;
        try {
            openHighScores();
            String record = readHighScore(4);
            scoreStore.closeRecordStore();
            int sepIndex = record.indexOf('*');
            String levelString = record.substring(0, sepIndex);
            String scoreString = record.substring(sepIndex + 1, record.length());
            currentLevel = Integer.parseInt(levelString);
            levelScore = Integer.parseInt(scoreString);
            bonusScore = 0;
            resetLevel();
            isGameLoaded = true;
        } catch (Exception error) {
            System.out.println("Eror in LOAD GAME " + error.toString());
        }
        return isGameLoaded;
    }

    /**
     * Loads required sounds for the game.
     *
     * @return boolean
     */
    public boolean loadSounds() {
        // The local soundsLoaded shadows the static field, which is written through the class
        // name: set true first, then false together with soundOn if any player cannot be created.
        // Players are only created here; Player.start realizes and prefetches them on first play.
        boolean soundsLoaded = false;
        BrickBlasterCanvas.soundsLoaded = true;
        try {
            String contentType = "audio/midi";
            introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/Intro.mid"), contentType);
            grabPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/grabbing.mid"), contentType);
            hitPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/hitting.mid"), contentType);
            blastPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/blast_bricks.mid"), contentType);
            comboPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/combo_bricks.mid"), contentType);
            levelUpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/LevelUp.mid"), contentType);
            powerUpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/powerUp.mid"), contentType);
            winPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/Win.mid"), contentType);
            gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/gameOver.mid"), contentType);
            soundsLoaded = true;
        } catch (Exception e) {
            reportError("Exception in initSound", false);
            BrickBlasterCanvas.soundsLoaded = false;
            BrickBlasterCanvas.soundOn = false;
        }
        return soundsLoaded;
    }

    /**
     * This method is used for playing a particular sound in the game.
     *
     * @param soundID int hold the id of the particular sound to be played
     * @return boolean
     */
    public boolean playSound(int soundID) {
        // A player already STARTED is left running, so a sound triggered again while playing is
        // neither restarted nor overlapped. Sound off counts as success. On a failure every player
        // is stopped through releasePlayers, which exits the application if that fails as well.
        boolean soundPlayed = false;
        if (soundOn) {
            try {
                switch (soundID) {
                    case SOUND_GRABBING:
                        if (grabPlayer.getState() != Player.STARTED) {
                            grabPlayer.start();
                        }
                        break;
                    case SOUND_HITTING:
                        if (hitPlayer.getState() != Player.STARTED) {
                            hitPlayer.start();
                        }
                        break;
                    case SOUND_BLASTING_BRICKS:

                        if (blastPlayer.getState() != Player.STARTED) {
                            blastPlayer.start();
                        }
                        break;
                    case SOUND_COMBO:

                        if (comboPlayer.getState() != Player.STARTED) {
                            comboPlayer.start();
                        }
                        break;
                    case SOUND_LEVEL_UP:
                        if (levelUpPlayer.getState() != Player.STARTED) {
                            levelUpPlayer.start();
                        }
                        break;
                    case SOUND_POWERUP:
                        if (powerUpPlayer.getState() != Player.STARTED) {
                            powerUpPlayer.start();
                        }
                        break;
                    case SOUND_WIN:
                        if (winPlayer.getState() != Player.STARTED) {
                            winPlayer.start();
                        }
                        break;
                    case SOUND_GAMEOVER:
                        if (gameOverPlayer.getState() != Player.STARTED) {
                            gameOverPlayer.start();
                        }
                        break;
                    default:
                        // Any id not listed, SOUND_INTRO among them, plays the intro music.
                        if (introPlayer.getState() != Player.STARTED) {
                            introPlayer.start();
                        }
                }
                soundPlayed = true;
            } catch (Exception e) {
                reportError("Error in PlaySound : " + e.toString(), false);
                releasePlayers();
            }
        } else {
            soundPlayed = true;
        }
        return soundPlayed;
    }

    /**
     * This method is used for stopping a particular sound which is being played in the game.
     *
     * @param soundID int hold the id of the particular sound to be stopped
     * @return boolean
     */
    public boolean stopSound(int soundID) {
        // Only STARTED players are stopped. Unlike playSound it returns false while sound is off,
        // since nothing was tried; SOUND_INTRO and unknown ids stop the intro player.
        boolean soundStopped = false;
        if (soundOn) {
            try {
                switch (soundID) {
                    case SOUND_GRABBING:
                        if (grabPlayer.getState() == Player.STARTED) {
                            grabPlayer.stop();
                        }
                        break;
                    case SOUND_HITTING:
                        if (hitPlayer.getState() == Player.STARTED) {
                            hitPlayer.stop();
                        }
                        break;
                    case SOUND_BLASTING_BRICKS:
                        if (blastPlayer.getState() == Player.STARTED) {
                            blastPlayer.stop();
                        }
                        break;
                    case SOUND_COMBO:
                        if (comboPlayer.getState() == Player.STARTED) {
                            comboPlayer.stop();
                        }
                        break;
                    case SOUND_LEVEL_UP:
                        if (levelUpPlayer.getState() == Player.STARTED) {
                            levelUpPlayer.stop();
                        }
                        break;
                    case SOUND_POWERUP:
                        if (powerUpPlayer.getState() == Player.STARTED) {
                            powerUpPlayer.stop();
                        }
                        break;
                    case SOUND_WIN:
                        if (winPlayer.getState() == Player.STARTED) {
                            winPlayer.stop();
                        }
                        break;
                    case SOUND_GAMEOVER:
                        if (gameOverPlayer.getState() == Player.STARTED) {
                            gameOverPlayer.stop();
                        }
                        break;

                    case SOUND_INTRO:
                    default:
                        if (introPlayer.getState() == Player.STARTED) {
                            introPlayer.stop();
                        }
                        break;
                }
                soundStopped = true;
            } catch (Exception e) {
                reportError("Error in stop sound : " + e.toString(), false);
            }
        }
        return soundStopped;
    }

    /**
     * This method is used to stop all the player objects, discarding them on failure.
     * @return boolean
     */
    public boolean releasePlayers() {
        // Stops the nine players in order; the first failure, a null player included, sets all
        // nine to null and exits the application through reportError.
        boolean playersReleased = false;
        try {
            introPlayer.stop();
            grabPlayer.stop();
            hitPlayer.stop();
            blastPlayer.stop();
            comboPlayer.stop();
            levelUpPlayer.stop();
            powerUpPlayer.stop();
            winPlayer.stop();
            gameOverPlayer.stop();
            playersReleased = true;
        } catch (Exception e) {
            introPlayer = null;
            grabPlayer = null;
            hitPlayer = null;
            blastPlayer = null;
            comboPlayer = null;
            levelUpPlayer = null;
            powerUpPlayer = null;
            winPlayer = null;
            gameOverPlayer = null;
            reportError("Exception in discardPlayer"
                    + e.toString(), true);
        }
        return playersReleased;
    }
}
