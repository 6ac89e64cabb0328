/*
 * Drives the table's rule routines directly on hand-built arrays, using one Game started once for
 * the class and reset before most checks. Hands and flag arrays have fifteen slots with slot 0
 * left unused. Tiles are coded 1-9, 11-19 and 21-29 for three suits and 31-37 for honors, so a
 * tile's tens digit gives its group. The checks cover the wall, winning shapes, peng and chi
 * offers, sorting, the opponent's discard choice and single scoring patterns, which report through
 * fanFlags.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableRulesTest {

	private static Game game;

	@BeforeClass
	public static void start() throws Exception {
		game = Game.start();
		game.call("resetState");
	}

	/**
	 * Tiles go into slots 1 onward and every unused slot stays -1, so hand(1, 2) gives [-1, 1, 2,
	 * -1, ...] with fourteen usable slots.
	 */
	private static int[] hand(int... tiles) {
		int[] h = new int[15];
		Arrays.fill(h, -1);
		System.arraycopy(tiles, 0, h, 1, tiles.length);
		return h;
	}

	/**
	 * An all -1 flag array, which the peng check below accepts as every tile being free; setting a
	 * slot to 21 marks it as melded.
	 */
	private static int[] free() {
		int[] f = new int[15];
		Arrays.fill(f, -1);
		return f;
	}

	/**
	 * Resets state before each evaluation and counts any evaluateHand result of 1 or more as a
	 * win.
	 */
	private static boolean wins(int... tiles) {
		game.call("resetState");
		return ((Integer) game.call("evaluateHand", hand(tiles), free())).intValue() >= 1;
	}

	@Test
	public void wallHoldsEachOfTheThirtyFourTilesFourTimesBeforeAndAfterTheShuffle() {
		game.call("resetState");
		// The first pass counts the wall as left by resetState, the second after shuffleDeck; slot
		// 0 is skipped in both.
		for (int pass = 0; pass < 2; pass++) {
			int[] counts = new int[38];
			int[] wall = game.a("deck");
			for (int i = 1; i < wall.length; i++) {
				counts[wall[i]]++;
			}
			int kinds = 0;
			for (int t = 0; t < 38; t++) {
				if (counts[t] != 0) {
					assertEquals(4, counts[t]);
					assertTrue(t % 10 != 0);
					kinds++;
				}
			}
			// The only values below 38 that are not multiples of ten are 1-9, 11-19, 21-29 and
			// 31-37, which is 9+9+9+7 = 34, so this pins the full tile set.
			assertEquals(34, kinds);
			game.call("shuffleDeck");
		}
	}

	@Test
	public void completeHandsWinAndIncompleteOnesDoNot() {
		// Run 1-9, run 11-13 and a pair of 21 make a complete hand; turning the second 21 into 22
		// below leaves no pair, so that hand fails.
		assertTrue(wins(1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 21, 21));
		assertTrue(wins(1, 1, 1, 12, 13, 14, 25, 25, 25, 31, 31, 31, 37, 37));
		assertFalse(wins(1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 21, 22));
		// Tiles spaced three apart in each suit, plus five different honors, form no sets at all.
		assertFalse(wins(1, 4, 7, 11, 14, 17, 21, 24, 27, 31, 32, 33, 34, 35));
	}

	@Test
	public void specialHandsWin() {
		// Thirteen orphans, with one repeated.
		assertTrue(wins(1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37, 37));
		// Seven pairs.
		assertTrue(wins(1, 1, 5, 5, 12, 12, 18, 18, 23, 23, 31, 31, 36, 36));
		// Changing the last 36 to 37 breaks the seventh pair.
		assertFalse(wins(1, 1, 5, 5, 12, 12, 18, 18, 23, 23, 31, 31, 36, 37));
	}

	@Test
	public void pengIsOfferedOnlyWithExactlyTwoFreeCopies() {
		int[] flags = free();
		// With tile 5 offered, two free 5s qualify; a single 5, three 5s, or two 5s where one is
		// flagged 21 as melded all refuse the peng.
		assertTrue((Boolean) game.call("canMeld", hand(5, 5, 12, 31), 5, flags, 1));
		assertFalse((Boolean) game.call("canMeld", hand(5, 12, 31), 5, flags, 1));
		assertFalse((Boolean) game.call("canMeld", hand(5, 5, 5, 31), 5, flags, 1));
		int[] melded = free();
		melded[1] = 21;
		assertFalse((Boolean) game.call("canMeld", hand(5, 5, 12, 31), 5, melded, 1));
	}

	@Test
	public void chiIsOfferedOnlyForARunInOneSuit() {
		int[] flags = free();
		// Discard 5 completes 3-4-5 from the end or 4-5-6 through the gap; 16 is in another group,
		// 8-9 with 11 crosses into the next group, and honors 31-33 never form a run.
		assertTrue((Boolean) game.call("checkChi", hand(3, 4, 31), 5, flags, 1));
		assertTrue((Boolean) game.call("checkChi", hand(4, 6, 31), 5, flags, 1));
		assertFalse((Boolean) game.call("checkChi", hand(4, 16, 31), 5, flags, 1));
		assertFalse((Boolean) game.call("checkChi", hand(8, 9, 31), 11, flags, 1));
		assertFalse((Boolean) game.call("checkChi", hand(32, 33, 1), 31, flags, 1));
	}

	@Test
	public void sortingOrdersTheFreeTilesAndKeepsEmptySlotsLast() {
		int[] h = hand(27, 3, 31, 12, 3);
		int[] f = free();
		// Slot 0 stays -1, and the filled slots are sorted ascending ahead of the -1 slots.
		game.call("sortByValue", h, f, 0);
		assertEquals("[-1, 3, 3, 12, 27, 31, -1, -1, -1, -1, -1, -1, -1, -1, -1]", Arrays.toString(h));
	}

	@Test
	public void opponentKeepsItsRunsAndDiscardsALooseTile() {
		// Runs 1-3, 11-13 and 21-23 plus the 31 triplet leave 5 and 37 as the only loose tiles;
		// each of the twenty fresh passes must discard one of those two.
		for (int i = 0; i < 20; i++) {
			game.call("resetState");
			int[] h = hand(1, 2, 3, 11, 12, 13, 21, 22, 23, 31, 31, 31, 5, 37);
			int[] f = free();
			game.set("opponentHand", h).set("opponentHandFlags", f);
			// markSequences is given handCounts after countTiles has run on the same hand; the
			// chosen discard is read from opponentDiscards[0].
			game.call("countTiles", h, f);
			game.call("markSequences", game.a("handCounts"), h, f);
			game.call("discardDrawn", h, f);
			int out = game.a("opponentDiscards")[0];
			assertTrue("discarded " + out, out == 5 || out == 37);
		}
	}

	@Test
	public void threeTripletRunsFailWhenOneOfTheirTripletsIsMelded() {
		game.call("resetState");
		int[] h = hand(1, 1, 1, 2, 2, 2, 3, 3, 3, 5, 5, 5, 7, 7);
		int[] f = free();
		// Slots 1-3, the 1-1-1 triplet, are flagged 21, so the triple-run check must fail and
		// leave fanFlags[22] at 0; with flag 23, checkPairTriplet must fail the same way and leave
		// fanFlags[23] at 0.
		f[1] = f[2] = f[3] = 21;
		assertFalse((Boolean) game.call("checkTripleSequence", h, f));
		assertEquals(0, game.a("fanFlags")[22]);
		f[1] = f[2] = f[3] = 23;
		assertFalse((Boolean) game.call("checkPairTriplet", h, f));
		assertEquals(0, game.a("fanFlags")[23]);
	}

	@Test
	public void staggeredRunsNeedAllNineOfTheirTiles() {
		game.call("resetState");
		// Runs 11-13, 13-15 and 22-24 do not make the pattern, so the check must return false and
		// leave fanFlags[49] clear.
		int[] h = hand(11, 12, 13, 13, 14, 15, 22, 23, 24, 31, 31, 31, 35, 35);
		assertFalse((Boolean) game.call("checkStaggeredRuns", h, free()));
		assertEquals(0, game.a("fanFlags")[49]);
	}

	@Test
	public void honorsAreNoSimplesAndAllHonorsScoresItsOwnPattern() {
		game.call("resetState");
		// All tiles are simples except the 31 pair, and that one honor pair is enough to fail the
		// check. The later hand, four honor triplets and an honor pair, must set fanFlags[10]
		// while fanFlags[31] stays 0.
		int[] h = hand(2, 3, 4, 5, 6, 7, 12, 13, 14, 22, 23, 24, 31, 31);
		assertFalse((Boolean) game.call("checkNoTerminalsNoHonors", h, free()));
		assertEquals(0, game.a("fanFlags")[67]);
		h = hand(31, 31, 31, 32, 32, 32, 33, 33, 33, 34, 34, 34, 35, 35);
		assertTrue((Boolean) game.call("checkAllHonors", h, free()));
		assertEquals(1, game.a("fanFlags")[10]);
		assertEquals(0, game.a("fanFlags")[31]);
	}

	@Test
	public void opponentChiUsesNeighboursHeldBelowATriplet() {
		// For discard 2 the run comes from the 3 and 4 that sit just below the 5-5-5 triplet.
		int[] h = hand(3, 4, 5, 5, 5, 11, 14, 17, 21, 24, 27, 31, 33);
		assertTrue((Boolean) game.call("canChi", h, 2, free(), 1));
	}

	/**
	 * Counts the slots from 1 onward that hold the tile with exactly the given flag.
	 */
	private static int melded(int[] tiles, int[] flags, int tile, int flag) {
		int n = 0;
		for (int i = 1; i < tiles.length; i++) {
			if (tiles[i] == tile && flags[i] == flag) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void opponentsWinningClaimDiscardsATileOutsideItsMeld() {
		game.call("resetState");
		// Flags start at 0 here, not -1. The peng on 1 must flag three 1s as 21 and discard the
		// 21. The chi of 4 must flag one each of 3, 4 and 5 as 22 and discard the 6.
		int[] h = hand(1, 1, 14, 15, 16, 17, 18, 19, 21, 23, 26, 27, 28);
		int[] f = new int[15];
		assertTrue((Boolean) game.call("canMeld", h, 1, f, 3));
		assertEquals(21, game.a("opponentDiscards")[0]);
		assertEquals(3, melded(h, f, 1, 21));
		game.call("resetState");
		h = hand(3, 5, 6, 12, 12, 21, 22, 27, 28, 29, 29, 29, 29);
		f = new int[15];
		assertTrue((Boolean) game.call("canChi", h, 4, f, 3));
		assertEquals(6, game.a("opponentDiscards")[0]);
		for (int t = 3; t <= 5; t++) {
			assertEquals(1, melded(h, f, t, 22));
		}
	}
}
