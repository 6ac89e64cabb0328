import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas whose run loop repaints at about 10 frames a second, with phase and bonus
 * choosing the screen.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    private int gameMode = 0;
    private Image backgroundImage2;
    private Image bannerImage5;
    private Image buttonImage3;
    private Image cardImage;
    private Image anyKeyImage;
    private Image menuBackImage;
    private Image loadBarImage;
    private int animStep;
    private Image logoImage;
    private Image menuButtonsImage;
    private boolean resetPending = true;
    private Thread gameThread;
    private boolean isLoaded;
    private int volume = 80;
    private byte phase;
    private int timer;
    private int bonus;
    private boolean inputEnabled = false;
    private GameSprite cursorLeft;
    private Image charImage;
    private int[] scores;
    private int doCounter;
    private boolean soundOn;
    private boolean dirty = false;
    private boolean blockedFlag = false;
    private boolean hintsEnabled = false;
    private int[] levelCounts;
    private int stepCounter = 1;
    private int choice = 1;
    private int[] counters;
    private int cursorIndex = 1;
    private int columnIndex;
    private Image blankImage;
    private GameSprite counterSprite;
    private Image buttonImage4;
    private int[] cellMap;
    private int[] barValues;
    private int cursorY2 = 0;
    private int turnOwner = 1;
    private int frame = 0;
    private int[] yakuFlags;
    /**
     * Slot 14 holds the tile being placed, and slots 1 to length - 2 are the hand. A flag below 10
     * marks a free tile; 21, 22, 23 and 24 mark tiles already used in a group.
     */
    private int[] boardA;
    private int[] boardAFlags;
    private int[] counters2;
    private int[] handCounts;
    private Image background;
    public Graphics graphics;
    public static boolean isPlayingMusic = true;
    private SoundPlayer effectPlayerB;

    /**
     * Marks slot 14 and two hand tiles as a run for the shape held in choice: 1 is tile on top, 2
     * is tile in the middle, 3 is tile at the bottom. Example: tile 15 with choice 1 marks 13 and
     * 14.
     */
    private void markPlacement() {
        int remaining = 2;
        if (choice == 1) {
            boardAFlags[14] = 22;
            for (int pos = 1; pos < boardAFlags.length - 1; pos++) {
                // Only value - remaining is looked for, so value - 2 must come before value - 1 in
                // slot order, or the run is left half marked.
                if (boardA[pos] == boardA[14] - remaining && boardAFlags[pos] < 10) {
                    remaining--;
                    boardAFlags[pos] = 22;
                }
                if (remaining == 0) {
                    break;
                }
            }
        } else if (choice == 2) {
            boardAFlags[14] = 22;
            int left;
            // The flag test comes before the bound test. When no free neighbour exists, the scan
            // stops at length - 1 and that slot is marked.
            for (left = 1; (boardAFlags[left] > 10 || boardA[left] != boardA[14] - 1) && left < boardAFlags.length - 1; left++) {}
            boardAFlags[left] = 22;
            int right;
            for (right = 1; (boardAFlags[right] > 10 || boardA[right] != boardA[14] + 1) && right < boardAFlags.length - 1; right++) {}
            boardAFlags[right] = 22;
        } else if (choice == 3) {
            int step = 1;
            boardAFlags[14] = 22;
            for (int pos = 1; pos < boardAFlags.length - 1; pos++) {
                if (boardA[pos] == boardA[14] + step && boardAFlags[pos] < 10) {
                    step++;
                    boardAFlags[pos] = 22;
                }
                if (step == 3) {
                    break;
                }
            }
        }
        sortByValue(boardA, boardAFlags, 10);
    }

    /**
     * Takes the waiting tile from barValues[0] (-1 means none), marks matching free tiles, then
     * draws the next tile from cellMap[cursorY2]. cursorY2 must be 0 or more on entry, and it
     * drops by one on each call.
     */
    private void commitMove() {
        if (barValues[0] != -1) {
            boardA[14] = barValues[0];
            for (int pos = 1; pos < boardA.length - 1; pos++) {
                if (boardAFlags[pos] < 10 && boardA[pos] == boardA[14]) {
                    boardAFlags[pos] = 24;
                }
            }
            counters2[3]++;
            barValues[0] = -1;
        }
        if (turnOwner == 1) {
            int first = 1;
            for (int pos = 1; pos < boardA.length - 1; pos++) {
                if (boardAFlags[pos] < 10 && boardA[pos] == boardA[14]) {
                    boardAFlags[pos] = 23;
                    if (first != 0) {
                        counters2[2]++;
                        first = 0;
                    }
                }
            }
            // This shares first with the loop above, so counters2[3] only counts here when that
            // loop marked nothing.
            for (int pos = 1; pos < boardA.length - 1; pos++) {
                if (boardAFlags[pos] == 21 && boardA[pos] == boardA[14]) {
                    boardAFlags[pos] = 24;
                    if (first != 0) {
                        counters2[3]++;
                        first = 0;
                    }
                }
            }
        }
        boardA[14] = -1;
        boardA[14] = cellMap[cursorY2];
        cursorY2--;
        // doCounter is only ever raised to 14, never lowered, and columnIndex is reset only when
        // that raise happens.
        if (evaluateHand2(boardA, boardAFlags) >= 1) {
            if (doCounter < 14) {
                doCounter = 14;
                columnIndex = 8;
            }
            blockedFlag = true;
            dirty = true;
            yakuFlags[45] = 1;
        }
        sortByValue(boardA, boardAFlags, 10);
    }

    /**
     * Marks up to three free tiles equal to the waiting tile with flag 21. Fewer are marked when
     * the hand holds fewer.
     */
    private void markTriple() {
        boardA[14] = barValues[0];
        barValues[0] = -1;
        int count = 0;
        for (int pos = 1; pos < boardAFlags.length; pos++) {
            if (boardA[pos] == boardA[14] && boardAFlags[pos] < 10) {
                boardAFlags[pos] = 21;
                count++;
            }
            if (count == 3) {
                break;
            }
        }
        sortByValue(boardA, boardAFlags, 10);
    }

    // Tries to complete a run with the tile in slot 14; returns true once one is marked.
    private boolean findWinningMove() {
        countTiles(boardA, boardAFlags);
        int count = 1;
        boardA[14] = barValues[0];
        barValues[0] = -1;
        // Rank 1 can only start a run, and rank 9 can only end one. Example: tile 21 needs 22 and
        // 23.
        if (boardA[14] % 10 == 1) {
            boardAFlags[14] = 22;
            for (int pos = 1; pos < boardAFlags.length - 1; pos++) {
                if (boardA[pos] == boardA[14] + count && boardAFlags[pos] < 10) {
                    count++;
                    boardAFlags[pos] = 22;
                }
                if (count == 3) {
                    return true;
                }
            }
        }
        int need = 2;
        if (boardA[14] % 10 == 9) {
            boardAFlags[14] = 22;
            for (int pos2 = 1; pos2 < boardAFlags.length - 1; pos2++) {
                if (boardA[pos2] == boardA[14] - need && boardAFlags[pos2] < 10) {
                    need--;
                    boardAFlags[pos2] = 22;
                }
                if (need == 0) {
                    return true;
                }
            }
        }
        int matches = 0;
        // A rank-2 tile can join 1-2-3 or 2-3-4. Exactly two present neighbours means one run is
        // possible. All three means two runs are possible and the player must choose.
        if (boardA[14] % 10 == 2) {
            if (handCounts[boardA[14] - 1] > 0) {
                matches++;
            }
            if (handCounts[boardA[14] + 1] > 0) {
                matches++;
            }
            if (handCounts[boardA[14] + 2] > 0) {
                matches++;
            }
            if (matches == 2) {
                // Reused as the next offset to look for, so the scan finds value + 1 and then
                // value + 2.
                matches = 1;
                if (handCounts[boardA[14] - 1] > 0) {
                    boardAFlags[14] = 22;
                    int left;
                    for (left = 1; (boardAFlags[left] > 10 || boardA[left] != boardA[14] - 1) && left < boardAFlags.length - 1; left++) {}
                    boardAFlags[left] = 22;
                    int right;
                    for (right = 1; (boardAFlags[right] > 10 || boardA[right] != boardA[14] + 1) && right < boardAFlags.length - 1; right++) {}
                    boardAFlags[right] = 22;
                    sortByValue(boardA, boardAFlags, 10);
                    return true;
                }
                boardAFlags[14] = 22;
                for (int pos3 = 1; pos3 < boardAFlags.length - 1; pos3++) {
                    if (boardA[pos3] == boardA[14] + matches && boardAFlags[pos3] < 10) {
                        matches++;
                        boardAFlags[pos3] = 22;
                    }
                    if (matches == 3) {
                        sortByValue(boardA, boardAFlags, 10);
                        return true;
                    }
                }
            }
            // This branch ends without marking. Slot 14 keeps the tile, barValues[0] is already
            // -1, and the method returns false with the choice left to the hint state.
            if (matches == 3) {
                hintsEnabled = true;
                counters[1] = 1;
                counters[2] = 1;
                choice = 2;
            }
        }
        int matches8 = 0;
        // Mirror of the rank-2 case. Rank 8 can sit in 6-7-8 or 7-8-9.
        if (boardA[14] % 10 == 8) {
            if (handCounts[boardA[14] - 1] > 0) {
                matches8++;
            }
            if (handCounts[boardA[14] + 1] > 0) {
                matches8++;
            }
            if (handCounts[boardA[14] - 2] > 0) {
                matches8++;
            }
            if (matches8 == 2) {
                // Used as a downward offset, so the scan finds value - 2 and then value - 1.
                matches8 = 2;
                if (handCounts[boardA[14] + 1] > 0) {
                    boardAFlags[14] = 22;
                    int left;
                    for (left = 1; (boardAFlags[left] > 10 || boardA[left] != boardA[14] - 1) && left < boardAFlags.length - 1; left++) {}
                    boardAFlags[left] = 22;
                    int right;
                    for (right = 1; (boardAFlags[right] > 10 || boardA[right] != boardA[14] + 1) && right < boardAFlags.length - 1; right++) {}
                    boardAFlags[right] = 22;
                    sortByValue(boardA, boardAFlags, 10);
                    return true;
                }
                boardAFlags[14] = 22;
                for (int pos4 = 1; pos4 < boardAFlags.length - 1; pos4++) {
                    if (boardA[pos4] == boardA[14] - matches8 && boardAFlags[pos4] < 10) {
                        matches8--;
                        boardAFlags[pos4] = 22;
                    }
                    if (matches8 == 0) {
                        sortByValue(boardA, boardAFlags, 10);
                        return true;
                    }
                }
            }
            if (matches8 == 3) {
                hintsEnabled = true;
                counters[0] = 1;
                counters[1] = 1;
                choice = 2;
            }
        }
        int runs = 0;
        // Ranks 3 to 7 allow three run shapes: below, around and above the tile. counters records
        // each shape that exists, and choice keeps the last one found.
        if (boardA[14] % 10 > 2 && boardA[14] % 10 < 8) {
            if (handCounts[boardA[14] - 2] > 0 && handCounts[boardA[14] - 1] > 0) {
                runs++;
                counters[0] = 1;
                choice = 1;
            }
            if (handCounts[boardA[14] - 1] > 0 && handCounts[boardA[14] + 1] > 0) {
                runs++;
                counters[1] = 1;
                choice = 2;
            }
            if (handCounts[boardA[14] + 1] > 0 && handCounts[boardA[14] + 2] > 0) {
                runs++;
                choice = 3;
                counters[2] = 1;
            }
            // With more than one shape the method only raises hints. With exactly one, the
            // matching branch below marks it.
            if (runs > 1) {
                hintsEnabled = true;
            } else {
                int need5 = 2;
                if (handCounts[boardA[14] - 2] > 0 && handCounts[boardA[14] - 1] > 0) {
                    boardAFlags[14] = 22;
                    for (int pos5 = 1; pos5 < boardAFlags.length - 1; pos5++) {
                        if (boardA[pos5] == boardA[14] - need5 && boardAFlags[pos5] < 10) {
                            need5--;
                            boardAFlags[pos5] = 22;
                        }
                        if (need5 == 0) {
                            sortByValue(boardA, boardAFlags, 10);
                            return true;
                        }
                    }
                }
                int need6 = 1;
                if (handCounts[boardA[14] + 1] > 0 && handCounts[boardA[14] + 2] > 0) {
                    boardAFlags[14] = 22;
                    for (int pos7 = 1; pos7 < boardAFlags.length - 1; pos7++) {
                        if (boardA[pos7] == boardA[14] + need6 && boardAFlags[pos7] < 10) {
                            need6++;
                            boardAFlags[pos7] = 22;
                        }
                        if (need6 == 3) {
                            sortByValue(boardA, boardAFlags, 10);
                            return true;
                        }
                    }
                }
                if (handCounts[boardA[14] - 1] > 0 && handCounts[boardA[14] + 1] > 0) {
                    boardAFlags[14] = 22;
                    int left;
                    for (left = 1; (boardAFlags[left] > 10 || boardA[left] != boardA[14] - 1) && left < boardAFlags.length - 1; left++) {}
                    boardAFlags[left] = 22;
                    int right;
                    for (right = 1; (boardAFlags[right] > 10 || boardA[right] != boardA[14] + 1) && right < boardAFlags.length - 1; right++) {}
                    boardAFlags[right] = 22;
                    sortByValue(boardA, boardAFlags, 10);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keys are ignored while inputEnabled is false. Only phase 2 passes them on.
     */
    public void keyReleased(int keyCode) {
        if (!inputEnabled) {
            return;
        }
        switch (phase) {
            case 2:
                onKeyAction(keyCode);
                break;
            default:
                break;
        }
    }

    private void onKeyAction(int key) {}

    public void run() {
        long start = 0L;
        long end = 0L;
        // isPlayingMusic is static and is the only exit condition of this loop.
        while (isPlayingMusic) {
            long before = System.currentTimeMillis();
            if (!isLoaded) {
                ((Canvas) this).repaint();
                ((Canvas) this).serviceRepaints();
            }
            long after = System.currentTimeMillis();
            // Keep each frame at about 100 ms.
            try {
                // The wait is clamped at 0 because Thread.sleep throws on a negative argument.
                // Example: a 30 ms frame sleeps 70 ms, and a 130 ms frame sleeps 0 ms.
                Thread.sleep(100L - (after - before) > 0L
                        ? 100L - (after - before) : 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads "/name.png" from the root of the resources. Any failure returns null, so callers must
     * test the result.
     */
    private Image loadImage(String name) {
        try {
            return Image.createImage(String.valueOf(new StringBuffer("/").append(name).append(".png")));
        } catch (Exception e) {
            return null;
        }
    }

    private void drawIntro(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (null == bannerImage5) {
            bannerImage5 = loadImage("flash");
        }
        if (null == buttonImage3) {
            buttonImage3 = loadImage("m");
        }
        if (backgroundImage2 == null) {
            backgroundImage2 = loadImage("start");
        }
        // At 100 ms per frame, each of the first two images shows for about 3 s. In the 60 to 69
        // range timer is not advanced, so that image stays until timer changes somewhere else.
        if (timer < 30) {
            graphics.drawImage(buttonImage3, (screenWidth - buttonImage3.getWidth()) / 2, (screenHeight - buttonImage3.getHeight()) / 2, 0);
            timer++;
        } else if (timer < 60) {
            graphics.drawImage(bannerImage5, (screenWidth - bannerImage5.getWidth()) / 2, (screenHeight - bannerImage5.getHeight()) / 2, 0);
            timer++;
        } else if (timer < 70) {
            graphics.drawImage(backgroundImage2, (screenWidth - backgroundImage2.getWidth()) / 2, (screenHeight - backgroundImage2.getHeight()) / 2, 0);
        } else {
            animStep = 0;
            timer = 0;
            phase = 1;
        }
    }

    /**
     * The player is created only while sound is on, and it is stopped and dropped as soon as
     * soundOn turns false.
     */
    private void drawCurrentScreen(Graphics graphics) {
        if (this.effectPlayerB == null && soundOn) {
            SoundPlayer.volume = volume;
            this.effectPlayerB = new SoundPlayer("/menusound.mid", 0);
        }
        if (this.effectPlayerB != null) {
            if (!soundOn) {
                this.effectPlayerB.stop();
                this.effectPlayerB = null;
            } else {
                SoundPlayer effectPlayer = this.effectPlayerB;
                SoundPlayer.volume = volume;
                this.effectPlayerB.play();
            }
        }
        graphics.setColor(7, 11, 20);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (bonus == 0) {
            if (timer < 300) {
                if (null == cardImage) {
                    cardImage = loadImage("LOGO");
                }
                graphics.drawImage(cardImage, (screenWidth - cardImage.getWidth()) / 2, (screenHeight - cardImage.getHeight()) / 2, 0);
                if (timer % 10 <= 5) {
                    if (anyKeyImage == null) {
                        anyKeyImage = loadImage("anykey");
                    }
                    graphics.drawImage(anyKeyImage, (screenWidth - anyKeyImage.getWidth()) / 2, screenHeight - 40, 0);
                }
                // The modulo keeps timer in 0 to 299, so the logo screen repeats until timer is
                // set from outside. The hint blinks: it is drawn on 6 of every 10 frames.
                timer = ++timer % 300;
            } else if (timer < 600) {
                if (null == menuBackImage) {
                    menuBackImage = loadImage("menuback");
                }
                if (loadBarImage == null) {
                    loadBarImage = loadImage("loadImage");
                }
                if (menuBackImage != null) {
                    graphics.drawImage(menuBackImage, (screenWidth - menuBackImage.getWidth()) / 2, (screenHeight - menuBackImage.getHeight()) / 2, 0);
                }
                if (loadBarImage != null) {
                    graphics.drawRegion(loadBarImage, 0, 20, 211, 27, 0, (screenWidth - 211) / 2, (screenHeight - 27) / 2 - 4, 0);
                    graphics.drawRegion(loadBarImage, 0, 10, 211, 10, 0, (screenWidth - 211) / 2 + 9, (screenHeight - 27) / 2 + 11 - 4, 0);
                    // The clip moves 5 px to the right on each frame. After 40 frames it starts
                    // 200 px in, past the 195 px bar, and timer = 1000 switches to the menu.
                    graphics.setClip((screenWidth - 211) / 2 + 9 + 5 * animStep++, (screenHeight - 27) / 2 + 11 - 4, 195, 10);
                    graphics.drawRegion(loadBarImage, 0, 0, 211, 10, 0, (screenWidth - 211) / 2 + 9, (screenHeight - 27) / 2 + 11 - 4, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                if (animStep == 40) {
                    timer = 1000;
                }
            } else {
                drawMenu(graphics);
            }
        } else if (bonus == 1) {
            paintHelp(graphics);
        } else if (bonus == 2) {
            paintOptions(graphics);
        } else if (bonus == 3) {
            paintAbout(graphics);
        } else if (bonus == 4) {
            drawMenuScreen(graphics);
        }
    }

    private void drawMenuScreen(Graphics graphics) {
        if (menuButtonsImage == null) {
            menuButtonsImage = loadImage("menus");
        }
        if (menuBackImage != null) {
            this.graphics.drawImage(menuBackImage, (screenWidth - menuBackImage.getWidth()) / 2, (screenHeight - menuBackImage.getHeight()) / 2, 0);
        }
        if (logoImage != null) {
            // When resetPending is false, animStep counts down by 2 toward 0 to open the frame.
            // The button highlight below is drawn only when it reaches 0.
            if ((screenWidth - 27) / 2 + 12 + (40 - animStep) * 2 > 172 && !resetPending) {
                animStep = 0;
            }
            this.graphics.drawRegion(logoImage, 0, 10, 211, 15, 0, (screenWidth - 211) / 2,
                    (screenHeight - 27) / 2 - (40 - animStep) * 2 < 104 ? 104 : (screenHeight - 27) / 2 - (40 - animStep) * 2, 0);
            this.graphics.drawRegion(logoImage, 0, 0, 211, 10, 0, (screenWidth - 211) / 2,
                    (screenHeight - 27) / 2 + 12 + (40 - animStep) * 2 > 201 ? 201 : (screenHeight - 27) / 2 + 12 + (40 - animStep) * 2, 0);
            // The clip height is (40 - animStep) * 4 + 2. For example, animStep 20 gives 82 px,
            // and 40 gives 2 px.
            this.graphics.setClip(0, (screenHeight - 27) / 2 - (40 - animStep) * 2 + 11, screenWidth, (40 - animStep) * 4 + 2);
            if (animStep != 0 && !resetPending) {
                animStep -= 2;
            }
            this.graphics.drawRegion(logoImage, 0, 10, 211, 15, 0, (screenWidth - 211) / 2, 104, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 114, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 118, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 122, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 126, 0);
            this.graphics.drawRegion(logoImage, 0, 26, 211, 5, 0, (screenWidth - 211) / 2, 130, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 135, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 139, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 143, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 147, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 151, 0);
            this.graphics.drawRegion(logoImage, 0, 26, 211, 5, 0, (screenWidth - 211) / 2, 155, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 160, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 164, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 168, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 172, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 176, 0);
            this.graphics.drawRegion(logoImage, 0, 26, 211, 5, 0, (screenWidth - 211) / 2, 180, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 185, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 189, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 193, 0);
            this.graphics.drawRegion(logoImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 197, 0);
            this.graphics.drawRegion(logoImage, 0, 0, 211, 10, 0, (screenWidth - 211) / 2, 201, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 0, 82, 21, 0, (screenWidth - 80) / 2, 112, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 21, 82, 21, 0, (screenWidth - 80) / 2, 134, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 42, 82, 22, 0, (screenWidth - 80) / 2, 158, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 64, 82, 20, 0, (screenWidth - 80) / 2, 183, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        if (menuButtonsImage != null && animStep == 0) {
            switch (gameMode) {
                case 0:
                    this.graphics.drawRegion(menuButtonsImage, 82, 0, 82, 21, 0, (screenWidth - 80) / 2, 112, 0);
                    break;
                case 1:
                    this.graphics.drawRegion(menuButtonsImage, 82, 21, 82, 21, 0, (screenWidth - 80) / 2, 134, 0);
                    break;
                case 2:
                    this.graphics.drawRegion(menuButtonsImage, 82, 42, 82, 22, 0, (screenWidth - 80) / 2, 158, 0);
                    break;
                case 3:
                    this.graphics.drawRegion(menuButtonsImage, 82, 64, 82, 20, 0, (screenWidth - 80) / 2, 183, 0);
                    break;
                default:
                    break;
            }
        }
        if (resetPending) {
            // The closing animation starts at 16 and rises by 2 per frame to 40, which takes 12
            // frames. Then input is disabled and play moves to phase 2.
            if (animStep == 0) {
                animStep = 16;
            }
            if (animStep != 40) {
                animStep += 2;
            } else {
                inputEnabled = false;
                phase = 2;
                clearSpriteImages();
                animStep = 0;
                frame = 0;
                releaseSounds();
            }
        }
    }

    /**
     * The platform calls this when the canvas leaves the screen, so sounds are released then.
     */
    protected void hideNotify() {
        releaseSounds();
    }
}
