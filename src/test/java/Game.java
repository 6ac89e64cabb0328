import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/**
 * Test helper: boots MicroEmulator once per JVM, starts TheMIDlet the way the emulator does and
 * drives its GameCanvas frame by frame (the game thread is stopped, so nothing depends on timing).
 */
public class Game {

	private static boolean booted;

	public final TheMIDlet midlet;
	public final GameCanvas canvas;
	public final Image screen = Image.createImage(240, 320);
	public final Graphics g = screen.getGraphics();

	private Game(TheMIDlet midlet, GameCanvas canvas) {
		this.midlet = midlet;
		this.canvas = canvas;
	}

	private static synchronized void boot() {
		if (!booted) {
			System.setProperty("java.awt.headless", "true");
			org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--quiet" });
			booted = true;
		}
	}

	/** Starts the game with empty record stores. */
	public static Game start() throws Exception {
		return start(true);
	}

	public static Game start(boolean fresh) throws Exception {
		boot();
		if (fresh) {
			try {
				// Close every open of the store, then delete it.
				RecordStore store = RecordStore.openRecordStore("win10", true);
				while (true) {
					store.closeRecordStore();
				}
			} catch (Exception e) {
			}
			try {
				RecordStore.deleteRecordStore("win10");
			} catch (Exception e) {
			}
		}
		SoundPlayer.enabled = true;
		SoundPlayer.volume = 80;
		GameCanvas.isPlayingMusic = false;
		MIDletContext context = new MIDletContext();
		MIDletBridge.setThreadMIDletContext(context);
		TheMIDlet midlet = new TheMIDlet();
		context.getMIDletAccess().startApp();
		MIDletBridge.setThreadMIDletContext(null);
		final CountDownLatch shown = new CountDownLatch(1);
		Display display = Display.getDisplay(midlet);
		display.callSerially(new Runnable() {
			public void run() {
				shown.countDown();
			}
		});
		shown.await(10, TimeUnit.SECONDS);
		GameCanvas canvas = (GameCanvas) display.getCurrent();
		// The display paints a newly shown canvas once by itself; wait for that paint.
		Game game = new Game(midlet, canvas);
		for (int i = 0; i < 200 && !game.b("inputEnabled"); i++) {
			Thread.sleep(10);
		}
		canvas.serviceRepaints();
		return game;
	}

	/** Paints one frame, as the game thread does every 100 ms. */
	public Game frame() {
		canvas.paint(g);
		return this;
	}

	public Game frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
		return this;
	}

	/** A key press and release, then one frame. */
	public Game key(int code) {
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		return frame();
	}

	public Game keys(int... codes) {
		for (int c : codes) {
			key(c);
		}
		return this;
	}


	/** A tap on the screen, then one frame. */
	public Game tap(int x, int y) {
		canvas.pointerPressed(x, y);
		return frame();
	}

	/** Paints frames until the condition holds; fails after max frames. */
	public Game until(String what, int max, Condition c) {
		for (int i = 0; i < max; i++) {
			if (c.holds()) {
				return this;
			}
			frame();
		}
		if (!c.holds()) {
			throw new AssertionError("not reached: " + what + " (phase " + i("phase") + ", state " + i("gameState")
					+ ", frame " + i("frame") + ", turn " + i("turnOwner") + ")");
		}
		return this;
	}

	public interface Condition {
		boolean holds();
	}

	public int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	public Object get(String name) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(canvas);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int i(String name) {
		return ((Number) get(name)).intValue();
	}

	public boolean b(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	public int[] a(String name) {
		return (int[]) get(name);
	}

	public Game set(String name, Object value) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			if (f.getType() == byte.class) {
				f.setByte(canvas, ((Number) value).byteValue());
			} else {
				f.set(canvas, value);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/** Calls one of the canvas's own methods. */
	public Object call(String name, Object... args) {
		try {
			for (Method m : GameCanvas.class.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(canvas, args);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException(name);
	}

	/** From the main menu, the mode n steps down the mode list, until its loading bar ends. */
	public static Game toMode(int downs) throws Exception {
		final Game game = toMenu();
		game.key(-5).until("mode select", 40, new Condition() {
			public boolean holds() {
				return game.i("screen") == 4 && game.i("animStep") == 0;
			}
		});
		for (int i = 0; i < downs; i++) {
			game.key(-2);
		}
		game.key(-5);
		return game.until("loading done", 80, new Condition() {
			public boolean holds() {
				return game.i("phase") == 2 && game.i("animStep") > 20;
			}
		});
	}

	/** Mode 0, until the deal is done and the player may discard. */
	public static Game toTable() throws Exception {
		return toTable(0);
	}

	/** The given mode, through its intro, map or list with fire, until the player may discard. */
	public static Game toTable(int mode) throws Exception {
		final Game game = toMode(mode);
		for (int i = 0; i < 10 && (game.i("gameState") < 2 || game.i("gameState") == 5); i++) {
			game.frames(30).key(-5);
		}
		return game.until("player's turn", 200, new Condition() {
			public boolean holds() {
				return game.i("gameState") == 3 && game.b("canDiscard") && !game.b("animating");
			}
		});
	}

	/**
	 * Replaces the random deal with hands that hold no pair and no run, and a wall of honours, so
	 * that no claim or win comes by chance.
	 */
	public Game calm() {
		int[] mine = { -1, 1, 4, 7, 11, 14, 17, 21, 24, 27, 31, 32, 33, 34, 35 };
		int[] theirs = { -1, 2, 5, 8, 12, 15, 18, 22, 25, 28, 31, 32, 33, 34, -1 };
		System.arraycopy(mine, 0, a("playerHand"), 0, 15);
		System.arraycopy(theirs, 0, a("opponentHand"), 0, 15);
		int[] wall = a("deck");
		for (int i = i("deckIndex"); i < wall.length; i++) {
			wall[i] = 36 + i % 2;
		}
		return this;
	}

	/** Discards, then waits just before the frame that offers the opponent's discard. */
	public Game atOpponentDiscard() {
		calm().key(-5);
		return until("opponent discard", 60, new Condition() {
			public boolean holds() {
				return i("turnOwner") == 2 && i("frame") == 6;
			}
		});
	}

	/** Waits until the named field holds the value. */
	public Game until(final String field, final int value, int max) {
		return until(field + " " + value, max, new Condition() {
			public boolean holds() {
				return i(field) == value;
			}
		});
	}

	/** Discards, then wins on the opponent's next discard (hu), until the fan list shows. */
	public Game winOnDiscard() {
		atOpponentDiscard();
		a("opponentDiscards")[0] = 21;
		System.arraycopy(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 21 }, 0, a("playerHand"), 1, 13);
		frame().key(-4).key(-5);
		return until("fan list", 40, new Condition() {
			public boolean holds() {
				return i("gameState") == 4 && i("frame") == 30;
			}
		});
	}

	/** Power on, -6 on the "start" prompt, any key on the logo, then the menu's loading bar. */
	public static Game toMenu() throws Exception {
		final Game game = start();
		game.frame().key(-5).key(-6);
		game.frames(2).key(-5);
		return game.until("main menu", 100, new Condition() {
			public boolean holds() {
				return game.i("timer") == 1000 && game.i("animStep") == 0 && game.b("resetPending");
			}
		});
	}
}
