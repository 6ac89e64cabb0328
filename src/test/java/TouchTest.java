/*
 * Drives the same screens by taps instead of keys, checking which regions select and which
 * confirm. In the main menu, pause buttons, hand, claim column and room map, a first tap marks a
 * choice and a second tap acts on it. The options screen is the exception: a single tap changes a
 * setting, and a tap elsewhere returns. After each tap the tests read back indices, flags and
 * screen numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {

	@Test
	public void tapSkipsTheLogoAndTwoTapsInABandChooseAMenuButton() throws Exception {
		Game game = Game.start();
		// After the splash keys and three frames the timer is below 300; a tap pushes it to at
		// least 500, skipping the logo.
		game.frame().key(-5).key(-6).frames(3);
		assertTrue(game.i("timer") < 300);
		game.tap(120, 160);
		assertTrue(game.i("timer") >= 500);
		// Once the timer reaches 1000 and 30 more frames pass, a tap at 140, 150 marks entry 1 and
		// sets resetPending; a second tap opens screen 2.
		game.until("timer", 1000, 100).frames(30);
		game.tap(140, 150);
		assertEquals(1, game.i("menuIndex"));
		assertTrue(game.b("resetPending"));
		game.tap(140, 150).frame();
		assertEquals(2, game.i("screen"));
	}

	@Test
	public void optionTapsChangeVolumeAndFlipSwitchesAndAnyOtherTapReturns() throws Exception {
		Game game = Game.toMenu();
		game.tap(140, 150).tap(140, 150).frame();
		assertEquals(2, game.i("screen"));
		// On screen 2, y 180 sets volume to 60 and y 235 to 80, and x 130 and x 150 at y 200
		// switch off music and sound. A repeat tap at y 180 leaves 80, and 200, 20 returns to
		// screen 0.
		game.tap(110, 180);
		assertEquals(60, game.i("volume"));
		game.tap(110, 235);
		assertEquals(80, game.i("volume"));
		game.tap(130, 200);
		assertFalse(game.b("musicOn"));
		game.tap(150, 200);
		assertFalse(game.b("soundOn"));
		game.tap(110, 180);
		assertEquals(80, game.i("volume"));
		game.tap(200, 20);
		assertEquals(0, game.i("screen"));
	}

	@Test
	public void twoTapsChooseAGameModeAndTapsOutsideTheBandsDoNothing() throws Exception {
		final Game game = Game.toMenu();
		// The tap at x 20 marks entry 0, the tap at y 300 lies outside the band and leaves it
		// pending, and the next tap in the band opens screen 4.
		game.tap(20, 150).tap(165, 300);
		assertEquals(0, game.i("menuIndex"));
		assertTrue(game.b("resetPending"));
		game.tap(165, 150);
		game.until("screen", 4, 40).until("animStep", 0, 40);
		// In the mode screen x 130 marks mode 1, a tap at x 20 leaves it, and a second tap at 130
		// reaches phase 2 with mode 1 kept.
		game.tap(130, 150);
		assertEquals(1, game.i("gameMode"));
		game.tap(20, 150);
		assertEquals(1, game.i("gameMode"));
		game.tap(130, 150);
		game.until("phase", 2, 40);
		assertEquals(1, game.i("gameMode"));
	}

	@Test
	public void cornerOpensThePauseButtonsAndTwoTapsChooseOne() throws Exception {
		Game game = Game.toTable().calm();
		// The top-left corner opens the pause buttons. A tap at x 130 marks button 1 and a second
		// opens menuPage 2, while x 160 marks button 0 and a second closes the menu.
		game.tap(10, 10);
		assertTrue(game.b("inMenu"));
		game.tap(130, 150);
		assertEquals(1, game.i("dialogIndex"));
		game.tap(130, 150);
		assertEquals(2, game.i("menuPage"));
		game.tap(200, 20);
		assertFalse(game.b("inMenu"));
		game.tap(10, 10).tap(160, 150);
		assertEquals(0, game.i("dialogIndex"));
		game.tap(160, 150);
		assertFalse(game.b("inMenu"));
	}

	@Test
	public void twoTapsOnAHandTileDiscardIt() throws Exception {
		Game game = Game.toTable().calm();
		int tile = game.a("playerHand")[2];
		// A tap at 15, 45 selects slot 2 and the same tap again discards it; the hand closes up,
		// so slot 14 empties.
		game.tap(15, 45);
		assertEquals(2, game.i("selectedTile"));
		assertTrue(game.b("canDiscard"));
		game.tap(15, 45);
		assertEquals(tile, game.a("playerDiscards")[0]);
		assertEquals(-1, game.a("playerHand")[14]);
	}

	@Test
	public void claimColumnChoosesPengAndATapPicksTheChiRun() throws Exception {
		Game game = Game.toTable().atOpponentDiscard();
		game.a("opponentDiscards")[0] = 5;
		System.arraycopy(new int[] { 3, 4, 5, 5, 6, 7 }, 0, game.a("playerHand"), 1, 6);
		game.frame();
		assertTrue(game.b("chiOffered") && game.b("pengOffered"));
		// In the claim column y 100 is peng and y 80 is chi. In the chi picker for 3, 4, 6 and 7,
		// a tap at 15, 30 marks option 1 and a repeat confirms it.
		game.tap(60, 100);
		assertEquals(2, game.i("actionCursor"));
		game.tap(60, 100);
		assertFalse(game.b("actionMenuShown"));
		assertEquals(2, game.i("lastAction"));
		assertEquals(1, game.i("turnOwner"));
		Game chi = Game.toTable().atOpponentDiscard();
		chi.a("opponentDiscards")[0] = 5;
		System.arraycopy(new int[] { 3, 4, 6, 7 }, 0, chi.a("playerHand"), 1, 4);
		chi.frame().tap(60, 80).tap(60, 80);
		assertTrue(chi.b("choosingChi"));
		chi.tap(15, 30);
		assertEquals(1, chi.i("chiOption"));
		chi.tap(15, 30);
		assertFalse(chi.b("choosingChi"));
		assertEquals(1, chi.i("lastAction"));
	}

	@Test
	public void twoTapsOnARoomStartItsTable() throws Exception {
		// After the map animation, a tap at 200, 300 closes the intro, and two taps at 120, 200
		// pick room 2 and start its table.
		final Game game = Game.toMode(2);
		game.until("map", 60, new Game.Condition() {
			public boolean holds() {
				return !game.b("animating");
			}
		}).tap(200, 300);
		assertFalse(game.b("introActive"));
		game.tap(120, 200);
		assertEquals(2, game.i("selectedRoom"));
		game.tap(120, 200);
		assertTrue(game.b("busy"));
		game.until("gameState", 2, 60);
	}

	@Test
	public void fanListAndResultPageTaps() throws Exception {
		// In mode 3, taps at x 10 page the fan list, y 170 forward and y 150 back. On a result
		// with fans 60-65 set, y 160 goes from page 0 to 15 and back to 0, and after 200, 300 the
		// frame count must exceed 70.
		final Game game = Game.toMode(3);
		game.tap(200, 300);
		assertFalse(game.b("introActive"));
		game.tap(10, 170);
		assertEquals(1, game.i("page"));
		game.tap(10, 150);
		assertEquals(0, game.i("page"));
		game.tap(200, 300);
		assertEquals(2, game.i("gameState"));
		Game result = Game.toTable().winOnDiscard();
		int[] fans = result.a("fanFlags");
		for (int k = 60; k < 66; k++) {
			fans[k] = 1;
		}
		result.frame().tap(10, 160);
		assertEquals(15, result.i("page"));
		result.tap(10, 160);
		assertEquals(0, result.i("page"));
		result.tap(200, 300);
		assertTrue(result.i("frame") > 70);
	}
}
