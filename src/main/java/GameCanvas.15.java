import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that runs its own loop. Hands are held as parallel arrays, tile values in one
 * and per-slot state codes in the other. Slot 0 is scratch space and slot 14 a probe for a claimed
 * tile.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    private static int globalState;
    private static int frameIndex;
    private int gameMode = 0;
    private Image backgroundImage;
    private int volume = 80;
    private int stage = 1;
    private Image exitImage;
    private int[] scores;
    private Image buttonImage2;
    private Image aboutImage;
    private boolean musicOn;
    private int animTick = 0;
    private int lastDelta;
    private boolean hasA = false;
    private boolean fourOfKindFlag = false;
    private boolean bonusActive = false;
    private boolean blockedFlag = false;
    private int selectedSlot = -1;
    private int choice = 1;
    private Sprite counterSprite;
    private int[] cellMap;
    private int[] dealerHand;
    private int[] barValues;
    private int cursorY2 = 0;
    private int turnOwner = 1;
    private int frame = 0;
    private int[] yakuFlags;
    private int[] boardA;
    private int[] boardAFlags;
    private int[] boardB;
    private int[] boardBFlags;
    private int[] patternCounts;
    private int[] handCounts;
    private boolean canTake = false;
    private Sprite[] dialogSprites;
    private SoundPlayer chiSound;
    private SoundPlayer gangSound;
    private SoundPlayer cheerSound;
    private SoundPlayer huSound;
    private SoundPlayer chuSound;

    /**
     * Scores each free slot by swapping the given tile in and asking isPlatformSlot. Mode 2 reads
     * the slot's own state, while modes 3 and 4 read the mirrored state.
     */
    private boolean tryDiscard(int[] tiles, int tile, int[] states, int mode) {
        int unusedCount = 0;
        // Track: value = number of runs yielded for placing the tile in that slot
        int[] wins = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // wins holds 15 entries and is indexed by k, so tiles may hold at most 15 slots here.
        for (int k = 1; k < tiles.length; k++) {
            if (mode == 2 && states[k] == 0) {
                int saved = tiles[k];
                tiles[k] = tile;
                tiles[0] = -1;
                // The result is read back from tiles[0], preset to -1. An untouched -1 scores 0,
                // and -4 scores 3.
                if (isPlatformSlot(tiles, states)) {
                    wins[k] = Math.abs(tiles[0]) - 1;
                }
                // The original value goes back after each trial, so the hand is unchanged by the
                // scan.
                tiles[k] = saved;
            }
            // This reads the state from the opposite end. With 15 slots, k = 1 checks states[14]
            // and k = 14 checks states[1].
            if ((mode == 3 || mode == 4) && states[tiles.length - k] == 0) {
                int saved = tiles[k];
                tiles[k] = tile;
                tiles[0] = -1;
                if (isPlatformSlot(tiles, states)) {
                    wins[k] = Math.abs(tiles[0]) - 1;
                }
                tiles[k] = saved;
            }
        }

        int bestRuns = 0;
        for (int j = 1; j < wins.length; j++) {
            if (wins[0] < wins[j]) {
                if (mode == 2 && states[j] < 10) {
                    int candidate = j;
                    wins[0] = wins[j];
                }
                if ((mode == 3 || mode == 4) && states[tiles.length - j] == 0) {
                    int candidate = j;
                    wins[0] = wins[j];
                }
            }
        }

        int chosen = 0;
        if (chosen == 0) {
            return false;
        }

        turnOwner = 1;
        tiles[0] = -1 - wins[chosen];
        int temp = barValues[0];
        barValues[0] = tiles[chosen];
        tiles[chosen] = temp;
        states[chosen] = 21;

        for (int t = 1; t < tiles.length; t++) {
            if (tiles[t] == tile) {
                states[t] = 21;
            }
        }

        int pX = 0;
        this.boardA[14] = barValues[0];
        for (int s = 1; s < this.boardA.length - 1; s++) {
            if (boardAFlags[s] == 0 && boardA[s] == boardA[14]) {
                pX++;
            }
        }
        if (pX == 3) {
            fourOfKindFlag = true;
            bonusActive = true;
            blockedFlag = true;
        }
        this.boardA[14] = -1;

        if (turnOwner == 1) {
            return true;
        } else if (canMeld(this.boardA, barValues[0], this.boardAFlags, 1)) {
            if (turnOwner == 2 && checkChi(this.boardA, barValues[0], this.boardAFlags, 1)) {
                hasA = true;
            }
            blockedFlag = true;
            bonusActive = true;
            return true;
        } else if (turnOwner == 2 && checkChi(this.boardA, barValues[0], this.boardAFlags, 1)) {
            blockedFlag = true;
            hasA = true;
            return true;
        }
        return true;
    }

    /**
     * Claims the tile as a chow into boardB when canChi finds a run for it. The sound plays only
     * after the claim is committed.
     */
    private boolean tryChi(int tile, int unused) {
        if (canChi(this.boardB, tile, this.boardBFlags, 3)) {

            // Release all other sound handles before playing the chi sound
            if (chuSound != null) {
                chuSound.release();
                chuSound = null;
            }
            if (cheerSound != null) {
                cheerSound.release();
                cheerSound = null;
            }
            if (gangSound != null) {
                gangSound.release();
                gangSound = null;
            }
            if (huSound != null) {
                huSound.release();
                huSound = null;
            }

            // Mode 0 always uses chisound.wav. Modes 1 and 2 use it only on stages 1 and 6, and
            // every other case uses mchi.wav.
            if (this.chiSound == null && musicOn) {
                // volume is a static shared by every SoundPlayer, so it is set again right before
                // each construction and play.
                SoundPlayer.volume = volume;
                if (this.gameMode == 0) {
                    this.chiSound = new SoundPlayer("chisound.wav", 1);
                } else if (gameMode == 1 || gameMode == 2) {
                    if (stage == 1 || stage == 6) {
                        this.chiSound = new SoundPlayer("chisound.wav", 1);
                    } else {
                        this.chiSound = new SoundPlayer("mchi.wav", 1);
                    }
                } else {
                    this.chiSound = new SoundPlayer("mchi.wav", 1);
                }
            }
            // A handle left over while music is off is released here rather than played.
            if (this.chiSound != null) {
                if (!musicOn) {
                    this.chiSound.release();
                    this.chiSound = null;
                } else {
                    SoundPlayer.volume = volume;
                    this.chiSound.play();
                }
            }
            this.animTick = 2;
            this.selectedSlot = 1;
            return true;
        }
        return false;
    }

    /**
     * Strips complete groups from the counts and then looks for two neighbours of the tile still
     * free. In mode 1 it only answers, and in any other mode it commits through commitChi.
     */
    private boolean canChi(int[] tiles, int tile, int[] states, int mode) {
        // Only suited values below 30 can form runs. Values 30 and up never do.
        if (tile <= 0 || tile >= 30) {
            return false;
        }
        this.canTake = false;
        this.countTiles(tiles, states);
        // Strip triplets, the first pair and runs from the counts
        for (int i = 1; i < 30; i++) {
            if (i % 10 == 0 || this.handCounts[i] == 0) {
                continue;
            }
            // A triplet is removed before the pair test, so a count of exactly 3 never also yields
            // the pair.
            if (this.handCounts[i] == 3) {
                this.handCounts[i] -= 3;
            }
            // canTake lets only the first pair found be set aside. Later pairs stay in the counts.
            if (!this.canTake && this.handCounts[i] == 2) {
                this.canTake = true;
                this.handCounts[i] -= 2;
            }
            // The low-rank test must come before the index reads, or ranks 1 and 2 would read
            // handCounts below their own suit.
            if (i % 10 == 1 || i % 10 == 2 || this.handCounts[i - 1] == 0 || this.handCounts[i - 2] == 0) {
                continue;
            }
            // This removes a run ending at i. Counts of one each at 3, 4 and 5 drop to zero when i
            // reaches 5.
            this.handCounts[i]--;
            this.handCounts[i - 1]--;
            this.handCounts[i - 2]--;
        }

        // The rank tests must come first so tile - 1 and tile + 1 never cross into another suit.
        if (tile % 10 != 1 && tile % 10 != 9 && this.handCounts[tile - 1] != 0 && this.handCounts[tile + 1] != 0) {
            if (mode == 1) {
                return true;
            }
            if (commitChi(tiles, tile, states, mode, 0)) {
                return true;
            }
        } else if (tile % 10 != 1 && tile % 10 != 2 && this.handCounts[tile - 1] != 0 && this.handCounts[tile - 2] != 0) {
            if (mode == 1) {
                return true;
            }
            if (commitChi(tiles, tile, states, mode, 1)) {
                return true;
            }
        } else if (tile % 10 != 8 && tile % 10 != 9 && this.handCounts[tile + 2] != 0 && this.handCounts[tile + 1] != 0) {
            if (mode == 1) {
                return true;
            }
            if (commitChi(tiles, tile, states, mode, 2)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Same three run shapes as canChi, tested on the raw counts with nothing stripped first.
     */
    private boolean checkChi(int[] tiles, int tile, int[] states, int mode) {
        if (tile <= 0 || tile >= 30) {
            return false;
        }
        this.canTake = false;
        this.countTiles(tiles, states);
        if (tile % 10 != 1 && tile % 10 != 9 && this.handCounts[tile - 1] != 0 && this.handCounts[tile + 1] != 0) {
            return true;
        }
        if (tile % 10 != 1 && tile % 10 != 2 && this.handCounts[tile - 1] != 0 && this.handCounts[tile - 2] != 0) {
            return true;
        }
        if (tile % 10 != 8 && tile % 10 != 9 && this.handCounts[tile + 2] != 0 && this.handCounts[tile + 1] != 0) {
            return true;
        }
        return false;
    }

    // shape: 0 = tile in the middle, 1 = tile on the high end, 2 = tile on the low end
    private boolean commitChi(int[] tiles, int tile, int[] states, int mode, int shape) {
        int unusedCount = 0;
        int[] wins = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // The tile must be writable at slot 14, so here tiles holds exactly 15 slots, matching
        // wins.
        for (int k = 1; k < tiles.length; k++) {
            if (states[k] < 10) {
                int saved = tiles[k];
                tiles[k] = tile;
                tiles[0] = -1;
                if (isPlatformSlot(tiles, states)) {
                    wins[k] = Math.abs(tiles[0]) - 1;
                }
                tiles[k] = saved;
            }
        }
        int bestRuns = 0;
        for (int j = 1; j < wins.length; j++) {
            if (wins[0] < wins[j] && states[j] < 10) {
                int candidate = j;
                wins[0] = wins[j];
            }
        }
        int chosen = 0;
        if (chosen == 0) {
            // Values 0 to 90 pass, which is 91 chances in 100.
            if (Math.abs(new Random().nextInt()) % 100 <= 90) {
                int step = 1;
                switch (shape) {
                    case 0: {
                        int first;
                        // Each search relies on canChi having found the neighbour in the counts.
                        // If no slot with state up to 10 holds it, the index reaches tiles.length
                        // and the write below throws.
                        for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                        }
                        states[first] = 22;
                        int second;
                        for (second = 1; second < tiles.length && (tiles[second] != tile + 1 || states[second] > 10); second++) {
                        }
                        states[second] = 22;
                        break;
                    }
                    case 1: {
                        int first;
                        for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                        }
                        states[first] = 22;
                        int second;
                        for (second = 1; second < tiles.length && (tiles[second] != tile - 2 || states[second] > 10); second++) {
                        }
                        states[second] = 22;
                        break;
                    }
                    case 2: {
                        int first;
                        for (first = 1; first < tiles.length && (tiles[first] != tile + 1 || states[first] > 10); first++) {
                        }
                        states[first] = 22;
                        int second;
                        for (second = 1; second < tiles.length && (tiles[second] != tile + 2 || states[second] > 10); second++) {
                        }
                        states[second] = 22;
                        break;
                    }
                    default:
                        break;
                }
                // The claimed tile lands in the probe slot, marked as part of the run like its two
                // partners.
                tiles[14] = tile;
                states[14] = 22;
                this.turnOwner = 1;
                this.dealerHand[0] = -1;
                return true;
            }
            return false;
        }
        this.turnOwner = 1;
        tiles[0] = -1 - wins[chosen];
        int temp = this.barValues[0];
        this.barValues[0] = tiles[chosen];
        tiles[chosen] = temp;
        states[chosen] = 22;

        int step = 1;
        switch (shape) {
            case 0: {
                int first;
                for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                }
                states[first] = 22;
                int second;
                for (second = 1; second < tiles.length && (tiles[second] != tile + 1 || states[second] > 10); second++) {
                }
                states[second] = 22;
                break;
            }
            case 1: {
                int first;
                for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                }
                states[first] = 22;
                int second;
                for (second = 1; second < tiles.length && (tiles[second] != tile - 2 || states[second] > 10); second++) {
                }
                states[second] = 22;
                break;
            }
            case 2: {
                int first;
                for (first = 1; first < tiles.length && (tiles[first] != tile + 1 || states[first] > 10); first++) {
                }
                states[first] = 22;
                int second;
                for (second = 1; second < tiles.length && (tiles[second] != tile + 2 || states[second] > 10); second++) {
                }
                states[second] = 22;
                break;
            }
            default:
                break;
        }

        int count = 0;
        this.boardA[14] = barValues[0];
        for (int s = 1; s < this.boardA.length - 1; s++) {
            if (boardAFlags[s] == 0 && this.boardA[s] == this.boardA[14]) {
                count++;
            }
        }
        if (count == 3) {
            fourOfKindFlag = true;
            bonusActive = true;
            blockedFlag = true;
        }
        this.boardA[14] = -1;

        if (turnOwner == 1) {
            return true;
        } else if (canMeld(this.boardA, barValues[0], this.boardAFlags, 1)) {
            if (turnOwner == 2 && checkChi(this.boardA, barValues[0], this.boardAFlags, 1)) {
                hasA = true;
            }
            blockedFlag = true;
            bonusActive = true;
            return true;
        } else if (turnOwner == 2 && checkChi(this.boardA, barValues[0], this.boardAFlags, 1)) {
            blockedFlag = true;
            hasA = true;
            return true;
        }
        return true;
    }

    // mode 23 marks a pong, mode 24 a kong
    private boolean markMelds(int[] tiles, int[] states, int unused, int mode) {
        // Counts copies of the probe tile in slot 14 that are not yet in a meld.
        int count = 0;
        // The loop stops before the last slot, so the probe never counts itself.
        for (int k = 1; k < tiles.length - 1; k++) {
            // A pong may reuse slots in state 21, but a kong may not.
            if (mode == 23 && states[k] != 22 && states[k] != 23 && states[k] != 24 && tiles[k] == tiles[14]) {
                count++;
            } else if (mode == 24 && states[k] != 21
                    && states[k] != 22 && states[k] != 23 && states[k] != 24 && tiles[k] == tiles[14]) {
                count++;
            }
        }
        // Three matching slots plus the probe make the set. Only slots still below state 10 are
        // re-marked.
        if (count >= 3 && mode == 23) {
            for (int k = 1; k < tiles.length - 1; k++) {
                if (tiles[k] == tiles[14] && states[k] < 10) {
                    states[k] = mode;
                }
            }
            // Pongs are tallied in patternCounts[3] and kongs in patternCounts[2].
            this.patternCounts[3]++;
            return true;
        }
        if (count >= 3 && mode == 24) {
            for (int k = 1; k < tiles.length - 1; k++) {
                if (tiles[k] == tiles[14] && states[k] < 10) {
                    states[k] = mode;
                } else if (mode == 23 && states[k] == 21) {
                    states[k] = 24;
                }
            }
            this.patternCounts[2]++;
            return true;
        }
        if (count < 3) {
            return false;
        }
        return false;
    }

    /**
     * Tries a kong on boardB with the given tile placed in the probe slot.
     */
    private boolean tryGang(int tile, int unused) {
        boardB[14] = tile;
        if (markMelds(boardB, boardBFlags, 3, 24)) {
            // On success the probe is refilled from cellMap at cursorY2, and the cursor moves down
            // one.
            boardB[14] = cellMap[cursorY2];
            --cursorY2;
            turnOwner = 2;
            frame = 4;
            dealerHand[0] = -1;
            selectedSlot = 3;

            // Release all sound handles before playing the gang sound
            if (chuSound != null) {
                chuSound.release();
                chuSound = null;
            }
            if (chiSound != null) {
                chiSound.release();
                chiSound = null;
            }
            if (cheerSound != null) {
                cheerSound.release();
                cheerSound = null;
            }
            if (gangSound != null) {
                gangSound.release();
                gangSound = null;
            }
            if (huSound != null) {
                huSound.release();
                huSound = null;
            }

            // gangSound was released just above, so a new player is always built here while music
            // is on.
            if (this.gangSound == null && musicOn) {
                SoundPlayer.volume = volume;
                if (this.gameMode == 0) {
                    this.gangSound = new SoundPlayer("gangsound.wav", 1);
                } else if (gameMode == 1 || gameMode == 2) {
                    if (stage == 1 || stage == 6) {
                        this.gangSound = new SoundPlayer("gangsound.wav", 1);
                    } else {
                        this.gangSound = new SoundPlayer("mgang.wav", 1);
                    }
                } else {
                    this.gangSound = new SoundPlayer("mgang.wav", 1);
                }
            }
            if (this.gangSound != null) {
                if (!musicOn) {
                    this.gangSound.release();
                    this.gangSound = null;
                } else {
                    SoundPlayer.volume = volume;
                    this.gangSound.play();
                }
            }
            this.animTick = 2;
            return true;
        } else {
            // The probe is cleared on failure so no later count picks up the tile.
            boardB[14] = -1;
            return false;
        }
    }

    /**
     * Needs all seven values 31 to 37, no duplicates anywhere, and seven of nine knitted tiles.
     */
    private boolean isWinningHand(int[] tiles, int[] states) {
        // The hand must hold the tiles 31 to 37 in order
        int code = 31;
        for (int k = 1; k < tiles.length; k++) {
            if (tiles[k] == code) {
                code++;
            }
        }
        if (code != 38) {
            return false;
        }
        this.countHandTiles(tiles, states);
        // Any value held twice rejects the hand, so the 14 tiles are all distinct.
        for (int k = 0; k < this.handCounts.length; k++) {
            if (this.handCounts[k] > 1) {
                return false;
            }
        }
        // Each sum pairs the 1-4-7, 2-5-8 and 3-6-9 ranks with a different suit, giving six suit
        // orders. Seven of them plus the seven honours make 14.
        if (this.handCounts[1] + this.handCounts[4] + this.handCounts[7]
                + this.handCounts[12] + this.handCounts[15] + this.handCounts[18]
                + this.handCounts[23] + this.handCounts[26] + this.handCounts[29] != 7
                && this.handCounts[1] + this.handCounts[4] + this.handCounts[7]
                + this.handCounts[22] + this.handCounts[25] + this.handCounts[28]
                + this.handCounts[13] + this.handCounts[16] + this.handCounts[19] != 7
                && this.handCounts[11] + this.handCounts[14] + this.handCounts[17]
                + this.handCounts[2] + this.handCounts[5] + this.handCounts[8]
                + this.handCounts[23] + this.handCounts[26] + this.handCounts[29] != 7
                && this.handCounts[11] + this.handCounts[14] + this.handCounts[17]
                + this.handCounts[22] + this.handCounts[25] + this.handCounts[28]
                + this.handCounts[3] + this.handCounts[6] + this.handCounts[9] != 7
                && this.handCounts[21] + this.handCounts[24] + this.handCounts[27]
                + this.handCounts[12] + this.handCounts[15] + this.handCounts[18]
                + this.handCounts[3] + this.handCounts[6] + this.handCounts[9] != 7
                && this.handCounts[21] + this.handCounts[24] + this.handCounts[27]
                + this.handCounts[2] + this.handCounts[5] + this.handCounts[8]
                + this.handCounts[13] + this.handCounts[16] + this.handCounts[19] != 7) {
            return false;
        }
        return true;
    }

    /**
     * All 14 tiles must be terminals or values 31 to 37, and canFormMelds then decides on the
     * counts.
     */
    private boolean checkThirteenOrphans(int[] tiles, int[] states) {
        this.canTake = false;
        this.countHandTiles(tiles, states);
        // The 13 listed values must hold all 14 tiles.
        if (this.handCounts[1] + this.handCounts[9] + this.handCounts[11]
                + this.handCounts[19] + this.handCounts[21] + this.handCounts[29]
                + this.handCounts[31] + this.handCounts[32] + this.handCounts[33] + this.handCounts[34]
                + this.handCounts[35] + this.handCounts[36] + this.handCounts[37] == 14) {
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
                this.yakuFlags[17] = 1;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Looks for 1,1,2,1,2,1,2,1,1 over ranks 1 to 9 of one suit. That is 12 tiles, and a pair
     * completes 14.
     */
    private boolean checkAllSequences(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        // Suits are tried in order 1, 11, 21, and only the first that matches is stripped.
        if (this.handCounts[1] >= 1 && this.handCounts[2] >= 1
                && this.handCounts[3] >= 2 && this.handCounts[4] >= 1
                && this.handCounts[5] >= 2 && this.handCounts[6] >= 1
                && this.handCounts[7] >= 2 && this.handCounts[8] >= 1
                && this.handCounts[9] >= 1) {
            for (int i = 1; i < 10; i++) {
                --this.handCounts[i];
            }
            --this.handCounts[3];
            --this.handCounts[5];
            --this.handCounts[7];
        } else if (this.handCounts[11] >= 1 && this.handCounts[12] >= 1
                && this.handCounts[13] >= 2 && this.handCounts[14] >= 1
                && this.handCounts[15] >= 2 && this.handCounts[16] >= 1
                && this.handCounts[17] >= 2 && this.handCounts[18] >= 1
                && this.handCounts[19] >= 1) {
            for (int i = 11; i < 20; i++) {
                --this.handCounts[i];
            }
            --this.handCounts[13];
            --this.handCounts[15];
            --this.handCounts[17];
        } else {
            if (this.handCounts[21] < 1 || this.handCounts[22] < 1
                    || this.handCounts[23] < 2 || this.handCounts[24] < 1
                    || this.handCounts[25] < 2 || this.handCounts[26] < 1
                    || this.handCounts[27] < 2 || this.handCounts[28] < 1
                    || this.handCounts[29] < 1) {
                return false;
            }
            for (int i = 21; i < 30; i++) {
                --this.handCounts[i];
            }
            --this.handCounts[23];
            --this.handCounts[25];
            --this.handCounts[27];
        }
        // After stripping, any count of exactly 2 gives the pair.
        for (int i = 0; i < this.handCounts.length; i++) {
            if (this.handCounts[i] == 2) {
                this.yakuFlags[15] = 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for counts 1,2,3,3,2,1 on six values in a row, starting at the first value held once.
     * That is 12 tiles, and a pair completes 14.
     */
    private boolean checkStraight(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        int i = 0;
        while (i < this.handCounts.length && this.handCounts[i] != 1) {
            ++i;
        }
        // With no single copy found, i runs to the array length, which is past 30.
        if (i > 30) {
            return false;
        }
        if (this.handCounts[i] == 1 && this.handCounts[i + 1] == 2
                && this.handCounts[i + 2] == 3 && this.handCounts[i + 3] == 3
                && this.handCounts[i + 4] == 2
                && this.handCounts[i + 5] == 1) {
            --this.handCounts[i];
            this.handCounts[i + 1] -= 2;
            this.handCounts[i + 2] -= 3;
            this.handCounts[i + 3] -= 3;
            this.handCounts[i + 4] -= 2;
            --this.handCounts[i + 5];
            // The pair search starts at 1, so value 0 is never taken as the pair.
            for (int k = 1; k < this.handCounts.length; k++) {
                if (this.handCounts[k] == 2) {
                    this.yakuFlags[15] = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs four triplets on values in a row starting at the first triplet, plus any pair.
     */
    private boolean checkThreeOfAKind(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        int i = 0;
        while (i < this.handCounts.length && this.handCounts[i] != 3) {
            ++i;
        }
        if (i > 30) {
            return false;
        }
        // The run is anchored on the lowest triplet, so a lower triplet outside the run fails the
        // test.
        if (this.handCounts[i + 1] == 3 && this.handCounts[i + 2] == 3
                && this.handCounts[i + 3] == 3) {
            for (int k = 0; k < this.handCounts.length; k++) {
                if (this.handCounts[k] == 2) {
                    this.yakuFlags[14] = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs three quads on values in a row, starting at the first quad, plus a pair. That is 12 +
     * 2 = 14 tiles.
     */
    private boolean checkFourOfAKind(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);

        int i = 0;
        // The scan stops at 30, so a hand with no quad below 30 tests values 31 and 32.
        while (i < 30 && this.handCounts[i] != 4) {
            ++i;
        }
        if (this.handCounts[i + 1] == 4 && this.handCounts[i + 2] == 4) {
            for (int k = 0; k < this.handCounts.length; k++) {
                if (this.handCounts[k] == 2) {
                    this.yakuFlags[13] = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Seven pairs on ranks 1, 2, 3, 5, 7, 8 and 9 of one suit make the full 14 tiles.
     */
    private boolean checkPairGroups(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        if ((this.handCounts[1] == 2 && this.handCounts[2] == 2
                && this.handCounts[3] == 2 && this.handCounts[7] == 2
                && this.handCounts[8] == 2 && this.handCounts[9] == 2
                && this.handCounts[5] == 2)
                || (this.handCounts[11] == 2 && this.handCounts[12] == 2
                && this.handCounts[13] == 2 && this.handCounts[17] == 2
                && this.handCounts[18] == 2 && this.handCounts[19] == 2
                && this.handCounts[15] == 2)
                || (this.handCounts[21] == 2 && this.handCounts[22] == 2
                && this.handCounts[23] == 2 && this.handCounts[27] == 2
                && this.handCounts[28] == 2 && this.handCounts[29] == 2
                && this.handCounts[25] == 2)) {
            this.yakuFlags[12] = 1;
            return true;
        }
        return false;
    }

    /**
     * All 14 tiles must be ranks 1 or 9 of the three suits.
     */
    private boolean checkAllTerminals(int[] tiles, int[] states) {
        this.canTake = false;
        this.countHandTiles(tiles, states);
        if (this.handCounts[1] + this.handCounts[9] + this.handCounts[11]
                + this.handCounts[19] + this.handCounts[21] + this.handCounts[29] == 14) {
            this.yakuFlags[7] = 1;
            return true;
        }
        return false;
    }

    /**
     * Needs at least three 1s, one each of 2 to 8 and three 9s in one suit, which is 13 tiles.
     * canFormMelds then decides on the counts.
     */
    private boolean checkNineGates(int[] tiles, int[] states) {
        this.canTake = false;
        this.countTiles(tiles, states);
        if ((this.handCounts[1] >= 3 && this.handCounts[2] >= 1
                && this.handCounts[3] >= 1 && this.handCounts[4] >= 1
                && this.handCounts[5] >= 1 && this.handCounts[6] >= 1
                && this.handCounts[7] >= 1 && this.handCounts[8] >= 1
                && this.handCounts[9] >= 3)
                || (this.handCounts[11] >= 3 && this.handCounts[12] >= 1
                && this.handCounts[13] >= 1 && this.handCounts[14] >= 1
                && this.handCounts[15] >= 1 && this.handCounts[16] >= 1
                && this.handCounts[17] >= 1 && this.handCounts[18] >= 1
                && this.handCounts[19] >= 3)
                || (this.handCounts[21] >= 3 && this.handCounts[22] >= 1
                && this.handCounts[23] >= 1 && this.handCounts[24] >= 1
                && this.handCounts[25] >= 1 && this.handCounts[26] >= 1
                && this.handCounts[27] >= 1 && this.handCounts[28] >= 1
                && this.handCounts[29] >= 3)) {
            this.canTake = false;
            if (this.canFormMelds(this.handCounts)) {
                this.yakuFlags[3] = 1;
                return true;
            }
            return false;
        }
        return false;
    }

}
