/*
 * Covers modes 1 to 3 after mode select: mode 1's stages with intro and VS screens, mode 2's room
 * map that awards items, and mode 3's fan list, plus saving from the pause menu. winRound wins on
 * a discard and sets the opponent's points before fire settles the round. loseRound writes the
 * settlement fields directly, with the opponent as winner. fire waits for fades before pressing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModesTest {

	/** Wins a round of the current table with the opponent's points down to the given value. */
	private static Game winRound(Game game, int theirs) {
		game.winOnDiscard();
		// This is written while the fan list shows, so the settlement then reads it. A value of 0
		// ends the opponent's run.
		game.a("points")[1] = theirs;
		return game.key(-5).frames(20);
	}

	/** Loses a round: the settlement with the opponent as winner and the player at 50 points. */
	private static Game loseRound(Game game) {
		// Writes what the settlement frame reads: state 4, frame 90, the opponent (2) as winner,
		// no draw and 0 fans. The player's 50 points are less than the 100 lost.
		game.set("gameState", 4).set("roundDrawn", false).set("frame", 90).set("turnOwner", 2);
		game.a("points")[0] = 50;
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
		// Mode 1 starts at gameState 1 with intro dialogue and the player on 2000. Two fires end
		// the intro and then the VS screen, reaching gameState 2.
		assertEquals(1, game.i("gameState"));
		assertTrue(game.b("introActive"));
		assertEquals(2000, game.a("points")[0]);
		fire(game);
		assertFalse(game.b("introActive"));
		fire(game.frames(10));
		assertEquals(2, game.i("gameState"));
		// Winning stage 1 moves to stage 2. Its opponent starts on 2500 and the intro plays again.
		Game next = winRound(Game.toTable(1), 0);
		assertEquals(1, next.i("gameState"));
		assertEquals(2, next.i("stage"));
		assertEquals(2500, next.a("points")[1]);
		assertTrue(next.b("introActive"));
	}

	@Test
	public void tournamentEliminationAndChampionReturnToTheMenu() throws Exception {
		Game game = Game.toTable(1);
		loseRound(game);
		// A loss clears continueFlag and goes back to gameState 1. The next fire returns to phase
		// 1.
		assertFalse(game.b("continueFlag"));
		assertEquals(1, game.i("gameState"));
		fire(game);
		assertEquals(1, game.i("phase"));
		game = Game.toTable(1);
		// Winning from stage 6 reaches stage 7, the champion case, and fire again returns to phase
		// 1.
		game.set("stage", 6);
		winRound(game, 0);
		assertEquals(7, game.i("stage"));
		fire(game);
		assertEquals(1, game.i("phase"));
	}

	@Test
	public void roomSelectDialogueMapRoomsAndTable() throws Exception {
		final Game game = Game.toMode(2);
		// Mode 2 opens at gameState 0 with intro, and after fire the room cursor is on 1. Down
		// then left gives 3, up then two rights give 6, and down from 6 wraps to 1. Fire sets busy
		// until gameState 2.
		assertEquals(0, game.i("gameState"));
		assertTrue(game.b("introActive"));
		fire(game);
		assertFalse(game.b("introActive"));
		assertEquals(1, game.i("selectedRoom"));
		game.key(-2).key(-3);
		assertEquals(3, game.i("selectedRoom"));
		game.key(-1).key(-4).key(-4);
		assertEquals(6, game.i("selectedRoom"));
		game.key(-2);
		assertEquals(1, game.i("selectedRoom"));
		game.key(-5);
		assertTrue(game.b("busy"));
		game.until("gameState", 2, 60);
	}

	@Test
	public void roomWinEarnsItsItemUpToNineAndALossReturnsToTheMap() throws Exception {
		Game game = Game.toTable(2);
		// A room win returns to the map with intro and adds one item 1. A count of 9 stays 9. A
		// loss returns to gameState 0 without the intro.
		winRound(game, 0);
		assertEquals(0, game.i("gameState"));
		assertEquals(1, game.a("itemCounts")[0]);
		assertTrue(game.b("introActive"));
		game = Game.toTable(2);
		game.a("itemCounts")[0] = 9;
		winRound(game, 0);
		assertEquals(9, game.a("itemCounts")[0]);
		game = Game.toTable(2);
		loseRound(game);
		assertEquals(0, game.i("gameState"));
		assertFalse(game.b("introActive"));
	}

	@Test
	public void fanCollectionPagesPlaysAndRecordsTheFansScored() throws Exception {
		final Game game = Game.toMode(3);
		// Mode 3 opens at gameState 5. Once the intro ends, down and up page the list, and fire
		// starts the table at stage 3.
		assertEquals(5, game.i("gameState"));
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
				return game.i("gameState") == 3 && game.b("canDiscard") && !game.b("animating");
			}
		});
		game.winOnDiscard().frame();
		int[] fans = game.a("fanFlags");
		int scored = -1;
		// Finds the first fan scored in the win. After fire settles the round, its fanListStates
		// entry becomes 0.
		for (int k = 0; k < fans.length && scored < 0; k++) {
			if (fans[k] >= 1) {
				scored = k;
			}
		}
		game.key(-5);
		assertEquals(0, game.a("fanListStates")[scored]);
	}

	@Test
	public void pauseMenuSaveKeepsItemsAndFanMarksForTheNextStart() throws Exception {
		Game game = Game.toTable();
		game.a("itemCounts")[2] = 4;
		game.a("fanListStates")[7] = 0;
		// The left soft key opens the pause menu, two downs reach the save row, and fire saves and
		// closes it.
		game.keys(-6, -2, -2, -5);
		assertFalse(game.b("inMenu"));
		// start(false) keeps the record store. The saved count and fan mark come back, and an
		// unmarked fan reads -1.
		Game next = Game.start(false);
		assertEquals(4, next.a("itemCounts")[2]);
		assertEquals(0, next.a("fanListStates")[7]);
		assertEquals(-1, next.a("fanListStates")[8]);
	}
}
