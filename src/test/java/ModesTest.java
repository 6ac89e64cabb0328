import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModesTest {

	/** Wins a round of the current table with the opponent's points down to the given value. */
	private static Game winRound(Game game, int theirs) {
		game.winOnDiscard();
		game.a("levelCounts")[1] = theirs;
		return game.key(-5).frames(20);
	}

	/** Loses a round: the settlement with the opponent as winner and the player at 50 points. */
	private static Game loseRound(Game game) {
		game.set("nextState", 4).set("hintShown", false).set("frame", 90).set("turnOwner", 2);
		game.a("levelCounts")[0] = 50;
		return game.set("fanTotal", 0).frame();
	}

	/** Waits for the fade to end, then presses fire. */
	private static Game fire(final Game game) {
		return game.until("fade done", 60, new Game.Condition() {
			public boolean holds() {
				return !game.b("animating") && !game.b("busy");
			}
		}).key(-5);
	}

	@Test
	public void tournamentIntroVsAndTableThenNextStageWithItsStartPoints() throws Exception {
		final Game game = Game.toMode(1);
		assertEquals(1, game.i("nextState"));
		assertTrue(game.b("introActive"));
		assertEquals(2000, game.a("levelCounts")[0]);
		fire(game);
		assertFalse(game.b("introActive"));
		fire(game.frames(10));
		assertEquals(2, game.i("nextState"));
		Game next = winRound(Game.toTable(1), 0);
		assertEquals(1, next.i("nextState"));
		assertEquals(2, next.i("stage"));
		assertEquals(2500, next.a("levelCounts")[1]);
		assertTrue(next.b("introActive"));
	}

	@Test
	public void tournamentEliminationAndChampionReturnToTheMenu() throws Exception {
		Game game = Game.toTable(1);
		loseRound(game);
		assertFalse(game.b("continueFlag"));
		assertEquals(1, game.i("nextState"));
		fire(game);
		assertEquals(1, game.i("phase"));
		game = Game.toTable(1);
		game.set("stage", 6);
		winRound(game, 0);
		assertEquals(7, game.i("stage"));
		fire(game);
		assertEquals(1, game.i("phase"));
	}

	@Test
	public void roomSelectDialogueMapRoomsAndTable() throws Exception {
		final Game game = Game.toMode(2);
		assertEquals(0, game.i("nextState"));
		assertTrue(game.b("introActive"));
		fire(game);
		assertFalse(game.b("introActive"));
		assertEquals(1, game.i("cursorIndex"));
		game.key(-2).key(-3);
		assertEquals(3, game.i("cursorIndex"));
		game.key(-1).key(-4).key(-4);
		assertEquals(6, game.i("cursorIndex"));
		game.key(-2);
		assertEquals(1, game.i("cursorIndex"));
		game.key(-5);
		assertTrue(game.b("busy"));
		game.until("nextState", 2, 60);
	}

	@Test
	public void roomWinEarnsItsItemUpToNineAndALossReturnsToTheMap() throws Exception {
		Game game = Game.toTable(2);
		winRound(game, 0);
		assertEquals(0, game.i("nextState"));
		assertEquals(1, game.a("scores2")[0]);
		assertTrue(game.b("introActive"));
		game = Game.toTable(2);
		game.a("scores2")[0] = 9;
		winRound(game, 0);
		assertEquals(9, game.a("scores2")[0]);
		game = Game.toTable(2);
		loseRound(game);
		assertEquals(0, game.i("nextState"));
		assertFalse(game.b("introActive"));
	}

	@Test
	public void fanCollectionPagesPlaysAndRecordsTheFansScored() throws Exception {
		final Game game = Game.toMode(3);
		assertEquals(5, game.i("nextState"));
		game.until("list", 200, new Game.Condition() {
			public boolean holds() {
				return !game.b("introActive");
			}
		});
		game.key(-2);
		assertEquals(1, game.i("page"));
		game.key(-1);
		assertEquals(0, game.i("page"));
		game.key(-5);
		assertEquals(3, game.i("stage"));
		game.until("table", 200, new Game.Condition() {
			public boolean holds() {
				return game.i("nextState") == 3 && game.b("armed") && !game.b("animating");
			}
		});
		game.winOnDiscard().frame();
		int[] fans = game.a("yakuFlags");
		int scored = -1;
		for (int k = 0; k < fans.length && scored < 0; k++) {
			if (fans[k] >= 1) {
				scored = k;
			}
		}
		game.key(-5);
		assertEquals(0, game.a("buttonStates")[scored]);
	}

	@Test
	public void pauseMenuSaveKeepsItemsAndFanMarksForTheNextStart() throws Exception {
		Game game = Game.toTable();
		game.a("scores2")[2] = 4;
		game.a("buttonStates")[7] = 0;
		game.keys(-6, -2, -2, -5);
		assertFalse(game.b("inMenu"));
		Game next = Game.start(false);
		assertEquals(4, next.a("scores2")[2]);
		assertEquals(0, next.a("buttonStates")[7]);
		assertEquals(-1, next.a("buttonStates")[8]);
	}
}
