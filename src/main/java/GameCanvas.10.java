import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    public static int screenWidth;                 // Screen width
    public static int screenHeight;                // Screen height
    private static int sharedCounter;

    // Small system font used for the dialog text
    private static final Font smallFont = Font.getFont(0, 0, 8);

    // Menu/composite images
    private Image arrowImage;
    private Image image88;
    private Image image64;
    private Image image48;
    private Image image32;
    private Image image24;
    private Image image16;
    private Image image12;
    private Image image8;
    private Image image6;
    private Image image4;
    private Image image2;
    private Image image1;

    private boolean battleStarted = false;
    private boolean resetPending = true;           // Triggers a new match/board
    /**
     * This value is copied into SoundPlayer.volume before each play.
     */
    private int volume = 80;                       // Default music volume
    private byte state;                            // Current menu/game state
    private int dialogSpeed;
    private int frameCounter;
    private boolean hintShown = false;
    private Image liujiuImage;
    private int stage = 1;                         // Current match, 1..7
    private int[][] tileMatrix;
    private int cursorIndex;
    private Image digitImage;
    private Image itemImage;
    private Sprite digitSprite;
    /**
     * Indices 0, 2, 3, 4 and 5 are used by updateState.
     */
    private int[] itemCounts;                      // Remaining uses of each item
    private int[] extraValues;
    private boolean canContinue;
    private Image captionImage;
    private Image spareImage;
    private int gameModeIndex = 0;
    private boolean soundOn;                       // Whether the sound is on
    private int timer = 0;
    private Sprite spareSprite;
    private Image coverImage;
    private boolean introActive = true;            // Intro dialogue shown
    private int round = 5;
    /**
     * Index 0 and index 1 are always set to the same value per stage in initSprites.
     */
    private int[] startPoints;                     // Starting points of both players
    private Image backgroundImage;                 // Match background
    private Image hostImage;                       // Host image
    private Sprite hostSprite;                     // Host sprite
    private Image vsImage;                         // "VS" image
    private Sprite vsSprite;                       // "VS" sprite
    private Image opponentImage;                   // Opponent image
    private Sprite opponentSprite;                 // Opponent sprite
    private boolean continueFlag = true;           // False once the player is eliminated
    private Image dialogImage;                     // Dialog box image
    private Image emceeImage;                      // Emcee image
    private Sprite extraSprite;
    private boolean[] flags;                       // Active item flags
    private int swapCount;                         // Number of tiles swapped by an item
    private int rewardCount = 0;
    private int[] boardA;
    private int turnOwner = 1;
    private int frameIndex = 0;                    // Frame index
    private int[] buttonStates;                    // Button states (1/2)
    private int dialogIndex2 = 0;                  // Current dialog line
    private Image numberImage;                      // Number image
    private int dialogIndex = 0;
    private int[] cards2;
    private int[] cards;
    private int[] boardB;
    private boolean textHidden = true;
    private boolean introAnimDone = false;
    private boolean gameStarted = false;
    private boolean optionFlag = false;
    public Graphics graphics;                      // Reusable graphics
    private SoundPlayer music;                     // MIDI player

    private void loadImages() {
        if (numberImage == null) {
            numberImage = loadImage("Num");
        }
        if (arrowImage == null) {
            arrowImage = loadImage("allarrow");
        }
        if (opponentImage == null) {
            opponentImage = loadImage("men");
        }
        // The whole zi set is loaded together, keyed only on image88.
        if (image88 == null) {
            image88 = loadImage("zi88");
            image64 = loadImage("zi64");
            image48 = loadImage("zi48");
            image32 = loadImage("zi32");
            image24 = loadImage("zi24");
            image16 = loadImage("zi16");
            image12 = loadImage("zi12");
            image8 = loadImage("zi8");
            image6 = loadImage("zi6");
            image4 = loadImage("zi4");
            image2 = loadImage("zi2");
            image1 = loadImage("zi1");
        }
        // With gameModeIndex 0 the loop covers buttonStates[1] to [5], so the array needs at least
        // 6 entries. Mode 1 would cover 6 to 10. A -1 becomes 1 and any other value becomes 2.
        this.gameModeIndex = 0;
        for (int i = this.gameModeIndex * 5 + 1; i <= this.gameModeIndex * 5 + 5; i++) {
            if (buttonStates[i] == -1) buttonStates[i] = 1;
            else buttonStates[i] = 2;
        }
    }

    /**
     * Applies at most one pending item effect per call, checking flags 1, 3 and 6 in that order.
     * Item 1 reshuffles boardB, item 3 reshuffles boardA, and item 6 flashes the screen and then
     * restarts the round.
     */
    private void updateState() {
        if (flags[1]) {
            Random random = new Random();
            for (int i = 0; i < swapCount; i++) {
                // Math.abs(...) % 13 + 1 maps a draw to a boardB slot from 1 to 13, for example a
                // draw of 27 gives 27 % 13 + 1 = 2. Slot 0 is never targeted.
                int i1 = Math.abs(random.nextInt()) % 13 + 1;
                // Takes the first card from index 1 on that is marked 50 and sets it to 0 so it is
                // used up. Its cards2 value then trades places with the chosen board slot. If no
                // card is marked, that swap does nothing, but the item is still spent below.
                for (int j = 1; j < cards.length; j++) {
                    if (cards[j] == 50) {
                        cards[j] = 0;
                        int i2 = boardB[i1];
                        boardB[i1] = cards2[j];
                        cards2[j] = i2;
                        break;
                    }
                }
            }
            // The flag is cleared so the item applies only once, and exactly one use is taken from
            // its count however many swaps happened.
            gameStarted = false;
            flags[1] = false;
            battleStarted = false;
            itemCounts[0]--;
        } else if (flags[3]) {
            Random random = new Random();
            for (int i = 0; i < swapCount; i++) {
                // Maps a draw to a boardA slot from 20 to 119, for example 205 gives 205 % 100 +
                // 20 = 25. boardA must therefore hold at least 120 entries.
                int i1 = Math.abs(random.nextInt()) % 100 + 20;
                for (int j = 1; j < cards.length; j++) {
                    if (cards[j] == 50) {
                        cards[j] = 0;
                        int i2 = boardA[i1];
                        boardA[i1] = cards2[j];
                        cards2[j] = i2;
                        break;
                    }
                }
            }
            gameStarted = false;
            flags[3] = false;
            battleStarted = false;
            itemCounts[2]--;
        } else if (flags[6]) {
            // Flash the screen white before restarting the round
            this.graphics.setColor(255, 255, 255);
            // The rectangle is drawn on 2 of every 6 frames, which makes the screen flicker.
            if (this.timer % 6 < 2)
                this.graphics.fillRect(0, 0, screenWidth, screenHeight);
            this.timer = ++this.timer % 5000;
            // After about 20 frames of flashing the game is rebuilt. rewardCount is set after
            // initializeGame, so the value 2 holds afterwards.
            if (this.timer > 20) {
                this.rewardCount = 2;
                initializeGame();
                this.canContinue = true;
                this.gameStarted = true;
                this.battleStarted = true;
                itemCounts[5]--;
                this.turnOwner = 1;
                // With items 3 and 4 both used up, the restarted battle is switched off again and
                // the timer and round are reset.
                if (itemCounts[3] + itemCounts[4] <= 0) {
                    this.battleStarted = false;
                    this.gameStarted = false;
                    this.timer = 0;
                    this.round = 4;
                }
            }
        }

    }

    // State: Intro scene
    private void drawIntro() {
        // Draw scene backdrop
        if (backgroundImage != null) {
            // The backdrop is centred. If it is larger than the screen, the offsets go negative
            // and it is cropped evenly on each side.
            graphics.drawImage(backgroundImage, (screenWidth - backgroundImage.getWidth()) / 2, (screenHeight - backgroundImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        }
        if (this.introActive) {
            this.graphics.setFont(smallFont);
            if (dialogImage == null) dialogImage = loadImage("dialog");
            if (emceeImage == null) emceeImage = loadImage("emcee");

            // Bottom dialog
            if (dialogImage != null) {
                graphics.drawImage(dialogImage, 0, screenHeight - dialogImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                // The emcee sits directly above the dialog box, flush with the right edge.
                graphics.drawImage(emceeImage, screenWidth - emceeImage.getWidth(), screenHeight - dialogImage.getHeight() - emceeImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }

            // Dialogue text
            if (!textHidden) {
                if (stage == 1 && continueFlag) {

                    if (dialogIndex2 == 0) {
                        // Text starts at a fixed y of 258 whatever the screen height. The second
                        // line sits one font height plus 6 px below it.
                        graphics.drawString("这里是雀神争霸赛现场 ，聚集了", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("全世界的顶尖高手 ，取终谁能赢",  12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("得殊荣 ？让我们拭目以待！", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("第一场争霸赛由今年的黑马琴月",  12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    } else if (dialogIndex2 == 2) {
                        graphics.drawString("阳挑战麻雀才女霜灵溪。", 12, 258, Graphics.LEFT | Graphics.TOP);
                    }
                    // Each frame advances the timer, and the page changes when timer % 40 == 39,
                    // so a page stays up for 40 frames. The wrap at 5000 keeps that rhythm because
                    // 5000 = 125 × 40, so 4999 is still a boundary before the timer returns to 0.
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        // Stage 1 has three pages, 0 to 2. After the last one the intro closes.
                        if (dialogIndex2 < 2) {
                            dialogIndex2++;
                        } else {
                            introActive = false;
                            // The dialog images are dropped once the intro ends. They are loaded
                            // again lazily if introActive is set again.
                            emceeImage = null;
                            dialogImage = null;
                            captionImage = null;
                            // The player is created only when sound is on. SoundPlayer.volume is
                            // static and is set before creating or playing so the current volume
                            // applies.
                            if (this.music == null && this.soundOn) {
                                SoundPlayer.volume = this.volume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                // If sound was turned off, any existing player is stopped and
                                // released. Otherwise it plays at the current volume.
                                if (!this.soundOn) {
                                    this.music.stop();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 2 && continueFlag) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("第二场比赛，首先由黑马琴月阳", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("对决剪刀手范轮秋……", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        // dialogIndex2 is 0 when this runs (initSprites resets it), so this test
                        // is false. The single page for this stage therefore ends the intro at the
                        // first 40-frame boundary.
                        if (dialogIndex2 < 0) {
                            dialogIndex2++;
                        } else {
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            captionImage = null;
                            if (this.music == null && this.soundOn) {
                                SoundPlayer.volume = this.volume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                if (!this.soundOn) {
                                    this.music.stop();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 3 && continueFlag) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("晋级赛第三场第一组的选手入场…", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("琴月阳对功力深不可测的星庵居士", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        if (dialogIndex2 < 0) {
                            dialogIndex2++;
                        } else {
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            captionImage = null;
                            if (this.music == null && this.soundOn) {
                                SoundPlayer.volume = this.volume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                if (!this.soundOn) {
                                    this.music.stop();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 4 && continueFlag) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("比赛已进入的热化阶段，下面由", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("琴月阳对决去年的亚军萧亦飞。", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        if (dialogIndex2 < 0) {
                            dialogIndex2++;
                        } else {
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            captionImage = null;
                            if (this.music == null && this.soundOn) {
                                SoundPlayer.volume = this.volume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                if (!this.soundOn) {
                                    this.music.stop();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 5 && continueFlag) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("下面开始半决赛，让我们有请琴", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("月阳和玄辰子。", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        if (dialogIndex2 < 0) {
                            dialogIndex2++;
                        } else {
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            captionImage = null;
                            if (this.music == null && this.soundOn) {
                                SoundPlayer.volume = this.volume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                if (!this.soundOn) {
                                    this.music.stop();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 6 && continueFlag) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("玄玉是上两界的冠军她能否三连", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("贯呢？世纪之战玄玉对决琴月阳。”，", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        if (dialogIndex2 < 0) {
                            dialogIndex2++;
                        } else {
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            captionImage = null;
                            if (this.music == null && this.soundOn) {
                                SoundPlayer.volume = this.volume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                if (!this.soundOn) {
                                    this.music.stop();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 7 && continueFlag) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("新一届雀神产生了，他就是这一", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("次的黑马琴月阳。", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        if (dialogIndex2 < 0) {
                            dialogIndex2++;
                        } else {
                            // Leave the match and release its resources
                            this.state = 1;
                            this.frameCounter = 0;
                            this.dialogSpeed = 1000;
                            this.resetPending = true;
                            this.dialogIndex = 0;
                            releaseSounds();
                            clearSprites();
                            releaseResources();
                            clearCardImages();

                        }
                    }
                } else if (!continueFlag) {
                    // Every stage branch above requires continueFlag, so this elimination message
                    // replaces the stage text whatever the stage is.
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你已经惨遭淘汰！", 12, 258, Graphics.LEFT | Graphics.TOP);
                    }
                    timer = ++timer % 5000;
                    if (timer % 40 == 39) {
                        if (dialogIndex2 < 0) {
                            dialogIndex2++;
                        } else {
                            // Leave the match and release its resources
                            this.state = 1;
                            this.frameCounter = 0;
                            this.dialogSpeed = 1000;
                            this.resetPending = true;
                            this.dialogIndex = 0;
                            releaseSounds();
                            clearSprites();
                            releaseResources();
                            clearCardImages();

                        }
                    }
                }
            }

        } else {
            // Run intro animation: host and opponent slide in, then the "VS" shakes
            hostSprite.update();
            hostSprite.paint(graphics);
            opponentSprite.update();
            opponentSprite.paint(graphics);


            // Once the host has passed x 50, both sprites stop and snap to their final places. The
            // host goes to -5, and the opponent is set 10 px inside the right edge using the width
            // of its current frame.
            if (hostSprite.x < 50) {
                hostSprite.speedX = 0;
                opponentSprite.speedX = 0;
                hostSprite.x = -5;
                opponentSprite.x = screenWidth - 10 - opponentSprite.frames[opponentSprite.frame][2];
            }
            // The VS sign starts shaking once the host crosses 10 px left of the screen centre.
            if (hostSprite.x < screenWidth / 2 - 10) vsSprite.shaking = true;
            vsSprite.paint(graphics);
            if (this.frameIndex % 2 == 0 && vsSprite.frame < 2) vsSprite.frame++;
            else vsSprite.frame = 0;
            // Shaking moves the sign 2 px right on odd frames and 2 px left on even frames, for 6
            // steps in total.
            if (vsSprite.shaking && vsSprite.shakeCount < 6) {
                if (this.frameIndex % 2 == 1)
                    vsSprite.x += 2;
                else if (this.frameIndex % 2 == 0)
                    vsSprite.x -= 2;
                vsSprite.shakeCount++;
            }

            frameIndex++;
            // introAnimDone makes this reset to 0 happen only the first time frameIndex reaches
            // 40.
            if (this.frameIndex == 40 && !introAnimDone) {
                introAnimDone = true;
                this.frameIndex = 0;
            }
        }
    }

    // ==================== Game init / reset ====================

    /**
     * Loads the images and sprites for the current stage.
     */
    private void initSprites() {
        this.frameIndex = 0;
        this.dialogIndex2 = 0;
        // The digit sprite is built only together with a fresh digitImage. If construction throws,
        // the exception is swallowed and digitSprite stays null.
        if (digitImage == null) {
            digitImage = loadImage("Num");

            if (digitSprite == null) {
                try {
                    digitSprite = new Sprite(digitImage, 10);
                    for (int i = 2; i < 10; i++) {
                        digitSprite.frames[i][1] = 0;
                        // Digits sit side by side in the strip: [0] is the x offset, [2] the width
                        // and [3] the height (19). Digit 0 is at x 0 and 9 wide, digit 1 at x 9
                        // and 8 wide, and digits 2 to 9 start at 17 and step by 9, so digit 5 is
                        // at 17 + 9 × 3 = 44.
                        digitSprite.frames[i][0] = 17 + 9 * (i - 2);
                        digitSprite.frames[i][3] = 19;
                        digitSprite.frames[i][2] = 9;
                    }
                    digitSprite.frames[0][1] = 0;
                    digitSprite.frames[0][0] = 0;
                    digitSprite.frames[0][3] = 19;
                    digitSprite.frames[0][2] = 9;
                    digitSprite.frames[1][1] = 0;
                    digitSprite.frames[1][0] = 9;
                    digitSprite.frames[1][3] = 19;
                    digitSprite.frames[1][2] = 8;
                } catch (Exception e) {
                }
            }
        }

        if (hostImage == null) {
            // Host
            hostImage = loadImage("host");
            try {
                hostSprite = new Sprite(hostImage, 1);
                // The host starts off-screen on the right, its own width plus 40 px past the edge,
                // and moves left 50 px per update.
                hostSprite.x = screenWidth + hostImage.getWidth() + 40;
                hostSprite.y = (screenHeight - hostImage.getHeight()) / 2;
                hostSprite.speedX = -50;
            } catch (Exception e) {
            }

        }
        if (vsImage == null) {
            // "VS" sign, three frames
            vsImage = loadImage("vs");
            try {
                vsSprite = new Sprite(vsImage, 3);
                // The three frames are laid out at x offsets 0, 98 and 196, each with [2] = 98 and
                // [3] = 74.
                vsSprite.frames[0][1] = 0;
                vsSprite.frames[0][0] = 0;
                vsSprite.frames[0][3] = 74;
                vsSprite.frames[0][2] = 98;
                vsSprite.frames[1][1] = 0;
                vsSprite.frames[1][0] = 98;
                vsSprite.frames[1][3] = 74;
                vsSprite.frames[1][2] = 98;
                vsSprite.frames[2][1] = 0;
                vsSprite.frames[2][0] = 196;
                vsSprite.frames[2][3] = 74;
                vsSprite.frames[2][2] = 98;
                vsSprite.x = (screenWidth - 74) / 2;
                vsSprite.y = (screenHeight - 98) / 2 - 70;
                vsSprite.shaking = false;
            } catch (Exception e) {
            }
        }
        // All stage assets and starting points hang on opponentImage being null. If loadImages has
        // already filled it, none of this block runs.
        if (opponentImage == null) {
            // Opponent
            if (this.stage == 1) {
                this.startPoints[0] = 2000;
                this.startPoints[1] = 2000;
                captionImage = loadImage("kaichang");
                opponentImage = loadImage("guan1");
                backgroundImage = loadImage("pkback1");
            } else if (this.stage == 2) {
                this.startPoints[0] = 2500;
                this.startPoints[1] = 2500;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan2");
                backgroundImage = loadImage("pkback2");
            } else if (this.stage == 3) {
                this.startPoints[0] = 3000;
                this.startPoints[1] = 3000;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan3");
                backgroundImage = loadImage("pkback3");
            } else if (this.stage == 4) {
                this.startPoints[0] = 3200;
                this.startPoints[1] = 3200;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan4");
                backgroundImage = loadImage("pkback4");
            } else if (this.stage == 5) {
                this.startPoints[0] = 3500;
                this.startPoints[1] = 3500;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan5");
                backgroundImage = loadImage("pkback5");
            } else if (this.stage == 6) {
                this.startPoints[0] = 3600;
                this.startPoints[1] = 3600;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan6");
                backgroundImage = loadImage("pkback6");
            } else if (this.stage == 7) {
                captionImage = loadImage("winandloss");
                opponentImage = loadImage("guan6");
                backgroundImage = loadImage("pkback6");
            }


            try {
                opponentSprite = new Sprite(opponentImage, 1);

                // The opponent starts off-screen on the left, its width plus 140 px before the
                // edge, and moves right 46 px per update.
                opponentSprite.x = -opponentImage.getWidth() - 140;
                opponentSprite.y = (screenHeight - opponentImage.getHeight()) / 2;
                opponentSprite.speedX = 46;
            } catch (Exception e) {
            }
            // An eliminated player gets the result caption instead of the stage caption.
            if (!continueFlag) {
                captionImage = null;
                captionImage = loadImage("winandloss");
            }
            if (itemImage == null) {
                itemImage = loadImage("Item");
            }
        }

    }

    private void drawPlaceholder(Graphics graphics) {
    }

    private void updateHidden() {
    }

    private void clearHidden() {
    }

    private void drawLiuJiu() {
        if (this.frameIndex < 30) {
            if (liujiuImage == null) liujiuImage = loadImage("liujiu");
            if (liujiuImage != null) {
                graphics.drawImage(liujiuImage, (screenWidth - liujiuImage.getWidth()) / 2, (screenHeight - liujiuImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            }
            if (this.frameIndex == 19) {
                liujiuImage = null;
                initializeGame();
                this.rewardCount = 2;
                // The image stays up for frames 0 to 19. On frame 19 it is dropped and a new game
                // is built. frameIndex is set to -1 so the increment below leaves it at 0.
                this.frameIndex = -1;
                hintShown = false;
            }
        }
        this.frameIndex++;
    }

    private void resetHidden() {
    }
}
