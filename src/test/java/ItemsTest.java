/*
 * Checks the six item kinds. Each test writes counts into itemCounts, reaches the moment items are
 * offered, moves actionCursor across the rack and fires, then waits until isPaused clears and
 * inspects counts, flags and tiles. withItems takes mode 1 past two fire presses. atRack then
 * waits for the deal and the open rack. untilEffectEnds waits for the pause to lift. tiles tallies
 * every tile, which lets a swap test prove that no tile was created or lost.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ItemsTest {

	/** Mode 1 holding the given items, through the emcee's dialogue and the VS screen. */
	private static Game withItems(int... items) throws Exception {
		final Game game = Game.toMode(1);
		// The six counts overwrite the first six slots right after loading. Every caller passes
		// exactly six values; a shorter array would make arraycopy throw.
		System.arraycopy(items, 0, game.a("itemCounts"), 0, 6);
		// Two rounds of waiting and firing. Fire is pressed only once neither animating nor busy
		// holds, and five frames after that.
		for (int i = 0; i < 2; i++) {
			game.until("fade done", 60, new Game.Condition() {
				public boolean holds() {
					return !game.b("animating") && !game.b("busy");
				}
			}).frames(5).key(-5);
		}
		// Returns when the curtain stops. At this point the game can still be before the deal;
		// itemsFourAndFiveAreOfferedBeforeTheDeal sees gameState 2 here.
		return game.until("curtain", 60, new Game.Condition() {
			public boolean holds() {
				return !game.b("animating");
			}
		});
	}

	/** Items 1 to 3 are offered once the deal is done. */
	private static Game atRack(int... items) throws Exception {
		final Game game = withItems(items);
		// The rack for items 1 to 3 shows at gameState 3, with isPaused and itemInput both set.
		// The extra frame draws it before any key is pressed.
		return game.until("item rack", 200, new Game.Condition() {
			public boolean holds() {
				return game.i("gameState") == 3 && game.b("isPaused") && game.b("itemInput");
			}
		}).frame();
	}

	private static Game untilEffectEnds(final Game game) {
		// The effect counts as over once isPaused is false. 200 frames bound the wait.
		return game.until("effect end", 200, new Game.Condition() {
			public boolean holds() {
				return !game.b("isPaused");
			}
		});
	}

	private static int[] tiles(Game game) {
		// Slot t counts the copies of tile value t, so every value must lie between 0 and 37.
		int[] all = new int[38];
		for (String name : new String[] { "playerHand", "opponentHand" }) {
			for (int t : game.a(name)) {
				// Empty hand slots hold 0 or -1, as calm's -1 shows, so only positive entries are
				// tallied.
				if (t > 0) {
					all[t]++;
				}
			}
		}
		int[] wall = game.a("deck");
		// Index 0 is skipped. Every later wall entry is counted whether or not it has been drawn,
		// so moving tiles between hands and wall leaves the tally unchanged.
		for (int i = 1; i < wall.length; i++) {
			all[wall[i]]++;
		}
		return all;
	}

	@Test
	public void rackAfterTheDealCyclesItemsOneToThreeAndClosesWithSoftKeyTwo() throws Exception {
		Game game = atRack(1, 1, 1, 0, 0, 0);
		// With items 1 to 3 held once each, the cursor starts at 1. Right gives 2, two more rights
		// wrap 3 to 1, and left wraps 1 to 3.
		assertEquals(1, game.i("actionCursor"));
		game.key(-4);
		assertEquals(2, game.i("actionCursor"));
		game.key(-4).key(-4);
		assertEquals(1, game.i("actionCursor"));
		game.key(-3);
		assertEquals(3, game.i("actionCursor"));
		// Soft key two closes the rack without using an item and unpauses the game.
		game.key(-7);
		assertFalse(game.b("isPaused"));
		assertFalse(game.b("itemInput"));
	}

	@Test
	public void itemOneMarksUpToSixTilesAndSwapsThemWithTheOpponents() throws Exception {
		Game game = atRack(1, 0, 0, 0, 0, 0);
		int[] before = tiles(game);
		// Firing item 1 keeps itemInput on but lifts the pause, so tiles can be marked, starting
		// from slot 1.
		game.key(-5);
		assertTrue(game.b("itemInput"));
		assertFalse(game.b("isPaused"));
		assertEquals(1, game.i("selectedTile"));
		// Down marks the selected tile with flag 50, and up clears the mark.
		game.key(-2);
		assertEquals(50, game.a("playerHandFlags")[1]);
		game.key(-1);
		assertEquals(0, game.a("playerHandFlags")[1]);
		// Eight mark-and-move pairs try to mark eight tiles, but markedCount stops at six.
		for (int i = 0; i < 8; i++) {
			game.key(-2).key(-4);
		}
		assertEquals(6, game.i("markedCount"));
		int[] mine = game.a("playerHand").clone();
		game.key(-5);
		untilEffectEnds(game);
		assertEquals(0, game.a("itemCounts")[0]);
		// The tally is unchanged while the hand differs and no mark remains, so the marked tiles
		// were exchanged rather than created.
		assertTrue(Arrays.equals(before, tiles(game)));
		assertFalse(Arrays.equals(mine, game.a("playerHand")));
		for (int f : game.a("playerHandFlags")) {
			assertTrue(f != 50);
		}
	}

	@Test
	public void itemThreeSwapsMarkedTilesWithTheWall() throws Exception {
		Game game = atRack(0, 0, 1, 0, 0, 0);
		int[] before = tiles(game);
		// From cursor 1, left wraps to item 3. Two marks and fire swap those tiles with the wall,
		// and the tally stays the same.
		game.key(-3).key(-5);
		assertEquals(3, game.i("actionCursor"));
		game.key(-2).key(-4).key(-2);
		assertEquals(2, game.i("markedCount"));
		game.key(-5);
		untilEffectEnds(game);
		assertEquals(0, game.a("itemCounts")[2]);
		assertTrue(Arrays.equals(before, tiles(game)));
	}

	@Test
	public void itemTwoSlidesAcrossAndShowsTheOpponentsTiles() throws Exception {
		Game game = atRack(0, 1, 0, 0, 0, 0);
		// Right selects item 2. itemFlags[2] is set as soon as fire is pressed and stays set after
		// the effect ends.
		game.key(-4).key(-5);
		assertTrue(((boolean[]) game.get("itemFlags"))[2]);
		untilEffectEnds(game);
		assertEquals(0, game.a("itemCounts")[1]);
		assertTrue(((boolean[]) game.get("itemFlags"))[2]);
	}

	@Test
	public void itemsFourAndFiveAreOfferedBeforeTheDeal() throws Exception {
		// Items 4 and 5 show while gameState is still 2. The cursor starts on 5, left gives 4, and
		// two rights come back to 4, so only held items are reachable. Using 4 leaves one item 5.
		Game game = withItems(0, 0, 0, 1, 1, 0).frame();
		assertEquals(2, game.i("gameState"));
		assertTrue(game.b("isPaused") && game.b("itemInput"));
		assertEquals(5, game.i("actionCursor"));
		game.key(-3);
		assertEquals(4, game.i("actionCursor"));
		game.key(-4).key(-4);
		assertEquals(4, game.i("actionCursor"));
		game.key(-5);
		untilEffectEnds(game);
		assertEquals(0, game.a("itemCounts")[3]);
		assertEquals(1, game.a("itemCounts")[4]);
		assertTrue(((boolean[]) game.get("itemFlags"))[4]);
	}

	@Test
	public void onlyOneItemARound() throws Exception {
		final Game game = withItems(1, 0, 0, 0, 1, 0).frame();
		// Item 5 is used before the deal. After the deal, item 1 is never offered: the game is not
		// paused and its count stays 1.
		game.key(-5);
		untilEffectEnds(game);
		assertEquals(0, game.a("itemCounts")[4]);
		game.until("deal", 200, new Game.Condition() {
			public boolean holds() {
				return game.i("gameState") == 3 && game.i("animTick") != 6000;
			}
		}).frames(5);
		assertFalse(game.b("isPaused"));
		assertEquals(1, game.a("itemCounts")[0]);
	}

	@Test
	public void itemSixAtTheResultFlashesAndReplaysTheRound() throws Exception {
		final Game game = withItems(0, 0, 0, 0, 0, 1);
		// Item 6 is not offered at the deal. After a win and fire it shows with cursor 6, and
		// using it sends gameState back to 2 for a replay.
		game.until("table", 200, new Game.Condition() {
			public boolean holds() {
				return game.i("gameState") == 3 && game.b("canDiscard");
			}
		});
		assertFalse(game.b("isPaused"));
		game.winOnDiscard().key(-5).frames(2);
		assertTrue(game.b("isPaused") && game.b("itemInput"));
		assertEquals(6, game.i("actionCursor"));
		game.key(-5);
		assertTrue(((boolean[]) game.get("itemFlags"))[6]);
		game.until("gameState", 2, 40);
		assertEquals(0, game.a("itemCounts")[5]);
	}

	@Test
	public void anItemWhoseSpriteCannotBeMadeStillEnds() throws Exception {
		Game game = withItems(0, 0, 0, 0, 1, 0).frame();
		// With itemImage null the effect still ends and the count still drops.
		game.set("itemImage", null).key(-5);
		untilEffectEnds(game);
		assertEquals(0, game.a("itemCounts")[4]);
	}
}
