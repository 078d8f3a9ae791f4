/**
 * Text labels used by the game.
 */
class Labels {

	/**
	 * Eight menu labels, from Continue to Exit; any code that picks an entry by index depends on
	 * this order.
	 */
	static final String[] menuItems = {"Continue", "New Game", "Load Game", "Settings", "High Score", "Help","About Us",
		"Exit"};
	
	public static String recordStoreName = "recordA";
	public static String okLabel = "Ok";
	/**
	 * The embedded newline splits this prompt into two lines of text.
	 */
	public static String newHighScoreMessage = "New High Score\nEnter Your Name";
	public static String defaultPlayerName = "Player";
	
	static int repaintDelay = 0;

}
