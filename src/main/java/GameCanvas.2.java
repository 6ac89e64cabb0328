import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game canvas. The result sequence at the end of each round is driven frame by frame
 * by resultTick.
 */
public class GameCanvas extends FullCanvas implements Runnable {
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Values 0 to 3 each settle a finished round differently at the end of drawFrame.
    */
   private int gameMode = 0;
   private Image arrowImage;
   private Image fan88Image;
   private Image fan64Image;
   private Image fan48Image;
   private Image fan32Image;
   private Image fan24Image;
   private Image fan16Image;
   private Image fan12Image;
   private Image fan8Image;
   private Image fan6Image;
   private Image fan4Image;
   private Image fan2Image;
   private Image fan1Image;
   private boolean challengeFlag = false;
   private boolean resetPending = true;
   private byte screenState;
   private int menuDelay;
   private int menuIndex;
   private Image fireImage;
   private Animation fireAnimation;
   /**
    * The sum of the fan values of the scored patterns. It is rebuilt on every fan-list frame and
    * zeroed once scores are settled.
    */
   private int fanTotal = 0;
   private int stageNumber = 1;
   /**
    * Set to 1 or 2 from winner before the next round starts.
    */
   private int nextDealer = 1;
   private int[][] tileGrid;
   private int displayNumber;
   private Image numberImage;
   private Animation numberAnimation;
   /**
    * Indexed by selectedStage − 1. A gameMode 2 win raises the entry, up to 9.
    */
   private int[] stageProgress;
   private int[] extraData;
   private boolean challengeActive;
   private int turnCounter;
   private Image tableImage;
   private int scrollOffset = 0;
   private boolean topGains = false;
   /**
    * Drives the scroll-arrow bob, three frames in each position. It wraps at 5000.
    */
   private int blinkCounter = 0;
   private Image overlayImage;
   private Image popupImage;
   private Animation effectAnimation;
   private boolean resetFanMarks = true;
   /**
    * 4 or 5 selects an opening popup image. -1 and other values show none.
    */
   private int winType = -1;
   private Image cursorImage;
   private Image labelImage;
   private Image frameImage;
   private boolean showResult = true;
   private int challengeStep = 5;
   /**
    * scores[0] is the player's score and scores[1] the opponent's. The loser of a round never
    * drops below zero.
    */
   private int[] scores;
   private int selectedStage = 1;
   private boolean lastWin = true;
   private Animation handAnimation;
   private Image playerFace;
   private Image opponentFace;
   private boolean[] eventFlags;
   private int nextScreen = 0;
   /**
    * 1 when the round went to the side shown with playerFace and scored in scores[0]. Any other
    * value counts as the opponent.
    */
   private int winner = 1;
   /**
    * Progress through the result sequence. It is reset to 0 after settlement.
    */
   private int resultTick = 0;
   /**
    * One entry per pattern, at least 80 entries: 0 means not scored, 1 scored, and 2 scored and
    * listed on the result screen.
    */
   private int[] fanFlags;
   private int stageTick = 0;
   private Image resultImage;
   private int menuScroll = 0;
   private boolean needsRepaint = true;
   private boolean challengeRefresh = false;
   public Graphics graphics;

   // Draws the end-of-round result screens and settles the scores once they are done.
   private void drawFrame() {
      this.graphics.setColor(255, 255, 255);
      // The phase is chosen by resultTick's value on entry. Below 30 are the opening popups, one
      // tick per frame for 30 frames. Below 70 is the fan list, and below 90 the score sheet,
      // again one tick per frame. Exactly 90 is the settlement. The fan-list branch leaves
      // resultTick unchanged, so that screen holds until resultTick is moved past 69.
      if (resultTick < 30) {
         ++resultTick;
         // On the first frame of a result, images left from the previous result are dropped, so
         // the branches below load the ones this result needs.
         if (resultTick == 1) {
            scrollOffset = 0;
            resetFanMarks = true;
            resultImage = null;
            labelImage = null;
            popupImage = null;
         }

         // clearRound runs once, on the third frame. Scrolling, list marking and the digit strip
         // are reset again after it.
         if (resultTick == 3) {
            clearRound();
            scrollOffset = 0;
            resultImage = null;
            resetFanMarks = true;
         }

         // The fire is shown only when winner is 1.
         if (winner == 1) {
            // The fire strip is built once, as four 315×25 frames stacked vertically and centred
            // along the bottom edge. If construction throws, fireAnimation stays null; because
            // fireImage is already set, it is not built again, and the fire is skipped.
            if (fireImage == null) {
               fireImage = loadImage("fire");
               try {
                  fireAnimation = new Animation(fireImage, 4);

                  for (int frame = 0; frame < 4; ++frame) {
                     fireAnimation.frames[frame][0] = 0;
                     fireAnimation.frames[frame][1] = frame * 25;
                     fireAnimation.frames[frame][2] = 315;
                     fireAnimation.frames[frame][3] = 25;
                  }

                  fireAnimation.y = screenHeight - 25;
                  fireAnimation.x = (screenWidth - fireImage.getWidth()) / 2;
               } catch (Exception e) {
               }
            }

            if (fireAnimation != null) {
               fireAnimation.draw(this.graphics);
               // The frame advances every second tick and wraps after frame 3, so the four frames
               // loop every 8 ticks.
               if (resultTick % 2 == 0) {
                  ++fireAnimation.frameIndex;
               }

               if (fireAnimation.frameIndex == 4) {
                  fireAnimation.frameIndex = 0;
               }
            }
         }

         // winType 4 and 5 each show a centred popup. Other values show none.
         if (winType == 4) {
            if (popupImage == null) {
               popupImage = loadImage("hu");
            }

            this.graphics.drawImage(popupImage, (screenWidth - popupImage.getWidth()) / 2, (screenHeight - popupImage.getHeight()) / 2, 0);
         } else if (winType == 5) {
            if (labelImage == null) {
               labelImage = loadImage("me");
            }

            this.graphics.drawImage(labelImage, (screenWidth - labelImage.getWidth()) / 2, (screenHeight - labelImage.getHeight()) / 2, 0);
         }
      } else if (resultTick < 70) {
         if (resultImage == null) {
            resultImage = loadImage("Num");
         }

         if (arrowImage == null) {
            arrowImage = loadImage("allarrow");
         }

         // The round winner's face is drawn in the top-left corner.
         if (winner == 1) {
            this.graphics.drawRegion(playerFace, 0, 0, 63, 63, 0, 7, 7, 0);
         } else {
            this.graphics.drawRegion(opponentFace, 0, 0, 63, 63, 0, 7, 7, 0);
         }

         // Pattern indices are grouped by their fan value: 88, 64, 48, 32, 24, 16, 12, 8, 6, 4, 2 and 1.
         int total = 0;
         // Each scored pattern adds its group's value once, whether its flag is 1 or 2. Patterns 0
         // and 70 give 88 + 1 = 89. The sum is rebuilt from fanFlags on every frame of this phase.
         for (int k = 0; k < 7; ++k) {
            if (fanFlags[k] >= 1) {
               total += 88;
            }
         }

         for (int k = 7; k < 13; ++k) {
            if (fanFlags[k] >= 1) {
               total += 64;
            }
         }

         for (int k = 13; k < 15; ++k) {
            if (fanFlags[k] >= 1) {
               total += 48;
            }
         }

         for (int k = 15; k < 18; ++k) {
            if (fanFlags[k] >= 1) {
               total += 32;
            }
         }

         for (int k = 18; k < 27; ++k) {
            if (fanFlags[k] >= 1) {
               total += 24;
            }
         }

         for (int k = 27; k < 33; ++k) {
            if (fanFlags[k] >= 1) {
               total += 16;
            }
         }

         for (int k = 33; k < 38; ++k) {
            if (fanFlags[k] >= 1) {
               total += 12;
            }
         }

         for (int k = 38; k < 47; ++k) {
            if (fanFlags[k] >= 1) {
               total += 8;
            }
         }

         for (int k = 47; k < 54; ++k) {
            if (fanFlags[k] >= 1) {
               total += 6;
            }
         }

         for (int k = 54; k < 58; ++k) {
            if (fanFlags[k] >= 1) {
               total += 4;
            }
         }

         for (int k = 58; k < 68; ++k) {
            if (fanFlags[k] >= 1) {
               total += 2;
            }
         }

         for (int k = 68; k < 80; ++k) {
            if (fanFlags[k] >= 1) {
               ++total;
            }
         }

         // A winning hand with no scored pattern is credited with pattern 42, which lies in the
         // 8-fan group, so the flags and the total agree. On later frames the loops find that flag
         // and the total comes out as 8 again. This step must come before the marking below, or
         // the forced pattern would not be listed.
         if (total == 0) {
            fanFlags[42] = 1;
            total = 8;
         }

         // Marks the first five scored patterns as the ones to list.
         if (resetFanMarks) {
            // Marking only raises entries to 2, and an entry at 2 still counts as scored.
            // Repeating it on every frame therefore marks the same first five patterns in index
            // order. Patterns past the fifth keep the value 1: they count toward the total and the
            // arrows, but they are not drawn.
            int marked = 0;
            for (int k = 0; k < fanFlags.length; ++k) {
               if (fanFlags[k] >= 1 && marked < 5) {
                  fanFlags[k] = 2;
                  ++marked;
               }
            }
         }

         fanTotal = total;
         int scoredCount = 0;
         for (int k = 0; k < fanFlags.length; ++k) {
            if (fanFlags[k] >= 1) {
               ++scoredCount;
            }
         }

         // Blinking scroll arrows when more patterns scored than fit on the screen.
         if (arrowImage != null && scoredCount > 5) {
            // At scrollOffset 15 the sprite from row 0 of the arrow strip is shown, and at 0 the
            // sprite from row 8. Any other offset shows neither. The two bob in opposite phase,
            // three frames at screenHeight − 18 and three at screenHeight − 14.
            if (scrollOffset == 15) {
               this.graphics.drawRegion(arrowImage, 0, 0, 15, 7, 0, screenWidth / 2 - 7, blinkCounter % 6 < 3 ? screenHeight - 10 - 8 : screenHeight - 10 - 4, 0);
            }

            if (scrollOffset == 0) {
               this.graphics.drawRegion(arrowImage, 0, 8, 15, 7, 0, screenWidth / 2 - 7, blinkCounter % 6 >= 3 ? screenHeight - 10 - 8 : screenHeight - 10 - 4, 0);
            }

            // The counter wraps at 5000 so it stays bounded. The settlement resets it to 0.
            blinkCounter = ++blinkCounter % 5000;
         }

         // Each group's name strip is loaded on the first frame that one of its patterns is
         // scored, and is not reloaded while the field is set. A group with nothing scored never
         // loads its strip, and the drawing below skips it through the null check.
         if (fan88Image == null) {
            for (int k = 0; k < 7; ++k) {
               if (fanFlags[k] >= 1) {
                  fan88Image = loadImage("zi88");
                  break;
               }
            }
         }

         if (fan64Image == null) {
            for (int k = 7; k < 13; ++k) {
               if (fanFlags[k] >= 1) {
                  fan64Image = loadImage("zi64");
                  break;
               }
            }
         }

         if (fan48Image == null && (fanFlags[13] >= 1 || fanFlags[14] >= 1)) {
            fan48Image = loadImage("zi48");
         }

         if (fan32Image == null && (fanFlags[15] >= 1 || fanFlags[16] >= 1 || fanFlags[17] >= 1)) {
            fan32Image = loadImage("zi32");
         }

         if (fan24Image == null) {
            for (int k = 18; k < 27; ++k) {
               if (fanFlags[k] >= 1) {
                  fan24Image = loadImage("zi24");
                  break;
               }
            }
         }

         if (fan16Image == null) {
            for (int k = 27; k < 33; ++k) {
               if (fanFlags[k] >= 1) {
                  fan16Image = loadImage("zi16");
                  break;
               }
            }
         }

         if (fan12Image == null) {
            for (int k = 33; k < 38; ++k) {
               if (fanFlags[k] >= 1) {
                  fan12Image = loadImage("zi12");
                  break;
               }
            }
         }

         if (fan8Image == null) {
            for (int k = 38; k < 47; ++k) {
               if (fanFlags[k] >= 1) {
                  fan8Image = loadImage("zi8");
                  break;
               }
            }
         }

         if (fan6Image == null) {
            for (int k = 47; k < 54; ++k) {
               if (fanFlags[k] >= 1) {
                  fan6Image = loadImage("zi6");
                  break;
               }
            }
         }

         if (fan4Image == null) {
            for (int k = 54; k < 58; ++k) {
               if (fanFlags[k] >= 1) {
                  fan4Image = loadImage("zi4");
                  break;
               }
            }
         }

         if (fan2Image == null) {
            for (int k = 58; k < 68; ++k) {
               if (fanFlags[k] >= 1) {
                  fan2Image = loadImage("zi2");
                  break;
               }
            }
         }

         if (fan1Image == null) {
            for (int k = 68; k < 80; ++k) {
               if (fanFlags[k] >= 1) {
                  fan1Image = loadImage("zi1");
                  break;
               }
            }
         }

         // Each listed pattern: its name, then its value from the digit strip (fan label at x 90).
         int row = 30;
         // row starts at 30 and each drawn entry adds 40 before it is drawn. At most five entries
         // are listed, at y 70, 110, 150, 190 and 230, in index order. Only entries marked 2 are
         // drawn.
         if (fan88Image != null) {
            if (fanFlags[0] > 1) {
               this.graphics.drawRegion(fan88Image, 0, 0, 106, 44, 0, 10, row += 40, 0);
               // In the digit strip, digit 0 sits at x 0, digit 1 at x 9 (8 wide), and digit d >=
               // 2 at 17 + 9 × (d − 2). So x 71 is an 8, x 53 a 6, x 35 a 4, x 26 a 3 and x 17 a
               // 2. The value's x follows the name's width: a 106-wide name puts it at 126.
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[1] > 1) {
               this.graphics.drawRegion(fan88Image, 106, 0, 102, 44, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[3] > 1) {
               this.graphics.drawRegion(fan88Image, 208, 0, 140, 44, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 163, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 172, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 182, row + 4, 0);
            }

            if (fanFlags[4] > 1) {
               this.graphics.drawRegion(fan88Image, 348, 0, 66, 44, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 91, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[5] > 1) {
               this.graphics.drawRegion(fan88Image, 414, 0, 105, 44, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[6] > 1) {
               this.graphics.drawRegion(fan88Image, 519, 0, 101, 44, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }
         }

         if (fan64Image != null) {
            if (fanFlags[7] > 1) {
               this.graphics.drawRegion(fan64Image, 0, 0, 103, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[8] > 1) {
               this.graphics.drawRegion(fan64Image, 103, 0, 103, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[9] > 1) {
               this.graphics.drawRegion(fan64Image, 206, 0, 105, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[10] > 1) {
               this.graphics.drawRegion(fan64Image, 312, 0, 106, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[11] > 1) {
               this.graphics.drawRegion(fan64Image, 418, 0, 106, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[12] > 1) {
               this.graphics.drawRegion(fan64Image, 524, 0, 176, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }
         }

         if (fan48Image != null) {
            if (fanFlags[13] > 1) {
               this.graphics.drawRegion(fan48Image, 0, 0, 178, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[14] > 1) {
               this.graphics.drawRegion(fan48Image, 178, 0, 174, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }
         }

         if (fan32Image != null) {
            if (fanFlags[15] > 1) {
               this.graphics.drawRegion(fan32Image, 0, 0, 180, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 26, 0, 9, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[16] > 1) {
               this.graphics.drawRegion(fan32Image, 180, 0, 72, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 26, 0, 9, 19, 0, 91, row + 4, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[17] > 1) {
               this.graphics.drawRegion(fan32Image, 252, 0, 105, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 26, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }
         }

         if (fan24Image != null) {
            if (fanFlags[18] > 1) {
               this.graphics.drawRegion(fan24Image, 0, 0, 72, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 91, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[19] > 1) {
               this.graphics.drawRegion(fan24Image, 72, 0, 143, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 163, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 172, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 182, row + 4, 0);
            }

            if (fanFlags[20] > 1) {
               this.graphics.drawRegion(fan24Image, 215, 0, 107, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[21] > 1) {
               this.graphics.drawRegion(fan24Image, 322, 0, 105, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[22] > 1) {
               this.graphics.drawRegion(fan24Image, 427, 0, 176, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[23] > 1) {
               this.graphics.drawRegion(fan24Image, 603, 0, 174, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[24] > 1) {
               this.graphics.drawRegion(fan24Image, 777, 0, 68, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 91, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[25] > 1) {
               this.graphics.drawRegion(fan24Image, 845, 0, 63, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 91, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[26] > 1) {
               this.graphics.drawRegion(fan24Image, 908, 0, 68, 39, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 91, row + 4, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }
         }

         if (fan16Image != null) {
            if (fanFlags[27] > 1) {
               this.graphics.drawRegion(fan16Image, 0, 0, 71, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 91, row + 4, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 99, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 109, row + 4, 0);
            }

            if (fanFlags[28] > 1) {
               this.graphics.drawRegion(fan16Image, 71, 0, 177, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[29] > 1) {
               this.graphics.drawRegion(fan16Image, 248, 0, 174, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 200, row + 4, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[30] > 1) {
               this.graphics.drawRegion(fan16Image, 422, 0, 104, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[31] > 1) {
               this.graphics.drawRegion(fan16Image, 526, 0, 102, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[32] > 1) {
               this.graphics.drawRegion(fan16Image, 628, 0, 102, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }
         }

         if (fan12Image != null) {
            if (fanFlags[33] > 1) {
               this.graphics.drawRegion(fan12Image, 0, 0, 103, 37, 0, 10, row += 40, 0);
               // A single 17-wide cut from x 9 covers digits 1 and 2 together, so "12" is drawn in
               // one call.
               this.graphics.drawRegion(resultImage, 9, 0, 17, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 19, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[34] > 1) {
               this.graphics.drawRegion(fan12Image, 103, 0, 105, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 17, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 19, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[35] > 1) {
               this.graphics.drawRegion(fan12Image, 208, 0, 103, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 17, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 19, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[36] > 1) {
               this.graphics.drawRegion(fan12Image, 311, 0, 103, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 17, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 19, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[37] > 1) {
               this.graphics.drawRegion(fan12Image, 414, 0, 103, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 17, 19, 0, 126, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 19, 19, 0, 145, row + 4, 0);
            }
         }

         if (fan8Image != null) {
            if (fanFlags[38] > 1) {
               this.graphics.drawRegion(fan8Image, 0, 0, 70, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[39] > 1) {
               this.graphics.drawRegion(fan8Image, 70, 0, 109, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[40] > 1) {
               this.graphics.drawRegion(fan8Image, 179, 0, 180, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[41] > 1) {
               this.graphics.drawRegion(fan8Image, 359, 0, 179, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[42] > 1) {
               this.graphics.drawRegion(fan8Image, 538, 0, 108, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[43] > 1) {
               this.graphics.drawRegion(fan8Image, 646, 0, 144, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 172, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 182, row + 4, 0);
            }

            if (fanFlags[44] > 1) {
               this.graphics.drawRegion(fan8Image, 790, 0, 144, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 172, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 182, row + 4, 0);
            }

            if (fanFlags[45] > 1) {
               this.graphics.drawRegion(fan8Image, 934, 0, 142, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 172, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 182, row + 4, 0);
            }

            if (fanFlags[46] > 1) {
               this.graphics.drawRegion(fan8Image, 1076, 0, 104, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 71, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }
         }

         if (fan6Image != null) {
            if (fanFlags[47] > 1) {
               this.graphics.drawRegion(fan6Image, 0, 0, 104, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[48] > 1) {
               this.graphics.drawRegion(fan6Image, 104, 0, 105, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[49] > 1) {
               this.graphics.drawRegion(fan6Image, 209, 0, 175, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 209, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 219, row + 4, 0);
            }

            if (fanFlags[50] > 1) {
               this.graphics.drawRegion(fan6Image, 384, 0, 107, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[51] > 1) {
               this.graphics.drawRegion(fan6Image, 491, 0, 105, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[52] > 1) {
               this.graphics.drawRegion(fan6Image, 596, 0, 106, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[53] > 1) {
               this.graphics.drawRegion(fan6Image, 702, 0, 105, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 53, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }
         }

         if (fan4Image != null) {
            if (fanFlags[54] > 1) {
               this.graphics.drawRegion(fan4Image, 0, 0, 100, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[55] > 1) {
               this.graphics.drawRegion(fan4Image, 100, 0, 106, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[56] > 1) {
               this.graphics.drawRegion(fan4Image, 206, 0, 107, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[57] > 1) {
               this.graphics.drawRegion(fan4Image, 313, 0, 106, 37, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 35, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }
         }

         if (fan2Image != null) {
            if (fanFlags[58] > 1) {
               this.graphics.drawRegion(fan2Image, 0, 0, 75, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[59] > 1) {
               this.graphics.drawRegion(fan2Image, 75, 0, 108, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[60] > 1) {
               this.graphics.drawRegion(fan2Image, 183, 0, 116, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[61] > 1) {
               this.graphics.drawRegion(fan2Image, 299, 0, 104, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[62] > 1) {
               this.graphics.drawRegion(fan2Image, 403, 0, 75, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[63] > 1) {
               this.graphics.drawRegion(fan2Image, 478, 0, 105, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[64] > 1) {
               this.graphics.drawRegion(fan2Image, 583, 0, 108, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[65] > 1) {
               this.graphics.drawRegion(fan2Image, 691, 0, 110, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[66] > 1) {
               this.graphics.drawRegion(fan2Image, 801, 0, 73, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[67] > 1) {
               this.graphics.drawRegion(fan2Image, 874, 0, 64, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 17, 0, 9, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }
         }

         if (fan1Image != null) {
            if (fanFlags[68] > 1) {
               this.graphics.drawRegion(fan1Image, 0, 0, 107, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[69] > 1) {
               this.graphics.drawRegion(fan1Image, 107, 0, 109, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[70] > 1) {
               this.graphics.drawRegion(fan1Image, 216, 0, 72, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[71] > 1) {
               this.graphics.drawRegion(fan1Image, 288, 0, 112, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[72] > 1) {
               this.graphics.drawRegion(fan1Image, 400, 0, 106, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[73] > 1) {
               this.graphics.drawRegion(fan1Image, 506, 0, 68, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[74] > 1) {
               this.graphics.drawRegion(fan1Image, 574, 0, 109, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[75] > 1) {
               this.graphics.drawRegion(fan1Image, 683, 0, 73, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 100, row + 8, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 8, 0);
            }

            if (fanFlags[76] > 1) {
               this.graphics.drawRegion(fan1Image, 756, 0, 71, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[77] > 1) {
               this.graphics.drawRegion(fan1Image, 827, 0, 74, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }

            if (fanFlags[78] > 1) {
               this.graphics.drawRegion(fan1Image, 901, 0, 109, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 135, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 145, row + 4, 0);
            }

            if (fanFlags[79] > 1) {
               this.graphics.drawRegion(fan1Image, 1010, 0, 66, 38, 0, 10, row += 40, 0);
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
            }
         }

         // numberAnimation is built only while numberImage is still null. Its frame table matches
         // the strip layout used for the pattern values, with digit 1 narrower at 8 pixels.
         if (numberImage == null) {
            numberImage = loadImage("Num");
            if (numberAnimation == null) {
               try {
                  numberAnimation = new Animation(numberImage, 10);

                  for (int digit = 2; digit < 10; ++digit) {
                     numberAnimation.frames[digit][1] = 0;
                     numberAnimation.frames[digit][0] = 17 + 9 * (digit - 2);
                     numberAnimation.frames[digit][3] = 19;
                     numberAnimation.frames[digit][2] = 9;
                  }

                  numberAnimation.frames[0][1] = 0;
                  numberAnimation.frames[0][0] = 0;
                  numberAnimation.frames[0][3] = 19;
                  numberAnimation.frames[0][2] = 9;
                  numberAnimation.frames[1][1] = 0;
                  numberAnimation.frames[1][0] = 9;
                  numberAnimation.frames[1][3] = 19;
                  numberAnimation.frames[1][2] = 8;
               } catch (Exception e) {
               }
            }
         }

         // Leading zeros are dropped from the fan total. A total of 89 draws 8 at x 180 and 9 at x
         // 190, while 8 draws only at x 190. The fan label follows at x 200. The total is at least
         // 1 here, so the ones digit is always drawn.
         displayNumber = total;
         if (displayNumber >= 0) {
            int hundreds = displayNumber / 100 % 10;
            int tens = displayNumber / 10 % 10;
            int ones = displayNumber % 10;
            numberAnimation.y = 290;
            if (hundreds > 0) {
               numberAnimation.frameIndex = hundreds;
               numberAnimation.x = 170;
               numberAnimation.draw(this.graphics);
            }

            if (tens > 0 || hundreds > 0) {
               numberAnimation.frameIndex = tens;
               numberAnimation.x = 180;
               numberAnimation.draw(this.graphics);
            }

            if (ones >= 0) {
               numberAnimation.frameIndex = ones;
               numberAnimation.x = 190;
               numberAnimation.draw(this.graphics);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 200, 290, 0);
            }
         }
      } else if (resultTick < 90) {
         resetFanMarks = true;
         ++resultTick;
         // resultTick enters this phase at 70 and is increased before this test, so 72 is reached
         // on the second frame. The records are updated exactly once per round.
         if (resultTick == 72) {
            updateRecords();
            // In gameMode 1, when stageProgress[5] is above zero and a challenge is active, the
            // challenge flags are raised and challengeStep moves to 6, once per round.
            if (gameMode == 1 && stageProgress[5] > 0 && challengeActive) {
               challengeFlag = true;
               challengeRefresh = true;
               challengeStep = 6;
            }
         }

         // The three score-sheet images are loaded together, and only when resultImage is null on
         // entry. labelImage and popupImage are reused here for the sheet's own sprites.
         if (resultImage == null) {
            resultImage = loadImage("exitmid");
            labelImage = loadImage("men");
            popupImage = null;
            popupImage = loadImage("add");
         }

         if (numberImage == null) {
            numberImage = loadImage("Num");
            if (numberAnimation == null) {
               try {
                  numberAnimation = new Animation(numberImage, 10);

                  for (int digit = 2; digit < 10; ++digit) {
                     numberAnimation.frames[digit][1] = 0;
                     numberAnimation.frames[digit][0] = 17 + 9 * (digit - 2);
                     numberAnimation.frames[digit][3] = 19;
                     numberAnimation.frames[digit][2] = 9;
                  }

                  numberAnimation.frames[0][1] = 0;
                  numberAnimation.frames[0][0] = 0;
                  numberAnimation.frames[0][3] = 19;
                  numberAnimation.frames[0][2] = 9;
                  numberAnimation.frames[1][1] = 0;
                  numberAnimation.frames[1][0] = 9;
                  numberAnimation.frames[1][3] = 19;
                  numberAnimation.frames[1][2] = 8;
               } catch (Exception e) {
               }
            }
         }

         if (resultImage != null) {
            this.graphics.drawImage(resultImage, (screenWidth - resultImage.getWidth()) / 2, (screenHeight - resultImage.getHeight()) / 2, 0);
            this.graphics.drawRegion(playerFace, 0, 0, 63, 63, 0, (screenWidth - resultImage.getWidth()) / 2 + 19, (screenHeight - resultImage.getHeight()) / 2 + 21, 0);
            this.graphics.drawRegion(opponentFace, 0, 0, 63, 63, 0, (screenWidth - resultImage.getWidth()) / 2 + 19, (screenHeight - resultImage.getHeight()) / 2 + 121, 0);
            this.graphics.drawRegion(labelImage, 17, 0, 17, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 85, (screenHeight - resultImage.getHeight()) / 2 + 42, 0);
            this.graphics.drawRegion(labelImage, 17, 0, 17, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 85, (screenHeight - resultImage.getHeight()) / 2 + 137, 0);
            if (numberAnimation != null) {
               displayNumber = scores[0];
               // Scores use five fixed digits with leading zeros, so 1340 shows as 01340. Each
               // digit's test always holds for a non-negative score. Only the lowest five digits
               // are drawn.
               if (displayNumber >= 0) {
                  int tenThousands = displayNumber / 10000 % 10;
                  int thousands = displayNumber / 1000 % 10;
                  int hundreds = displayNumber / 100 % 10;
                  int tens = displayNumber / 10 % 10;
                  int ones = displayNumber % 10;
                  numberAnimation.y = (screenHeight - resultImage.getWidth()) / 2 + 35;
                  if (tenThousands >= 0) {
                     numberAnimation.frameIndex = tenThousands;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 10;
                     numberAnimation.draw(this.graphics);
                  }

                  if (thousands >= 0) {
                     numberAnimation.frameIndex = thousands;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 20;
                     numberAnimation.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberAnimation.frameIndex = hundreds;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 30;
                     numberAnimation.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberAnimation.frameIndex = tens;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 40;
                     numberAnimation.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberAnimation.frameIndex = ones;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 50;
                     numberAnimation.draw(this.graphics);
                  }
               }

               displayNumber = scores[1];
               if (displayNumber >= 0) {
                  int tenThousands = displayNumber / 10000 % 10;
                  int thousands = displayNumber / 1000 % 10;
                  int hundreds = displayNumber / 100 % 10;
                  int tens = displayNumber / 10 % 10;
                  int ones = displayNumber % 10;
                  numberAnimation.y = (screenHeight - resultImage.getWidth()) / 2 + 130;
                  if (tenThousands >= 0) {
                     numberAnimation.frameIndex = tenThousands;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 10;
                     numberAnimation.draw(this.graphics);
                  }

                  if (thousands >= 0) {
                     numberAnimation.frameIndex = thousands;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 20;
                     numberAnimation.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberAnimation.frameIndex = hundreds;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 30;
                     numberAnimation.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberAnimation.frameIndex = tens;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 40;
                     numberAnimation.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberAnimation.frameIndex = ones;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 110 + 50;
                     numberAnimation.draw(this.graphics);
                  }
               }

               // Plus and minus signs beside the two players' scores.
               if (topGains) {
                  this.graphics.drawRegion(popupImage, 0, 0, 14, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 120, (screenHeight - resultImage.getHeight()) / 2 + 62, 0);
                  this.graphics.drawRegion(popupImage, 14, 0, 14, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 120, (screenHeight - resultImage.getHeight()) / 2 + 157, 0);
               } else {
                  this.graphics.drawRegion(popupImage, 0, 0, 14, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 120, (screenHeight - resultImage.getHeight()) / 2 + 157, 0);
                  this.graphics.drawRegion(popupImage, 14, 0, 14, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 120, (screenHeight - resultImage.getHeight()) / 2 + 62, 0);
               }

               // This is the amount that moves between the players at settlement: 100 plus 10 per
               // fan. A 24-fan hand moves 340 points. The same value is drawn beside both rows.
               displayNumber = 100 + fanTotal * 10;
               if (displayNumber >= 0) {
                  // The transfer uses four fixed digits, so 340 shows as 0340.
                  int thousands = displayNumber / 1000 % 10;
                  int hundreds = displayNumber / 100 % 10;
                  int tens = displayNumber / 10 % 10;
                  int ones = displayNumber % 10;
                  numberAnimation.y = (screenHeight - resultImage.getWidth()) / 2 + 55;
                  if (thousands >= 0) {
                     numberAnimation.frameIndex = thousands;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 20;
                     numberAnimation.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberAnimation.frameIndex = hundreds;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 30;
                     numberAnimation.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberAnimation.frameIndex = tens;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 40;
                     numberAnimation.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberAnimation.frameIndex = ones;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 50;
                     numberAnimation.draw(this.graphics);
                  }
               }

               displayNumber = 100 + fanTotal * 10;
               if (displayNumber >= 0) {
                  int thousands = displayNumber / 1000 % 10;
                  int hundreds = displayNumber / 100 % 10;
                  int tens = displayNumber / 10 % 10;
                  int ones = displayNumber % 10;
                  numberAnimation.y = (screenHeight - resultImage.getWidth()) / 2 + 150;
                  if (thousands >= 0) {
                     numberAnimation.frameIndex = thousands;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 20;
                     numberAnimation.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberAnimation.frameIndex = hundreds;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 30;
                     numberAnimation.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberAnimation.frameIndex = tens;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 40;
                     numberAnimation.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberAnimation.frameIndex = ones;
                     numberAnimation.x = (screenWidth - resultImage.getHeight()) / 2 + 120 + 50;
                     numberAnimation.draw(this.graphics);
                  }
               }
            }
         }
      } else if (resultTick == 90) {
         // Settlement runs once, when resultTick is exactly 90. The winner gains 100 + 10 ×
         // fanTotal and the loser loses the same amount, clamped at zero. The winner's score has
         // no cap here. For example, 1000 and 200 with 24 fan become 1340 and 0.
         if (winner == 1) {
            scores[0] += 100 + fanTotal * 10;
            scores[1] -= 100 + fanTotal * 10;
            if (scores[1] < 0) {
               scores[1] = 0;
            }
         } else {
            scores[1] += 100 + fanTotal * 10;
            scores[0] -= 100 + fanTotal * 10;
            if (scores[0] < 0) {
               scores[0] = 0;
            }
         }

         // fanTotal is zeroed only after both score updates above have read it.
         fanTotal = 0;
         ++resultTick;
         turnCounter = 0;
         resultImage = null;
         labelImage = null;
         popupImage = null;
         topGains = false;
         blinkCounter = 0;
         clearRound();
         resultTick = 0;
         // gameMode 0 ends the game and returns to the menu when the player drops to zero or
         // reaches 10000. Otherwise nextDealer takes the winner's side and the next round starts.
         if (gameMode == 0) {
            if (scores[0] <= 0) {
               screenState = 1;
               menuIndex = 0;
               menuDelay = 1000;
               resetPending = true;
               menuScroll = 0;
               endGame();
               resetTable();
               showMenu();
            } else if (scores[0] >= 10000) {
               screenState = 1;
               menuIndex = 0;
               menuDelay = 1000;
               resetPending = true;
               menuScroll = 0;
               endGame();
               resetTable();
               showMenu();
            } else {
               if (winner == 1) {
                  nextDealer = 1;
               } else {
                  nextDealer = 2;
               }

               nextScreen = 2;
               startNextRound();
            }
         } else if (gameMode == 1) {
            // When the player loses all points, the run ends with lastWin false. When the opponent
            // is emptied, stageNumber advances and lastWin is true.
            if (scores[0] <= 0) {
               endGame();
               resetTable();
               lastWin = false;
               showResult = true;
               showChallengeResult();
               nextScreen = 1;
               needsRepaint = true;
            } else if (scores[0] >= scores[1] && scores[1] <= 0) {
               challengeActive = true;
               challengeRefresh = true;
               challengeFlag = true;
               endGame();
               resetTable();
               lastWin = true;
               showResult = true;
               ++stageNumber;
               showChallengeResult();
               nextScreen = 1;
               needsRepaint = true;
            } else {
               if (winner == 1) {
                  nextDealer = 1;
               } else {
                  nextDealer = 2;
               }

               challengeStep = 5;
               nextScreen = 2;
               startNextRound();
               challengeActive = true;
               challengeRefresh = true;
               challengeFlag = true;
               blinkCounter = 7000;
               if (eventFlags[2]) {
                  eventFlags[2] = false;
               }
            }
         } else if (gameMode == 2) {
            // A win raises the chosen stage's progress by one, and a loss shows the defeat screen.
            stageTick = 0;
            blinkCounter = 0;
            if (scores[0] <= 0) {
               endGame();
               resetTable();
               nextScreen = 0;
               showResult = false;
               needsRepaint = true;
               showDefeat();
            } else if (scores[0] >= scores[1] && scores[1] <= 0) {
               endGame();
               resetTable();
               // selectedStage is 1-based, and stageProgress stops at 9.
               if (stageProgress[selectedStage - 1] < 9) {
                  ++stageProgress[selectedStage - 1];
               }

               showResult = true;
               nextScreen = 0;
               needsRepaint = true;
            } else {
               if (winner == 1) {
                  nextDealer = 1;
               } else {
                  nextDealer = 2;
               }

               nextScreen = 2;
               startNextRound();
            }
         } else if (gameMode == 3) {
            if (winner == 1) {
               nextDealer = 1;
            } else {
               nextDealer = 2;
            }

            nextScreen = 2;
            startNextRound();
         }
      }
   }
}
