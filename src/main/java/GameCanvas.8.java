import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen canvas driven frame by frame. animStep is both the loading-bar progress and the menu
 * logo animation counter, and nextState picks what is drawn after loading.
 */
public class GameCanvas extends FullCanvas implements Runnable {

	private boolean isPaused = false;

	private boolean inMenu = false;

	private boolean continueFlag = true;

	private boolean animating = true;

	private int difficulty = 0;

	private int gameMode = 0;
	private SoundPlayer effectPlayerB;
	private SoundPlayer effectPlayerJ;
	private SoundPlayer chiSound;

	private int animStep;
	private Image loadBarImage;
	private int stage = 1;
	private boolean introActive = true;
	private Image emceeImage;
	private Image bannerImage6;
	private Image gameOverImage;
	private Image discardImage;
	private Image background;

	/** 菜单序号 **/
	private int frameCounter = 0;
	private Image menuButtonsImage;

	private Image backgroundImage5;
	private int dialogIndex2 = 0;

	private int[] levelCounts;
	private GameSprite counterSprite;

	private Image logoImage;
	private GameSprite cloudSprite;

	private int turnOwner = 1;

	private int cursorIndex = 1;
	private int[] buttonStates;

	private int animTick = 0;
	private Image armorImage;
	private GameSprite cursor;
	private int[] scores2;

	private boolean canContinue;
	private boolean resetPending = true;

    private boolean musicOn;
    private int[] scores;
	private SoundPlayer cheerSound;
	private SoundPlayer huSound;
	private SoundPlayer chuSound;
	private SoundPlayer gangSound;

	/**
	 * System face, plain style, small size.
	 */
	private static final Font smallFont = Font.getFont(0, 0, 8);
	private int animationCounter = 0;
	private int[] boardA;
	private int[] boardAFlags;
	private int[] boardB;
	private int[] boardBFlags;
	private Image menuBackImage;
	private boolean isDirty = false;
	private boolean blockedFlag = false;
	private boolean fourOfKindFlag = false;
	private int[] dealerHand;
	private int selectedSlot = -1;
	private int deckIndex = 0;
	private int[] barValues;
	private int[] handCounts;
	private int cursorCell = 0;
	private int counter;
	private boolean dirty = false;
	private boolean busy = false;
	private int[] yakuFlags;

	private int bonus2 = 0;
	private int bonus;
	private int[] cells;
	private boolean hintShown = false;

	private int[][] cells2;
	private int frame = 0;
	private boolean autoPlay = false;
	public static int screenWidth;
	public static int screenHeight;
	private int roundCount = 5;
	/** 游戏状态 **/
	private int nextState = 0;

	private int[] tileWall;
	private int cursorStep = 1;
	private int cursorSpeed = 1;
	private boolean armed = false;
	private int volume = 80;
	private int scrollOffset;
	private int menuCount = 1;
	private Thread thread;
	public Graphics graphics;

	private void drawMenu(Graphics screen) {
		graphics.setFont(smallFont);
		graphics.setColor(255, 255, 255);
		if (null == menuBackImage) {
			menuBackImage = loadImage("menuback");
		}
		if (menuButtonsImage == null) {
			menuButtonsImage = loadImage("menu");
		}
		if (menuBackImage != null) {
			graphics.drawImage(menuBackImage,
					(screenWidth - menuBackImage.getWidth()) / 2, (screenHeight - menuBackImage.getHeight())
							/ 2, 0);
		}
		if (logoImage == null) {
			logoImage = loadImage("menub");
		}
		if (logoImage != null) {

			// Ends the opening early. On a 240 px wide screen this is true once animStep is 12 or
			// less, so the logo snaps fully open.
			if ((screenWidth - 27) / 2 + 12 + (40 - animStep) * 2 > 172 && resetPending) {
				animStep = 0;
			}
			graphics.drawRegion(logoImage, 0, 10, 211, 15, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2,
					(screenHeight - 27) / 2 - (40 - animStep) * 2 < 90 ? 90
							: (screenHeight - 27) / 2 - (40 - animStep) * 2 - 4, 0);
			graphics.drawRegion(logoImage, 0, 0, 211, 10, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2,
					(screenHeight - 27) / 2 + 11 + 1 + (40 - animStep) * 2 > 212 ? 212
							: (screenHeight - 27) / 2 + 11 + 1 + (40 - animStep) * 2, 0);
			// The clip band grows as animStep falls. At animStep 40 it is 2 px tall, and at 0 it
			// is 162 px.
			graphics.setClip(0, (screenHeight - 27) / 2 - (40 - animStep) * 2 + 11, screenWidth,
					(40 - animStep) * 4 + 2);
			if (animStep != 0 && resetPending) {
				animStep -= 2;
			}
			graphics.drawRegion(logoImage, 0, 10, 211, 15, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 90, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 100, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 104, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 108, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 112, 0);
			graphics.drawRegion(logoImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 116, 0);

			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 121, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 125, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 129, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 133, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 137, 0);
			graphics.drawRegion(logoImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 141, 0);

			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 146, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 150, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 154, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 158, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 162, 0);
			graphics.drawRegion(logoImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 166, 0);

			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 171, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 175, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 179, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 183, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 187, 0);
			graphics.drawRegion(logoImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 191, 0);

			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 196, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 200, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 204, 0);
			graphics.drawRegion(logoImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 208, 0);
			graphics.drawRegion(logoImage, 0, 0, 211, 10, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 212, 0);
			graphics.drawRegion(menuButtonsImage, 0, 0, 83, 20, Sprite.TRANS_NONE,
					(screenWidth - (80)) / 2, 100, 0);
			graphics.drawRegion(menuButtonsImage, 0, 20, 83, 19, Sprite.TRANS_NONE,
					(screenWidth - (80)) / 2, 122, 0);

			
			graphics.drawRegion(menuButtonsImage, 0, 40, 83, 19, Sprite.TRANS_NONE, (screenWidth - (80)) / 2,
					147, 0);
			graphics.drawRegion(menuButtonsImage, 0, 60, 83, 19, Sprite.TRANS_NONE, (screenWidth - (80)) / 2,
					172, 0);
			graphics.drawRegion(menuButtonsImage, 0, 79, 83, 20, Sprite.TRANS_NONE, (screenWidth - (80)) / 2,
					195, 0); // 退出
			// Restores the full clip so highlights and later drawing are not cut to the logo band.
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		// Highlights appear only after the opening animation is over (animStep 0). Each entry's
		// highlighted image sits 83 px to the right in the same row of the sheet.
		if (menuButtonsImage != null && animStep == 0) {
			switch (frameCounter) {
			case 0:
				graphics.drawRegion(menuButtonsImage, 83, 0, 82, 20, Sprite.TRANS_NONE,
						(screenWidth - (80)) / 2, 100, 0);
				break;
			case 1:
				graphics.drawRegion(menuButtonsImage, 83, 20, 82, 19, Sprite.TRANS_NONE, (screenWidth - (80)) / 2,
						122, 0);
				break;
			case 2:
				graphics.drawRegion(menuButtonsImage, 83, 40, 82, 19, Sprite.TRANS_NONE,
						(screenWidth - (80)) / 2, 147, 0);

				break;
			case 3:
				graphics.drawRegion(menuButtonsImage, 83, 60, 82, 19, Sprite.TRANS_NONE,
						(screenWidth - (80)) / 2, 172, 0);

				break;
			case 4:
				graphics.drawRegion(menuButtonsImage, 83, 79, 82, 20, Sprite.TRANS_NONE,
						(screenWidth - (80)) / 2, 195, 0);

				break;
			default:
				break;
			}
		}
		// resetPending false means the highlighted entry was chosen.
		if (!resetPending) {
			if (frameCounter == 0) {
				// Entry 0 plays a closing animation. animStep jumps from 0 to 12 and then rises by
				// 2 per frame, so it reaches 40 after 14 frames. On that frame bonus is set and
				// the button sheet is dropped so it reloads next time.
				if (animStep == 40) {
					bonus = 4;
					menuButtonsImage = null;
				}
				if (animStep == 0) {
					animStep = 12;
				}
				if (animStep != 40) {
					animStep += 2;
				}
			} else if (this.frameCounter == 3) {
				bonus = 1;
				this.scrollOffset = 0;
			} else if (this.frameCounter == 4) {

				// The background player is stopped before the application exits.
				if (effectPlayerB != null) {
					effectPlayerB.stop();
					effectPlayerB = null;
				}
				TheMIDlet.exitApp();
			} else if (this.frameCounter == 1) {
				bonus = 2;
			} else if (this.frameCounter == 2) {
				bonus = 3;
				this.scrollOffset = 0;
			}
		}

	}

	private void drawGameState(Graphics target) {
		if (animStep <= 20) {
			if (loadBarImage == null) {
				loadBarImage = loadImage("loadImage");
			}
			if (loadBarImage != null) {
				target.drawRegion(loadBarImage, 0, 20, 211, 27,
						Sprite.TRANS_NONE, (screenWidth - 211) / 2, (screenHeight - 27) / 2 - 4, 0);
				target.drawRegion(loadBarImage, 0, 10, 211, 10,
						Sprite.TRANS_NONE, (screenWidth - 211) / 2 + 9, (screenHeight - 27) / 2 + 11 - 4, 0);

				target.setClip((screenWidth - 211) / 2 + 9 + (8 * animStep),
						(screenHeight - 27) / 2 + 11 - 4, 195, 10);
				animStep += 1;
				target.drawRegion(loadBarImage, 0, 0, 211, 10, Sprite.TRANS_NONE,
						(screenWidth - 211) / 2 + 9, (screenHeight - 27) / 2 + 11 - 4, 0);
				// The bar fill is clipped to a band that starts 8 px further right each frame. The
				// full clip is restored afterwards.
				target.setClip(0, 0, screenWidth, screenHeight);
			}
			if (animStep == 10) {
				// Game state is reset halfway through loading, before the per-mode setup at 20.
				resetState();
			}
			if (animStep == 15) {
			}
			// The counter is raised before this test. This block therefore runs on the frame the
			// counter reaches 20, and state drawing starts the next frame, when it reaches 21 and
			// stops rising.
			if (animStep == 20) {
				dialogIndex2 = 0;
				if (gameMode == 0) {
					levelCounts[0] = 5000;
					levelCounts[1] = 5000;

					nextState = 2;
					loadGameImages();
					isPaused = false;
					autoPlay = false;
				} else if (gameMode == 1) {
					continueFlag = true;
					nextState = 1;

					cursorIndex = 0;
					introActive = true;
					stage = 1;
					initSprites();
					isPaused = true;
					autoPlay = true;
					canContinue = true;

				} else if (gameMode == 2) {
					cursorIndex = 0;
					introActive = true;
					nextState = 0;
					isPaused = false;
					autoPlay = false;
					turnOwner = 1;
				} else if (gameMode == 3) {

					isPaused = false;
					autoPlay = false;
					// buttonStates needs at least six entries. A zero becomes 2 and anything else
					// becomes 1.
					for (int i = 0; i <= 5; i++) {
						if (buttonStates[i] == 0) {
							buttonStates[i] = 2;
						} else {
							buttonStates[i] = 1;
						}
					}
					
					this.introActive = true;
					nextState = 5;
					busy = false;
					animating = false;
				}
				inMenu = false;
			}
		}
		if (animStep == 21) {

		}
		if (animStep > 20) {
			if (!inMenu) {
				switch (nextState) {
				case 0:
					updateMarker();
					if (animating) {
						this.graphics.setColor(0, 0, 0);
						// Fade-in uses ten 32 px stripes, and the lower stripes clear first. frame
						// steps by 2 and stops at 60, so the fade lasts 30 frames.
						for (int i = 0; i < 10; i++) {
							this.graphics.fillRect(0, i * 32, screenWidth, (24 - this.frame + ((10 - 1) - i)
									* 4) < 0 ? 0 : (32 - this.frame + ((10 - 1) - i) * 4));
						}
						this.frame += 2;
						if (this.frame == 60) {
							this.animating = false;
							this.frame = 0;
						}
					}
					if (busy) {
						releaseSounds();
						this.graphics.setColor(0, 0, 0);
						// Fade-out closes the upper stripes first, and each stripe is capped at 32
						// px.
						for (int i = 0; i < 10; i++) {
							this.graphics.fillRect(0, i * 24, screenWidth, (0 + this.frame - i * 4) > 32 ? 32
									: 0 + this.frame - i * 4);
						}
						this.frame += 2;
						if (this.frame >= 60) {
							busy = false;
							animating = true;
							this.frame = 0;
							clearSelectImages();
							clearSceneImages();
							releaseSounds();
							loadGameImages();
							resetState();
							// State 0 advances by 2 and state 1 by 1, so both continue into state
							// 2.
							nextState += 2;
						}
					}
					break;
				case 1:
					drawIntro();
					if (animating) {
						this.graphics.setColor(0, 0, 0);
						for (int i = 0; i < 10; i++) {
							this.graphics.fillRect(0, i * 32, screenHeight, (32 - this.frame + ((10 - 1) - i)
									* 4) < 0 ? 0 : (32 - this.frame + ((10 - 1) - i) * 4));
						}
						this.frame += 2;
						if (this.frame == 60) {
							animating = false;
							this.frame = 0;
						}
					}
					if (busy) {
						this.graphics.setColor(0, 0, 0);
						for (int i = 0; i < 10; i++) {
							this.graphics.fillRect(0, i * 32, screenWidth, (0 + this.frame - i * 4) > 32 ? 32
									: 0 + this.frame - i * 4);
						}
						this.frame += 2;
						if (this.frame >= 60) {
							clearHostImages();
							loadGameImages();
							resetState();
							nextState += 1;
							busy = false;
							animating = true;
							this.frame = 0;
							animTick=7000;
						}
					}
					break;
				case 2:
					paintFrame();
					break;
				case 3:
					// Both hands are re-sorted every frame before painting, the player's with mode
					// 1 and the opponent's with mode 0.
					sortByValue(boardA, boardAFlags, 1);
					sortByValue(boardB, boardBFlags, 0);
					paintFrame();
					if (animTick == 6000) {
						// Scoring starts only in mode 1 with continuing enabled and at least one
						// point among the first three scores.
						if (canContinue && gameMode == 1 && scores2[0] + scores2[1] + scores2[2] >= 1) {
							autoPlay = true;
							isPaused = true;
							roundCount = 1;
						}

						animTick = 0;
					}
					if (isPaused && gameMode == 1) {
						// While paused in mode 1, the cursor position is kept within 1 to 3.
						if (roundCount != 1 && roundCount != 2 && roundCount != 3) {
							roundCount = 1;
						}
						if (autoPlay) {
							drawScores();
						} else {
							animateSprite();
						}
					} else {
						if (blockedFlag) {
							paintRack();
						} else {
							if (autoPlay) {
								autoPlayTurn();
							} else {

								drawHints();
								switch (turnOwner) {
								case 1:
									if (!armed) {
										if (boardA[14] == -1) {
											if (!isDirty) {
												boardA[14] = tileWall[deckIndex];
												deckIndex++;
												// Slot 14 of boardA holds the freshly drawn tile,
												// and -1 means empty. A win on the draw blocks
												// further play and marks yakuFlags[79].
												if (this.evaluateHand2(boardA, boardAFlags) >= 1) {
													blockedFlag = true;
													dirty = true;
													yakuFlags[79] = 1;
												}
												this.countVisibleTiles(boardA, boardAFlags);
												// handCounts has one entry per tile kind, 0 to 37. A
												// kind counted four times is swapped into the drawn
												// slot so it can be declared.
												for (int i = 0; i < 38; i++) {
													if (handCounts[i] >= 4) {
														int pInt = 1;
														while (boardA[pInt] != i && pInt < boardA.length) {
															pInt++;

														}
														int temp3 = boardA[14];
														boardA[14] = boardA[pInt];
														boardA[pInt] = temp3;
														blockedFlag = true;
														fourOfKindFlag = true;
													}
												}
												int tempv1 = 0;
												int tempv2 = 0;
												for (int i = 1; i < boardA.length - 1; i++) {
													if (boardAFlags[i] == 0 && boardA[i] == boardA[14]) {
														tempv1++;
													}
												}
												for (int i = 1; i < boardA.length - 1; i++) {
													if (boardAFlags[i] == 21 && boardA[i] == boardA[14]) {
														tempv2++;
													}
												}
												// Three matching tiles in slots 1 to length-2 plus
												// the drawn tile make four of a kind. Flag 0 and
												// flag 21 tiles are counted separately.
												if (tempv1 == 3 || tempv2 == 3) {
													blockedFlag = true;
													fourOfKindFlag = true;
												}
												// Leaving the switch here skips arming, the discard
												// timer and the claim checks while a declaration is
												// pending.
												if (fourOfKindFlag || dirty) {
													break;
												}

												armed = true;
												// The cursor starts on the drawn tile in slot 14.
												cursorCell = 14;
											}
										}

									}
									frame++;
									// The turn timer loses one tick every 1000 frames. From 15 it
									// takes 16 ticks to reach -1, and then the drawn tile is
									// discarded automatically.
									if (frame % 1000 == 0) {
										counter--;
										if (counter == -1) {
											counter = 15;
											frame = -1;
											if (dealerHand[0] != -1) {
												dealerHand[this.cursorStep++] = dealerHand[0];
											}
											dealerHand[0] = boardA[14];
											boardA[14] = -1;
											isDirty = true;
											armed = false;
											this.frame = 0;
										}

									}
									if (!armed && isDirty) {
										playTile(turnOwner, dealerHand[0]);

										if (selectedSlot <= 3) {
											if (!tryGang(dealerHand[0], turnOwner)) {
												// Claims are tried in a fixed order: gang, then
												// peng, then chi. Chi is only tried when peng fails.
												// The turn passes to the opponent only when all
												// three fail and frame is 8.
												if (!tryPeng(turnOwner, dealerHand[0]) && !tryChi(dealerHand[0], turnOwner)) {
													if (turnOwner == 1 && this.frame == 8) {
														if (dealerHand[0] != -1) {
															dealerHand[this.cursorStep++] = dealerHand[0];
														}
														dealerHand[0] = -1;
														turnOwner = 2;
														armed = false;
														isDirty = false;
														frame = -1;
														selectedSlot = -1;
														animTick = 0;
													}
												}

											}

										}

									}

									break;
								case 2:
									// The opponent's turn runs as fixed frame stages: 1 evaluates
									// the hand, 5 sorts and picks a discard, 6 plays the sound and
									// checks claims, 8 pushes the discard and hands back to the
									// player. Frame resets to 0 at stage 8, so frame stays below
									// 10.
									if(frame<10){
										if (frame == 1) {
											this.evaluateHand(boardB, boardBFlags);
										}
										if (frame == 5) {
									    	sortByValue(boardB, boardBFlags, 0);
											this.countTiles(boardB, boardBFlags);
											this.markSequences(this.handCounts, boardB, boardBFlags);
											this.discardDrawn(boardB, boardBFlags);
											sortByValue(boardB, boardBFlags, 0);
										}
										if (frame == 6) {
											if (chuSound != null) {
												chuSound.stop();
												chuSound = null;
											}
											if (chiSound != null) {
												chiSound.stop();
												chiSound = null;
											}
											if (cheerSound != null) {
												cheerSound.stop();
												cheerSound = null;
											}

											if (gangSound != null) {
												gangSound.stop();
												gangSound = null;
											}
											if (huSound != null) {
												huSound.stop();
												huSound = null;
											}
											// Every effect was stopped and cleared just above, so
											// the discard sound is always created fresh when music
											// is on. SoundPlayer.volume is static and is set
											// before each construct and play.
											if (chuSound == null && musicOn) {
												SoundPlayer.volume = volume;
												chuSound = new SoundPlayer("chusound.wav", 1);
											}
											if (chuSound != null) {
												if (!musicOn) {
													chuSound.stop();
													chuSound = null;
												} else {
													SoundPlayer.volume = volume;
													chuSound.play();
												}
											}
			
											this.canClaimDiscard();
										}
										if (frame == 8) {
											selectedSlot = -1;
											if (barValues[0] != -1) {
												barValues[this.cursorSpeed++] = barValues[0];
											}
											animTick = 0;
											barValues[0] = -1;
											this.frame = 0;
											turnOwner = 1;
											armed = false;
											boardA[14] = -1;
											isDirty = false;
										}
										this.frame++;
									}
									
									break;
								default:
									break;
								}

							}
						}
					}

					// Each pile keeps its newest discard in slot 0 and pushes the older one into
					// slots 1, 2, and so on. Slot 30 fills on the 30th push, so once either pile
					// reaches 30 tiles the round ends as a draw (hintShown) and state 4 shows it.
					// Both arrays need at least 31 entries.
					if (dealerHand[30] != -1 || barValues[30] != -1) {
						nextState += 1;
						frame = 0;
						hintShown = true;
					
					}
					break;
				case 4:
					paintFrame();
					if (!hintShown) {
						if (isPaused && gameMode == 1) {
							roundCount = 6;
							if (autoPlay) {
								drawScores();
							} else {
								this.updateState();
							}

						} else {
							drawFrame();
						}
					} else {
						drawLiuJiu();
					}
					break;
				case 5:
					drawFrame2();
					break;
				default:
					break;
				}

			} 
			if (inMenu) {
				if (menuCount == 1) {
					this.drawDialog();
				} else if (menuCount == 2) {
					paintOptions(this.graphics);
				}
			}
		}
	}

	private void drawScores() {
		// Scores are clamped at zero before drawing. scores2 needs six entries.
		for (int idx = 0; idx < scores2.length; idx++) {
			if (scores2[idx] < 0) {
				scores2[idx] = 0;
			}
		}
		if (armorImage != null) {
			graphics.drawImage(armorImage, (screenWidth - 230) / 2, screenHeight - 80, 0);
			if (cloudSprite != null) {
				cloudSprite.y = screenHeight - 80;
				cloudSprite.value = scores2[0];
				cloudSprite.x = (screenWidth - 230) / 2 + 22;
				cloudSprite.draw(graphics);
				cloudSprite.value = scores2[1];
				cloudSprite.x = (screenWidth - 230) / 2 + 52;
				cloudSprite.draw(graphics);
				cloudSprite.value = scores2[2];
				cloudSprite.x = (screenWidth - 230) / 2 + 86;
				cloudSprite.draw(graphics);

				cloudSprite.value = scores2[3];
				cloudSprite.x = (screenWidth - 230) / 2 + 110;
				cloudSprite.draw(graphics);
				cloudSprite.value = scores2[4];
				cloudSprite.x = (screenWidth - 230) / 2 + 144;
				cloudSprite.draw(graphics);
				cloudSprite.value = scores2[5];
				cloudSprite.x = (screenWidth - 230) / 2 + 180;
				cloudSprite.draw(graphics);

			}
		}
		// roundCount 1 to 6 selects the cursor column, and any other value draws no cursor.
		if (cursor != null) {
			cursor.y = screenHeight - 110;
			if (roundCount == 1) {
				cursor.x = (screenWidth - 230) / 2 + 4;
				cursor.draw(graphics);
			} else if (roundCount == 2) {
				cursor.x = (screenWidth - 230) / 2 + 36;
				cursor.draw(graphics);
			} else if (roundCount == 3) {
				cursor.x = (screenWidth - 230) / 2 + 70;
				cursor.draw(graphics);
			} else if (roundCount == 4) {
				cursor.x = (screenWidth - 230) / 2 + 98;
				cursor.draw(graphics);
			} else if (roundCount == 5) {
				cursor.x = (screenWidth - 230) / 2 + 126;
				cursor.draw(graphics);
			} else if (roundCount == 6) {
				cursor.x = (screenWidth - 230) / 2 + 164;
				cursor.draw(graphics);
			}
		}
	}

}
