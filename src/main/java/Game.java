import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The <code>Game MIDlet</code> is the starting point of the application. This
 * class initializes a canvas <code>BrickBlasterCanvas</code> and shows it on
 * screen.
 */
public class Game extends MIDlet {

	/** displays the screen */
	public Display display;

	/** the only screen of this game */
	public BrickBlasterCanvas screen = null;

	/**
	 * Obtain a reference to the <code>Display</code> for this <code>MIDlet</code>
	 * and initialize the screen (the canvas)
	 * 
	 ***************************************************************************
	 */
	public Game() {
		// Display.getDisplay is valid from the constructor on, so the canvas can be built here and
		// shown later in startApp.
		display = Display.getDisplay(this);
		// The canvas gets this MIDlet so it can report errors and call exitApp.
		screen = new BrickBlasterCanvas(this);
	}

	// State Transition

	/**
	 * Start the application by showing the Canvas.
	 * 
	 *             <p>
	 *             Application will enter the state "Active".
	 *             </p>
	 ***************************************************************************
	 */
	protected void startApp() {
		// Runs on every resume from Paused as well as on first start, so the same canvas instance
		// is shown again.
		display.setCurrent(screen);
	}

	/**
	 * Pause the application.
	 * 
	 *             <p>
	 *             Application will enter the state "Paused".
	 *             </p>
	 ***************************************************************************
	 */
	protected void pauseApp() {

	}

	/**
	 * De-initialize the applicaion by releasing its references to the screen
	 * and the display.
	 * 
	 * @param unconditional
	 *            not used; resources are always released.
	 ***************************************************************************
	 */
	protected void destroyApp(boolean unconditional) {
		try {
			screen = null;

			display = null;

		} catch (Exception e) {
			screen.reportError("Exception in destroyApp" + e.toString(), true);

		}
	}

	/**
	 * Exit the application and no questions were asked if exit is confirmed or not.
	 * 
	 * @return true when exit was successful and no exception occurred and false
	 *         Otherwise. <b> Application will enter the state "Destroyed"</b>
	 ***************************************************************************
	 */
	public boolean exitApp() {
		boolean success = true;
		try {
			// notifyDestroyed does not call destroyApp itself, so references are released here
			// first.
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception e) {
			screen.reportError("Exception in exiting the MIDlet" + e.toString(), true);
			// false tells the caller the MIDlet may still be running.
			success = false;
		}

		return success;
	}
}
