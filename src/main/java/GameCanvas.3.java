import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    private int resultType = 0;
    private int tickCount;
    private boolean animating = false;
    private boolean needsInit = true;
    private boolean finished = false;
    /**
     * Range 0..100 in steps of 20. It is copied into the static SoundPlayer.volume before sounds
     * are created or played.
     */
    private int soundVolume = 80;
    private byte gameState;
    private int points;
    private int round;
    private boolean menuOpen = false;
    private int menuPage = 1;
    private int stageNumber = 1;
    private int discardTimer;
    private int lineOffset;
    private int[] values;
    private Image introImage;
    private Image backImage;
    /**
     * 0 is the first page. In phase 5 pages go up to 15, and in phase 4 page 15 marks the second
     * result screen.
     */
    private int page = 0;
    private boolean musicOn;
    private boolean soundOn;
    private boolean won = false;
    private int optionCursor;
    private int waitTime = 0;
    private Image tableImage;
    private MahjongLogic logic;
    private Image playerImage;
    private boolean canChi = false;
    private boolean canGang = false;
    private boolean canPeng = false;
    private boolean canHu = false;
    private boolean actionMenuShown = false;
    private boolean firstPage = true;
    private int lastAction = -1;
    private Image opponentImage;
    private Image frameImage;
    private boolean choosingChi = false;
    private boolean showingSplash = true;
    /**
     * 5 is the pass row of the claim menu and the resting value.
     */
    private int actionCursor = 5;
    /**
     * 1..3: which of the three runs is offered for a chi.
     */
    private int chiOption = 1;
    private int[] chiOptions;
    private int[] winInfo;
    private int selectedOpponent = 1;
    private Image cursorImage;
    private Image selectImage;
    private boolean canContinue = true;
    private Image titleImage;
    private Image splashImage;
    private boolean saveRequested = false;
    private Image arrowImage;
    private boolean claimed = false;
    private int phase = 0;
    private int[] playerDiscards;
    private int[] opponentDiscards;
    /**
     * Next free index in playerDiscards. Index 0 holds the latest discard.
     */
    private int playerDiscardCount = 1;
    private int opponentDiscardCount = 1;
    private int turn = 1;
    private boolean canDiscard = false;
    /**
     * Hand slot 1..14 under the cursor. Discards always leave from slot 14.
     */
    private int selectedTile = 0;
    private int animFrame = 0;
    private int[] yakuFlags;
    private int[] yakuStates;
    private int menuCursor = 0;
    private int[] hand;
    private int[] tileOffsets;
    private int[] meldCounts;
    private boolean newRound = true;
    private boolean opponentChosen = false;
    private boolean blocked = false;
    private boolean discarding = false;
    private SoundPlayer music;
    private SoundPlayer chiSound;
    private SoundPlayer gangSound;
    private SoundPlayer pengSound;
    private SoundPlayer huSound;
    private SoundPlayer discardSound;

    // Touch handling: a first tap selects an item, a second tap on it confirms.
    private void handleTouch(int x, int y) {
        // Every tap is dropped until tickCount exceeds 20.
        if (tickCount > 20) {
            if (menuOpen) {
                if (menuPage == 1) {
                    // The paused menu is a row of buttons split by x: restart 55..90 (cursor 3),
                    // save 90..124 (cursor 2), options 124..150 (cursor 1) and resume 150..180
                    // (cursor 0). Taps outside these ranges do nothing.
                    if (x > 55 && x < 90) {
                        if (menuCursor != 3) {
                            menuCursor = 3;
                        } else {
                            // The same restart sequence also runs from the phase 1 splash below,
                            // and the two need to stay the same.
                            gameState = 1;
                            round = 0;
                            points = 1000;
                            needsInit = true;
                            menuCursor = 0;
                            unloadScreen();
                            resetGame();
                            initNewGame();
                            resumeGame();
                        }
                    } else if (x > 90 && x < 124) {
                        if (menuCursor != 2) {
                            menuCursor = 2;
                        } else {
                            saveRequested = true;
                            saveGame();
                            menuOpen = false;
                            resumeGame();
                        }
                    } else if (x > 124 && x < 150) {
                        if (menuCursor != 1) {
                            menuCursor = 1;
                        } else {
                            menuPage = 2;
                        }
                    } else if (x > 150 && x < 180) {
                        if (menuCursor != 0) {
                            menuCursor = 0;
                        } else {
                            menuOpen = false;
                            resumeGame();
                        }
                    }
                } else if (menuPage == 2) {
                    // Options page: within y 175..240, x 100..124 holds volume down (y 175..190)
                    // and volume up (y 230..240). x 124..145 toggles sound and x 145..168 toggles
                    // music. A tap in x 55..78, y 130..235 only moves the cursor, and any other
                    // tap closes the menu.
                    if (y > 175 && y < 240) {
                        if (x > 100 && x < 124 && y > 175 && y < 190) {
                            if (soundOn || musicOn) {
                                // Volume moves in steps of 20 and stops at 0 and 100. From the
                                // start value of 80, one step up reaches 100 and four steps down
                                // reach 0. The stops hold only while the value stays a multiple of
                                // 20. Volume changes only while sound or music is on.
                                if (soundVolume != 0) {
                                    soundVolume -= 20;
                                }
                                optionCursor = 3;
                            }
                        } else if (x > 100 && x < 124 && y > 230 && y < 240) {
                            if (soundOn || musicOn) {
                                if (soundVolume != 100) {
                                    soundVolume += 20;
                                }
                                optionCursor = 3;
                            }
                        } else if (x > 124 && x < 145) {
                            soundOn = !soundOn;
                            optionCursor = 2;
                        } else if (x > 145 && x < 168) {
                            optionCursor = 1;
                            musicOn = !musicOn;
                        }
                    } else if (x > 55 && x < 78 && y > 130 && y < 235) {
                        optionCursor = 4;
                    } else {
                        menuOpen = false;
                        resumeGame();
                    }
                }
            } else {
                // No return follows, so the same tap also runs through the checks below. The menu
                // corner ends at y 15 and the first tile row starts above y 18, so one tap cannot
                // both open the menu and pick a tile.
                if (x > 0 && x < 25 && y > 0 && y < 15) {
                    menuOpen = true;
                    menuPage = 1;
                }
                // Hand tiles sit in a column 30 pixels wide. Slot n spans y from 18+19*(n-1) to
                // 18+19*n: slot 1 is 18..37 and slot 5 is 94..113, while slot 14 is stretched to
                // 265..292. The comparisons are strict, so a tap exactly on a boundary such as y =
                // 37 hits no slot. A slot reacts only while its tileOffsets entry is 10 or less or
                // 30 or more.
                if (canDiscard && x > 0 && x < 30) {
                    int confirmed = 0;
                    if (y > 18 && y < 37 && (tileOffsets[1] <= 10 || tileOffsets[1] >= 30)) {
                        if (selectedTile != 1) {
                            selectedTile = 1;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 37 && y < 56 && (tileOffsets[2] <= 10 || tileOffsets[2] >= 30)) {
                        if (selectedTile != 2) {
                            selectedTile = 2;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 56 && y < 75 && (tileOffsets[3] <= 10 || tileOffsets[3] >= 30)) {
                        if (selectedTile != 3) {
                            selectedTile = 3;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 75 && y < 94 && (tileOffsets[4] <= 10 || tileOffsets[4] >= 30)) {
                        if (selectedTile != 4) {
                            selectedTile = 4;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 94 && y < 113 && (tileOffsets[5] <= 10 || tileOffsets[5] >= 30)) {
                        if (selectedTile != 5) {
                            selectedTile = 5;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 113 && y < 132 && (tileOffsets[6] <= 10 || tileOffsets[6] >= 30)) {
                        if (selectedTile != 6) {
                            selectedTile = 6;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 132 && y < 151 && (tileOffsets[7] <= 10 || tileOffsets[7] >= 30)) {
                        if (selectedTile != 7) {
                            selectedTile = 7;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 151 && y < 170 && (tileOffsets[8] <= 10 || tileOffsets[8] >= 30)) {
                        if (selectedTile != 8) {
                            selectedTile = 8;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 170 && y < 189 && (tileOffsets[9] <= 10 || tileOffsets[9] >= 30)) {
                        if (selectedTile != 9) {
                            selectedTile = 9;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 189 && y < 208 && (tileOffsets[10] <= 10 || tileOffsets[10] >= 30)) {
                        if (selectedTile != 10) {
                            selectedTile = 10;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 208 && y < 227 && (tileOffsets[11] <= 10 || tileOffsets[11] >= 30)) {
                        if (selectedTile != 11) {
                            selectedTile = 11;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 227 && y < 246 && (tileOffsets[12] <= 10 || tileOffsets[12] >= 30)) {
                        if (selectedTile != 12) {
                            selectedTile = 12;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 246 && y < 265 && (tileOffsets[13] <= 10 || tileOffsets[13] >= 30)) {
                        if (selectedTile != 13) {
                            selectedTile = 13;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 265 && y < 292 && (tileOffsets[14] <= 10 || tileOffsets[14] >= 30)) {
                        if (selectedTile != 14) {
                            selectedTile = 14;
                        } else {
                            confirmed = 1;
                        }
                    }
                    // All of these must hold at the moment of the second tap. If any fails, the
                    // slot stays selected but nothing is discarded.
                    if (confirmed != 0 && !animating && !actionMenuShown && canDiscard && phase == 3 && !blocked) {
                        discarding = true;
                        canDiscard = false;
                        animFrame = 0;
                        discardTimer = 100;
                        // Every other effect player is released before the discard sound is used,
                        // so this path holds at most one effect player at a time.
                        if (this.chiSound != null) {
                            this.chiSound.release();
                            this.chiSound = null;
                        }
                        if (this.pengSound != null) {
                            this.pengSound.release();
                            this.pengSound = null;
                        }
                        if (this.gangSound != null) {
                            this.gangSound.release();
                            this.gangSound = null;
                        }
                        if (this.huSound != null) {
                            this.huSound.release();
                            this.huSound = null;
                        }
                        // The player is created only while sound is on and is reused on later
                        // discards. If sound has been switched off since, the stored player is
                        // released instead of played. SoundPlayer.volume is static, so it is set
                        // right before creation and before play to apply the current soundVolume.
                        if (this.discardSound == null && soundOn) {
                            SoundPlayer.volume = soundVolume;
                            this.discardSound = new SoundPlayer("chusound.wav", 1);
                        }
                        if (this.discardSound != null) {
                            if (!soundOn) {
                                this.discardSound.release();
                                this.discardSound = null;
                            } else {
                                SoundPlayer player = this.discardSound;
                                SoundPlayer.volume = soundVolume;
                                this.discardSound.play();
                            }
                        }
                        // Move the chosen tile to the last slot, then discard it from there
                        if (selectedTile != 14) {
                            int swap = hand[selectedTile];
                            hand[selectedTile] = hand[14];
                            hand[14] = swap;
                        }
                        // playerDiscards[0] holds the latest discard, and -1 there means none yet.
                        // The previous latest moves to index playerDiscardCount, which starts at 1
                        // and is the next free index, so older discards fill indices 1, 2, 3 and
                        // on in order.
                        if (playerDiscards[0] != -1) {
                            playerDiscards[playerDiscardCount++] = playerDiscards[0];
                        }
                        playerDiscards[0] = hand[14];
                        hand[14] = -1;
                        selectedTile = 14;
                    }
                }
                // Chi choice: tapping a hand tile picks the run it belongs to, measured against
                // the claimed tile in slot 14. Option 1 takes a tile two below it, option 2 a tile
                // one below or one above, and option 3 a tile two above. Each is allowed only when
                // its chiOptions flag is 1. Example with slot 14 holding 5: a 3 picks option 1, a
                // 4 or 6 picks option 2, and a 7 picks option 3. A tile that fits the current
                // option confirms it. A tile that fits another available option switches to that
                // option instead.
                if (choosingChi && x > 0 && x < 30) {
                    int confirmed = 0;
                    if (y > 18 && y < 37 && (tileOffsets[1] <= 10 || tileOffsets[1] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[1] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[1] == hand[14] - 1 || hand[1] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[1] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[1] == hand[14] - 2 || chiOption == 2 && hand[1] == hand[14] + 1
                                || chiOption == 2 && hand[1] == hand[14] - 1 || chiOption == 3 && hand[1] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 37 && y < 56 && (tileOffsets[2] <= 10 || tileOffsets[2] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[2] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[2] == hand[14] - 1 || hand[2] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[2] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[2] == hand[14] - 2 || chiOption == 2 && hand[2] == hand[14] + 1
                                || chiOption == 2 && hand[2] == hand[14] - 1 || chiOption == 3 && hand[2] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 56 && y < 75 && (tileOffsets[3] <= 10 || tileOffsets[3] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[3] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[3] == hand[14] - 1 || hand[3] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[3] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[3] == hand[14] - 2 || chiOption == 2 && hand[3] == hand[14] + 1
                                || chiOption == 2 && hand[3] == hand[14] - 1 || chiOption == 3 && hand[3] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 75 && y < 94 && (tileOffsets[4] <= 10 || tileOffsets[4] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[4] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[4] == hand[14] - 1 || hand[4] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[4] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[4] == hand[14] - 2 || chiOption == 2 && hand[4] == hand[14] + 1
                                || chiOption == 2 && hand[4] == hand[14] - 1 || chiOption == 3 && hand[4] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 94 && y < 113 && (tileOffsets[5] <= 10 || tileOffsets[5] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[5] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[5] == hand[14] - 1 || hand[5] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[5] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[5] == hand[14] - 2 || chiOption == 2 && hand[5] == hand[14] + 1
                                || chiOption == 2 && hand[5] == hand[14] - 1 || chiOption == 3 && hand[5] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 113 && y < 132 && (tileOffsets[6] <= 10 || tileOffsets[6] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[6] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[6] == hand[14] - 1 || hand[6] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[6] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[6] == hand[14] - 2 || chiOption == 2 && hand[6] == hand[14] + 1
                                || chiOption == 2 && hand[6] == hand[14] - 1 || chiOption == 3 && hand[6] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 132 && y < 151 && (tileOffsets[7] <= 10 || tileOffsets[7] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[7] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[7] == hand[14] - 1 || hand[7] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[7] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[7] == hand[14] - 2 || chiOption == 2 && hand[7] == hand[14] + 1
                                || chiOption == 2 && hand[7] == hand[14] - 1 || chiOption == 3 && hand[7] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 151 && y < 170 && (tileOffsets[8] <= 10 || tileOffsets[8] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[8] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[8] == hand[14] - 1 || hand[8] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[8] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[8] == hand[14] - 2 || chiOption == 2 && hand[8] == hand[14] + 1
                                || chiOption == 2 && hand[8] == hand[14] - 1 || chiOption == 3 && hand[8] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 170 && y < 189 && (tileOffsets[9] <= 10 || tileOffsets[9] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[9] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[9] == hand[14] - 1 || hand[9] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[9] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[9] == hand[14] - 2 || chiOption == 2 && hand[9] == hand[14] + 1
                                || chiOption == 2 && hand[9] == hand[14] - 1 || chiOption == 3 && hand[9] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 189 && y < 208 && (tileOffsets[10] <= 10 || tileOffsets[10] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[10] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[10] == hand[14] - 1 || hand[10] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[10] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[10] == hand[14] - 2 || chiOption == 2 && hand[10] == hand[14] + 1
                                || chiOption == 2 && hand[10] == hand[14] - 1 || chiOption == 3 && hand[10] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 208 && y < 227 && (tileOffsets[11] <= 10 || tileOffsets[11] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[11] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[11] == hand[14] - 1 || hand[11] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[11] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[11] == hand[14] - 2 || chiOption == 2 && hand[11] == hand[14] + 1
                                || chiOption == 2 && hand[11] == hand[14] - 1 || chiOption == 3 && hand[11] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 227 && y < 246 && (tileOffsets[12] <= 10 || tileOffsets[12] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[12] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[12] == hand[14] - 1 || hand[12] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[12] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[12] == hand[14] - 2 || chiOption == 2 && hand[12] == hand[14] + 1
                                || chiOption == 2 && hand[12] == hand[14] - 1 || chiOption == 3 && hand[12] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 246 && y < 265 && (tileOffsets[13] <= 10 || tileOffsets[13] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && hand[13] == hand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (hand[13] == hand[14] - 1 || hand[13] == hand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && hand[13] == hand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && hand[13] == hand[14] - 2 || chiOption == 2 && hand[13] == hand[14] + 1
                                || chiOption == 2 && hand[13] == hand[14] - 1 || chiOption == 3 && hand[13] == hand[14] + 2) {
                            confirmed = 1;
                        }
                    }
                    // The discard block above has already run for this tap. So canDiscard, set
                    // true here, lets the player discard only from the next tap on. The three chi
                    // flags are cleared after performChi.
                    if (confirmed != 0) {
                        if (this.discardSound != null) {
                            this.discardSound.release();
                            this.discardSound = null;
                        }
                        if (this.chiSound != null) {
                            this.chiSound.release();
                            this.chiSound = null;
                        }
                        if (this.pengSound != null) {
                            this.pengSound.release();
                            this.pengSound = null;
                        }
                        if (this.gangSound != null) {
                            this.gangSound.release();
                            this.gangSound = null;
                        }
                        if (this.huSound != null) {
                            this.huSound.release();
                            this.huSound = null;
                        }
                        if (this.chiSound == null && soundOn) {
                            SoundPlayer.volume = soundVolume;
                            this.chiSound = new SoundPlayer("mchi.wav", 1);
                        }
                        if (this.chiSound != null) {
                            if (!soundOn) {
                                this.chiSound.release();
                                this.chiSound = null;
                            } else {
                                SoundPlayer player = this.chiSound;
                                SoundPlayer.volume = soundVolume;
                                this.chiSound.play();
                            }
                        }
                        performChi();
                        chiOptions[0] = 0;
                        chiOptions[1] = 0;
                        chiOptions[2] = 0;
                        canDiscard = true;
                        choosingChi = false;
                        lastAction = 1;
                    }
                }
                // Claim menu: a column at x 40..80 with rows for chi (y 60..92), peng (92..122),
                // gang (122..152), hu (152..182) and pass (182..216). A claim row responds only
                // while its claim is available, but pass always responds. actionCursor 5 is the
                // pass row and the resting value after any choice.
                if (actionMenuShown && x > 40 && x < 80) {
                    if (y > 60 && y < 92 && canChi) {
                        if (actionCursor != 1) {
                            actionCursor = 1;
                        } else {
                            actionMenuShown = false;
                            canHu = false;
                            canGang = false;
                            canPeng = false;
                            canChi = false;
                            actionCursor = 5;
                            turn = 1;
                            beginChi();
                            claimed = true;
                            // If beginChi leaves choosingChi false, the chi finishes right here
                            // with its sound and discard permission. Otherwise it finishes later
                            // through the chi-selection taps above.
                            if (!choosingChi) {
                                if (this.discardSound != null) {
                                    this.discardSound.release();
                                    this.discardSound = null;
                                }
                                if (this.chiSound != null) {
                                    this.chiSound.release();
                                    this.chiSound = null;
                                }
                                if (this.pengSound != null) {
                                    this.pengSound.release();
                                    this.pengSound = null;
                                }
                                if (this.gangSound != null) {
                                    this.gangSound.release();
                                    this.gangSound = null;
                                }
                                if (this.huSound != null) {
                                    this.huSound.release();
                                    this.huSound = null;
                                }
                                if (this.chiSound == null && soundOn) {
                                    SoundPlayer.volume = soundVolume;
                                    this.chiSound = new SoundPlayer("mchi.wav", 1);
                                }
                                if (this.chiSound != null) {
                                    if (!soundOn) {
                                        this.chiSound.release();
                                        this.chiSound = null;
                                    } else {
                                        SoundPlayer player = this.chiSound;
                                        SoundPlayer.volume = soundVolume;
                                        this.chiSound.play();
                                    }
                                }
                                lastAction = 1;
                                canDiscard = true;
                                sortTiles(hand, tileOffsets, 10);
                            }
                        }
                    } else if (y > 92 && y < 122 && canPeng) {
                        if (actionCursor != 2) {
                            actionCursor = 2;
                        } else {
                            actionMenuShown = false;
                            canHu = false;
                            canGang = false;
                            canPeng = false;
                            canChi = false;
                            actionCursor = 5;
                            // Same one-effect-player rule as the discard path: the other players
                            // are released first, then this sound is created only while sound is
                            // on.
                            if (this.discardSound != null) {
                                this.discardSound.release();
                                this.discardSound = null;
                            }
                            if (this.chiSound != null) {
                                this.chiSound.release();
                                this.chiSound = null;
                            }
                            if (this.gangSound != null) {
                                this.gangSound.release();
                                this.gangSound = null;
                            }
                            if (this.huSound != null) {
                                this.huSound.release();
                                this.huSound = null;
                            }
                            if (this.pengSound == null && soundOn) {
                                this.pengSound = new SoundPlayer("mpeng.wav", 1);
                            }
                            if (this.pengSound != null) {
                                if (!soundOn) {
                                    this.pengSound.release();
                                    this.pengSound = null;
                                } else {
                                    SoundPlayer player = this.pengSound;
                                    SoundPlayer.volume = soundVolume;
                                    this.pengSound.play();
                                }
                            }
                            turn = 1;
                            claimed = true;
                            canDiscard = true;
                            performPeng();
                            sortTiles(hand, tileOffsets, 10);
                            lastAction = 2;
                        }
                    } else if (y > 122 && y < 152 && canGang) {
                        if (actionCursor != 3) {
                            actionCursor = 3;
                        } else {
                            actionMenuShown = false;
                            canHu = false;
                            canGang = false;
                            canPeng = false;
                            canChi = false;
                            actionCursor = 5;
                            if (this.discardSound != null) {
                                this.discardSound.release();
                                this.discardSound = null;
                            }
                            if (this.chiSound != null) {
                                this.chiSound.release();
                                this.chiSound = null;
                            }
                            if (this.pengSound != null) {
                                this.pengSound.release();
                                this.pengSound = null;
                            }
                            if (this.huSound != null) {
                                this.huSound.release();
                                this.huSound = null;
                            }
                            if (this.gangSound == null && soundOn) {
                                SoundPlayer.volume = soundVolume;
                                this.gangSound = new SoundPlayer("mgang.wav", 1);
                            }
                            if (this.gangSound != null) {
                                if (!soundOn) {
                                    this.gangSound.release();
                                    this.gangSound = null;
                                } else {
                                    SoundPlayer player = this.gangSound;
                                    SoundPlayer.volume = soundVolume;
                                    this.gangSound.play();
                                }
                            }
                            claimed = true;
                            turn = 1;
                            canDiscard = true;
                            lastAction = 3;
                            performGang();
                        }
                    } else if (y > 152 && y < 182 && canHu) {
                        if (actionCursor != 4) {
                            actionCursor = 4;
                        } else {
                            actionMenuShown = false;
                            canHu = false;
                            canGang = false;
                            canPeng = false;
                            canChi = false;
                            actionCursor = 5;
                            if (this.discardSound != null) {
                                this.discardSound.release();
                                this.discardSound = null;
                            }
                            if (this.chiSound != null) {
                                this.chiSound.release();
                                this.chiSound = null;
                            }
                            if (this.pengSound != null) {
                                this.pengSound.release();
                                this.pengSound = null;
                            }
                            if (this.gangSound != null) {
                                this.gangSound.release();
                                this.gangSound = null;
                            }
                            if (this.huSound != null) {
                                this.huSound.release();
                                this.huSound = null;
                            }
                            // huSound was released just above, so a new player is always created
                            // while sound is on.
                            if (this.huSound == null && soundOn) {
                                SoundPlayer.volume = soundVolume;
                                this.huSound = new SoundPlayer("mhu.wav", 1);
                            }
                            if (this.huSound != null) {
                                if (!soundOn) {
                                    this.huSound.release();
                                    this.huSound = null;
                                } else {
                                    SoundPlayer player = this.huSound;
                                    SoundPlayer.volume = soundVolume;
                                    this.huSound.play();
                                }
                            }
                            won = true;
                            // Winning on a discard: take the discarded tile into the hand
                            if (hand[14] == -1) {
                                // yakuFlags[79] picks the pile: 1 takes playerDiscards[0] and
                                // anything else takes opponentDiscards[0]. Flag 43 or 44 is set
                                // only when that pile's count is exactly 30.
                                if (yakuFlags[79] == 1) {
                                    yakuFlags[51] = -1;
                                    yakuFlags[61] = -1;
                                    hand[14] = playerDiscards[0];
                                    if (playerDiscardCount == 30) {
                                        yakuFlags[43] = 1;
                                    }
                                } else {
                                    if (opponentDiscardCount == 30) {
                                        yakuFlags[44] = 1;
                                    }
                                    hand[14] = opponentDiscards[0];
                                    yakuFlags[55] = -1;
                                }
                            }
                            // Counts other than 1 or 2 set no flag here. These flags are in place
                            // before scoreHand is called below.
                            if (meldCounts[3] == 1) {
                                yakuFlags[73] = 1;
                            } else if (meldCounts[3] == 2) {
                                yakuFlags[56] = 1;
                            }
                            if (meldCounts[2] == 1) {
                                yakuFlags[66] = 1;
                            } else if (meldCounts[2] == 2) {
                                yakuFlags[52] = 1;
                            }
                            if (meldCounts[2] + meldCounts[3] == 3) {
                                yakuFlags[16] = 1;
                            } else if (meldCounts[2] + meldCounts[3] == 3) {
                                yakuFlags[4] = 1;
                            }
                            scoreHand(hand, tileOffsets);
                            sortTiles(hand, tileOffsets, 10);
                            // Any offset below 23 becomes 21. That lies inside the 11..29 band the
                            // tile column ignores, so after a win no hand tile can be picked.
                            // Slots run from 1, matching the 1..14 slot numbering of the touch
                            // code. Slot 0 is not touched.
                            for (int idx = 1; idx < hand.length; idx++) {
                                if (tileOffsets[idx] < 23) {
                                    tileOffsets[idx] = 21;
                                }
                            }
                            // The phase checks further down are separate ifs in this same call, so
                            // a phase advanced here is already seen by them on this tap. animFrame
                            // is reset to 0 below, which keeps the phase 4 block (it needs
                            // animFrame of at least 30) from treating this same tap as a tap on
                            // the result screen.
                            phase++;
                            if (turn == 1) {
                                winInfo[0] = 3;
                                winInfo[1] = 1;
                                lastAction = 5;
                                animFrame = 0;
                            }
                            animFrame = 0;
                            turn = 1;
                        }
                    } else if (y > 182 && y < 216) {
                        if (actionCursor != 5) {
                            actionCursor = 5;
                        } else {
                            actionMenuShown = false;
                            canHu = false;
                            canGang = false;
                            canPeng = false;
                            canChi = false;
                            waitTime = 0;
                            actionCursor = 5;
                            yakuFlags[79] = 0;
                            yakuFlags[45] = 0;
                            // Passing clears flags 79 and 45 and waitTime. On turn 2 the tile in
                            // slot 14 is dropped and animFrame jumps to 7 with discarding off. On
                            // turn 1 the player may still discard, with the cursor on slot 14.
                            if (turn == 2) {
                                if (!canHu) {
                                    hand[14] = -1;
                                }
                                discarding = false;
                                canDiscard = false;
                                animFrame = 7;
                            } else if (turn == 1) {
                                discarding = false;
                                canDiscard = true;
                                selectedTile = 14;
                            }
                        }
                    }
                }
                // Six opponent portraits, each with its own hit box and the same two-tap rule.
                // Confirming only sets opponentChosen and unloads the screen. The phase is not
                // changed here.
                if (phase == 0 && !showingSplash) {
                    if (x > 28 && x < 70 && y > 179 && y < 220) {
                        if (selectedOpponent != 1) {
                            selectedOpponent = 1;
                        } else {
                            opponentChosen = true;
                            animFrame = 0;
                            unloadScreen();
                        }
                    } else if (x > 95 && x < 159 && y > 152 && y < 234) {
                        if (selectedOpponent != 2) {
                            selectedOpponent = 2;
                        } else {
                            opponentChosen = true;
                            animFrame = 0;
                            unloadScreen();
                        }
                    } else if (x > 85 && x < 130 && y > 55 && y < 96) {
                        if (selectedOpponent != 3) {
                            selectedOpponent = 3;
                        } else {
                            opponentChosen = true;
                            animFrame = 0;
                            unloadScreen();
                        }
                    } else if (x > 150 && x < 186 && y > 15 && y < 50) {
                        if (selectedOpponent != 4) {
                            selectedOpponent = 4;
                        } else {
                            opponentChosen = true;
                            animFrame = 0;
                            unloadScreen();
                        }
                    } else if (x > 155 && x < 200 && y > 90 && y < 140) {
                        if (selectedOpponent != 5) {
                            selectedOpponent = 5;
                        } else {
                            opponentChosen = true;
                            animFrame = 0;
                            unloadScreen();
                        }
                    } else if (x > 170 && x < 205 && y > 185 && y < 200) {
                        if (selectedOpponent != 6) {
                            selectedOpponent = 6;
                        } else {
                            opponentChosen = true;
                            animFrame = 0;
                            unloadScreen();
                        }
                    }
                } else if (phase == 0 && showingSplash) {
                    // Any tap on the splash only drops its images and loads the opponent
                    // selection. It does not also pick an opponent.
                    selectImage = null;
                    showingSplash = false;
                    splashImage = null;
                    titleImage = null;
                    introImage = null;
                    loadOpponentSelect();
                }
                if (phase == 5) {
                    // The first tap only dismisses the splash and loads the result screen.
                    if (showingSplash) {
                        showingSplash = false;
                        splashImage = null;
                        titleImage = null;
                        introImage = null;
                        loadResultScreen();
                    } else if (x > 0 && x < 20 && y > 165 && y < 190 && page < 15) {
                        // Next page: y 165..190, only below page 15. On page 0 entry 0 is hidden
                        // too before moving on.
                        if (page == 0) {
                            // Entry states: 1 is shown and marked, 2 is shown and unmarked, -1 is
                            // hidden and marked, 0 is hidden and unmarked. Leaving a page turns 1
                            // into -1 and everything else into 0. Entering a page turns -1 back
                            // into 1 and everything else into 2, so the mark survives paging.
                            if (yakuStates[0] == 1) {
                                yakuStates[0] = -1;
                            } else {
                                yakuStates[0] = 0;
                            }
                        }
                        // Each page holds five entries, page*5+1 through page*5+5, plus entry 0 on
                        // page 0 only. Example: page 2 covers entries 11 to 15. page can reach 15,
                        // so entries up to 80 are written and yakuStates needs at least 81 slots.
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (yakuStates[idx] == 1) {
                                yakuStates[idx] = -1;
                            } else {
                                yakuStates[idx] = 0;
                            }
                        }
                        page++;
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (yakuStates[idx] == -1) {
                                yakuStates[idx] = 1;
                            } else {
                                yakuStates[idx] = 2;
                            }
                        }
                    } else if (x > 0 && x < 20 && y > 140 && y < 165 && page > 0) {
                        // Previous page: y 140..165, only above page 0.
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (yakuStates[idx] == 1) {
                                yakuStates[idx] = -1;
                            } else {
                                yakuStates[idx] = 0;
                            }
                        }
                        page--;
                        if (page == 0) {
                            if (yakuStates[0] == -1) {
                                yakuStates[0] = 1;
                            } else {
                                yakuStates[0] = 2;
                            }
                        }
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (yakuStates[idx] == -1) {
                                yakuStates[idx] = 1;
                            } else {
                                yakuStates[idx] = 2;
                            }
                        }
                    } else {
                        // Any other tap hides the current page and starts the next round.
                        if (page == 0) {
                            if (yakuStates[0] == 1) {
                                yakuStates[0] = -1;
                            } else {
                                yakuStates[0] = 0;
                            }
                        }
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (yakuStates[idx] == 1) {
                                yakuStates[idx] = -1;
                            } else {
                                yakuStates[idx] = 0;
                            }
                        }
                        animFrame = 0;
                        // No block below handles phase 2, so this tap ends here.
                        phase = 2;
                        unloadScreen();
                        loadTableImages();
                        dealTiles();
                        startRound();
                    }
                }
                if (phase == 1) {
                    if (showingSplash) {
                        // Play goes on only while stageNumber is 6 or less and canContinue is set.
                        // Otherwise the tap restarts the game, with round 0 and 1000 points.
                        if (stageNumber <= 6 && canContinue) {
                            showingSplash = false;
                            splashImage = null;
                            titleImage = null;
                            if (this.music == null && musicOn) {
                                SoundPlayer.volume = soundVolume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                if (!musicOn) {
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer player = this.music;
                                    SoundPlayer.volume = soundVolume;
                                    this.music.play();
                                }
                            }
                        } else {
                            gameState = 1;
                            round = 0;
                            points = 1000;
                            needsInit = true;
                            menuCursor = 0;
                            unloadScreen();
                            resetGame();
                            initNewGame();
                            resumeGame();
                        }
                    } else if (stageNumber <= 6) {
                        unloadScreen();
                        loadOpponent();
                        startRound();
                        dealTiles();
                        // This takes phase 1 to 2, which no later block handles, so this tap ends
                        // here.
                        phase++;
                        opponentChosen = false;
                        newRound = true;
                        animFrame = 0;
                        waitTime = 7000;
                    }
                }
                // The result screen ignores taps until animFrame reaches 30.
                if (phase == 4 && animFrame >= 30) {
                    if (x > 0 && x < 20 && y > 140 && y < 180) {
                        if (page == 0) {
                            // In phase 4, page 0 is the first result screen and page 15 the
                            // second. Flags of 1 or more count as yaku.
                            int count = 0;
                            for (int idx = 0; idx < yakuFlags.length; idx++) {
                                if (yakuFlags[idx] >= 1) {
                                    count++;
                                }
                            }
                            // More than five yaku: the rest go on a second page
                            if (count > 5) {
                                page = 15;
                                // The first five counted flags by index stay 1 and the rest become
                                // 2. Example: eight yaku give five 1s and three 2s. Going back to
                                // page 0 sets every counted flag to 1 again.
                                int shown = 0;
                                firstPage = false;
                                for (int idx = 0; idx < yakuFlags.length; idx++) {
                                    if (yakuFlags[idx] >= 1) {
                                        yakuFlags[idx] = 1;
                                        if (++shown > 5) {
                                            yakuFlags[idx] = 2;
                                        }
                                    }
                                }
                            }
                        } else if (page == 15) {
                            page = 0;
                            firstPage = true;
                            for (int idx = 0; idx < yakuFlags.length; idx++) {
                                if (yakuFlags[idx] >= 1) {
                                    yakuFlags[idx] = 1;
                                }
                            }
                        }
                    } else {
                        // Any other tap skips animFrame ahead to 71, or to 90 when resultType is
                        // 3. On turn 1, every counted yaku index is set to 0 in yakuStates, so
                        // yakuStates needs at least as many slots as yakuFlags.
                        animFrame = 71;
                        if (resultType == 3) {
                            animFrame = 90;
                        }
                        if (turn == 1) {
                            for (int idx = 0; idx < yakuFlags.length; idx++) {
                                if (yakuFlags[idx] >= 1) {
                                    yakuStates[idx] = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
