import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas holding the game state: two boards, a shared deck, effect sprites and sound
 * players. Tile codes use the tens digit as the suit and the ones digit as the rank, and -1 marks
 * an empty slot.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    private static int frameIndex;
    private int gameMode = 0;
    private boolean showingEffect = false;
    private Thread gameThread;
    private boolean isPaused = false;
    private int volume = 80;
    private int lastDelta = 0;
    private int stage = 1;
    private Sprite activeSprite;
    /**
     * Indexed by effectType - 1.
     */
    private int[] effectCounts;
    private int[] scores;
    private Image overlayImage;
    private boolean musicOn;
    private int animTick = 0;
    private int cursorY;
    private boolean isDirty = false;
    private boolean dirty = false;
    private int selectedSlot = -1;
    private int effectType = 5;
    private int roundCount = 1;
    private int[] sequence;
    private Image backgroundImage;
    private Sprite counterSprite;
    private boolean[] flags;
    private boolean isTouchMode = false;
    private int nextState = 0;
    /**
     * The deck. Slot 0 is never dealt.
     */
    private int[] cellMap;
    private int[] dealerHand;
    private int[] barValues;
    private int deckIndex = 0;
    private int cursorY2 = 0;
    private int cursorStep = 1;
    private int cursorSpeed = 1;
    private int turnOwner = 1;
    private int frame = 0;
    private int[] yakuFlags;
    /**
     * Slot 0 holds the wait counter, slots 1 to 13 the hand, and slot 14 the drawn tile or -1. In
     * the flag arrays, values below 10 are free and 11 to 29 are melded.
     */
    private int[] boardA;
    private int[] boardAFlags;
    private int[] boardB;
    private int[] boardBFlags;
    private int[] patternCounts;
    /**
     * Indexed by tile code.
     */
    private int[] handCounts;
    private boolean canTake = false;
    private boolean effectPending = false;
    private boolean autoPlay = false;
    private boolean firstFrame = true;
    public Graphics graphics;
    private SoundPlayer chiSound;
    private SoundPlayer gangSound;
    private SoundPlayer cheerSound;
    private SoundPlayer huSound;
    private SoundPlayer chuSound;

    // Advances and draws the active effect sprite and ends the effect once it is done.
    private void drawEffect() {
        if (effectType == 4) {
            if (activeSprite != null) {
                activeSprite.update();
                activeSprite.draw(graphics);
            }
            // Each sliding effect ends once the sprite passes the right edge. Its effectCounts
            // slot is effectType - 1.
            if (activeSprite.x > screenWidth) {
                showingEffect = false;
                effectPending = false;
                flags[4] = true;
                activeSprite = null;
                effectCounts[3]--;
                effectType = 5;
            }
        } else if (effectType == 5) {
            if (activeSprite != null) {
                activeSprite.update();
                // The sprite is drawn at y 100 and again at y 200, and y stays 200 afterwards.
                activeSprite.y = 100;
                activeSprite.draw(graphics);
                activeSprite.y = 200;
                activeSprite.draw(graphics);
            }
            if (activeSprite.x > screenWidth) {
                showingEffect = false;
                effectPending = false;
                activeSprite = null;
                effectCounts[4]--;
                effectType = 5;
            }
        } else if (effectType == 2 && flags[2]) {
            if (activeSprite != null) {
                activeSprite.update();
                activeSprite.draw(graphics);
            }
            if (activeSprite.x > screenWidth) {
                showingEffect = false;
                effectPending = false;
                activeSprite = null;
                effectCounts[1]--;
                effectType = 5;
            }
        } else if (effectType == 1 && flags[1]) {
            if (activeSprite != null) {
                // Ten update and draw steps run per frame, so this sprite moves ten times faster
                // than the others.
                for (int step = 0; step < 10; step++) {
                    activeSprite.update();
                    activeSprite.draw(graphics);
                    // At the middle step, a sprite above the top edge turns to direction 6.
                    if (step == 5 && activeSprite.y < 0) {
                        activeSprite.direction = 6;
                    }
                    // Only the first step checks for the sprite being more than 20 px below the
                    // bottom.
                    if (step == 0 && activeSprite.y > screenHeight + 20) {
                        flags[1] = true;
                        effectType = 5;
                        finishEffect();
                    }
                }
            }
        } else if (effectType == 3 && flags[3] && activeSprite != null) {
            // Draws the sprite at two of eight fixed positions, rotating each frame.
            if (activeSprite.frame % 8 == 0) {
                activeSprite.x = 42;
                activeSprite.y = 140;
                activeSprite.draw(graphics);
                activeSprite.x = 112;
                activeSprite.y = 30;
                activeSprite.draw(graphics);
            } else if (activeSprite.frame % 8 == 1) {
                activeSprite.x = 62;
                activeSprite.y = 70;
                activeSprite.draw(graphics);
                activeSprite.x = 162;
                activeSprite.y = 70;
                activeSprite.draw(graphics);
            } else if (activeSprite.frame % 8 == 2) {
                activeSprite.x = 112;
                activeSprite.y = 30;
                activeSprite.draw(graphics);
                activeSprite.x = 180;
                activeSprite.y = 140;
                activeSprite.draw(graphics);
            } else if (activeSprite.frame % 8 == 3) {
                activeSprite.x = 162;
                activeSprite.y = 70;
                activeSprite.draw(graphics);
                activeSprite.x = 162;
                activeSprite.y = 210;
                activeSprite.draw(graphics);
            } else if (activeSprite.frame % 8 == 4) {
                activeSprite.x = 180;
                activeSprite.y = 140;
                activeSprite.draw(graphics);
                activeSprite.x = 112;
                activeSprite.y = 254;
                activeSprite.draw(graphics);
            } else if (activeSprite.frame % 8 == 5) {
                activeSprite.x = 162;
                activeSprite.y = 210;
                activeSprite.draw(graphics);
                activeSprite.x = 62;
                activeSprite.y = 210;
                activeSprite.draw(graphics);
            } else if (activeSprite.frame % 8 == 6) {
                activeSprite.x = 112;
                activeSprite.y = 254;
                activeSprite.draw(graphics);
                activeSprite.x = 42;
                activeSprite.y = 140;
                activeSprite.draw(graphics);
            } else if (activeSprite.frame % 8 == 7) {
                activeSprite.x = 62;
                activeSprite.y = 210;
                activeSprite.draw(graphics);
                activeSprite.x = 62;
                activeSprite.y = 70;
                activeSprite.draw(graphics);
            }
            // The second point of each frame becomes the first point two frames later.
            activeSprite.frame++;
            // Frames 0 to 16 are drawn, which is 17 frames: two full cycles, then the frame-0 pair
            // again.
            if (activeSprite.frame == 17) {
                flags[3] = true;
                finishEffect();
                activeSprite = null;
                effectType = 5;
            }
        }
    }

    /**
     * Draws into slot 14 when it is empty, then discards the tile that leaves the most winning
     * waits. Returns -1 when the hand has won and 0 otherwise.
     */
    private int evaluateHand(int[] tiles, int[] excluded) {
        isTouchMode = false;
        int[] ranks = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        if (tiles[14] == -1) {
            tiles[14] = this.cellMap[deckIndex];
            deckIndex++;
        }
        // The replacement tile comes from cursorY2, which counts down, so it is taken from the
        // opposite end of cellMap to deckIndex.
        if (markMelds(tiles, excluded, turnOwner, 3 * 7 + 2)) {
            tiles[14] = cellMap[cursorY2];
            cursorY2--;
        }
        for (int seat = 1; seat < tiles.length; seat++) {
            if (excluded[seat] < 10) {
                int tmp = tiles[seat];
                tiles[seat] = tiles[14];
                tiles[0] = -1;
                if (canFormWin(tiles, excluded)) {
                    // canFormWin starts from -1 and lowers tiles[0] once per completing code, so
                    // the rank is the number of winning tiles left by discarding this seat. For
                    // example, two waits leave -3, which gives rank 2.
                    ranks[seat] = Math.abs(tiles[0]) - 1;
                }
                // canFormWin leaves slot 14 at -1, so the drawn tile is copied back from seat
                // before seat gets its own tile back. Dropping either line would lose a tile from
                // the hand.
                tiles[14] = tiles[seat];
                tiles[seat] = tmp;
            }
        }
        int bestSeat = 0;
        for (int k = 1; k < ranks.length; k++) {
            // ranks[0] doubles as the running maximum. The strict comparison keeps the lowest seat
            // on ties, and bestSeat stays 0 when no discard leaves a wait.
            if (ranks[0] < ranks[k] && excluded[k] < 10) {
                bestSeat = k;
                ranks[0] = ranks[k];
            }
        }
        if (bestSeat != 0) {
            isTouchMode = true;
            // Stores the best wait count back in tiles[0], in the same negative form canFormWin
            // produces.
            tiles[0] = -1 - ranks[bestSeat];
        }
        if (isTouchMode) {
            canTake = false;
            if (evaluateHand2(tiles, excluded) >= 1) {
                if (chuSound != null) {
                    chuSound.stop();
                    chuSound = null;
                }
                if (huSound == null && musicOn) {
                    SoundPlayer.doCounter = volume;
                    if (gameMode == 0) {
                        huSound = new SoundPlayer("husound.wav", 1);
                    } else if (gameMode == 1 || gameMode == 2) {
                        if (stage == 1 || stage == 6) {
                            huSound = new SoundPlayer("husound.wav", 1);
                        } else {
                            huSound = new SoundPlayer("mhu.wav", 1);
                        }
                    } else {
                        huSound = new SoundPlayer("mhu.wav", 1);
                    }
                }
                if (huSound != null) {
                    if (musicOn == false) {
                        huSound.stop();
                        huSound = null;
                    } else {
                        huSound.doCounter = volume;
                        huSound.play();
                    }
                }
                if (patternCounts[2] == 1) {
                    yakuFlags[73] = 1;
                } else if (patternCounts[2] == 2) {
                    yakuFlags[56] = 1;
                }
                if (patternCounts[3] == 1) {
                    yakuFlags[66] = 1;
                } else if (patternCounts[3] == 2) {
                    yakuFlags[52] = 1;
                }
                if (patternCounts[2] + patternCounts[3] == 3) {
                    yakuFlags[16] = 1;
                } else if (patternCounts[2] + patternCounts[3] == 3) {
                    yakuFlags[4] = 1;
                }
                if (cursorSpeed == 30) {
                    yakuFlags[43] = 1;
                }
                yakuFlags[51] = -1;
                yakuFlags[61] = -1;
                yakuFlags[79] = 1;
                runRules(boardB, boardBFlags);
                sortByValue(boardB, boardBFlags, 10);
                for (int i = 1; i < boardB.length; i++) {
                    if (boardBFlags[i] < 7 * 3 + 2) {
                        boardBFlags[i] = 21;
                    }
                }
                selectedSlot = 5;
                sequence[0] = 1;
                sequence[1] = 3;
                nextState++;
                frame = 0;
                turnOwner = 2;
                return -1;
            } else if (barValues[0] != -1) {
                // The previous discard moves into barValues at cursorSpeed, which then advances,
                // before slot 0 takes the new discard.
                barValues[cursorSpeed++] = barValues[0];
            }
            // The chosen seat's tile is discarded, the drawn tile takes its place, and slot 14 is
            // emptied again.
            barValues[0] = tiles[bestSeat];
            tiles[bestSeat] = tiles[14];
            tiles[14] = -1;
        }
        return 0;
    }

    /**
     * Removes one 1-to-9 straight from the first suit that has one, then asks canFormMelds about
     * the rest. A second qualifying suit is never tried.
     */
    private boolean tryWinningSet(int[] tiles, int[] excluded) {
        countHandTiles(tiles, excluded);
        if (handCounts[1] >= 1 && handCounts[2] >= 1 && handCounts[3] >= 1
                && handCounts[4] >= 1 && handCounts[5] >= 1 && handCounts[6] >= 1
                && handCounts[7] >= 1 && handCounts[8] >= 1 && handCounts[9] >= 1) {
            handCounts[1]--;
            handCounts[2]--;
            handCounts[3]--;
            handCounts[4]--;
            handCounts[5]--;
            handCounts[6]--;
            handCounts[7]--;
            handCounts[8]--;
            handCounts[9]--;
        } else if (handCounts[11] >= 1 && handCounts[12] >= 1 && handCounts[13] >= 1
                && handCounts[14] >= 1 && handCounts[15] >= 1 && handCounts[16] >= 1
                && handCounts[17] >= 1 && handCounts[18] >= 1 && handCounts[19] >= 1) {
            handCounts[11]--;
            handCounts[12]--;
            handCounts[13]--;
            handCounts[14]--;
            handCounts[15]--;
            handCounts[16]--;
            handCounts[17]--;
            handCounts[18]--;
            handCounts[19]--;
        } else if (handCounts[21] >= 1 && handCounts[22] >= 1 && handCounts[23] >= 1
                && handCounts[24] >= 1 && handCounts[25] >= 1 && handCounts[26] >= 1
                && handCounts[27] >= 1 && handCounts[28] >= 1 && handCounts[29] >= 1) {
            handCounts[21]--;
            handCounts[22]--;
            handCounts[23]--;
            handCounts[24]--;
            handCounts[25]--;
            handCounts[26]--;
            handCounts[27]--;
            handCounts[28]--;
            handCounts[29]--;
        } else {
            return false;
        }
        canTake = false;
        if (canFormMelds(handCounts)) {
            yakuFlags[27] = 1;
            yakuFlags[70] = -1;
            yakuFlags[71] = -1;
            return true;
        }
        return false;
    }

    /**
     * Slot 0 is skipped. Codes of 40 and above are not counted, while an empty slot (-1) falls
     * into counts[0].
     */
    private void countTilesBySuit(int[] tiles, int[] counts) {
        for (int i = 1; i < tiles.length; i++) {
            if (tiles[i] < 10) {
                counts[0]++;
            } else if (tiles[i] < 20) {
                counts[1]++;
            } else if (tiles[i] < 30) {
                counts[2]++;
            } else if (tiles[i] < 40) {
                counts[3]++;
            }
        }
    }

    private void shuffleDeck() {
        Random rand = new Random();
        int tmp = 0;
        for (int i = 1; i < cellMap.length; i++) {
            // The remainder's absolute value is 0 to 135, so j runs from 1 to 136. cellMap needs
            // index 136, and slot 0 only moves if i picks it, which the loop never does.
            int j = Math.abs(rand.nextInt() % (4 * 34)) + 1;
            tmp = cellMap[i];
            cellMap[i] = cellMap[j];
            cellMap[j] = tmp;
        }
    }

    private void dealHands() {
        for (int i = 1; i <= 13; i++) {
            // Pre-increment deals from deckIndex + 1. Starting at 0, the 13 + 13 + 1 dealt tiles
            // use cells 1 to 27.
            boardA[i] = cellMap[++deckIndex];
            boardB[i] = cellMap[++deckIndex];
        }
        // With turnOwner neither 1 nor 2, neither hand gets a fourteenth tile.
        switch (turnOwner) {
            case 1:
                boardA[14] = cellMap[++deckIndex];
                break;
            case 2:
                boardB[14] = cellMap[++deckIndex];
                break;
        }
        // Leaves deckIndex on the first undealt cell, matching the read-then-increment draw in
        // evaluateHand.
        deckIndex++;
    }

    private void sortByValue(int[] tiles, int[] excluded, int param) {
        int sp = 1;
        if (excluded == null) {
            return;
        }
        // Leading groups of three that are already melded stay in place.
        if (excluded[1] > 10 && excluded[2] > 10 && excluded[3] > 10
                && excluded[1] < 10 + 10 + 10 && excluded[2] < 10 + 10 + 10
                && excluded[3] < 10 + 10 + 10) {
            // sp moves past up to four melded groups, so sorting starts at slot 1, 4, 7, 10 or 13.
            sp += 3;
            if (excluded[4] > 10 && excluded[5] > 10 && excluded[6] > 10
                    && excluded[4] < 10 + 10 + 10 && excluded[5] < 10 + 10 + 10
                    && excluded[6] < 10 + 10 + 10) {
                sp += 3;
                if (excluded[7] > 10 && excluded[8] > 10 && excluded[9] > 10
                        && excluded[7] < 10 + 10 + 10 && excluded[8] < 10 + 10 + 10
                        && excluded[9] < 10 + 10 + 10) {
                    sp += 3;
                    if (excluded[10] > 10 && excluded[11] > 10 && excluded[12] > 10
                            && excluded[10] < 10 + 10 + 10 && excluded[11] < 10 + 10 + 10
                            && excluded[12] < 10 + 10 + 10) {
                        sp += 3;
                    }
                }
            }
        }
        int tmp = 0;
        // Melded tiles move ahead of free ones, and both groups end up ascending. Flags always
        // move with their tiles.
        for (int i = sp; i < tiles.length - 1; i++) {
            for (int j = i + 1; j < tiles.length; j++) {
                // Empty slots are never swapped into position i.
                if (tiles[j] == -1) {
                    continue;
                } else if (turnOwner == 1 && j == 14 && param == 1) {
                    continue;
                } else if (excluded == null) {
                    continue;
                } else if ((excluded[j] > 10 && excluded[j] < 10 + 10 + 10
                        && excluded[i] <= 10)
                        || (excluded[i] > 10 && excluded[i] < 10 + 10 + 10
                        && excluded[j] > 10 && excluded[j] < 10 + 10 + 10
                        && tiles[i] > tiles[j])
                        || (excluded[i] < 10 && tiles[i] > tiles[j])) {
                    tmp = tiles[i];
                    tiles[i] = tiles[j];
                    tiles[j] = tmp;
                    tmp = excluded[i];
                    excluded[i] = excluded[j];
                    excluded[j] = tmp;
                }
            }
        }
    }

    /**
     * True only for a sorted array reading 1, 9, 11, 19, 21, 29, then 31 up to 37 with exactly one
     * value repeated after slot 6.
     */
    private boolean isSpecialHand(int[] counts) {
        int mismatchCount = 0;
        if (counts[1] == 1 && counts[2] == 9 && counts[3] == 10 + 1
                && counts[4] == 10 + 9 && counts[5] == 10 + 10 + 1
                && counts[6] == 10 + 10 + 9) {
            for (int i = 7; i < counts.length; i++) {
                // After a repeat, the expected value shifts down by one. For example, 31, 32, 32,
                // 33 gives one mismatch at slot 9 and none after it.
                if (counts[i] != i + 10 + 10 + 4 - mismatchCount) {
                    mismatchCount++;
                }
            }
        }
        if (mismatchCount == 1) {
            return true;
        }
        return false;
    }

    private boolean isRunOfPairs(int[] tiles, int[] excluded) {
        countTiles(tiles, excluded);
        // Codes above 30 cannot start a run of pairs.
        if (tiles[1] > 10 + 10 + 10) {
            return false;
        }
        // Relies on slot 1 holding the lowest tile. For example, tiles[1] = 3 needs codes 3 to 9
        // held exactly twice each.
        if (handCounts[tiles[1]] == 2
                && handCounts[tiles[1] + 1] == 2
                && handCounts[tiles[1] + 2] == 2
                && handCounts[tiles[1] + 3] == 2
                && handCounts[tiles[1] + 4] == 2
                && handCounts[tiles[1] + 5] == 2
                && handCounts[tiles[1] + 6] == 2) {
            return true;
        }
        return false;
    }

    private boolean isAllPairs(int[] handa22222, int[] exceptionHand) {
        countTiles(handa22222, exceptionHand);
        // For a 15-entry array, this checks slots 1, 3, ..., 13, which is seven tiles.
        for (int i = 1; i < handa22222.length - 1; i += 2) {
            if (handCounts[handa22222[i]] == 2) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean isSameSuit(int[] hand123) {
        for (int i = 1; i < hand123.length - 1; i++) {
            // Compares tens digits. The last slot is not included.
            if (hand123[1] / 10 != hand123[i] / 10) {
                return false;
            }
        }
        yakuFlags[21] = 1;
        yakuFlags[48] = -1;
        return true;
    }

    private boolean canFormWin(int[] hand, int[] excluded) {
        // Codes 1 to 37 without 10, 20 and 30 give 34 tile kinds, matching the 4 * 34 range used
        // by shuffleDeck.
        for (int i = 1; i <= 10 + 10 + 10 + 7; i++) {
            if (i % 10 == 0) {
                continue;
            } else {
                if (i % 10 != 0) {
                    hand[14] = i;
                }
                canTake = false;
                if (evaluateHand2(hand, excluded) == 1) {
                    hand[0]--;
                }
            }
        }
        // Slot 14 is always left at -1, so callers must put back whatever it held.
        hand[14] = -1;
        // Any value below the starting -1 means at least one code completed the hand.
        if (hand[0] < -1) {
            return true;
        }
        return false;
    }

    private void playTile(int opponent, int tile) {
        switch (opponent) {
            case 1:
                // The offered tile only fills an empty slot 14.
                if (boardB[14] == -1) {
                    boardB[14] = tile;
                }
                if (evaluateHand2(boardB, boardBFlags) >= 1) {
                    if (chuSound != null) {
                        chuSound.stop();
                        chuSound = null;
                    }
                    if (huSound == null && musicOn) {
                        SoundPlayer.doCounter = volume;
                        if (gameMode == 0) {
                            huSound = new SoundPlayer("husound.wav", 1);
                        } else if (gameMode == 1 || gameMode == 2) {
                            if (stage == 1 || stage == 6) {
                                huSound = new SoundPlayer("husound.wav", 1);
                            } else {
                                huSound = new SoundPlayer("mhu.wav", 1);
                            }
                        } else {
                            huSound = new SoundPlayer("mhu.wav", 1);
                        }
                    }
                    if (huSound != null) {
                        if (musicOn == false) {
                            huSound.stop();
                            huSound = null;
                        } else {
                            huSound.doCounter = volume;
                            huSound.play();
                        }
                    }
                    animTick = 2;
                    if (patternCounts[2] == 1) {
                        yakuFlags[73] = 1;
                    } else if (patternCounts[2] == 2) {
                        yakuFlags[56] = 1;
                    }
                    if (patternCounts[3] == 1) {
                        yakuFlags[66] = 1;
                    } else if (patternCounts[3] == 2) {
                        yakuFlags[52] = 1;
                    }
                    if (patternCounts[2] + patternCounts[3] == 3) {
                        yakuFlags[16] = 1;
                    } else if (patternCounts[2] + patternCounts[3] == 3) {
                        yakuFlags[4] = 1;
                    }
                    if (cursorStep == 30) {
                        yakuFlags[43] = 1;
                    }
                    yakuFlags[55] = -1;
                    runRules(boardB, boardBFlags);
                    sortByValue(boardB, boardBFlags, 10);
                    for (int i = 1; i < boardB.length; i++) {
                        if (boardBFlags[i] < 7 * 3 + 2) {
                            boardBFlags[i] = 21;
                        }
                    }
                    nextState = 4;
                    firstFrame = false;
                    sequence[1] = 2;
                    sequence[0] = 1;
                    selectedSlot = 4;
                    frame = 0;
                    turnOwner = 2;
                    break;
                } else {
                    // Slot 14 is always -1 after a non-winning check.
                    boardB[14] = -1;
                }
                break;
            case 2:
                if (boardA[14] == -1) {
                    boardA[14] = tile;
                }
                if (evaluateHand2(boardA, boardAFlags) >= 1) {
                    dirty = true;
                    isDirty = true;
                    firstFrame = false;
                    sequence[1] = 1;
                    sequence[0] = 2;
                    selectedSlot = 4;
                    // boardA's slot 14 is cleared on a win as well, whereas boardB keeps its
                    // winning tile.
                    boardA[14] = -1;
                    frame = 0;
                    break;
                } else {
                    boardA[14] = -1;
                }
                break;
        }
    }

    private boolean tryPeng(int dihua, int thisisrow) {
        if (canMeld(boardB, thisisrow, boardBFlags, 3)) {
            // Every other player is stopped first, so only the claim sound plays.
            if (chuSound != null) {
                chuSound.stop();
                chuSound = null;
            }
            if (chiSound != null) {
                chiSound.stop();
                chiSound = null;
            }
            if (gangSound != null) {
                gangSound.stop();
                gangSound = null;
            }
            if (huSound != null) {
                huSound.stop();
                huSound = null;
            }
            if (cheerSound == null && musicOn) {
                SoundPlayer.doCounter = volume;
                if (gameMode == 0) {
                    cheerSound = new SoundPlayer("pengsound.wav", 1);
                } else if (gameMode == 1 || gameMode == 2) {
                    if (stage == 1 || stage == 6) {
                        cheerSound = new SoundPlayer("pengsound.wav", 1);
                    } else {
                        cheerSound = new SoundPlayer("mpeng.wav", 1);
                    }
                } else {
                    cheerSound = new SoundPlayer("mpeng.wav", 1);
                }
            }
            if (cheerSound != null) {
                // A player created before music was switched off is stopped and dropped.
                if (musicOn == false) {
                    cheerSound.stop();
                    cheerSound = null;
                } else {
                    cheerSound.doCounter = volume;
                    cheerSound.play();
                }
            }
            animTick = 2;
            selectedSlot = 2;
            return true;
        }
        return false;
    }

    private boolean canMeld(int[] tiles, int tile, int[] excluded, int param) {
        int tmp = 0;
        for (int i = 1; i < tiles.length; i++) {
            if (excluded[i] < 10 && tiles[i] == tile) {
                tmp++;
            }
        }
        // Only exactly two free copies allow a claim. One or three copies return false.
        if (tmp == 2) {
            // param 1 only asks whether a claim is possible and changes no state.
            if (param == 1) {
                return true;
            }
            if (chooseDiscard(tiles, tile, excluded, param)) {
                return true;
            }
            if (tile < 10 + 10 + 10 && tile % 10 >= 2 && tile % 10 <= 8) {
                countTiles(tiles, excluded);
                // A tile that sits between two held neighbours is left for a run instead of being
                // claimed.
                if (handCounts[tile - 1] >= 1 && handCounts[tile + 1] >= 1) {
                    return false;
                }
                // Ranks 3 to 7 also decline when both neighbours on one side are held. Ranks 2 and
                // 8 only get the check above.
                if (tile % 10 >= 3 && tile % 10 <= 7) {
                    if ((handCounts[tile - 1] >= 1 && handCounts[tile - 2] >= 1)
                            || (handCounts[tile + 1] >= 1 && handCounts[tile + 2] >= 1)) {
                        return false;
                    }
                    if (param == 1) {
                        return true;
                    }
                    // The absolute remainder is 0 to 99, and 0 to 70 claims, so the chance is 71
                    // in 100.
                    if (Math.abs(new Random().nextInt()) % 100 <= 10 * 7) {
                        for (int i = 1; i < tiles.length; i++) {
                            if (tiles[i] == tile) {
                                // 21 marks a tile as part of a claimed set. sortByValue treats
                                // flags above 10 and below 30 as melded.
                                excluded[i] = 7 * 3;
                            }
                        }
                        tiles[14] = tile;
                        excluded[14] = 7 * 3;
                        dealerHand[0] = -1;
                        turnOwner = 1;
                        return true;
                    }
                    return false;
                } else {
                    if (param == 1) {
                        return true;
                    }
                    if (Math.abs(new Random().nextInt()) % 100 <= 10 * 7) {
                        for (int i = 1; i < tiles.length; i++) {
                            if (tiles[i] == tile) {
                                excluded[i] = 7 * 3;
                            }
                        }
                        tiles[14] = tile;
                        excluded[14] = 7 * 3;
                        dealerHand[0] = -1;
                        turnOwner = 1;
                        return true;
                    }
                    return false;
                }
            } else {
                // Ranks 1 and 9 and codes of 30 and above are claimed without a random draw.
                if (param == 1) {
                    return true;
                }
                for (int i = 1; i < tiles.length; i++) {
                    if (tiles[i] == tile) {
                        excluded[i] = 7 * 3;
                    }
                }
                tiles[14] = tile;
                excluded[14] = 7 * 3;
                dealerHand[0] = -1;
                turnOwner = 1;
                return true;
            }
        } else {
            return false;
        }
    }

}
