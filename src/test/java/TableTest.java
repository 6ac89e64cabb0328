/*
 * Plays the table through keys and frames: the deal, choosing and discarding a tile, the
 * opponent's turn, the peng, chi and hu claims, the exhaustive draw, and the opponent claiming the
 * player's discard. Each test starts from a Game helper that brings play to a set point, sets up
 * hands or discards, advances frames and then checks state. Hands use slots 1 to 14, with -1
 * marking an empty slot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TableTest {

	/**
	 * Counts the slots in [from, to) that are not -1.
	 */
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
		// Mode 0 opens with an animation and key -5 starts play. The wait accepts either
		// discarding or the action menu, which covers a dealt hand that brings up a claim.
		final Game game = Game.toMode(0);
		assertTrue(game.b("animating"));
		game.key(-5);
		assertEquals(-1, game.a("playerDiscards")[0]);
		game.until("deal", 200, new Game.Condition() {
			public boolean holds() {
				return game.i("gameState") == 3 && (game.b("canDiscard") || game.b("actionMenuShown"));
			}
		});
		// The dealer holds 14 tiles in slots 1-14 and the opponent holds 13.
		assertEquals(14, count(game.a("playerHand"), 1, 15));
		assertEquals(13, count(game.a("opponentHand"), 1, 15));
	}

	@Test
	public void arrowsStepOverTheHandAndFireDiscardsTheChosenTile() throws Exception {
		Game game = Game.toTable().calm();
		// Selection starts on slot 14. Key -4 wraps it to slot 1, and 54 followed by -3 brings it
		// back to 1.
		assertEquals(14, game.i("selectedTile"));
		game.key(-4);
		assertEquals(1, game.i("selectedTile"));
		game.key(54).key(-3);
		assertEquals(1, game.i("selectedTile"));
		int tile = game.a("playerHand")[1];
		// Key 53 sends the slot-1 tile to playerDiscards[0]; the hand closes up, so slot 14
		// empties and 13 tiles remain.
		game.key(53);
		assertEquals(tile, game.a("playerDiscards")[0]);
		assertEquals(-1, game.a("playerHand")[14]);
		assertEquals(13, count(game.a("playerHand"), 1, 15));
	}

	@Test
	public void opponentDrawsDiscardsAndHandsTheTurnBack() throws Exception {
		final Game game = Game.toTable().calm();
		game.key(-5);
		// After the discard the turn passes to owner 2. Once owner 1 may discard again, the
		// opponent is back to 13 tiles with a discard made and the player has drawn up to 14.
		game.until("turnOwner", 2, 20);
		game.until("player's turn", 40, new Game.Condition() {
			public boolean holds() {
				return game.i("turnOwner") == 1 && game.b("canDiscard");
			}
		});
		assertEquals(13, count(game.a("opponentHand"), 1, 15));
		assertTrue(game.a("opponentDiscards")[1] != -1);
		assertEquals(14, count(game.a("playerHand"), 1, 15));
	}

	@Test
	public void pengOnTheOpponentsDiscardMakesAMeld() throws Exception {
		final Game game = Game.toTable().atOpponentDiscard();
		int tile = game.a("opponentDiscards")[0];
		int[] hand = game.a("playerHand");
		// Two copies of the opponent's last discard in slots 1 and 2 allow a peng, which the next
		// frame offers.
		hand[1] = tile;
		hand[2] = tile;
		game.frame();
		assertTrue(game.b("actionMenuShown"));
		assertTrue(game.b("pengOffered"));
		// Key -4 moves the cursor to 2, peng. Firing records lastAction 2, gives the turn to the
		// player and marks three copies with flags above 10.
		game.key(-4);
		assertEquals(2, game.i("actionCursor"));
		game.key(-5);
		assertEquals(2, game.i("lastAction"));
		assertEquals(1, game.i("turnOwner"));
		int melded = 0;
		for (int i = 1; i < 15; i++) {
			if (hand[i] == tile && game.a("playerHandFlags")[i] > 10) {
				melded++;
			}
		}
		assertEquals(3, melded);
	}

	@Test
	public void chiWithThreeShapesLetsThePlayerPickTheRun() throws Exception {
		final Game game = Game.toTable().atOpponentDiscard();
		// Discard 5 against 3, 4, 6 and 7 fits 3-4-5, 4-5-6 and 5-6-7, so choosing chi opens a
		// picker whose option changes with key -4.
		game.a("opponentDiscards")[0] = 5;
		int[] hand = game.a("playerHand");
		hand[1] = 3;
		hand[2] = 4;
		hand[3] = 6;
		hand[4] = 7;
		game.frame();
		assertTrue(game.b("chiOffered"));
		game.key(-4);
		assertEquals(1, game.i("actionCursor"));
		game.key(-5);
		assertTrue(game.b("choosingChi"));
		int first = game.i("chiOption");
		game.key(-4);
		assertTrue(first != game.i("chiOption"));
		game.key(-5);
		assertFalse(game.b("choosingChi"));
		assertEquals(1, game.i("lastAction"));
	}

	@Test
	public void huOnTheOpponentsDiscardGoesToTheResult() throws Exception {
		final Game game = Game.toTable().atOpponentDiscard();
		game.a("opponentDiscards")[0] = 21;
		// Runs 1-9 and 11-13 with a lone 21 wait on 21, so the discarded 21 wins; cursor 4 is hu,
		// and firing moves to gameState 4.
		System.arraycopy(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 21 }, 0, game.a("playerHand"), 1, 13);
		game.frame();
		assertTrue(game.b("huOffered"));
		game.key(-4);
		assertEquals(4, game.i("actionCursor"));
		game.key(-5);
		assertEquals(4, game.i("gameState"));
		assertEquals(1, game.i("turnOwner"));
	}

	@Test
	public void exhaustiveDrawShowsTheDrawPictureThenDealsAgain() throws Exception {
		final Game game = Game.toTable();
		// A value in playerDiscards[30] ends the round as drawn on the next frame. liujiuImage is
		// set a few frames later, and after the redeal that slot is -1 again.
		game.a("playerDiscards")[30] = 1;
		game.frame();
		assertEquals(4, game.i("gameState"));
		assertTrue(game.b("roundDrawn"));
		game.frames(5);
		assertTrue(game.get("liujiuImage") != null);
		game.until("gameState", 2, 40);
		assertEquals(-1, game.a("playerDiscards")[30]);
	}

	/** The opponent holds the given hand with no melds; the player discards the tile. */
	private static Game playerDiscards(int tile, int... theirs) throws Exception {
		// After calm() the selection is on slot 14, so placing the tile there lets key -5 discard
		// it.
		Game game = Game.toTable().calm();
		int[] hand = game.a("opponentHand");
		int[] flags = game.a("opponentHandFlags");
		for (int i = 1; i < 15; i++) {
			hand[i] = i <= theirs.length ? theirs[i - 1] : -1;
			flags[i] = 0;
		}
		game.a("playerHand")[14] = tile;
		return game.key(-5);
	}

	/**
	 * A peng (flag 21) claims three copies and a chi (flag 22) one. The claimed tile leaves
	 * playerDiscards, the opponent keeps 13 tiles in slots 1-13, and it throws the 31 or the 35.
	 */
	private static void assertClaimedAndDiscarded(Game game, int tile, int flag) {
		int[] hand = game.a("opponentHand");
		int claimed = 0;
		for (int i = 1; i < 15; i++) {
			if (hand[i] == tile && game.a("opponentHandFlags")[i] == flag) {
				claimed++;
			}
		}
		assertEquals(flag == 21 ? 3 : 1, claimed);
		assertEquals(13, count(hand, 1, 14));
		assertEquals(-1, game.a("playerDiscards")[0]);
		int out = game.a("opponentDiscards")[0];
		assertTrue("discarded " + out, out == 31 || out == 35);
	}

	@Test
	public void opponentClaimsADiscardThatLeavesItWaitingAndDiscardsAtOnce() throws Exception {
		// Discard 1 makes 1-1-1 beside 2-4, 12-14 and 22-24, and discard 6 joins 5 and 7 as a chi.
		// Either claim leaves only 31 and 35 outside sets.
		Game game = playerDiscards(1, 1, 1, 2, 3, 4, 12, 13, 14, 22, 23, 24, 31, 35);
		assertEquals(2, game.i("lastAction"));
		assertClaimedAndDiscarded(game, 1, 21);
		game = playerDiscards(6, 1, 2, 3, 12, 13, 14, 22, 23, 24, 5, 7, 31, 35);
		assertEquals(1, game.i("lastAction"));
		assertClaimedAndDiscarded(game, 6, 22);
	}
}
