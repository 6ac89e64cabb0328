/*
 * Covers the end of a round: fan list, score sheet, settlement and what follows. settle jumps
 * straight to settlement frame 90 of gameState 4 with a chosen winner, points and fan total. The
 * other tests win for real through winOnDiscard.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultTest {

	/** Jumps to the settlement of a result with the given winner, points and fan total. */
	private static Game settle(Game game, int winner, int mine, int theirs, int fans) {
		game.set("gameState", 4).set("roundDrawn", false).set("frame", 90).set("turnOwner", winner);
		game.a("points")[0] = mine;
		game.a("points")[1] = theirs;
		return game.set("fanTotal", fans).frame();
	}

	@Test
	public void winShowsFanListThenScoreSheetThenSettlesAndDealsAgain() throws Exception {
		Game game = Game.toTable().winOnDiscard();
		assertEquals(1, game.i("turnOwner"));
		assertNotNull(game.get("fireAnimation"));
		game.frame();
		int fans = game.i("fanTotal");
		assertTrue(fans > 0);
		game.frames(10);
		assertEquals(30, game.i("frame"));
		game.key(-5);
		assertTrue(game.i("frame") > 70);
		assertNotNull(game.get("labelImage"));
		assertNotNull(game.get("popupImage"));
		game.until("gameState", 2, 30);
		// Both sides start at 5000, and the winner gains 100 plus 10 per fan. For example, 3 fans
		// give 5130 and 4870.
		assertEquals(5000 + 100 + 10 * fans, game.a("points")[0]);
		assertEquals(5000 - 100 - 10 * fans, game.a("points")[1]);
	}

	@Test
	public void moreThanFiveFansTurnThePageDownAndBack() throws Exception {
		Game game = Game.toTable().winOnDiscard();
		int[] fans = game.a("fanFlags");
		for (int k = 60; k < 66; k++) {
			fans[k] = 1;
		}
		// Six more scored fans exceed the five rows a page shows. Down moves page to 15, where
		// some entries read 2, and up returns to 0.
		game.frame().key(-2);
		assertEquals(15, game.i("page"));
		int hidden = 0;
		for (int f : fans) {
			if (f == 2) {
				hidden++;
			}
		}
		assertTrue(hidden > 0);
		game.key(-1);
		assertEquals(0, game.i("page"));
	}

	@Test
	public void fanTotalAddsEachScoredPatternsGroupValue() throws Exception {
		Game game = Game.toTable().winOnDiscard();
		int[] fans = game.a("fanFlags");
		java.util.Arrays.fill(fans, 0);
		fans[0] = 1;
		fans[13] = 1;
		fans[40] = 1;
		fans[70] = 2;
		game.frame();
		// Flags at 0, 13, 40 and 70 add their group values 88, 48, 8 and 1. A flag of 2 counts
		// too. With every flag cleared the total is 8.
		assertEquals(88 + 48 + 8 + 1, game.i("fanTotal"));
		java.util.Arrays.fill(fans, 0);
		game.frame();
		assertEquals(8, game.i("fanTotal"));
	}

	@Test
	public void settlementMovesOneHundredPlusTenPerFanFromLoserToWinnerAndStopsAtZero() throws Exception {
		Game game = Game.toTable();
		// The loser pays 100 + 10 × 20 = 300, so 3000 becomes 2700, 4000 becomes 4300, and play
		// goes to gameState 2. In the second case, 150 minus 200 stops at 0.
		settle(game, 2, 3000, 4000, 20);
		assertEquals(2700, game.a("points")[0]);
		assertEquals(4300, game.a("points")[1]);
		assertEquals(2, game.i("gameState"));
		game = Game.toTable();
		settle(game, 1, 6000, 150, 10);
		assertEquals(6200, game.a("points")[0]);
		assertEquals(0, game.a("points")[1]);
	}

	@Test
	public void modeZeroEndsAtZeroPointsAndAtTenThousand() throws Exception {
		Game game = Game.toTable();
		// Mode 0 ends in phase 1 with timer 1000 when the player reaches 0 or 9900 + 100 = 10000.
		// 9890 + 100 = 9990 keeps play in phase 2.
		settle(game, 2, 100, 9000, 10);
		assertEquals(0, game.a("points")[0]);
		assertEquals(1, game.i("phase"));
		assertEquals(1000, game.i("timer"));
		game = Game.toTable();
		settle(game, 1, 9900, 100, 0);
		assertEquals(1, game.i("phase"));
		game = Game.toTable();
		settle(game, 1, 9890, 100, 0);
		assertEquals(2, game.i("phase"));
	}

	@Test
	public void scoreSheetDigitsSitOnASheetThatIsNotSquare() throws Exception {
		final Game game = Game.toTable().winOnDiscard();
		game.frames(10).key(-5).until("score sheet", 10, new Game.Condition() {
			public boolean holds() {
				return game.i("frame") > 72;
			}
		});
		// A blank 200 × 160 sheet is centred on the 240 × 320 screen at (20, 80), so the digit is
		// placed relative to its origin rather than a square.
		game.set("resultImage", javax.microedition.lcdui.Image.createImage(200, 160)).frame();
		assertTrue(game.i("frame") < 90);
		// The player's first score digit sits 120 px in from the sheet's left and 35 px down.
		assertEquals(0xe58a7e, game.pixel(20 + 120 + 2, 80 + 35 + 5));
	}
}
