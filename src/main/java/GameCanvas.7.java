import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏的界面绘图类
public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Read when centring images and titles, so it must be set before any screen is painted.
     */
    public static int screenWidth;
    public static int screenHeight;


       private void paintEmpty(Graphics g) {
      }

      // 绘制介绍字符串
       private void paintAbout(Graphics g) {
        // Entering the screen with gaugeImage unset first drops the menu images, so both sets are
        // not held at the same time. The draws below are guarded because these fields can still be
        // null after loading.
        if (gaugeImage == null) {
            clearSpriteImages();
            gaugeImage = loadImage("mid");
        }
        if (arrowIcons == null) {
            arrowIcons = loadImage("allarrow");
        }
        if (gaugeImage != null) {
            g.drawImage(gaugeImage, (screenWidth - gaugeImage.getWidth()) / 2, (screenHeight - gaugeImage.getHeight()) / 2, 0);
        }
        if (arrowIcons != null) {
            // Two 15 x 7 pieces of "allarrow" are drawn at x 194, one above and one below the
            // vertical centre of the screen.
            g.drawRegion(arrowIcons,
                    0, 0, 15, 7, 0, 194, animTick % 6 < 3 ? screenHeight / 2 - 7 : screenHeight / 2 - 9,
                    0);
            g.drawRegion(arrowIcons,
                    0, 8, 15, 7, 0, 194, animTick % 6 < 3 ? screenHeight / 2 + 7 : screenHeight / 2 + 9,
                    0);
        }
        // Counts frames up to 4999 and then wraps to 0. animTick % 6 < 3 flips every three frames,
        // so the two arrows move two pixels apart and back.
        animTick = ++animTick % 5000;
        try {
            // infoLines is shared with the help screen and only built while null. Whichever screen
            // built it last supplies the text, so it must be cleared when switching between the
            // two.
            if (infoLines == null) {
                String info = "[游戏名称]\n麻将2007\n[开发商]\n";
                info +=
                        "示例互动工作室制作发行\n";
                info +=
                        "[客服信息]\n";
                info +=
                        "客服电话: 0000000000\n";
                info +=
                        "客服邮箱:service@mahjong.example";
                info +=
                        "\n版权声明:\n此产品仅限百宝箱用户下载使用,未经授权不得转载,如发现侵权者,我公司将保留依法追究其法律责任的权利。";
                infoLines =
                        wrapText(info, ABOUT_TEXT_WIDTH,
                                smallFont);
            }
        } catch
                (Exception e) {
            e.printStackTrace();
        }
        // The title and text go through the graphics field, not g, so that field must hold the
        // context being painted.
        graphics.setFont(smallFont);
        graphics.setColor(50, 50, 255);
        // The title is drawn four times in dark blue, shifted one pixel right, left, down and up,
        // then once in light blue on top, giving an outlined title centred on the screen. With a
        // 240-pixel screen and a 60-pixel title, x = 120 - 30 = 90.
        graphics.drawString("关 于 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("关 于 信 息") /
                        2 +
                        1,
                20, 0);
        graphics.drawString("关 于 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("关 于 信 息") /
                        2 -
                        1,
                20, 0);
        graphics.drawString("关 于 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("关 于 信 息") /
                        2,
                21, 0);
        graphics.drawString("关 于 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("关 于 信 息") /
                        2,
                19, 0);
        graphics.setColor(150, 150, 255);
        graphics.drawString("关 于 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("关 于 信 息") /
                        2,
                20, 0);
        scrollOffset =
                drawTextLines(infoLines, 77, 9,
                        scrollOffset, smallFont, true);
    }

        private void paintOptions(Graphics g) {
        if (gaugeImage == null) {
            clearSpriteImages();
            // The selection resets to the first item only on entering the screen, while gaugeImage
            // is still unset.
            menuItem = 1;
            gaugeImage = loadImage("mid");
        }
        if (gaugeImage != null) {
            g.drawImage(gaugeImage, (screenWidth - gaugeImage.getWidth()) / 2, (screenHeight - gaugeImage.getHeight()) / 2, 0);
        }
        if (optionImage == null) {
            optionImage = loadImage("option");
        }
        if (arrowImage == null) {
            arrowImage = loadImage("allarrow");
        }
        if (optionImage != null) {
            g.drawRegion(optionImage,
                    0, 0, 104, 20, 0, 42, 148, 0);
            g.drawRegion(optionImage,
                    0, 20, 60, 19, 0, 67, 216, 0);
            g.drawRegion(optionImage,
                    0, 39, 60, 19, 0, 67, 193, 0);
            g.drawRegion(optionImage,
                    0, 76, 60, 19, 0, 75, 171, 0);
            g.drawRegion(optionImage,
                    0, 58, 104, 18, 0, 42, 103, 0);
            g.drawRegion(optionImage,
                    0, 95, 104, 18, 0, 100, 126, 0);
            // 音量格：声音全关时全部显示为灰色
            int base_x;
            // With both sound and music off, all five volume bars are grey regardless of volume.
            if (!soundOn && !musicOn) {
                base_x = 135 + 55;
                g.setColor(145, 174, 189);
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;
            }
            else {
                // Bar n (1 to 5) is lit when volume / 20 >= n, so each bar covers 20 volume steps;
                // the default of 80 lights four bars. Bars are 5 pixels wide and 8 apart, starting
                // at x = 190 - 55 = 135.
                base_x = 135 + 55;
                if (volume / 20 >= 1) {
                    g.setColor(242, 101, 34);
                }
                else {
                    g.setColor(145, 174, 189);
                }
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;

                if (volume / 20 >= 2) {
                    g.setColor(242, 101, 34);
                }
                else {
                    g.setColor(145, 174, 189);
                }
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;

                if (volume / 20 >= 3) {
                    g.setColor(242, 101, 34);
                }
                else {
                    g.setColor(145, 174, 189);
                }
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;

                if (volume / 20 >= 4) {
                    g.setColor(242, 101, 34);
                }
                else {
                    g.setColor(145, 174, 189);
                }
                g.fillRect(base_x - 55, 175, 5, 10);
                base_x += 8;

                if (volume / 20 >= 5) {
                    g.setColor(242, 101, 34);
                }
                else {
                    g.setColor(145, 174, 189);
                }
                g.fillRect(base_x - 55, 175, 5, 10);
            }

            // 音效 开/关
            if (soundOn) {
                g.drawRegion(optionImage,
                        64, 20, 18, 19, 0, 140, 216,
                        0);
            }
            else {
                g.drawRegion(optionImage,
                        87, 20, 17, 19, 0, 140, 216,
                        0);
            }

            // 音乐 开/关
            if (musicOn) {
                g.drawRegion(optionImage,
                        64, 20, 18, 19, 0, 140, 193,
                        0);
            }
            else {
                g.drawRegion(optionImage,
                        87, 20, 17, 19, 0, 140, 193,
                        0);
            }

            // 当前选中项的箭头左右闪动
            if (menuItem == 1) {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, cursorY % 6 < 3 ? 131 : 125,
                        220, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, cursorY % 6 < 3 ? 160 : 166,
                        220, 0);
            }
            else {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, 131,
                        220, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, 160,
                        220, 0);
            }
            if (menuItem == 2) {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, cursorY % 6 < 3 ? 131 : 125,
                        197, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, cursorY % 6 < 3 ? 160 : 166,
                        197, 0);
            }
            else {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, 131,
                        197, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, 160,
                        197, 0);
            }
            if (menuItem == 3) {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, cursorY % 6 < 3 ? 125 : 120,
                        174, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0,
                        cursorY % 6 < 3 ? 175 : 180,
                        174, 0);
            }
            else {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, 125,
                        174, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, 175,
                        174, 0);
            }
            if (menuItem == 4) {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, cursorY % 6 < 3 ? 95 : 90,
                        129, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, cursorY % 6 < 3 ? 180 : 185,
                        129, 0);
            }
            else {
                g.drawRegion(arrowImage,
                        0, 16, 7, 13, 0, 95,
                        129, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, 180,
                        129, 0);
            }
            // cursorY serves only as the blink counter here and wraps at 500.
            ++cursorY;
            if (cursorY == 500) {
                cursorY = 0;
            }
        }
      }

    private void paintHelp(Graphics g) {
        if (gaugeImage == null) {
            clearSpriteImages();
            gaugeImage = loadImage("mid");
        }
        if (gaugeImage != null) {
            g.drawImage(gaugeImage, (screenWidth - gaugeImage.getWidth()) / 2, (screenHeight - gaugeImage.getHeight()) / 2, 0);
        }
        if (arrowIcons == null) {
            arrowIcons = loadImage("allarrow");
        }
        if (arrowIcons != null) {
            g.drawRegion(arrowIcons,
                    0, 0, 15, 7, 0, 194, animTick % 6 < 3 ? screenHeight / 2 - 7 : screenHeight / 2 - 9,
                    0);
            g.drawRegion(arrowIcons,
                    0, 8, 15, 7, 0, 194, animTick % 6 < 3 ? screenHeight / 2 + 7 : screenHeight / 2 + 9,
                    0);
        }
        animTick = ++animTick % 5000;
        try {
            if (infoLines == null) {
                String info = "[游戏名称]\n麻将2007\n[开发商]\n";
                info +=
                        "示例互动工作室制作发行\n";
                info +=
                        "[内容简介]\n";
                info +=
                        "一年一度的雀神大赛在麻将之都召开，各地高手云集在此。主人公欧阳硕经历了重重风浪，击败了无数牌桌上的对手，但是这样并不能让欧阳硕赢得雀圣的称号。欧阳硕必须一一战胜来自雀神世家的六位麻坛高手，才能赢得雀圣的称号……    最终欧阳硕能否成为一代雀圣呢？机会就在你的手中。";
                info +=
                        " \n";
                info +=
                        "[规则说明]\n";
                info +=
                        "碰牌  对方打出的牌与自己手中的对子相同，比如自己手上有两个1条，对方又打出一个1条，便可碰牌。碰牌可以碰两外三家的不分上下对家都可以;"
                        +
                        "吃牌  对方打出牌，与自己手中的牌可以组成一副顺牌，比如自己手上有一万和二万，对方打出三万，便可以吃牌吃牌只允许吃自己上家的；"
                        +
                        "明杠   别人打出一张与手中三张相同的牌，即报杠(不再计暗刻)。或者抓进一张与已经碰的牌相同也可报开杠，明杠可以杠任意三家的牌;"
                        +
                        "暗杠   自己抓到4张相同的牌，即可报开杠。暗杠应扣放在自己手牌左侧，同样采用明杠摆牌方式。在对方胡牌或流局时，必须亮明。（流局后所开的不管明暗杠都不算数）;\n";
                info +=
                        "[操作说明]\n";
                info +=
                        "数字键4： 向左移动牌;\n数字键6： 向右移动牌;\n数字键5： 确定;\n";
                infoLines =
                        wrapText(info, HELP_TEXT_WIDTH,
                                smallFont);
            }
        } catch
                (Exception e) {
            e.printStackTrace();
        }
        graphics.setFont(smallFont);
        graphics.setColor(50, 50, 255);
        graphics.drawString("帮 助 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("帮 助 信 息") /
                        2 +
                        1,
                20, 0);
        graphics.drawString("帮 助 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("帮 助 信 息") /
                        2 -
                        1,
                20, 0);
        graphics.drawString("帮 助 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("帮 助 信 息") /
                        2,
                21, 0);
        graphics.drawString("帮 助 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("帮 助 信 息") /
                        2,
                19, 0);
        graphics.setColor(150, 150, 255);
        graphics.drawString("帮 助 信 息",
                screenWidth /
                        2 -
                        smallFont.stringWidth("帮 助 信 息") /
                        2,
                20, 0);
        scrollOffset =
                drawTextLines(infoLines, 77, 9,
                        scrollOffset, smallFont, true);
    }

    // 从滚动位置起绘制若干行文本，返回修正后的滚动位置
    private int drawTextLines(String[] text, int start_y,
                              int maxLine, int harassSharp, Font font,boolean isRight) {
        int iPixelInterval = 2;
        graphics.setFont(font);
        // Negative offsets pin to the first line.
        if (harassSharp <= 0) {
            harassSharp = 0;
        }
        // Clamps the offset to the last line, so callers can keep adding to it on key presses
        // without running past the end. The array must be non-null and hold at least one line.
        if (harassSharp >= text.length - 1) {
            harassSharp = text.length - 1;
        }
        graphics.setColor(0, 0, 0);

        // Rows are spaced by the small font's height plus two pixels. With a 12-pixel font and
        // start_y 77, the fourth row (i = 3) sits at 77 + 3 * 14 = 119. At most maxLine rows are
        // drawn, fewer when the text ends first. Anchor 0 is treated as top-left.
        for (int i = 0; i < maxLine && i + harassSharp < text.length; i++) {
            graphics.drawString(text[i + harassSharp], 37,
                    start_y + i *
                    (smallFont.getHeight() + iPixelInterval),
                    0);
        }
        // The clamped offset is returned so callers store it back into scrollOffset, keeping later
        // scrolling within 0 to text.length - 1.
        return harassSharp;
    }

     public void clearCardImages() {
        monsterImage = null;

        exitImage = null;
        exitMidImage = null;
        dialogImage2 = null;
    }

    private Image monsterImage;
    private Image background;
    private Image emceeImage;

    public Graphics graphics;
    private Sprite dialogSprite;
    private int[] winCounts;
    private Sprite dealerSprite;


    private Image exitImage;

    private Image exitMidImage;

    private Image dialogImage2;
    private Image dialogImage;
    private Sprite cursorSprite2;
    private Sprite hostPortraitSprite;

    private Image gameBackImage;
    private Sprite buttonLeft;
    private Sprite buttonRight;
    private Sprite buttonUp;
    private Image arrowImage;
    private Image sArrowImage;
    private Sprite[] cursorLeft;

    private Image arrowIcons;
    private int frame = 0;


    private Image menuButtonsImage;
    private Image cardImage;

    private int[] stateStack;

    private Sprite cloudSprite;
    private Image backdropImage;

    private Image anyKeyImage;
    private Image buttonImage3;
    private Image bannerImage4;
    private Image bannerImage5;
    private Sprite backdropSprite;

    private int animTick = 0;
    private Image menuBackImage;
    private Image backgroundImage2;
    private Image frameImage;
    private Image buttonImage4;


    // 游戏选项界面所用的变量
    private int volume = 80;
    private Image optionImage;

    private Image bottleImage;
    private Image numberImage;
    private Image armorImage;

    private int scrollOffset =0;
    private int cursorY = 0;

    private int menuItem;
        private boolean soundOn, musicOn;


    private Sprite bannerSprite;

    private Image iconA;
    private Image iconB;


    /**
     * The same font is passed to wrapText and used for drawing, so the measured line widths match
     * what is drawn.
     */
    private static final Font smallFont
            = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    private Image hostImage;
    private Image hostFangImage;

    private Sprite boardMap;

    private Sprite marker;

    private SoundPlayer effectPlayerJ;

      private Image gaugeImage;
       /**
        * Width passed to wrapText for the about text, which is drawn starting from x 37.
        */
       private static final int ABOUT_TEXT_WIDTH = 150;
       private String[] infoLines;

     private static final int HELP_TEXT_WIDTH = 150;

    /**
     * Drops the menu images so the garbage collector can reclaim them if nothing else holds them.
     * gaugeImage is kept, so the about, help and options screens can share it. Screens reload
     * these lazily when they find them null.
     */
    public void clearSpriteImages() {
            buttonImage3 = null;
            cardImage = null;
            backgroundImage2 = null;
            anyKeyImage = null;
            menuBackImage = null;
            menuButtonsImage = null;
            cursorLeft = null;
            frameImage = null;
            bannerImage5 = null;
            cursorSprite2 = null;
        }

    /**
     * Drops the in-game images and sprites, then also clears the board and select images.
     */
    public void releaseResources() {
        arrowImage = null;
        marker = null;
        sArrowImage = null;
        buttonLeft = null;
        hostFangImage = null;
        buttonRight = null;
        buttonUp = null;
        cloudSprite = null;
        numberImage = null;
        armorImage = null;
        boardMap = null;
        bottleImage = null;
        hostImage = null;
        iconB = null;
        iconA = null;
        gameBackImage = null;
        backdropSprite = null;
        bannerSprite = null;
        hostPortraitSprite = null;
        buttonImage4 = null;
        backdropImage = null;
        bannerImage4 = null;
        clearBoardImages();
        clearSelectImages();
    }

}
