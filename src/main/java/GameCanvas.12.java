import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas. screenWidth and screenHeight are static, so every instance shares
 * them. The graphics field must be set before any paint method runs, because it is used without a
 * null check.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Uses the MIDP constants for the system face, plain style and small size.
     */
    private static final Font smallFont = Font.getFont(0, 0, 8);
    private int volume = 80;
    private int phase = 0;
    private int stage = 1;
    private int playerCount = 1;
    private int[] scores2;
    private int[] extraTable;
    private Image arrowSprite;
    private boolean soundOn;
    private int animTick = 0;
    private Sprite cursor;
    private Image gameOverImage;
    private Sprite rackSprite;
    private boolean hasA = false;
    private boolean fourOfKindFlag = false;
    private boolean bonusActive = false;
    private boolean dirty = false;
    private Image panelImage;
    private boolean introActive = true;
    private int roundCount = 5;
    private int[] levelCounts;
    private int cursorIndex = 1;
    private Image backgroundImage;
    private Image hostImage2;
    private Sprite fallsSprite;
    private Image bannerImage6;
    private Image blankImage;
    private Image addrImage;
    private Image birdImage;
    private Image select1Image;
    private Image dialogImage;
    private Image emceeImage;
    private int frame = 0;
    private int dialogIndex2 = 0;
    private boolean animating = true;
    private boolean busy = false;
    public Graphics graphics;
    private SoundPlayer music;

    // Room-select screen: first the host's dialogue lines, then the room map.
    private void paintFrame2() {
        if (!busy) {
            if ((music == null) && soundOn) {
                // The volume lives in a static on SoundPlayer and is written before each create
                // and play, so a changed setting takes effect.
                SoundPlayer.volume=volume;
                music = new SoundPlayer("selectsound.mid", 0);
            }
            // Turning sound off stops and drops the player, so it is rebuilt with the current
            // volume the next time sound is on.
            if (music != null) {
                if (soundOn) {
                    SoundPlayer.volume=volume;
                    music.play();
                } else {
                    music.stop();
                    music = null;
                }
            }
        }
        if (backgroundImage == null) {
            backgroundImage = loadImage("selectroom");
            // The dialogue restarts from its first page whenever the background has to be loaded
            // again.
            dialogIndex2 = 0;
        }
        graphics.setFont(smallFont);
        if (introActive) {
            if (backgroundImage != null) {
                graphics.drawImage(backgroundImage, (screenWidth - backgroundImage.getWidth()) / 2, (screenHeight - backgroundImage.getHeight()) / 2, 0);
            }
            // The item sheet is only drawn on the item pages, indexes 1 to 6.
            if ((arrowSprite == null) && (cursorIndex > 0)) {
                birdImage = loadImage("Item");
            }
            if (dialogImage == null) {
                dialogImage = loadImage("dialog");
            }
            if (emceeImage == null) {
                emceeImage = loadImage("emcee");
            }
            if (dialogImage != null) {
                graphics.drawImage(dialogImage, 0, screenHeight - dialogImage.getHeight(), 0);
                // The emcee stands on top of the dialogue box, right-aligned. emceeImage must be
                // loaded whenever dialogImage is.
                graphics.drawImage(emceeImage, screenWidth - emceeImage.getWidth(), screenHeight - dialogImage.getHeight() - emceeImage.getHeight(), 0);
            }
            // Dialogue text and page turns only run while animating is false; until then only the
            // box and the emcee are drawn.
            if (!animating) {
                if (cursorIndex == 0) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你好我是雀之国的明星主持黎雪", 12, 258, 0);
                        // The second line sits one font height plus 6 pixels below the first line
                        // at y 258.
                        graphics.drawString("竹欢迎来到雀之国度，这有六位", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("雀神。每位都身怀绝技，分别战", 12, 258, 0);
                        graphics.drawString("胜他们就可以学会相应提绝技。", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 2) {
                        graphics.drawString("它会帮助你在雀神大一路过关斩", 12, 258, 0);
                        graphics.drawString("将，不过战胜他们并不容易。", 12, 258 + smallFont.getHeight() + 6, 0);
                    }
                    // Advance to the next dialogue page every 40 ticks
                    animTick = ++animTick % 5000;
                    // The tick wraps at 5000, a multiple of 40, so the page spacing survives the
                    // wrap. Counting from 0, the first page turn comes on the 39th tick.
                    if ((animTick % 40) == 39) {
                        // Index 0 has three pages (0 to 2); the item pages for indexes 1 to 6 have
                        // two (0 and 1).
                        if (dialogIndex2 < 2) {
                            dialogIndex2++;
                        } else {
                            // After the last page the dialogue images are dropped and
                            // loadSelectImages is called before the map branch below runs in this
                            // same frame.
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            arrowSprite = null;
                            loadSelectImages();
                        }
                    }
                } else if (cursorIndex == 1) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你已经得到道具移花接木，开局", 12, 258, 0);
                        graphics.drawString("发牌完毕后使用，可以用手中的", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("牌和对方的牌更换，每局限一次。", 12, 258, 0);
                        // The item icons sit side by side in one 34-pixel-high strip. They start
                        // at x 0, 33, 63, 97, 121 and 151, with widths 33, 30, 34, 24, 30 and 43,
                        // so the strip ends at 194.
                        graphics.drawRegion(birdImage, 0, 0, 33, 34, 0, 12, 258 + smallFont.getHeight() + 6, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogIndex2 < 1) {
                            dialogIndex2++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            arrowSprite = null;
                            loadSelectImages();
                        }
                    }
                } else if (cursorIndex == 2) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你已经得到道具火眼金睛，开局", 12, 258, 0);
                        graphics.drawString("发牌完毕后使用，可透视看到对", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("方的牌，每局上限一次。", 12, 258, 0);
                        // The icon follows the text with a 5-pixel gap: 12 for the text start,
                        // plus the text width, plus 5.
                        graphics.drawRegion(birdImage, 33, 0, 30, 34, 0, 17 + smallFont.stringWidth("方的牌，每局上限一次。"), 258, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogIndex2 < 1) {
                            dialogIndex2++;
                        } else {
                            birdImage = null;
                        	introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            arrowSprite = null;
                            loadSelectImages();
                        }
                    }
                }else if (cursorIndex == 3) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你已经得到道具移宫换羽，开局", 12, 258, 0);
                        graphics.drawString("发牌完毕后使用，可任意更换手", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("的六张牌，每局上限一次.", 12, 258, 0);
                        graphics.drawRegion(birdImage, 63, 0, 34, 34, 0, 17 + smallFont.stringWidth("的六牌牌，每局上限一次。"), 258, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogIndex2 < 1) {
                            dialogIndex2++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            arrowSprite = null;
                            loadSelectImages();
                        }
                    }
                } else if (cursorIndex == 4) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你已经得到道具乾坤大挪移，开", 12, 258, 0);
                        graphics.drawString("局前使用，使开局后发出的牌接", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("近大四喜，大三元，清一色等牌", 12, 258, 0);
                        graphics.drawString("型，每局上限一次.", 12, 258 + smallFont.getHeight() + 6, 0);
                        graphics.drawRegion(birdImage, 97, 0, 24, 34, 0, 17 + smallFont.stringWidth("型，每局上限一次。"), 258 + smallFont.getHeight() + 6, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogIndex2 < 1) {
                            dialogIndex2++;
                        } else {
                            birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            arrowSprite = null;
                            loadSelectImages();
                        }
                    }
                } else if (cursorIndex == 5) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你已经得到道具金钱加倍，开局", 12, 258, 0);
                        graphics.drawString("前使用，使本局赢得的金钱加倍", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("，输掉的金钱减倍，第局上限一次。", 12, 258, 0);
                        graphics.drawRegion(birdImage, 121, 0, 30, 34, 0, 12, 258 + smallFont.getHeight() + 6, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogIndex2 < 1) {
                            dialogIndex2++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            arrowSprite = null;
                            loadSelectImages();
                        }
                    }
                } else if (cursorIndex == 6) {
                    if (dialogIndex2 == 0) {
                        graphics.drawString("你已经得到道具天崩地裂，一局", 12, 258, 0);
                        graphics.drawString("结束时使用，本局从新开始，每", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogIndex2 == 1) {
                        graphics.drawString("局上限一次。", 12, 258, 0);
                        graphics.drawRegion(birdImage, 151, 0, 43, 34, 0, 17 + smallFont.stringWidth("局上限一次。"), 258, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogIndex2 < 1) {
                            dialogIndex2++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            arrowSprite = null;
                            loadSelectImages();
                        }
                    }
                }
            }
        }
        // This is a separate check rather than an else, so the frame in which the intro ends also
        // draws the room map.
        if (!introActive) {
            if (backgroundImage != null) {
                graphics.drawImage(backgroundImage, (screenWidth - backgroundImage.getWidth()) / 2, (screenHeight - backgroundImage.getHeight()) / 2, 0);
            }
            if (select1Image != null) {
                // Each room appears only while its scores2 entry is positive, so the array needs
                // at least six entries.
                if (scores2[0] > 0) {
                    graphics.drawRegion(select1Image, 101, 0, 41, 43, 0, 148, 193, 0);
                }
                if (scores2[1] > 0) {
                    graphics.drawRegion(select1Image, 0, 85, 82, 64, 0, 122, 118, 0);
                }
                if (scores2[2] > 0) {
                    graphics.drawRegion(select1Image, 98, 43, 41, 44, 0, 44, 148, 0);
                }
                if (scores2[3] > 0) {
                    graphics.drawRegion(select1Image, 13, 47, 38, 38, 0, 9, 98, 0);
                }
                if (scores2[4] > 0) {
                    graphics.drawRegion(select1Image, 0, 0, 51, 47, 0, 75, 85, 0);
                }
                if (scores2[5] > 0) {
                    graphics.drawRegion(select1Image, 9, 149, 50, 42, 0, 151, 83, 0);
                }
            }
            if (hostImage2 != null) {
                // The host has two 78 by 49 frames side by side and switches between them every 4
                // frames.
                graphics.drawRegion(hostImage2, (frame % 8) < 4 ? 0 : 78, 0, 78, 49, 0, 185, 115, 0);
                // Ping-pong the falls animation between frames -1 and 2
                if (fallsSprite.direction == 0) {
                    fallsSprite.frameIndex++;
                } else {
                    fallsSprite.frameIndex--;
                }
                if (fallsSprite.frameIndex == 2) {
                    fallsSprite.direction = 1;
                }
                if (fallsSprite.frameIndex == -1) {
                    fallsSprite.direction = 0;
                }
                // With the ping-pong above, the index runs 0, 1, 2, 1, 0, -1 and repeats, so the
                // falls overlay is skipped on every sixth tick.
                if (fallsSprite.frameIndex >= 0) {
                    fallsSprite.x = 89;
                    fallsSprite.y = 123;
                    fallsSprite.paint(graphics);
                }
                // The birds flicker on periods of 8, 6 and 9 frames. They use two 5 by 5 cells at
                // x 0 and 5 and two 9 by 5 cells at x 12 and 21 of the item sheet.
                graphics.drawRegion(birdImage, (frame % 8) < 4 ? 5 : 0, 0, 5, 5, 0, 35, 100, 0);
                graphics.drawRegion(birdImage, (frame % 8) < 5 ? 12 : 21, 0, 9, 5, 0, 44, 92, 0);
                graphics.drawRegion(birdImage, (frame % 6) < 2 ? 5 : 0, 0, 5, 5, 0, 40, 110, 0);
                graphics.drawRegion(birdImage, (frame % 8) < 5 ? 12 : 21, 0, 9, 5, 0, 45, 85, 0);
                graphics.drawRegion(birdImage, (frame % 8) < 4 ? 0 : 5, 0, 5, 5, 0, 50, 92, 0);
                graphics.drawRegion(birdImage, (frame % 9) < 5 ? 21 : 12, 0, 9, 5, 0, 52, 115, 0);
                // This blinks, showing for 15 of every 30 frames.
                if ((frame % 30) < 15) {
                    graphics.drawImage(blankImage, 122, 71, 0);
                }
            }
            // The cursor index picks the room. It sets both levelCounts entries and stage, which
            // equals the index for 1 to 6. Index 0 leaves them unchanged. The room highlight shows
            // for 7 of every 10 frames.
            switch (cursorIndex) {
                case 1:
                    levelCounts[0] = 2000;
                    levelCounts[1] = 2000;
                    graphics.drawRegion(bannerImage6, 0, 0, 48, 15, 0, 157, 185, 0);
                    // The room labels lie side by side in addrImage at x 0, 32, 64, 96, 129 and
                    // 161.
                    graphics.drawRegion(addrImage, 0, 0, 32, 12, 0, 165, 187, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 142, 0, 36, 40, 0, 150, 195, 0);
                    }
                    stage = 1;
                    break;
                case 2:
                    levelCounts[0] = 2500;
                    levelCounts[1] = 2500;
                    graphics.drawRegion(bannerImage6, 0, 0, 48, 15, 0, 175, 115, 0);
                    graphics.drawRegion(addrImage, 32, 0, 32, 12, 0, 183, 117, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 82, 90, 75, 59, 0, 126, 120, 0);
                    }
                    stage = 2;
                    break;
                case 3:
                    levelCounts[0] = 2500;
                    levelCounts[1] = 2500;
                    graphics.drawRegion(bannerImage6, 0, 0, 48, 15, 0, 70, 134, 0);
                    graphics.drawRegion(addrImage, 64, 0, 32, 12, 0, 78, 136, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 139, 45, 37, 38, 0, 46, 151, 0);
                    }
                    stage = 3;
                    break;
                case 4:
                    levelCounts[0] = 3000;
                    levelCounts[1] = 3000;
                    graphics.drawRegion(bannerImage6, 0, 0, 48, 15, 0, 7, 86, 0);
                    graphics.drawRegion(addrImage, 96, 0, 33, 12, 0, 15, 88, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 51, 52, 32, 33, 0, 12, 100, 0);
                    }
                    stage = 4;
                    break;
                case 5:
                    levelCounts[0] = 2500;
                    levelCounts[1] = 2500;
                    graphics.drawRegion(bannerImage6, 0, 0, 48, 15, 0, 76, 71, 0);
                    graphics.drawRegion(addrImage, 129, 0, 32, 12, 0, 84, 73, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 51, 0, 44, 44, 0, 78, 86, 0);
                    }
                    stage = 5;
                    break;
                case 6:
                    levelCounts[0] = 3500;
                    levelCounts[1] = 3500;
                    graphics.drawRegion(bannerImage6, 0, 0, 48, 15, 0, 157, 71, 0);
                    graphics.drawRegion(addrImage, 161, 0, 32, 12, 0, 165, 73, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 50, 152, 35, 36, 0, 155, 85, 0);
                    }
                    stage = 6;
                    break;
            }
        }
        // Keeps the counter within 0 to 5000.
        frame++;
        if (frame > 5000) {
            frame = 0;
        }
        playerCount = 1;
    }

    // Draws the item rack with the items the player holds and the selection cursor.
    private void paintRack() {
	if (rackSprite != null) {
	    // The rack is centred on a 156-pixel width. On a 176-pixel screen it starts at x 10.
	    graphics.drawRegion(gameOverImage, 0, 0, 157, 36, 0, (screenWidth - 156) / 2, 220, 0);
	    if (hasA) {
		rackSprite.frameIndex = 0;
		rackSprite.x = (screenWidth - 156) / 2 - 1;
		rackSprite.y = 220;
		rackSprite.paint(graphics);
	    }
	    if (bonusActive) {
		rackSprite.frameIndex = 1;
		rackSprite.x = (screenWidth - 156) / 2 + 32;
		rackSprite.y = 220;
		rackSprite.paint(graphics);
	    }
	    if (fourOfKindFlag) {
		rackSprite.frameIndex = 2;
		rackSprite.x = (screenWidth - 156) / 2 + 62;
		rackSprite.y = 220;
		rackSprite.paint(graphics);
	    }
	    if (dirty) {
		rackSprite.frameIndex = 3;
		rackSprite.x = (screenWidth - 156) / 2 + 92;
		rackSprite.y = 220;
		rackSprite.paint(graphics);
	    }
	    // The fifth slot is always drawn; the first four are drawn only while their flag is set.
	    rackSprite.frameIndex = 4;
	    rackSprite.x = (screenWidth - 156) / 2 + 122;
	    rackSprite.y = 220;
	    rackSprite.paint(graphics);
	}
	if (cursor != null) {
	    cursor.y = 180;
        // roundCount 1 to 5 moves the cursor over the matching slot, at offsets 0, 33, 63, 93 and
        // 123 plus 4. Other values draw no cursor. On a 176-wide screen, roundCount 3 gives x 10 +
        // 63 + 4 = 77.
        if (roundCount == 1) {
            cursor.x = ((screenWidth - 156) / 2) + 4;
            cursor.paint(graphics);
        } else if (roundCount == 2) {
            cursor.x = ((((screenWidth - 156) / 2) + 33) + 4);
            cursor.paint(graphics);
        } else if (roundCount == 3) {
            cursor.x = ((((screenWidth - 156) / 2) + 63) + 4);
            cursor.paint(graphics);
        } else if (roundCount == 4) {
            cursor.x = ((((screenWidth - 156) / 2) + 93) + 4);
            cursor.paint(graphics);
        } else if (roundCount == 5) {
            cursor.x = ((((screenWidth - 156) / 2) + 123) + 4);
            cursor.paint(graphics);
        }
	}
	// Advances the same frame counter as paintFrame2, without its wrap.
	frame++;
    }
}
