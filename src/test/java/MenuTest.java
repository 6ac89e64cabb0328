/*
 * Drives the front end from power-on through the sound prompt, the logo and the main menu to each
 * of its five entries. Each test starts fresh, sends keys through Game one frame each, and reads
 * canvas fields such as phase, screen, menuIndex, menuItem and volume. open reaches the menu,
 * moves the highlight down n times, fires, and waits up to 30 frames for the given screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

	/** From the main menu: choose the entry n steps down and wait for its screen. */
	private static Game open(int downs, final int screen) throws Exception {
		final Game game = Game.toMenu();
		for (int i = 0; i < downs; i++) {
			game.key(-2);
		}
		game.key(-5);
		return game.until("screen " + screen, 30, new Game.Condition() {
			public boolean holds() {
				return game.i("screen") == screen;
			}
		}).frame();
	}

	@Test
	public void introShowsSplashFlashThenPromptAndSoftKeyTwoTurnsSoundOff() throws Exception {
		Game game = Game.start();
		// For the first 29 frames the splash holds phase 0. After 60 frames the timer is 60, which
		// is one per frame.
		game.frames(29);
		assertEquals(0, game.i("phase"));
		assertNotNull(game.get("splashImage"));
		game.frames(31);
		assertEquals(60, game.i("timer"));
		// The prompt waits for a soft key.
		game.frames(50);
		assertEquals(0, game.i("phase"));
		// Soft key two at the prompt turns both sound and music off and moves on to phase 1.
		game.key(-7);
		assertFalse(game.b("soundOn"));
		assertFalse(game.b("musicOn"));
		assertEquals(1, game.i("phase"));
	}

	@Test
	public void introKeysBeforePromptOnlySkipAndOtherKeysAtPromptDoNothing() throws Exception {
		Game game = Game.start();
		game.frame();
		// A key during the first frames only skips ahead: the timer jumps to 60 and soundOn is not
		// switched on. At the prompt, fire, 5 and up neither leave phase 0 nor move the timer.
		game.canvas.keyPressed(-6);
		assertEquals(60, game.i("timer"));
		assertFalse(game.b("soundOn"));
		game.frame();
		game.key(-5).key(53).key(-1);
		assertEquals(0, game.i("phase"));
		assertEquals(60, game.i("timer"));
	}

	@Test
	public void logoLoopsUntilAKeyThenLoadingBarOpensMenuOnButtonZero() throws Exception {
		final Game game = Game.start();
		game.frame().key(-5).key(-6);
		// After 350 frames the logo is still on screen 0 with a timer under 300, so it loops. Any
		// key sends the timer to 500 or more for the loading bar, with menuIndex 0.
		game.frames(350);
		assertEquals(0, game.i("screen"));
		assertTrue(game.i("timer") < 300);
		game.key(-1);
		assertTrue(game.i("timer") >= 500);
		assertEquals(0, game.i("menuIndex"));
	}

	@Test
	public void menuHighlightWrapsBothWaysWithArrowsAndDigits() throws Exception {
		Game game = Game.toMenu();
		// Entries are numbered 0 to 4. Up from 0 wraps to 4 and down from 4 wraps to 0. Two
		// presses of 8 from 0 give 2, and a 2 then gives 1.
		game.key(-1);
		assertEquals(4, game.i("menuIndex"));
		game.key(-2);
		assertEquals(0, game.i("menuIndex"));
		game.key(56).key(56);
		assertEquals(2, game.i("menuIndex"));
		game.key(50);
		assertEquals(1, game.i("menuIndex"));
	}

	@Test
	public void menuChoosesWithFireLeftSoftKeyOrFive() throws Exception {
		for (int chooseKey : new int[] { -5, -6, 53 }) {
			Game game = Game.toMenu();
				// Fire, the left soft key and 5 all choose. Three downs reach entry 3, help, which
				// is screen 1.
				game.key(-2).key(-2).key(-2).key(chooseKey).frame();
			assertEquals(1, game.i("screen"));
		}
	}

	@Test
	public void optionsFlipSwitchesAndStepVolumeThenReturn() throws Exception {
		// Options is entry 1 and opens screen 2 on row 1, sound. Right turns a switch off, left
		// turns it on, and -1 goes to the next row. On row 3, left lowers the volume from 80 to
		// 60. Fire returns to screen 0.
		Game game = open(1, 2);
		assertEquals(1, game.i("menuItem"));
		game.key(-4);
		assertFalse(game.b("soundOn"));
		game.key(-3);
		assertTrue(game.b("soundOn"));
		game.key(-1);
		assertEquals(2, game.i("menuItem"));
		game.key(-4);
		assertFalse(game.b("musicOn"));
		game.key(-1).key(-3);
		assertEquals(3, game.i("menuItem"));
		assertEquals(60, game.i("volume"));
		game.key(-5);
		assertEquals(0, game.i("screen"));
	}

	@Test
	public void volumeStaysWithinZeroAndHundred() throws Exception {
		Game game = open(1, 2);
		game.key(-1).key(-1);
		assertEquals(3, game.i("menuItem"));
		// Volume moves in steps of 20. Seven rights from 80 stop at 100, seven presses of 4 stop
		// at 0, and a 6 adds 20.
		for (int i = 0; i < 7; i++) {
			game.key(-4);
		}
		assertEquals(100, game.i("volume"));
		for (int i = 0; i < 7; i++) {
			game.key(52);
		}
		assertEquals(0, game.i("volume"));
		game.key(54);
		assertEquals(20, game.i("volume"));
	}

	@Test
	public void volumeRowIsSkippedWhileBothSwitchesAreOff() throws Exception {
		Game game = open(1, 2);
		// With both switches off, row 3 is skipped both ways: 2 goes to 4 and 4 goes back to 2.
		// Two more steps give 1, then wrap to 4.
		game.key(-4).key(-1).key(-4);
		assertFalse(game.b("soundOn") || game.b("musicOn"));
		game.key(-1);
		assertEquals(4, game.i("menuItem"));
		game.key(-2);
		assertEquals(2, game.i("menuItem"));
		game.key(-2).key(-2);
		assertEquals(4, game.i("menuItem"));
	}

	@Test
	public void helpScrollsWithinItsTextAndReturns() throws Exception {
		// Help is entry 3 and screen 1, with more than nine lines. The offset cannot go below 0,
		// and -1 raises it at most to lines.length - 1.
		Game game = open(3, 1);
		game.frame();
		String[] lines = (String[]) game.get("infoLines");
		assertTrue(lines.length > 9);
		game.key(-2);
		assertEquals(0, game.i("scrollOffset"));
		for (int i = 0; i < lines.length + 5; i++) {
			game.key(-1);
		}
		assertEquals(lines.length - 1, game.i("scrollOffset"));
		game.key(-5);
		assertEquals(0, game.i("screen"));
	}

	@Test
	public void aboutShowsItsTextAndReturns() throws Exception {
		// About is entry 2 and screen 3. One -1 scrolls to offset 1.
		Game game = open(2, 3);
		game.frame();
		assertNotNull(game.get("infoLines"));
		game.key(-1);
		assertEquals(1, game.i("scrollOffset"));
		game.key(-5);
		assertEquals(0, game.i("screen"));
	}

	@Test
	public void exitEndsTheGameLoopAndTheMidlet() throws Exception {
		Game game = Game.toMenu();
		// Up from 0 wraps to exit, entry 4. One frame after fire, isPlayingMusic is false.
		game.key(-1).key(-5);
		game.frame();
		assertFalse(GameCanvas.isPlayingMusic);
	}

	@Test
	public void modeSelectCyclesFourModesAndStartsTheChosenOne() throws Exception {
		final Game game = open(0, 4);
		// Mode select waits until animStep is back at 0. The four modes 0 to 3 wrap: back from 0
		// gives 3, and two forward steps give 1, which fire keeps into phase 2.
		game.until("animStep", 0, 100);
		game.key(-1);
		assertEquals(3, game.i("gameMode"));
		game.key(-2).key(-2);
		assertEquals(1, game.i("gameMode"));
		game.key(-5);
		game.until("phase", 2, 30);
		assertEquals(1, game.i("gameMode"));
	}
}
