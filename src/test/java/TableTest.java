import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TableTest {

	private static int count(int[] a, int from, int to) {
		int n = 0;
		for (int i = from; i < to; i++) {
			if (a[i] != -1) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void dealGivesDealerFourteenAndOpponentThirteenAfterTheCurtain() throws Exception {
		final Game game = Game.toMode(0);
		assertTrue(game.b("animating"));
		game.key(-5);
		assertEquals(-1, game.a("dealerHand")[0]);
		game.until("deal", 200, new Game.Condition() {
			public boolean holds() {
				return game.i("nextState") == 3 && (game.b("armed") || game.b("blockedFlag"));
			}
		});
		assertEquals(14, count(game.a("boardA"), 1, 15));
		assertEquals(13, count(game.a("boardB"), 1, 15));
	}

	@Test
	public void arrowsStepOverTheHandAndFireDiscardsTheChosenTile() throws Exception {
		Game game = Game.toTable().calm();
		assertEquals(14, game.i("selectedTile"));
		game.key(-4);
		assertEquals(1, game.i("selectedTile"));
		game.key(54).key(-3);
		assertEquals(1, game.i("selectedTile"));
		int tile = game.a("boardA")[1];
		game.key(53);
		assertEquals(tile, game.a("dealerHand")[0]);
		assertEquals(-1, game.a("boardA")[14]);
		assertEquals(13, count(game.a("boardA"), 1, 15));
	}

	@Test
	public void opponentDrawsDiscardsAndHandsTheTurnBack() throws Exception {
		final Game game = Game.toTable().calm();
		game.key(-5);
		game.until("turnOwner", 2, 20);
		game.until("player's turn", 40, new Game.Condition() {
			public boolean holds() {
				return game.i("turnOwner") == 1 && game.b("armed");
			}
		});
		assertEquals(13, count(game.a("boardB"), 1, 15));
		assertTrue(game.a("barValues")[1] != -1);
		assertEquals(14, count(game.a("boardA"), 1, 15));
	}

	@Test
	public void pengOnTheOpponentsDiscardMakesAMeld() throws Exception {
		final Game game = Game.toTable().atOpponentDiscard();
		int tile = game.a("barValues")[0];
		int[] hand = game.a("boardA");
		hand[1] = tile;
		hand[2] = tile;
		game.frame();
		assertTrue(game.b("blockedFlag"));
		assertTrue(game.b("bonusActive"));
		game.key(-4);
		assertEquals(2, game.i("roundCount"));
		game.key(-5);
		assertEquals(2, game.i("selectedSlot"));
		assertEquals(1, game.i("turnOwner"));
		int melded = 0;
		for (int i = 1; i < 15; i++) {
			if (hand[i] == tile && game.a("boardAFlags")[i] > 10) {
				melded++;
			}
		}
		assertEquals(3, melded);
	}

	@Test
	public void chiWithThreeShapesLetsThePlayerPickTheRun() throws Exception {
		final Game game = Game.toTable().atOpponentDiscard();
		game.a("barValues")[0] = 5;
		int[] hand = game.a("boardA");
		hand[1] = 3;
		hand[2] = 4;
		hand[3] = 6;
		hand[4] = 7;
		game.frame();
		assertTrue(game.b("hasA"));
		game.key(-4);
		assertEquals(1, game.i("roundCount"));
		game.key(-5);
		assertTrue(game.b("hintsEnabled"));
		int first = game.i("chiOption");
		game.key(-4);
		assertTrue(first != game.i("chiOption"));
		game.key(-5);
		assertFalse(game.b("hintsEnabled"));
		assertEquals(1, game.i("selectedSlot"));
	}

	@Test
	public void huOnTheOpponentsDiscardGoesToTheResult() throws Exception {
		final Game game = Game.toTable().atOpponentDiscard();
		game.a("barValues")[0] = 21;
		System.arraycopy(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 21 }, 0, game.a("boardA"), 1, 13);
		game.frame();
		assertTrue(game.b("dirty"));
		game.key(-4);
		assertEquals(4, game.i("roundCount"));
		game.key(-5);
		assertEquals(4, game.i("nextState"));
		assertEquals(1, game.i("turnOwner"));
	}

	@Test
	public void exhaustiveDrawShowsTheDrawPictureThenDealsAgain() throws Exception {
		final Game game = Game.toTable();
		game.a("dealerHand")[30] = 1;
		game.frame();
		assertEquals(4, game.i("nextState"));
		assertTrue(game.b("hintShown"));
		game.frames(5);
		assertTrue(game.get("liujiuImage") != null);
		game.until("nextState", 2, 40);
		assertEquals(-1, game.a("dealerHand")[30]);
	}

	/** The opponent holds the given hand with no melds; the player discards the tile. */
	private static Game playerDiscards(int tile, int... theirs) throws Exception {
		Game game = Game.toTable().calm();
		int[] hand = game.a("boardB");
		int[] flags = game.a("boardBFlags");
		for (int i = 1; i < 15; i++) {
			hand[i] = i <= theirs.length ? theirs[i - 1] : -1;
			flags[i] = 0;
		}
		game.a("boardA")[14] = tile;
		return game.key(-5);
	}

	private static void assertClaimedAndDiscarded(Game game, int tile, int flag) {
		int[] hand = game.a("boardB");
		int claimed = 0;
		for (int i = 1; i < 15; i++) {
			if (hand[i] == tile && game.a("boardBFlags")[i] == flag) {
				claimed++;
			}
		}
		assertEquals(flag == 21 ? 3 : 1, claimed);
		assertEquals(13, count(hand, 1, 14));
		assertEquals(-1, game.a("dealerHand")[0]);
		int out = game.a("barValues")[0];
		assertTrue("discarded " + out, out == 31 || out == 35);
	}

	@Test
	public void opponentClaimsADiscardThatLeavesItWaitingAndDiscardsAtOnce() throws Exception {
		Game game = playerDiscards(1, 1, 1, 2, 3, 4, 12, 13, 14, 22, 23, 24, 31, 35);
		assertEquals(2, game.i("selectedSlot"));
		assertClaimedAndDiscarded(game, 1, 21);
		game = playerDiscards(6, 1, 2, 3, 12, 13, 14, 22, 23, 24, 5, 7, 31, 35);
		assertEquals(1, game.i("selectedSlot"));
		assertClaimedAndDiscarded(game, 6, 22);
	}
}
