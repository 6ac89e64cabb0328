import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: one GameCanvas, created on the first start and made current on every start.
 */
public class TheMIDlet extends MIDlet {

	private static TheMIDlet instance;

	private GameCanvas canvas;

	public TheMIDlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
			canvas.startThread();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		GameCanvas.isPlayingMusic = false;
	}

	/**
	 * Ends the game loop (run stops once isPlayingMusic is false), then the MIDlet.
	 */
	public static void exitApp() {
		GameCanvas.isPlayingMusic = false;
		if (instance != null) {
			instance.notifyDestroyed();
		}
	}
}
