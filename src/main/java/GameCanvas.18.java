import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable {

	public static int screenWidth;
	public static int screenHeight;
	private static int keyDown;
	private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	
	private SoundPlayer effectPlayerA;
	private SoundPlayer effectPlayerI;
	private Image anyKeyImage;
	private Image cursorImage; 
	private Image bannerImage;
	private Image bannerImage2;
	private Image buttonImage;
	private Image backImage;
	private Image gameBackImage;
	private boolean resetPending = true;
	private Image frontImage;
	private Thread gameThread;
	private boolean paused = false; 	
	private byte phase;
	private int timer;
	private int bonus;
	private Image fireImage;
	private Sprite fireSprite;
	private int bonus2 = 0;
	private int cursorY = 0;
	private Image backgroundImage5;
	private Sprite activeSprite;
	private int[][] cells;
	private int bonus3;
	private Image numberImage;
	private Image armorImage;
	private Image helmetImage;
	private Image overTextImage;
	private Sprite cursorLeft;
	private Sprite cursorSprite;
	private int[] scores2;
	private int[] scores;
	private Image hostImage;
	private Image buttonImage2;
	private Sprite fireSprite2;
	private Image aboutImage;
	private Image backgroundImage4;
	private boolean musicOn;
	private Image gameOverImage;
	private int lastDelta;
	private boolean hasA = false;
	private boolean fourOfKindFlag = false;
	private boolean bonusActive = false;
	private boolean blockedFlag = false;
	private Image frameImage;
	private int choice = 1;
	private int cursorIndex = 1;
	private int difficulty;
	private Image fallsImage;
	private Image dialogImage;
	private Image emceeImage;
	private Image discardImage;
	private Sprite counterSprite;
	private Sprite handGroup;
	private Sprite bannerSprite;
	private boolean handSorted = false;
	private int[] barValues;
	private int cursorX;
	private int cursorSpeed = 1;
	private int turnOwner = 1;
	private int frame = 0;
	private int[] yakuFlags;
	private int[] buttonStates;
	private int[] boardA;
	private int[] boardAFlags;
	private int[] counters2;
	private int[] patternCounts;
	private int[] handCounts;
	private boolean canTake = false;
	private Sprite[] dialogSprites;
	private Image background;

	public Graphics graphics;

	private boolean checkWinningHand(int[] cards, int[] flags) {

		canTake = false;

		// Every slot is counted whatever its flag, and nothing is counted while slot 14 is empty,
		// so such a hand fails the test below.
		countHandTiles(cards, flags);

		// At least one tile is needed from each of the code ranges 1-9, 11-19, 21-29, 31-34 and
		// 35-37 before the meld search.
		if (((handCounts[1] + handCounts[2] + handCounts[3] + handCounts[4]
				+ handCounts[5] + handCounts[6] + handCounts[7]
				+ handCounts[8] + handCounts[9]) <= 0)
				|| ((handCounts[11] + handCounts[12] + handCounts[13]
						+ handCounts[14] + handCounts[15] + handCounts[16]
						+ handCounts[17] + handCounts[18] + handCounts[19]) <= 0)
				|| ((handCounts[21] + handCounts[22] + handCounts[23]
						+ handCounts[24] + handCounts[25] + handCounts[26]
						+ handCounts[27] + handCounts[28] + handCounts[29]) <= 0)
				|| ((handCounts[31] + handCounts[32] + handCounts[33] + handCounts[34]) <= 0)
				|| ((handCounts[35] + handCounts[36] + handCounts[37]) <= 0)) {

			return false;

		}

		canTake = false;

		if (canFormMelds(handCounts)) {

			yakuFlags[50] = 1;

			return true;

		}

		return false;

	}

	private int evaluateHand2(int[] cards, int[] flags) {

		if (isSpecialHand(cards)) {

			return 1;

		}

		if (isWinningHand(cards, flags)) {

			return 1;

		}

		if (checkPatternNine(cards, flags)) {

			yakuFlags[33] = 0;
			yakuFlags[34] = 0;
			return 1;

		}

		if (isRunOfPairs(cards, flags)) {

			return 1;

		}

		if (isAllPairs(cards, flags)) {

			return 1;

		}

		canTake = false;
		countTiles(cards, flags);

		if (canFormMelds(handCounts)) {

			return 1;

		}

		return 0;

	}

	/**
	 * yakuFlags has 79 entries: 0 is undecided, -1 excluded, 1 scored. Each later check runs only
	 * while its own flag is still 0, so a check that sets flags suppresses the ones after it, and
	 * reordering these blocks changes the result.
	 */
	private void runRules(int[] cards, int[] flags) {

		if (isSpecialHand(cards)) {

			for (int i = 0; i < 79; i++) {

				yakuFlags[i] = -1;

			}

			yakuFlags[6] = 1;

		} else if (isWinningHand(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				yakuFlags[i] = -1;

			}

			yakuFlags[19] = 1;

		} else if (checkPatternNine(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				if (yakuFlags[i] == 0) {

					yakuFlags[i] = -1;

				}

			}

		}

		// This and the next check run even when a branch above matched, and a match resets every
		// flag, including any set above.
		if (isRunOfPairs(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				yakuFlags[i] = -1;

			}

			yakuFlags[5] = 1;

		}

		if (isAllPairs(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				yakuFlags[i] = -1;

			}

			yakuFlags[18] = 1;

		}

		if (yakuFlags[17] == 0) {

			checkThirteenOrphans(cards, flags);

		}

		if (yakuFlags[15] == 0) {

			checkAllSequences(cards, flags);

		}
		if (yakuFlags[15] == 0) {

			checkStraight(cards, flags);

		}

		if (yakuFlags[14] == 0) {

			checkThreeOfAKind(cards, flags);

		}

		if (yakuFlags[13] == 0) {

			checkFourOfAKind(cards, flags);

		}

		if (yakuFlags[12] == 0) {

			checkPairGroups(cards, flags);

		}

		if (yakuFlags[7] == 0) {

			checkNoPairRuns(cards, flags);

		}

		if (yakuFlags[21] == 0) {

			isSameSuit(cards);

		}

		if (yakuFlags[3] == 0) {

			checkNineGates(cards, flags);

		}

		if (yakuFlags[2] == 0) {

			checkTerminalSet(cards, flags);

		}

		if (yakuFlags[1] == 0) {

			checkTripleRuns35(cards, flags);

		}

		if (yakuFlags[0] == 0) {

			checkQuadRuns31(cards, flags);

		}

		if (yakuFlags[22] == 0) {

			checkTripleSequence(cards, flags);

		}

		if (yakuFlags[78] == 0) {

			checkPairAt14(cards, flags);

		}

		if (yakuFlags[77] == 0) {

			checkSequenceAround14(cards, flags);

		}

		if (yakuFlags[76] == 0) {

			checkSequenceAt14(cards, flags);

		}

		if (yakuFlags[75] == 0) {

			checkAllUnderThirty(cards, flags);

		}

		if (yakuFlags[74] == 0) {

			checkTwoSuitsOnly(cards, flags);

		}

		if (yakuFlags[27] == 0) {

			tryWinningSet(cards, flags);

		}

		if (yakuFlags[72] == 0) {

			checkTripleAtEnds(cards, flags);

		}

		if (yakuFlags[71] == 0) {

			checkThreeSuitRuns(cards, flags);

		}

		if (yakuFlags[70] == 0) {

			checkSixRunInSuit(cards, flags);

		}

		if (yakuFlags[69] == 0) {

			checkTripleRunShapes(cards, flags);

		}

		if (yakuFlags[8] == 0) {

			checkHonorSetEleven(cards, flags);

		}

		if (yakuFlags[9] == 0) {

			checkDragonTriplet(cards, flags);

		}

		if (yakuFlags[68] == 0) {

			checkPairRuns(cards, flags);

		}

		if (yakuFlags[67] == 0) {

			checkNoTerminalsNoHonors(cards, flags);

		}

		if ((yakuFlags[65] == 0) && (yakuFlags[11] == 0)
				&& (yakuFlags[32] == 0)) {

			countQuadSets(cards, flags);

		}

		if (yakuFlags[64] == 0) {

			checkTripleAcrossSuits(cards, flags);

		}

		if (yakuFlags[63] == 0) {

			checkHasQuad(cards, flags);

		}

		if (yakuFlags[61] == 0) {

			checkAllSimples(cards, flags);

		}

		if (yakuFlags[60] == 0) {

			checkWindTriplet(cards, flags);

		}

		// Excluding 58 here keeps checkDragonOrWindPair from running further down.
		if ((yakuFlags[53] == 0) && (checkTwoDragonSets(cards, flags))) {

			yakuFlags[58] = -1;

		}

		if (yakuFlags[55] == 0) {

			checkNoHonorTiles(cards, flags);

		}

		if (yakuFlags[51] == 0) {

			checkAllHonors(cards, flags);

		}

		if (yakuFlags[48] == 0) {

			checkSuitPureHand(cards, flags);

		}

		if (yakuFlags[39] == 0) {

			checkNoFirstSuit(cards, flags);

		}

		if (yakuFlags[58] == 0) {

			checkDragonOrWindPair(cards, flags);

		}

		if (yakuFlags[26] == 0) {

			checkAllLow(cards, flags);

		}

		if (yakuFlags[38] == 0) {

			checkSequencePattern(cards, flags);

		}

		if (yakuFlags[25] == 0) {

			checkAllMiddle(cards, flags);

		}

		if (yakuFlags[24] == 0) {

			checkAllHigh(cards, flags);

		}

		if (yakuFlags[35] == 0) {

			checkAllSixToNine(cards, flags);

		}

		if (yakuFlags[36] == 0) {

			checkAllOneToFour(cards, flags);

		}

		if (yakuFlags[47] == 0) {

			checkFourSetsAndPair(cards, flags);

		}

		if (yakuFlags[31] == 0) {

			checkSameSequence(cards, flags);

		}

		if (yakuFlags[10] == 0) {

			checkAllHonors2(cards, flags);

		}

		if (yakuFlags[20] == 0) {

			checkFiveEvenPairs(cards, flags);

		}

		if (yakuFlags[37] == 0) {

			checkFourWinds(cards, flags);

		}

		if (yakuFlags[40] == 0) {

			checkAllRunsTriple(cards, flags);

		}

		if (yakuFlags[41] == 0) {

			checkTripletRuns(cards, flags);

		}

		if (yakuFlags[49] == 0) {

			checkStaggeredRuns(cards, flags);

		}

		if (yakuFlags[23] == 0) {

			checkPairTriplet(cards, flags);

		}

		if (yakuFlags[28] == 0) {

			checkLongPattern(cards, flags);

		}

		if (yakuFlags[30] == 0) {

			checkMajorSetPattern(cards, flags);

		}

		if ((yakuFlags[34] == 0) || (yakuFlags[33] == 0)) {

			checkPatternNine(cards, flags);

		}

		if (yakuFlags[50] == 0) {

			checkWinningHand(cards, flags);

		}

	}

	/**
	 * Backtracking test that the tile counts, indexed by tile code 1 to 37, split completely into
	 * triplets, runs and at most one pair. Counts are changed in place and restored after every
	 * failed branch, so on false the array is as it was. Callers must clear canTake first, since
	 * it records that the one pair is already used.
	 */
	private boolean canFormMelds(int[] cards) {

		if (isEmptyHand(cards)) {

			return true;

		}

		// Only the lowest code still present is tried, because it must belong to some group.
		// Example: one each of codes 1, 2, 3 plus two of code 5 succeeds via run 1-2-3 and then
		// pair 5.
		int i = 1;

		while ((cards[i] == 0) && (i < 38)) {

			++i;

		}

		if (cards[i] >= 3) {

			cards[i] -= 3;

			if (canFormMelds(cards)) {

				return true;

			}

			cards[i] += 3;

		}

		if ((!(canTake)) && (cards[i] >= 2)) {

			canTake = true;

			cards[i] -= 2;

			if (canFormMelds(cards)) {

				return true;

			}

			cards[i] += 2;

			canTake = false;

		}

		// Codes above 30 never form runs.
		if (i > 30) {

			return false;

		}

		// Start codes ending in 8 or 9 are skipped so a run never reaches into the next ten's
		// codes.
		if ((i % 10 != 8) && (i % 10 != 9) && (cards[i + 1] != 0)
				&& (cards[i + 2] != 0)) {

			--cards[i];
			--cards[i + 1];
			--cards[i + 2];

			if (canFormMelds(cards)) {

				return true;

			}

			++cards[i];
			++cards[i + 1];
			++cards[i + 2];

		}

		return false;

	}

	private void prepareBuffers(int[] cards, int[] flags) {
		for (int i = 0; i < cards.length; ++i) {

		}

		for (int i = 0; i < cards.length; ++i) {

		}

	}

	/**
	 * Works only when order[0] is -1. Flags below 10 are reset and flags of 10 and above survive.
	 * Later passes overwrite earlier marks, so triplets and runs (5) win over pairs and adjacent
	 * tiles (3), which win over gapped tiles (2).
	 */
	private void markSequences(int[] hand, int[] order, int[] flags) {

		int j = 0;
		int i;

		if (order[0] == -1) {

			for (j = 1; j < flags.length; ++j) {

				if (flags[j] < 10)
					flags[j] = 0;

			}



			for (j = 1; j < 28; ++j) {

				if ((j % 10 >= 8) || (j >= 9) || (hand[j] == 0)
						|| (hand[(j + 2)] == 0)) {

					continue;

				}

				for (i = 1; (order[i] != j)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 2;

				// the second tile is searched from where the first was found
				for (; (order[i] != j + 2)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 2;

			}

			for (j = 1; j < 29; ++j) {

				if ((j % 10 >= 9) || (j >= 29) || (hand[j] == 0)
						|| (hand[(j + 1)] == 0)) {

					continue;

				}

				for (i = 1; (order[i] != j)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 3;

				for (; (order[i] != j + 1)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 3;

			}



			for (j = 1; j < hand.length; ++j) {

				if (hand[j] != 2) {

					continue;

				}

				for (i = 1; (order[i] != j)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				// Marking slot i + 1 relies on equal tile codes sitting in consecutive slots.
				flags[i] = 3;

				flags[(i + 1)] = 3;

			}



			for (j = 1; j < hand.length; ++j) {

				if (hand[j] != 3) {

					continue;

				}

				for (i = 1; (order[i] != j)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

				flags[(i + 1)] = 5;

				flags[(i + 2)] = 5;

			}



			for (j = 1; j <= 30; ++j) {

				if ((j % 10 > 7) || (hand[j] == 0) || (hand[(j + 1)] == 0)
						|| (hand[(j + 2)] == 0)) {

					continue;

				}

				for (i = 1; (order[i] != j)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

				for (; (order[i] != j + 1)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

				for (; (order[i] != j + 2)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

			}

		}

	}

	/**
	 * Slot 14 holds the drawn tile and is -1 when empty. The previous discard is pushed to
	 * barValues[cursorSpeed], which then advances, so cursorSpeed is the next free history index.
	 * Whichever slot is chosen, slot 14 ends up empty.
	 */
	private void discardDrawn(int[] hand, int[] order) {

		int i = 0;
		int k;

		if (hand[14] != -1) {

			i = pickRandomTile(order);

			for (k = 1; k < order.length; ++k) {

				// Flags of 10 and below are cleared, higher ones kept.
				if (order[k] <= 10)
					order[k] = 0;

			}

			if (barValues[0] != -1) {
				barValues[(cursorSpeed++)] = barValues[0];
			}

			barValues[0] = hand[i];

			if (i == 14) {

				hand[14] = -1;

			} else {

				hand[i] = hand[14];

				hand[14] = -1;

				order[i] = order[14];

				order[14] = 0;

			}
		}

		order[14] = 0;

	}

	/**
	 * The discard sits in slot 14 only while counting. Three matching tiles in slots 1 to length-2
	 * plus the discard set the four-of-a-kind flags. This method never clears blockedFlag, so a
	 * true left from an earlier call is returned again.
	 */
	private boolean canClaimDiscard() {

		int j = 0;

		playTile(turnOwner, barValues[0]);

		boardA[14] = barValues[0];

		countTiles(boardA, boardAFlags);

		j = 0;

		for (int i = 1; i < boardA.length - 1; ++i) {

			if ((boardAFlags[i] >= 10) || (boardA[i] != barValues[0]))
				continue;
			++j;

		}

		if (j == 3) {

			fourOfKindFlag = true;

			bonusActive = true;

			blockedFlag = true;

		}

		boardA[14] = -1;

		// Any player other than 1 is tested with canMeld; only player 2 is also tested with
		// checkChi.
		if ((turnOwner != 1)
				&& (canMeld(boardA, barValues[0], boardAFlags, 1))) {

			if ((turnOwner == 2)
					&& (checkChi(boardA, barValues[0], boardAFlags, 1)))
				hasA = true;

			boardA[14] = -1;

			blockedFlag = true;

			bonusActive = true;

		}

		if ((turnOwner == 2)
				&& (checkChi(boardA, barValues[0], boardAFlags, 1))) {

			blockedFlag = true;

			hasA = true;

			boardA[14] = -1;

		}

		return (blockedFlag);

	}

	/**
	 * Frames 0-29 show the result with lastDelta, frame 30 drops the result images, and frame 59
	 * closes the effect player and returns to phase 1 with timer 601.
	 */
	private void drawResult() {
		if (gameBackImage == null) {
			gameBackImage = loadImage("gameback");
		}

		if (gameBackImage != null) {
			graphics.drawImage(gameBackImage,
					(screenWidth - gameBackImage.getWidth()) / 2,
					(screenHeight - gameBackImage.getHeight()) / 2,
					0);
		}

		if (frame < 30) {
			if (helmetImage == null)
				helmetImage = loadImage("overback");

			if (helmetImage != null)
				graphics.drawImage(helmetImage, (screenWidth
						- helmetImage.getWidth()) / 2,
						(screenHeight - helmetImage.getHeight()) / 2,
						0);

			if (overTextImage == null) {
				this.overTextImage = loadImage("overtext");

				try {
					this.cursorLeft = new Sprite(overTextImage, 2);
					this.cursorLeft.frames[0][2] = 98;
					this.cursorLeft.frames[0][3] = 20;
					this.cursorLeft.frames[1][0] = 0;
					this.cursorLeft.frames[1][1] = 20;
					this.cursorLeft.frames[1][2] = 98;
					this.cursorLeft.frames[1][3] = 10;
				} catch (Exception e) {

				}
			}

			this.cursorLeft.frameIndex = 0;
			this.cursorLeft.x = (screenWidth - overTextImage.getWidth()) / 2;
			this.cursorLeft.y = screenHeight / 3;
			this.cursorLeft.paint(graphics);
			this.cursorLeft.frameIndex = 1;
			this.cursorLeft.x = (screenWidth - overTextImage.getWidth()) / 2;
			this.cursorLeft.y = screenHeight / 3 + 40;
			this.cursorLeft.paint(graphics);

			graphics.setColor(0, 0, 0);
			graphics.drawString(new StringBuffer().append("").append(
					lastDelta).toString(), (screenWidth - overTextImage
					.getWidth()) / 2 + 60, screenHeight / 3 + 36,
					0);

		} else if (frame < 60) {

			if (frame == 30) {
				helmetImage = null;
				overTextImage = null;
				this.cursorLeft = null;
			}

			paintEmpty(graphics);
			if (frame == 59) {

				if (effectPlayerI != null) {
					effectPlayerI.close();
					effectPlayerI = null;
				}

				this.phase = 1;
				this.bonus = 0;
				this.timer = 601;
				resetPending = true;
				frame = 0;

			}
		}
		frame++;
	}

	/**
	 * Walks a random number of steps over the positions whose flag is below 10
	 * and not above the current threshold, and returns the position reached;
	 * -1 when none is found.
	 */
	private int pickRandomTile(int[] handMask) {
		Random random = new Random();
		// Java's remainder keeps the sign of nextInt, so the step count is 5 to 24.
		int believedTilesRemaining = Math.abs((random.nextInt() % 20)) + 5;
		int scannedTiles = 1;
		int iterationCount = 0;
		int rareTilePasses = 1;

		while (true) {

			if ((handMask[scannedTiles] < 10)
					&& (handMask[scannedTiles] <= rareTilePasses)) {
				if (--believedTilesRemaining == 0) {
					if (handMask[scannedTiles] < 10) {
						return scannedTiles;
					} else {
						return 13;
					}
				}
				++iterationCount;
			}

			// The wrap sets the position to 0 and it is incremented before the next test, so slot
			// 0 is never examined.
			if (scannedTiles == handMask.length - 1) {
				scannedTiles = 0;

				// iterationCount is never reset, so the threshold rises only while no slot has
				// qualified since the call began. It starts at 1, and -1 is returned once it
				// passes 5.
				if (iterationCount == 0) {
					if (++rareTilePasses > 5) {
						return -1;
					}
				}
			}
			++scannedTiles;

		}

	}

	/**
	 * Store layout: 87 four-byte records with ids 1 to 87. Ids 1-6 hold scores2, ids 7-87 hold one
	 * buttonStates entry each, saved as 1 when it is 0 or above and 0 otherwise. A new store gets
	 * only zero records; current values are not saved then.
	 */
	private void saveGame() {
		try {
			RecordStore rs = RecordStore.openRecordStore("win10", true);
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < 87; i++) {
					rs.addRecord(encodeInt(0), 0, 4);
				}
			} else {
				for (int i = 0; i < 6; i++) {
					rs.setRecord(i + 1, encodeInt(scores2[i]), 0, 4);
				}
				for (int i = 6; i < 87; i++) {
					if (buttonStates[i - 6] >= 0) {
						rs.setRecord(i + 1, encodeInt(1), 0, 4);
					} else {
						rs.setRecord(i + 1, encodeInt(0), 0, 4);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Counts tiles per code into handCounts, skipping slots flagged 10 or more, empty slots and
	 * slot 0. The check reads slot 14 but the loop bound drops the last slot, so the two must
	 * coincide.
	 */
	private void countTiles(int[] c, int[] flags) {
		int i;
		for (i = 0; i < handCounts.length; i++) {
			handCounts[i] = 0;
		}
		if (c[14] != -1) {
			for (i = 1; i < c.length; i++) {
				if (flags[i] < 10 && c[i] != -1)
					handCounts[c[i]]++;
			}
		} else {
			for (i = 1; i < c.length - 1; i++) {
				if (flags[i] < 10 && c[i] != -1)
					handCounts[c[i]]++;
			}
		}
	}

	private void countHandTiles(int[] cards, int[] flags) {

		for (int i = 0; i < handCounts.length; ++i) {

			handCounts[i] = 0;

		}



		if (cards[14] == -1)
			return;

		for (int i = 1; i < cards.length; ++i) {

			if (cards[i] == -1)
				continue;

			++handCounts[cards[i]];

		}

	}

	/**
	 * With a drawn tile, slots flagged 10 or more are skipped; without one, only slots flagged
	 * above 21 are.
	 */
	private void countVisibleTiles(int[] cards, int[] flags) {

		for (int i = 0; i < handCounts.length; ++i) {

			handCounts[i] = 0;

		}



		if (cards[14] != -1) {

			for (int i = 1; i < cards.length; ++i) {

				if ((flags[i] >= 10) || (cards[i] == -1))
					continue;
				++handCounts[cards[i]];

			}

		} else {

			for (int i = 1; i < cards.length - 1; ++i) {

				if ((flags[i] > 21) || (cards[i] == -1))
					continue;
				++handCounts[cards[i]];

			}

		}

	}

	/**
	 * Assumes non-negative counts; code 0 and codes past 37 are ignored.
	 */
	boolean isEmptyHand(int[] hand) {

		int sum = 0;
		for (int i = 1; i < 38; ++i) {

			sum += hand[i];

		}

		if (sum == 0) {

			return true;

		}

		return false;

	}

	/**
	 * Fixed layout: a 3-pixel stripe at y 84, a grey panel from y 87 to the bottom, and text lines
	 * at y 90 and 105.
	 */
	private void drawInfoBar(final String leftText, final String rightText) {
		graphics.setFont(smallFont);
		graphics.setColor(187, 171, 93);
		graphics.fillRect(0, 84, GameCanvas.screenWidth, 3);

		graphics.setColor(103, 102, 100);
		graphics.fillRect(0, 87, GameCanvas.screenWidth, GameCanvas.screenHeight
				- 87);

		graphics.setColor(255, 255, 255);
		graphics.drawString(leftText, 2, 90, 0);
		graphics.drawString(rightText, 2, 105, 0);
	}

	private void loadRecords() {
		try {
			RecordStore rs = RecordStore.openRecordStore("win10", true);
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < 87; i++) {
					rs.addRecord(encodeInt(0), 0, 4);
				}
			} else {
				for (int i = 0; i < 6; i++) {
					scores2[i] = readInt(rs.getRecord(i + 1));
				}

				for (int i = 6; i < 87; i++) {
					buttonStates[i - 6] = readInt(rs.getRecord(i + 1));
				}
				// Decrementing after loading maps a saved 1 to 0 and a saved 0 to -1, matching the
				// test in saveGame. An exception ends loading silently, leaving later entries
				// unchanged.
				for (int i = 0; i < buttonStates.length; i++) {
					buttonStates[i]--;
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any array not exactly 4 bytes long, or a failed read, gives 0. Bytes are big-endian, as
	 * encodeInt writes them.
	 */
	public int readInt(byte[] data) {
		int res = 0;
		if (data.length != 4)
			return res;
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(
				data, 0, data.length));
		try {
			res = input.readInt();
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Writes d as four big-endian bytes, so 258 becomes 0, 0, 1, 2.
	 */
	public byte[] encodeInt(int d) {
		byte[] res = new byte[4];
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(4);
		DataOutputStream input = new DataOutputStream(byteOutput);
		try {
			input.writeInt(d);
			res = byteOutput.toByteArray();
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Breaks at each newline, which is dropped, and where the summed character widths would exceed
	 * limit; the overflowing character starts the next line. An empty string gives one empty line,
	 * and a trailing newline adds none.
	 */
	public String[] wrapText(String srcStr, int limit, Font f) {
		Vector stringItems = null;
		stringItems = new Vector();
		boolean isNewLine = false;
		int numberOfStrings = 0;
		int currentWidth = 0;
		int stringPos = 0;
		int srcLength = srcStr.length();
		int charWidth;
		int oldPos = 0;
		char tempChar;
		do {
			currentWidth = 0;
			isNewLine = false;
			oldPos = stringPos;
			while (stringPos < srcLength) {
				tempChar = srcStr.charAt(stringPos);
				if (tempChar == (char) 10) {
					stringPos = stringPos + 1;
					isNewLine = true;
					break;
				} else {
					charWidth = f.stringWidth("" + srcStr.charAt(stringPos));

					currentWidth = currentWidth + charWidth;
					if (currentWidth > limit)
						break;
					stringPos++;
				}
			}
			numberOfStrings++;
			if (isNewLine) {
				stringItems.addElement(srcStr.substring(oldPos, stringPos - 1));
			} else {
				stringItems.addElement(srcStr.substring(oldPos, stringPos));
			}
		} while (stringPos < srcLength);
		String[] StringArray = new String[numberOfStrings];

		stringItems.copyInto(StringArray);
		return (StringArray);
	}

	private void initialize() throws Exception {

	}

}
