import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * System face, plain style, small size.
     */
    private static final Font smallFont = Font.getFont(0, 0, 8);
    private int animTick = 0;
    private int[] scores;
    private int[] buttonStates;
    private SoundPlayer music;
    public Graphics graphics;

    private Image arrowImage;
    private Image image88;
    private Image image64;
    private Image image48;
    private Image fourthRowImage;
    private Image fifthRowImage;
    private Image image16;
    private Image image12;
    private Image sixthRowImage;
    private Image cursorImage;
    private Image bannerImage2;
    private Image buttonImage;
    private Image backImage;

    /**
     * Copied into the static SoundPlayer.volume before a player is created and before each play().
     */
    private int volume = 80;
    private int difficulty;
    private int bonus3;
    private int arrowPhase = 0;

    private Image arrowSprite;
    private Sprite counterSprite;
    private Image dialogImage;
    private Image emceeImage;

    private boolean soundOn;

    private Image backgroundImage;
    private Image birdImage;
    public static int screenWidth;
    public static int screenHeight;
    private boolean introActive2 = true;
    private int introPage = 0;

    /**
     * Draws one frame. It keeps the music in step with soundOn, centres the background, then shows
     * either the three-page intro dialog or the list of entries with their bird icons and arrows.
     */
    private void drawFrame2() {
        // The player is created only while sound is on. The static volume is set before it is
        // built and again before each play.
        if (music == null && this.soundOn) {
            SoundPlayer.volume = this.volume;
            this.music = new SoundPlayer("selectsound.mid", 0);
        }
        if (music != null) {
            // Turning sound off stops and drops the player, so turning it back on builds a fresh
            // one on the next frame. While sound is on, play() is called every frame.
            if (!this.soundOn) {
                this.music.stop();
                this.music = null;
            } else {
                SoundPlayer.volume = this.volume;
                this.music.play();
            }
        }

        // If loading returns null, the background is skipped and the load is tried again on the
        // next frame.
        if (backgroundImage == null) {
            this.backgroundImage = loadImage("gameback1");
        }

        if (this.backgroundImage != null) {
            int imgWidth = this.backgroundImage.getWidth();
            int imgHeight = this.backgroundImage.getHeight();
            // Centres the background. For example, a 200-pixel image on a 240-pixel screen starts
            // at x 20, and a wider image gets a negative offset and is cropped evenly on both
            // sides.
            int drawX = (screenWidth - imgWidth) / 2;
            int drawY = (screenHeight - imgHeight) / 2;
            this.graphics.drawImage(this.backgroundImage, drawX, drawY, 0);
        }

        if (this.introActive2) {
            if (this.arrowSprite == null) {
                this.arrowSprite = loadImage("sarrow");
            }

            if (this.dialogImage == null) {
                this.dialogImage = loadImage("dialog");
            }
            if (this.emceeImage == null) {
                this.emceeImage = loadImage("emcee");
            }

            if (this.dialogImage != null) {
                // The dialog box is pinned to the bottom-left corner. The emcee is right-aligned
                // and stands on it, with its bottom edge on the box's top edge.
                this.graphics.drawImage(this.dialogImage, 0, screenHeight - this.dialogImage.getHeight(), 0);
                this.graphics.drawImage(this.emceeImage, screenWidth - this.emceeImage.getWidth(),
                        screenHeight - this.dialogImage.getHeight() - this.emceeImage.getHeight(), 0);
            }

            // The text and the page timer run only once sarrow has loaded, so while it stays null
            // the intro never advances.
            if (this.arrowSprite != null) {
                // 开场对白，每 30 帧翻一页，三页之后进入列表
                this.graphics.setFont(smallFont);
                if (this.introPage == 0) {
                    // Text starts at y 258, and the second line sits one font height plus 6 pixels
                    // lower.
                    this.graphics.drawString("你好我们又见面！", 12, 258, 0);
                    this.graphics.drawString("我来给你介绍一下“绝对挑战”，", 12,
                            258 + smallFont.getHeight() + 6, 0);
                } else if (this.introPage == 1) {
                    this.graphics.drawString("这儿共有八十种番种，还没有人", 12, 258, 0);
                    this.graphics.drawString("在这里胡过所有的番种，琴先生", 12,
                            258 + smallFont.getHeight() + 6, 0);
                } else if (this.introPage == 2) {
                    this.graphics.drawString("不挑战一下吗？", 12, 258, 0);
                }

                // The page turns whenever the phase reaches 29 modulo 30. From a phase of 0, pages
                // turn at frames 29 and 59 and the intro ends at frame 89.
                this.arrowPhase = ++this.arrowPhase % 5000;
                if (this.arrowPhase % 30 == 29) {
                    if (this.introPage < 2) {
                        this.introPage++;
                    } else {
                        // The intro images are dropped before loadImages, so they are no longer
                        // held while the list sheets load. introActive2 is not set back here, so
                        // the intro does not run again from this method.
                        this.introActive2 = false;
                        this.emceeImage = null;
                        this.dialogImage = null;
                        this.arrowSprite = null;
                        this.loadImages();
                    }
                }
            }
        } else {
            // This is the running y for the list. buttonStates is read up to index 79 below, so it
            // must hold at least 80 values.
            int cursorOffset = 20;

            if (this.arrowImage != null) {
                // Both arrows follow arrowPhase but bob in opposite phase: each sits 4 or 8 pixels
                // lower for 3 frames, then they swap. The first arrow is hidden when animTick is 0
                // and the second when it is 15.
                if (this.animTick != 0) {
                    this.graphics.drawRegion(this.arrowImage, 0, 0, 15, 7, 0, screenWidth / 2 - 12,
                            screenHeight - 18 + (this.arrowPhase % 6 < 3 ? 8 : 4), 0);
                }
                if (this.animTick != 15) {
                    this.graphics.drawRegion(this.arrowImage, 0, 8, 15, 7, 0, screenWidth / 2 + 12,
                            screenHeight - 18 + (this.arrowPhase % 6 >= 3 ? 8 : 4), 0);
                }
                this.arrowPhase = ++this.arrowPhase % 5000;
            }

            // 找到第一个状态大于 0 的项
            int birdIndex = 0;
            for (; this.buttonStates[birdIndex] <= 0 && birdIndex < this.buttonStates.length; birdIndex++) {
            }

            // Bird icons sit at x 20 and y 70, 110, 150, 190, 230. The left 17-pixel frame is used
            // for state 1 and the right frame for any other value.
            if (this.buttonStates[birdIndex] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 40 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 40 + 10, 0);
            }

            if (this.buttonStates[birdIndex + 1] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 80 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 80 + 10, 0);
            }
            // When animTick is 0 the last slots read one index further on. With birdIndex 0 the
            // slots show states 0, 1, 3, 4 and 5.
            if (this.animTick == 0) {
                birdIndex++;
            }
            if (this.buttonStates[birdIndex + 2] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 120 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 120 + 10, 0);
            }
            if (this.buttonStates[birdIndex + 3] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 160 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 160 + 10, 0);
            }
            // The fifth bird is left out when animTick is 15, the same value that hides the second
            // arrow.
            if (this.animTick != 15) {
                if (this.buttonStates[birdIndex + 4] == 1) {
                    this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 200 + 10, 0);
                } else {
                    this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 200 + 10, 0);
                }
            }
            // Each sheet is one horizontal strip, and an entry's source x is the sum of the widths
            // before it, e.g. 0 + 106 = 106, 106 + 102 = 208, 208 + 140 = 348. A sheet that is
            // still null hides all of its entries and pulls later ones up.
            if (this.image88 != null) {
                if (this.buttonStates[0] > 0) {
                    // cursorOffset is raised before each draw, so the first shown entry lands at y
                    // 60 and each later one 40 below. Entries whose state is 0 or less take no
                    // slot, and the ones after them close up.
                    this.graphics.drawRegion(this.image88, 0, 0, 106, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[1] > 0) {
                    this.graphics.drawRegion(this.image88, 106, 0, 102, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[3] > 0) {
                    this.graphics.drawRegion(this.image88, 208, 0, 140, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[4] > 0) {
                    this.graphics.drawRegion(this.image88, 348, 0, 66, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[5] > 0) {
                    this.graphics.drawRegion(this.image88, 414, 0, 105, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[6] > 0) {
                    // Only every fifth entry (indices 6, 11, 16 up to 76) checks this. Once the
                    // running y has passed 200, this entry and every one after it move a further
                    // 200 down. Example: y 220 becomes 420, so this entry draws at 460.
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.image88, 519, 0, 101, 44, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.image64 != null) {
                if (this.buttonStates[7] > 0) {
                    this.graphics.drawRegion(this.image64, 0, 0, 103, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[8] > 0) {
                    this.graphics.drawRegion(this.image64, 103, 0, 103, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[9] > 0) {
                    this.graphics.drawRegion(this.image64, 206, 0, 105, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[10] > 0) {
                    this.graphics.drawRegion(this.image64, 312, 0, 106, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[11] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.image64, 418, 0, 106, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[12] > 0) {
                    this.graphics.drawRegion(this.image64, 524, 0, 176, 39, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.image48 != null) {
                if (this.buttonStates[13] > 0) {
                    this.graphics.drawRegion(this.image48, 0, 0, 178, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[14] > 0) {
                    this.graphics.drawRegion(this.image48, 178, 0, 174, 37, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.fourthRowImage != null) {
                if (this.buttonStates[15] > 0) {
                    this.graphics.drawRegion(this.fourthRowImage, 0, 0, 180, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[16] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.fourthRowImage, 180, 0, 72, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[17] > 0) {
                    this.graphics.drawRegion(this.fourthRowImage, 252, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.fifthRowImage != null) {
                if (this.buttonStates[18] > 0) {
                    this.graphics.drawRegion(this.fifthRowImage, 0, 0, 72, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[19] > 0) {
                    this.graphics.drawRegion(this.fifthRowImage, 72, 0, 143, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[20] > 0) {
                    this.graphics.drawRegion(this.fifthRowImage, 215, 0, 107, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[21] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.fifthRowImage, 322, 0, 105, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[22] > 0) {
                    this.graphics.drawRegion(this.fifthRowImage, 427, 0, 176, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[23] > 0) {
                    this.graphics.drawRegion(this.fifthRowImage, 603, 0, 174, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[24] > 0) {
                    this.graphics.drawRegion(this.fifthRowImage, 777, 0, 68, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[25] > 0) {
                    this.graphics.drawRegion(this.fifthRowImage, 845, 0, 63, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[26] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.fifthRowImage, 908, 0, 68, 39, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.image16 != null) {
                if (this.buttonStates[27] > 0) {
                    this.graphics.drawRegion(this.image16, 0, 0, 71, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[28] > 0) {
                    this.graphics.drawRegion(this.image16, 71, 0, 177, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[29] > 0) {
                    this.graphics.drawRegion(this.image16, 248, 0, 174, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[30] > 0) {
                    this.graphics.drawRegion(this.image16, 422, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[31] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.image16, 526, 0, 102, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[32] > 0) {
                    this.graphics.drawRegion(this.image16, 628, 0, 102, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.image12 != null) {
                if (this.buttonStates[33] > 0) {
                    this.graphics.drawRegion(this.image12, 0, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[34] > 0) {
                    this.graphics.drawRegion(this.image12, 103, 0, 105, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[35] > 0) {
                    this.graphics.drawRegion(this.image12, 208, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[36] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.image12, 311, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[37] > 0) {
                    this.graphics.drawRegion(this.image12, 414, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.sixthRowImage != null) {
                if (this.buttonStates[38] > 0) {
                    this.graphics.drawRegion(this.sixthRowImage, 0, 0, 70, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[39] > 0) {
                    this.graphics.drawRegion(this.sixthRowImage, 70, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[40] > 0) {
                    this.graphics.drawRegion(this.sixthRowImage, 179, 0, 180, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[41] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.sixthRowImage, 359, 0, 179, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[42] > 0) {
                    this.graphics.drawRegion(this.sixthRowImage, 538, 0, 108, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[43] > 0) {
                    this.graphics.drawRegion(this.sixthRowImage, 646, 0, 144, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[44] > 0) {
                    this.graphics.drawRegion(this.sixthRowImage, 790, 0, 144, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[45] > 0) {
                    this.graphics.drawRegion(this.sixthRowImage, 934, 0, 142, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[46] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.sixthRowImage, 1076, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.cursorImage != null) {
                if (this.buttonStates[47] > 0) {
                    this.graphics.drawRegion(this.cursorImage, 0, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[48] > 0) {
                    this.graphics.drawRegion(this.cursorImage, 104, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[49] > 0) {
                    this.graphics.drawRegion(this.cursorImage, 209, 0, 175, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[50] > 0) {
                    this.graphics.drawRegion(this.cursorImage, 384, 0, 107, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[51] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.cursorImage, 491, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[52] > 0) {
                    this.graphics.drawRegion(this.cursorImage, 596, 0, 106, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[53] > 0) {
                    this.graphics.drawRegion(this.cursorImage, 702, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.bannerImage2 != null) {
                if (this.buttonStates[54] > 0) {
                    this.graphics.drawRegion(this.bannerImage2, 0, 0, 100, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[55] > 0) {
                    this.graphics.drawRegion(this.bannerImage2, 100, 0, 106, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[56] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.bannerImage2, 206, 0, 107, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[57] > 0) {
                    this.graphics.drawRegion(this.bannerImage2, 313, 0, 106, 37, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.buttonImage != null) {
                if (this.buttonStates[58] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 0, 0, 75, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[59] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 75, 0, 108, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[60] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 183, 0, 116, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[61] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.buttonImage, 299, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[62] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 403, 0, 75, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[63] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 478, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[64] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 583, 0, 108, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[65] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 691, 0, 110, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[66] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.buttonImage, 801, 0, 73, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[67] > 0) {
                    this.graphics.drawRegion(this.buttonImage, 874, 0, 64, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.backImage != null) {
                if (this.buttonStates[68] > 0) {
                    this.graphics.drawRegion(this.backImage, 0, 0, 107, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[69] > 0) {
                    this.graphics.drawRegion(this.backImage, 107, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[70] > 0) {
                    this.graphics.drawRegion(this.backImage, 216, 0, 72, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[71] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.backImage, 288, 0, 112, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[72] > 0) {
                    this.graphics.drawRegion(this.backImage, 400, 0, 106, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[73] > 0) {
                    this.graphics.drawRegion(this.backImage, 506, 0, 68, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[74] > 0) {
                    this.graphics.drawRegion(this.backImage, 574, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[75] > 0) {
                    this.graphics.drawRegion(this.backImage, 683, 0, 73, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[76] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.backImage, 756, 0, 71, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[77] > 0) {
                    this.graphics.drawRegion(this.backImage, 827, 0, 74, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[78] > 0) {
                    this.graphics.drawRegion(this.backImage, 901, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.buttonStates[79] > 0) {
                    this.graphics.drawRegion(this.backImage, 1010, 0, 66, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
        }
    }

}
