import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    public static int nws;
    public static int nhs;
    private int autoPlay = 0;
    private Image iArrow;
    private boolean pause = false;
    private Image iBG;
    private int selectedButton = 1;
    private int[][] cans;
    private int[] scores;
    private int[] tiles;
    private Sprite lsPlayer1;
    private Sprite lsPlayer4;
    private Sprite lsPlayer3;
    private Sprite lsAll;
    private boolean Landing;
    private Image btnPass;
    private Image btnPlay;
    private int tLanding = 0;
    private int stepCount;
    private int selectedFunc = -1;
    private Image btnChi;
    private Image btnGang;
    private Image btnPeng;
    private int roundsTotal = 5;
    private int currentRound = 1;
    private Image btnHU;
    private Sprite lsPlayer2;
    private Image iLowerPanel;
    private Image btnAuto;
    private boolean showAction = false;
    private boolean[] isEat;
    private int gameState = 0;
    private int[] cards;
    private int[] player2Discards;
    private int[] scores_ext;
    private int currentPlayer = 1;
    private boolean getHu = false;
    private int frame = 0;
    private int[] player1Hand;
    private int[] tempHandsValue;
    private int[] player2Hand;
    private int[] tempHands;
    private boolean isHuOriginally = true;
    private Sprite[] fxa;
    private boolean showSprite = false;
    private Image iTing;
    public Graphics graphics;

    /**
     * Paints one frame of the table and advances frame. The curtain, wall building, deal and
     * banner timer all move only when this runs, so skipped paints slow them down.
     */
    private void paintGame() {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, nws, nhs);
        if (iBG != null) {
            graphics.drawImage(iBG, (nws - iBG.getWidth()) / 2, (nhs - iBG.getHeight()) / 2, 0);
        }
        if (iArrow == null) {
            iArrow = loadImage("allarrow");
        }
        if (iArrow != null) {
            graphics.drawRegion(iArrow, 0, 1 * 8, 15, 7, 0, 8, nhs - 5 * 2, 0);
        }

        if (gameState != 4 || frame < 30) {
            lsAll.frameID = 2;
            for (int i = 0; i < 12; i++) {
                // Tiles step by width - 1, so neighbours overlap by one pixel. They are drawn
                // right to left, starting 20 px inside the right edge.
                lsAll.x = nws - 1 - (i + 1) * (lsAll.frameCoords[0][2] - 1) - 20;
                lsAll.y = 140;
                lsAll.paint(graphics);
            }

            if (iLowerPanel != null) {
                graphics.drawRegion(iLowerPanel, 0, 0, 7 * 9, 7 * 9, 0, 10, 190, 0);
                if (tLanding == 1) {
                    graphics.drawRegion(iLowerPanel, 73, 18, 5 * 2, 5, 0, 27, 207, 0);
                } else if (tLanding == 2) {
                    graphics.drawRegion(iLowerPanel, 63, 17, 5 * 2, 5, 0, 27, 207, 0);
                }
            }

            if (btnAuto != null) {
                if (selectedButton != 6) {
                    graphics.drawRegion(btnAuto, 0, 0, 7 * 9, 7 * 9, 0, 10, 60, 0);
                } else {
                    graphics.drawRegion(btnAuto, 0, 0, 7 * 9, 7 * 9, 0, 10, 60, 0);
                }

                if (selectedButton == 1) {
                    if (tLanding == 1) {
                        graphics.drawRegion(btnAuto, 82, 10, 23, 21, 0, 20, 71, 0);
                    } else if (tLanding == 2) {
                        graphics.drawRegion(btnAuto, 63, 11, 19, 16, 0, 21, 74, 0);
                    }
                } else if (selectedButton == 2) {
                    if (tLanding == 1) {
                        graphics.drawRegion(btnAuto, 63, 15, 9, 7, 0, 25, 94, 0);
                    } else if (tLanding == 2) {
                        graphics.drawRegion(btnAuto, 72, 17, 24, 26, 0, 27, 89, 0);
                    }
                } else if (selectedButton == 3) {
                    if (tLanding == 1) {
                        graphics.drawRegion(btnAuto, 63, 20, 33, 25, 0, 30, 70, 0);
                    } else if (tLanding == 2) {
                        graphics.drawRegion(btnAuto, 96, 20, 24, 22, 0, 30, 74, 0);
                    }
                } else if (selectedButton == 4) {
                    if (tLanding == 1) {
                        graphics.drawRegion(btnAuto, 63, 7, 8, 7, 0, 18, 81, 0);
                    } else if (tLanding == 2) {
                        graphics.drawRegion(btnAuto, 71, 8, 8, 6, 0, 18, 81, 0);
                    }
                } else if (selectedButton == 5) {
                    if (tLanding == 1) {
                        graphics.drawRegion(btnAuto, 63, 12, 10, 5, 0, 22, 75, 0);
                    } else if (tLanding == 2) {
                        graphics.drawRegion(btnAuto, 73, 14, 15, 16, 0, 24, 70, 0);
                    }
                } else if (selectedButton == 6) {
                    if (tLanding == 1) {
                        graphics.drawRegion(btnAuto, 126, 12, 11, 5, 0, 22, 74, 0);
                    } else if (tLanding == 2) {
                        graphics.drawRegion(btnAuto, 126, 12, 11, 5, 0, 22, 74, 0);
                    }
                }
            }
            // In auto play, reaching tLanding 7000 with scores[3] + scores[4] not above zero ends
            // the pause and sets roundsTotal to 4.
            if (tLanding == 7000 && autoPlay == 1 && scores[3] + scores[4] <= 0) {
                pause = false;
                showSprite = false;
                tLanding = 0;
                roundsTotal = 4;
            }

            // The auto-play pause animation runs only in state 2 with a positive scores[3] +
            // scores[4]. roundsTotal is held to 4 or 5 here.
            if (pause && autoPlay == 1 && gameState == 2 && scores[3] + scores[4] > 0) {
                if (roundsTotal != 4 && roundsTotal != 5) {
                    roundsTotal = 4;
                }

                // When showSprite is set, animateSprite runs; otherwise animateBanner runs.
                if (showSprite) {
                    animateSprite();
                }
                else {
                    animateBanner();
                }
            }
        }
        // The curtain is ten 32-pixel bands. Band i is drawn with height 32 - frame + (9 - i) * 4,
        // clamped at 0, so the lower bands vanish first. At frame 20, band 9 is 12 high and band 0
        // is 48.
        if (isHuOriginally) {
            // opening curtain: black stripes shrinking frame by frame
            graphics.setColor(0, 0, 0);
            for (int i = 0; i < 10; i++) {
                graphics.fillRect(0, i * 32, nws, 32 - (frame) + (9 - i) * 4 < 0 ? 0 : 32 - (frame) + (9 - i) * 4);
            }
            frame += 2;

            // frame advances by 2 from 0, so this exact test is met after 30 paints. It depends on
            // frame being even here.
            if (frame == 60) {
                isHuOriginally = false;
                frame = 0;
            }
        } else {

            if (gameState == 2 && lsAll != null && !pause) {

                // This is reached two paints after the deal. In auto play, the sprite pause is
                // kept only when the first three scores sum above zero and Landing is set.
                if (frame > 40000) {
                    tLanding = 6000;
                    gameState++;
                    frame = 0;
                    if (autoPlay == 1) {
                        roundsTotal = 1;
                        if (autoPlay == 1) {
                            pause = true;
                            showSprite = true;
                        }

                        if (scores[0] + scores[1] + scores[2] <= 0) {
                            pause = false;
                            showSprite = false;
                            roundsTotal = 1;
                        }

                        if (!Landing) {
                            pause = false;
                            showSprite = false;
                        }
                    }
                }

                // both walls are built: shuffle and deal
                if ((frame) % 8 == 7 && (cans[0][1] == 14 || cans[1][1] == 14)) {
                    shuffleDeck();
                    if (autoPlay == 1 && isEat[4]) {

                        // move randomly chosen tiles to the first odd slots of the deck
                        Random t = new Random();
                        // The random tile code lies in 0..37. Codes ending in 0 are moved up by 4,
                        // so 20 becomes 24.
                        int cardB = Math.abs(t.nextInt()) % 38;
                        if (cardB % 10 == 0) {
                            cardB += 4;
                        }
                        int idx = 1;
                        // Each match is swapped into the next odd slot, idx * 2 - 1. Swapping only
                        // moves tiles, so the deck keeps the same contents. This group stops when
                        // idx reaches 4, filling slots 1, 3 and 5. idx carries over, so cardC
                        // continues at slot 7 and cardD at slot 13. If this scan ends before idx
                        // reaches 4, the later groups start at lower slots.
                        for (int k = 1; k < cards.length; k++) {
                            if (cards[k] == cardB) {
                                cards[k] = cards[idx * 2 - 1];
                                cards[idx * 2 - 1] = cardB;
                                idx++;
                                if (idx == 4) {
                                    break;
                                }
                            }
                        }

                        int cardC = Math.abs(t.nextInt()) % 38;
                        if (cardC % 10 == 0) {
                            cardC += 4;
                        }
                        // cardC is nudged by 2 when it equals the tile now in slot 1. It is bumped
                        // again if that lands on a code ending in 0.
                        if (cardC == cards[1]) {
                            cardC = (cardC + 2) % 38;
                        }
                        if (cardC % 10 == 0) {
                            cardC += 2;
                        }
                        for (int k = 1; k < cards.length; k++) {
                            if (cards[k] == cardC) {
                                cards[k] = cards[idx * 2 - 1];
                                cards[idx * 2 - 1] = cardC;
                                idx++;
                                if (idx == 7) {
                                    break;
                                }
                            }
                        }
                        int cardD = Math.abs(t.nextInt()) % 38;
                        if (cardD % 10 == 0) {
                            cardD += 4;
                        }
                        // cardD is steered the same way, first away from slot 1 and then away from
                        // slot 7.
                        if (cardD == cards[1]) {
                            cardD = (cardD + 2) % 38;
                        }
                        if (cardD % 10 == 0) {
                            cardD += 2;
                        }
                        if (cardD % 10 == 0) {
                            cardD += 4;
                        }
                        if (cardD == cards[7]) {
                            cardD = (cardD + 2) % 38;
                        }
                        if (cardD % 10 == 0) {
                            cardD += 2;
                        }
                        for (int k = 1; k < cards.length; k++) {
                            if (cards[k] == cardD) {
                                cards[k] = cards[idx * 2 - 1];
                                cards[idx * 2 - 1] = cardD;
                                idx++;
                                if (idx == 10) {
                                    break;
                                }
                            }
                        }
                    }
                    dealHands();

                    for (int k = 1; k < player1Hand.length; k++) {

                        frame = 0;
                    }
                    // Clearing both walls keeps the deal trigger above from firing again.
                    cans[0][0] = 0;
                    cans[0][1] = 0;

                    cans[1][0] = 0;
                    cans[1][1] = 0;
                    // 39999 holds off the state change for two paints. The increment at the end
                    // makes it 40000, which fails the > 40000 test. The next paint's 40001 passes
                    // it and moves gameState to 3. The value is also above 30000, so the walls
                    // stop being drawn.
                    frame = 39999;
                }

                // building the walls
                if (frame < 30000 && gameState == 2) {
                    // Only the current player's wall grows from 13 to 14, and for player 1 this
                    // also sets getHu. The other wall stops at 13. This test sits before the 12 to
                    // 13 step, so the two steps land on separate 8-frame cycles.
                    if (frame % 8 == 0 && currentPlayer == 1 && cans[0][1] == 13) {
                        getHu = true;
                        cans[0][1]++;
                    } else if (frame % 8 == 4 && (cans[1][1] == 13) && currentPlayer == 2) {
                        cans[1][1]++;
                    }

                    if (frame % 8 == 0 && cans[0][1] == 12) {
                        cans[0][1]++;
                    } else if (frame % 8 == 4 && (cans[1][1] == 12)) {
                        cans[1][1]++;
                    }
                    // While either wall is under 12, walls grow four tiles per cycle. Wall 0 grows
                    // on frame % 8 == 0 and wall 1 on frame % 8 == 4. From empty this gives 4, 8,
                    // 12, with wall 0 reaching 12 at frame 16 and wall 1 at frame 20.
                    if (cans[0][1] < 12 || cans[1][1] < 12) {
                        if (frame % 8 == 0) {
                            cans[0][1] += 4;
                        } else if (frame % 8 == 4) {
                            cans[1][1] += 4;
                        }
                    }
                    // Wall 0 runs left to right along the bottom. Its 14th tile (i == 13) gets a 6
                    // px gap.
                    for (int i = cans[0][0]; i < cans[0][1]; i++) {
                        lsAll.frameID = 1;
                        lsAll.y = 270;
                        lsAll.x = 4 + i * (lsAll.frameCoords[0][2] - 1);
                        if (i == 13) {
                            lsAll.x = 4 + i * (lsAll.frameCoords[0][2] - 1) + 6;
                        }
                        lsAll.paint(graphics);
                    }
                    // Wall 1 runs right to left along the top from x = 222. Its 14th tile moves 3
                    // px further left.
                    for (int i = cans[1][0]; i < cans[1][1]; i++) {
                        lsAll.frameID = 1;
                        lsAll.y = 10;
                        lsAll.x = 222 - (i + 1) * (lsAll.frameCoords[0][2] - 1);
                        if (i == 13) {
                            lsAll.x = 222 - (i + 1) * (lsAll.frameCoords[0][2] - 1) - 3;
                        }
                        lsAll.paint(graphics);
                    }
                }
                frame++;
            }
            // Hands and discards are drawn in state 3 and for the first 30 frames of state 4. They
            // are drawn only once all four sprites are loaded.
            if ((gameState == 3 || (gameState == 4 && frame < 30))
                    && lsAll != null && lsPlayer1 != null && lsPlayer3 != null && lsPlayer4 != null) {
                // tempHands is read slot by slot below, so this call must come before the loop.
                // Slot 0 is never drawn as a hand tile.
                sortByValue(player2Hand, tempHands, 0);
                for (int i = 1; i < player2Hand.length; i++) {

                    // face-down tiles
                    if (!isEat[2] && tempHands[i] < 10) {
                        lsAll.frameID = 0;
                        lsAll.y = 10;
                        lsAll.x = 222 - (i) * (lsAll.frameCoords[0][2] - 1);
                        if (i == 14) {
                            lsAll.x = 222 - (i) * (lsAll.frameCoords[0][2] - 1) - 3;
                        }
                        if (player2Hand[i] != -1) {
                            lsAll.paint(graphics);
                        }
                    }
                    // In a tile code, the tens digit picks the sprite row (y 0, 23, 46 or 69) and
                    // the units digit 1..9 picks frame units - 1. For example, 27 gives row 46,
                    // frame 6. A tempHands value of exactly 10 matches neither branch. frameCoords
                    // on the shared sprite are rewritten for every tile, so they must be set
                    // before each paint.
                    if ((tempHands[i] > 10 || (autoPlay == 1 && isEat[2])) && player2Hand[i] != -1) {
                        switch (player2Hand[i] / 10) {
                            case 0:
                                lsPlayer3.frameCoords[(player2Hand[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                lsPlayer3.frameCoords[(player2Hand[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                lsPlayer3.frameCoords[(player2Hand[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                lsPlayer3.frameCoords[(player2Hand[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        lsPlayer3.frameID = (player2Hand[i] % 10) - 1;
                        lsPlayer3.frameCoords[lsPlayer3.frameID][3] = 23;
                        lsPlayer3.y = 10;
                        lsPlayer3.x = 222 - (i) * (lsAll.frameCoords[0][2] - 1);
                        lsPlayer3.paint(graphics);
                        // For value 24, every slot with i % 3 == 2 is painted again 3 px higher,
                        // which raises the middle tile of each three.
                        if (tempHands[i] == 24) {
                            if (i % 3 == 2) {
                                lsPlayer3.y = lsPlayer3.y - 3;
                                lsPlayer3.paint(graphics);
                            }
                        }
                        if (tempHands[i] == 23) {
                            lsAll.frameID = 1;
                            lsAll.x = 10;
                            lsAll.y = lsPlayer3.y;
                            lsAll.paint(graphics);
                            if (i % 3 == 2) {
                                lsAll.y = lsAll.y - 3;
                                lsAll.paint(graphics);
                            }
                        }
                    }
                }

                sortByValue(player1Hand, tempHandsValue, 1);

                for (int i = 1; i < tempHandsValue.length; i++) {
                    // The units-digit guard skips codes ending in 0, which have no frame index.
                    // Values under 10 use lsPlayer1 and values over 10 use lsPlayer4.
                    if (tempHandsValue[i] < 10 && (player1Hand[i] % 10) - 1 >= 0) {
                        switch (player1Hand[i] / 10) {
                            case 0:
                                lsPlayer1.frameCoords[(player1Hand[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                lsPlayer1.frameCoords[(player1Hand[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                lsPlayer1.frameCoords[(player1Hand[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                lsPlayer1.frameCoords[(player1Hand[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        lsPlayer1.frameID = (player1Hand[i] % 10) - 1;
                        lsPlayer1.frameCoords[lsPlayer1.frameID][3] = 23;

                        lsPlayer1.y = 270;
                        // x = 6 + (i - 1) * (w - 1). With a width of 16, slot 1 sits at 6 and slot
                        // 13 at 186. Slot 14 gets 6 px more, matching the wall's 14th tile.
                        lsPlayer1.x = 6 + (i - 1) * (lsPlayer1.frameCoords[lsPlayer1.frameID][2] - 1);
                        if (i == 14) {
                            lsPlayer1.x = 6 + (i - 1) * (lsPlayer1.frameCoords[lsPlayer1.frameID][2] - 1) + 6;
                        }
                        if (player1Hand[i] != -1) {
                            lsPlayer1.paint(graphics);
                        }
                    }

                    if (tempHandsValue[i] > 10 && (player1Hand[i] % 10) - 1 >= 0) {
                        switch (player1Hand[i] / 10) {
                            case 0:
                                lsPlayer4.frameCoords[(player1Hand[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                lsPlayer4.frameCoords[(player1Hand[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                lsPlayer4.frameCoords[(player1Hand[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                lsPlayer4.frameCoords[(player1Hand[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        lsPlayer4.frameID = (player1Hand[i] % 10) - 1;
                        lsPlayer4.frameCoords[lsPlayer4.frameID][3] = 23;

                        lsPlayer4.y = 270;
                        lsPlayer4.x = 6 + (i - 1) * (lsPlayer4.frameCoords[lsPlayer4.frameID][2] - 1);
                        if (i == 14) {
                            lsPlayer4.x = 6 + (i - 1) * (lsPlayer4.frameCoords[lsPlayer4.frameID][2] - 1) + 6;
                            lsPlayer4.y = 270;
                        }
                        if (player1Hand[i] != -1) {
                            lsPlayer4.paint(graphics);
                        }
                        // A value of 50 overlays lsAll frame 1 on the tile.
                        if (player1Hand[i] != -1 && tempHandsValue[i] == 50) {
                            lsAll.frameID = 1;
                            lsAll.x = lsPlayer4.x;
                            lsAll.y = lsPlayer4.y;
                            lsAll.paint(graphics);
                        }
                        if (tempHandsValue[i] == 24) {
                            if (i % 3 == 2) {
                                lsPlayer4.y = lsPlayer4.y - 3;
                                lsPlayer4.paint(graphics);
                            }
                        }

                        // A value of 23 overlays lsAll frame 2 on the middle tile of each three.
                        if (tempHandsValue[i] == 23) {
                            if (i % 3 == 2) {
                                lsAll.frameID = 2;
                                lsAll.x = lsPlayer4.x;
                                lsAll.y = lsPlayer4.y;
                                lsAll.paint(graphics);
                            }
                        }
                    }
                }

                // Slots 1..10, 11..20 and 21..30 fill rows at y 105, 85 and 65, stacking upward.
                // For example, slot 12 sits at x = 75 + (w - 1). Slot 0 is drawn last, on the
                // btnPass image near the top, 9 px in. -1 marks an empty slot.
                for (int i = scores_ext.length - 1; i >= 0; i--) {
                    if (scores_ext[i] != -1) {
                        switch (scores_ext[i] / 10) {
                            case 0:
                                lsPlayer3.frameCoords[(scores_ext[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                lsPlayer3.frameCoords[(scores_ext[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                lsPlayer3.frameCoords[(scores_ext[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                lsPlayer3.frameCoords[(scores_ext[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        lsPlayer3.frameID = (scores_ext[i] % 10) - 1;
                        lsPlayer3.frameCoords[lsPlayer3.frameID][3] = 23;
                        if (i <= 10) {
                            lsPlayer3.y = 20 * 5 + 5;
                            lsPlayer3.x = 75 + (i - 1) * (lsPlayer3.frameCoords[lsPlayer3.frameID][2] - 1);
                        } else if (i <= 20) {
                            lsPlayer3.y = 20 * 4 + 5;
                            lsPlayer3.x = 75 + (i - 10 - 1) * (lsPlayer3.frameCoords[lsPlayer3.frameID][2] - 1);
                        } else if (i <= 30) {
                            lsPlayer3.y = 20 * 3 + 5;
                            lsPlayer3.x = 75 + (i - 20 - 1) * (lsPlayer3.frameCoords[lsPlayer3.frameID][2] - 1);
                        }
                        if (i == 0) {
                            graphics.drawImage(btnPass, (nws - btnPass.getWidth()) / 2, 40, 0);
                            lsPlayer3.x = (nws - btnPass.getWidth()) / 2 + 9;
                            lsPlayer3.y = 47;
                        }
                        lsPlayer3.paint(graphics);
                    }
                }

                // Discard rows run downward at y 185, 205 and 225. The loop stops at the first -1,
                // so entries must be packed from slot 1; a hole hides everything after it.
                for (int i = 1; i < player2Discards.length; i++) {
                    if (player2Discards[i] != -1) {
                        switch (player2Discards[i] / 10) {
                            case 0:
                                lsPlayer4.frameCoords[(player2Discards[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                lsPlayer4.frameCoords[(player2Discards[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                lsPlayer4.frameCoords[(player2Discards[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                lsPlayer4.frameCoords[(player2Discards[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        lsPlayer4.frameID = (player2Discards[i] % 10) - 1;
                        lsPlayer4.frameCoords[lsPlayer4.frameID][3] = 23;
                        if (i <= 10) {
                            lsPlayer4.y = 20 * 9 + 5;
                            lsPlayer4.x = 75 + (i - 1) * (lsPlayer4.frameCoords[lsPlayer4.frameID][2] - 1);
                        } else if (i <= 20) {
                            lsPlayer4.y = 20 * 10 + 5;
                            lsPlayer4.x = 75 + (i - 10 - 1) * (lsPlayer4.frameCoords[lsPlayer4.frameID][2] - 1);
                        } else if (i <= 30) {
                            lsPlayer4.y = 20 * 11 + 5;
                            lsPlayer4.x = 75 + (i - 20 - 1) * (lsPlayer4.frameCoords[lsPlayer4.frameID][2] - 1);
                        }
                        lsPlayer4.paint(graphics);
                    } else {
                        if (i > 0) {
                            if (player2Discards[i] == -1) {
                                break;
                            }
                        }
                    }
                }
                // Slot 0 sits on btnPass near the bottom edge, offset 9 and 7 px inside it.
                if (player2Discards[0] != -1) {
                    switch (player2Discards[0] / 10) {
                        case 0:
                            lsPlayer4.frameCoords[(player2Discards[0] % 10) - 1][1] = 0;
                            break;
                        case 1:
                            lsPlayer4.frameCoords[(player2Discards[0] % 10) - 1][1] = 23;
                            break;
                        case 2:
                            lsPlayer4.frameCoords[(player2Discards[0] % 10) - 1][1] = 46;
                            break;
                        case 3:
                            lsPlayer4.frameCoords[(player2Discards[0] % 10) - 1][1] = 69;
                            break;
                        default:
                            break;
                    }
                    lsPlayer4.frameID = (player2Discards[0] % 10) - 1;
                    lsPlayer4.frameCoords[lsPlayer4.frameID][3] = 23;
                    graphics.drawImage(btnPass, (nws - btnPass.getWidth()) / 2, nhs - 80, 0);
                    lsPlayer4.x = (nws - btnPass.getWidth()) / 2 + 9;
                    lsPlayer4.y = nhs - 80 + 7;
                    lsPlayer4.paint(graphics);
                }

                // A null image means the banner has not started. On that first paint the image is
                // loaded, lsPlayer1.counter is zeroed, and two half-image sprites are built. They
                // start 150 px either side of centre with speedX of 50 and -50. chi, peng and gang
                // all share fxa.
                if (selectedFunc == 1 && lsPlayer1.counter != 4) {
                    if (btnChi == null) {
                        btnChi = loadImage("chi");
                        lsPlayer1.counter = 0;
                        fxa = new Sprite[2];
                        try {
                            fxa[0] = new Sprite(btnChi, 2);
                            fxa[0].frameCoords[0][0] = 0;
                            fxa[0].frameCoords[0][1] = 0;
                            fxa[0].frameCoords[0][2] = btnChi.getWidth() / 2;
                            fxa[0].frameCoords[0][3] = btnChi.getHeight();
                            fxa[0].y = (nhs - btnChi.getHeight()) / 2;
                            fxa[0].x = (nws - btnChi.getWidth()) / 2 - 150;
                            fxa[0].speedX = 50;

                            fxa[1] = new Sprite(btnChi, 2);
                            fxa[1].frameCoords[0][1] = 0;
                            // The right half reads its source from halfway across the image. The
                            // left half reads from x 0.
                            fxa[1].frameCoords[0][0] = btnChi.getWidth() / 2;

                            fxa[1].frameCoords[0][2] = btnChi.getWidth() / 2;
                            fxa[1].frameCoords[0][3] = btnChi.getHeight();
                            fxa[1].y = (nhs - btnChi.getHeight()) / 2;
                            fxa[1].x = (nws - btnChi.getWidth()) / 2 + 150;
                            fxa[1].speedX = -50;
                        } catch (Exception e) {
                        }
                    }
                    if (fxa != null) {
                        fxa[0].update();
                        fxa[1].update();
                        // The slide ends once the right half, one more speedX step on, would be at
                        // or left of the left half's x. After that the whole image is drawn
                        // centred.
                        if (fxa[1].x + btnChi.getWidth() / 2 + fxa[1].speedX <= fxa[0].x) {
                            fxa[0] = null;
                            fxa[1] = null;
                            fxa = null;
                        } else {
                            fxa[0].paint(graphics);
                            fxa[1].paint(graphics);
                        }
                    } else {
                        // lsPlayer1.counter serves as the banner timer. The full image is drawn on
                        // four paints, counter 1 to 4. At 4 the selection branches fail and the
                        // reset below runs.
                        lsPlayer1.counter++;
                        graphics.drawImage(btnChi, (nws - btnChi.getWidth()) / 2, (nhs - btnChi.getHeight()) / 2, 0);
                    }
                } else if (selectedFunc == 2 && lsPlayer1.counter != 4) {
                    if (btnPeng == null) {
                        btnPeng = loadImage("peng");
                        lsPlayer1.counter = 0;
                        fxa = new Sprite[2];
                        try {

                            fxa[0] = new Sprite(btnPeng, 2);
                            fxa[0].frameCoords[0][0] = 0;
                            fxa[0].frameCoords[0][1] = 0;
                            fxa[0].frameCoords[0][2] = btnPeng.getWidth() / 2;
                            fxa[0].frameCoords[0][3] = btnPeng.getHeight();
                            fxa[0].y = (nhs - btnPeng.getHeight()) / 2;
                            fxa[0].x = (nws - btnPeng.getWidth()) / 2 - 150;
                            fxa[0].speedX = 50;

                            fxa[1] = new Sprite(btnPeng, 2);
                            fxa[1].frameCoords[0][1] = 0;
                            fxa[1].frameCoords[0][0] = btnPeng.getWidth() / 2;

                            fxa[1].frameCoords[0][2] = btnPeng.getWidth() / 2;
                            fxa[1].frameCoords[0][3] = btnPeng.getHeight();
                            fxa[1].y = (nhs - btnPeng.getHeight()) / 2;
                            fxa[1].x = (nws - btnPeng.getWidth()) / 2 + 150;
                            fxa[1].speedX = -50;
                        } catch (Exception e) {

                        }

                    }

                    if (fxa != null) {
                        fxa[0].update();
                        fxa[1].update();
                        if (fxa[1].x + btnPeng.getWidth() / 2 + fxa[1].speedX <= fxa[0].x) {
                            fxa[0] = null;
                            fxa[1] = null;
                            fxa = null;
                        } else {
                            fxa[0].paint(graphics);
                            fxa[1].paint(graphics);
                        }
                    } else {
                        lsPlayer1.counter++;
                        graphics.drawImage(btnPeng, (nws - btnPeng.getWidth()) / 2, (nhs - btnPeng.getHeight()) / 2,
                                0);
                    }
                } else if (selectedFunc == 3 && lsPlayer1.counter != 4) {
                    if (btnGang == null) {
                        btnGang = loadImage("gang");
                        lsPlayer1.counter = 0;
                        fxa = new Sprite[2];

                        try {
                            fxa[0] = new Sprite(btnGang, 2);
                            fxa[0].frameCoords[0][0] = 0;
                            fxa[0].frameCoords[0][1] = 0;
                            fxa[0].frameCoords[0][2] = btnGang.getWidth() / 2;
                            fxa[0].frameCoords[0][3] = btnGang.getHeight();
                            fxa[0].y = (nhs - btnGang.getHeight()) / 2;
                            fxa[0].x = (nws - btnGang.getWidth()) / 2 - 150;
                            fxa[0].speedX = 50;

                            fxa[1] = new Sprite(btnGang, 2);
                            fxa[1].frameCoords[0][1] = 0;
                            fxa[1].frameCoords[0][0] = btnGang.getWidth() / 2;
                            fxa[1].frameCoords[0][2] = btnGang.getWidth() / 2;
                            fxa[1].frameCoords[0][3] = btnGang.getHeight();
                            fxa[1].y = (nhs - btnGang.getHeight()) / 2;
                            fxa[1].x = (nws - btnGang.getWidth()) / 2 + 150;
                            fxa[1].speedX = -50;
                        } catch (Exception e) {

                        }

                    }

                    if (fxa != null) {
                        fxa[0].update();
                        fxa[1].update();
                        if (fxa[1].x + btnGang.getWidth() / 2 + fxa[1].speedX <= fxa[0].x) {
                            fxa[0] = null;
                            fxa[1] = null;
                            fxa = null;
                        } else {
                            fxa[0].paint(graphics);
                            fxa[1].paint(graphics);
                        }
                    } else {
                        lsPlayer1.counter++;
                        graphics.drawImage(btnGang, (nws - btnGang.getWidth()) / 2, (nhs - btnGang.getHeight()) / 2,
                                0);
                    }
                } else if (lsPlayer1.counter == 4 || (selectedFunc <= 1 && (btnGang != null || btnPeng != null || btnChi != null))) {
                    btnChi = null;
                    btnPeng = null;
                    btnGang = null;
                    showAction = false;
                    selectedFunc = -1;
                    lsPlayer1.counter = 0;
                }
            }
        }
    }
}
