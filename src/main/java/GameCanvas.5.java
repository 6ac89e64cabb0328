import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	private static int keyUp;
	private static int keyDown;
	private static int keyLeft;
	private static int keyRight;
	private static int frameIndex;
	private static int keyMenu;
	private static int keyCancel;
	private int gameMode = 0;
	private int tickCount;
	private boolean isPaused = false;
	private boolean resetPending = true;
	private boolean stateFlag = false;
	private int volume = 80;
	private byte phase;
	private int timer;
	private int bonus;
	private boolean inMenu = false;
	private int menuCount = 1;
	private int stage = 1;
	private int countdown;
	private Sprite activeSprite;
	private int extraValue;
	private Image armorImage;
	private int[] scores2;
	private int[] auxValues;
	private Image iconA;
	private boolean canContinue;
	private Image arrowSprite;
	private Image frameImage;
	private int arrowPhase = 0;
	private boolean soundOn;
	private boolean musicOn;
	private boolean winDeclared = false;
	private int menuItem;
	private int animTick = 0;
	private Image exitImage;
	private Sprite cursor;
	private Image backImage2;
	private boolean hasA = false;
	private boolean fourOfKindFlag = false;
	private boolean bonusActive = false;
	private boolean dirty = false;
	private boolean blockedFlag = false;
	private boolean detailsVisible = true;
	private int selectedSlot = -1;
	private Image bannerImage;
	private Image blankImage;
	private boolean hintsEnabled = false;
	private boolean introActive = true;
	private int roundCount = 5;
	private int choice = 1;
	private int[] counters;
	private int[] roundResult;
	private int selectedStage = 1;
	private Image buttonImage4;
	private Image birdImage;
	private boolean continueFlag = true;
	private Image emceeImage;
	private Image dialogImage;
	private boolean quitRequested = false;
	private Image gameOverImage;
	private boolean claimMade = false;
	private boolean[] flags;
	private int cardCount;
	private int nextState = 0;
	private int[] dealerHand;
	private int[] opponentHand;
	private int cursorStep = 1;
	private int opponentStep = 1;
	private int turnOwner = 1;
	private boolean armed = false;
	private int cursorCell = 0;
	private int frame = 0;
	private int[] yakuFlags;
	private int[] buttonStates;
	private Image menuImage;
	private int dialogIndex = 0;
	private int[] boardA;
	private int[] boardAFlags;
	private int[] meldCounts;
	private boolean animating = true;
	private boolean busy = false;
	private boolean autoPlay = false;
	private boolean isDirty = false;
	private SoundPlayer music;
	private SoundPlayer chiSound;
	private SoundPlayer gangSound;
	private SoundPlayer cheerSound;
	private SoundPlayer huSound;
	private SoundPlayer chuSound;

	private void handleKey(int key) {
		// All input is ignored until tickCount passes 20.
		if (tickCount > 20) {
			if (!inMenu) {
				// Cancel outside the menu resets the selection to 1 and leaves both pause and
				// autoplay.
				if (key == keyCancel) {// 左软键
					animTick = 0;
					roundCount = 1;
					isPaused = false;
					autoPlay = false;
				}

				// Key codes 50, 52, 53, 54 and 56 are the keypad digits 2, 4, 5, 6 and 8, which
				// work alongside the mapped direction keys.
				if (key == 56 || key == keyDown) {
					// At most six cells can be marked with 50, and up unmarks them.
					if (!blockedFlag && nextState == 3 && autoPlay && !isPaused && gameMode == 1
							&& boardAFlags[cursorCell] < 10 && cardCount < 6) {
						boardAFlags[cursorCell] = 50;
						cardCount++;
					}

					// The bound of 15 caps the last row at entries 76..80, so buttonStates needs
					// at least 81 entries.
					if (nextState == 5 && arrowPhase < 15) {
						if (arrowPhase == 0) {
							if (buttonStates[0] == 1) {
								buttonStates[0] = -1;
							} else
								buttonStates[0] = 0;
						}

						// Rows of five entries start at arrowPhase * 5 + 1, so phase 0 covers 1..5
						// and phase 1 covers 6..10. Index 0 belongs only to phase 0. Leaving a row
						// turns 1 into -1 and anything else into 0; entering a row turns -1 back
						// into 1 and anything else into 2, so the mark survives moving between
						// rows.
						for (int layer = arrowPhase * 5 + 1; layer <= arrowPhase * 5 + 5; layer++) {
							if (buttonStates[layer] == 1) {
								buttonStates[layer] = -1;
							} else
								buttonStates[layer] = 0;
						}

						arrowPhase++;
						for (int layer = arrowPhase * 5 + 1; layer <= arrowPhase * 5 + 5; layer++) {
							if (buttonStates[layer] == -1) {
								buttonStates[layer] = 1;
							} else
								buttonStates[layer] = 2;
						}
					}

					if (nextState == 4 && frame >= 30) {
						arrowPhase = 15;
						int sE = 0;
						for (int i = 0; i < yakuFlags.length; i++) {
							if (yakuFlags[i] >= 1) {
								sE++;
							}
						}
						// With more than five active yaku, the first five keep 1 and the rest
						// become 2, and details are hidden. Up restores every active entry to 1.
						if (sE > 5) {
							int shown = 0;
							detailsVisible = false;
							for (int i = 0; i < yakuFlags.length; i++) {
								if (yakuFlags[i] >= 1) {
									yakuFlags[i] = 1;
									if (++shown > 5) {
										yakuFlags[i] = 2;
									}
								}
							}
						}
					}
				} else if (key == 50 || key == keyUp) {
					if (!blockedFlag && nextState == 3 && autoPlay && !isPaused && gameMode == 1
							&& boardAFlags[cursorCell] == 50 && cardCount >= 0) {
						boardAFlags[cursorCell] = 0;
						cardCount--;
					}

					if (nextState == 5 && arrowPhase > 0) {
						for (int layer = arrowPhase * 5 + 1; layer <= arrowPhase * 5 + 5; layer++) {
							if (buttonStates[layer] == 1) {
								buttonStates[layer] = -1;
							} else
								buttonStates[layer] = 0;
						}
						arrowPhase--;
						if (arrowPhase == 0) {
							if (buttonStates[0] == -1) {
								buttonStates[0] = 1;
							} else
								buttonStates[0] = 2;
						}
						for (int layer = arrowPhase * 5 + 1; layer <= arrowPhase * 5 + 5; layer++) {
							if (buttonStates[layer] == -1) {
								buttonStates[layer] = 1;
							} else
								buttonStates[layer] = 2;
						}
					}

					if (nextState == 4 && frame >= 30) {
						arrowPhase = 0;
						detailsVisible = true;

						for (int i = 0; i < yakuFlags.length; i++) {
							if (yakuFlags[i] >= 1) {
								yakuFlags[i] = 1;
							}
						}
					}
				}

				if (key == 53 || key == frameIndex) {// 确认按键
					// Clearing autoPlay here means the roundCount block below, which needs
					// autoPlay, cannot also run on this same press.
					if (!blockedFlag && nextState == 3 && autoPlay && !isPaused) {
						isPaused = true;
						autoPlay = false;
					}

					// The branch taken depends on roundCount together with the scores2 entry at
					// roundCount - 1. If none matches, pause and autoplay both end.
					if (isPaused && autoPlay && (nextState == 2 || nextState == 3 || nextState == 4) && gameMode == 1) {
						if (scores2[0] > 0 && roundCount == 1) {
							canContinue = false;
							// If the Sprite constructor throws, the exception is swallowed and
							// activeSprite keeps its old value, which may be null. Hence the null
							// check below.
							if (activeSprite == null) {
								try {
									activeSprite = new Sprite(iconA, 3);
								} catch (Exception e) {
								}
							}

							if (activeSprite != null) {
								activeSprite.y = screenHeight;
								activeSprite.x = screenWidth / 2;
								activeSprite.speedX = 0;
								activeSprite.speedY = -6;
							}
							flags[1] = true;
							isPaused = false;
							autoPlay = true;
							cursorCell = 1;
						} else if (scores2[1] > 0 && roundCount == 2) {
							canContinue = false;
							try {
								activeSprite = new Sprite(armorImage, 2);
								activeSprite.frames[0][1] = 0;
								activeSprite.frames[0][0] = 33;
								activeSprite.frames[0][3] = 34;
								activeSprite.frames[0][2] = 30;
								activeSprite.y = 10;
								activeSprite.x = -30;
								activeSprite.lifeTime = 20;
							} catch (Exception e) {
							}
							canContinue = false;
							flags[2] = true;
							autoPlay = false;
						} else if (scores2[2] > 0 && roundCount == 3) {
							canContinue = false;
							if (activeSprite == null) {
								try {
									activeSprite = new Sprite(iconA, 3);
								} catch (Exception e) {
								}
							}

							flags[3] = true;
							isPaused = false;
							autoPlay = true;
							cursorCell = 1;
						} else if (scores2[3] > 0 && roundCount == 4) {
							canContinue = false;
							try {
								activeSprite = new Sprite(armorImage, 2);
								activeSprite.frames[0][1] = 0;
								activeSprite.frames[0][0] = 97;
								activeSprite.frames[0][3] = 34;
								activeSprite.frames[0][2] = 24;
								activeSprite.x = 0;
								activeSprite.y = screenHeight - 60;
								activeSprite.lifeTime = 20;
							} catch (Exception e) {
							}
							autoPlay = false;
						} else if (scores2[4] > 0 && roundCount == 5) {
							canContinue = false;
							try {
								activeSprite = new Sprite(armorImage, 2);
								activeSprite.frames[0][1] = 0;
								activeSprite.frames[0][0] = 121;
								activeSprite.frames[0][3] = 34;
								activeSprite.frames[0][2] = 30;
								activeSprite.x = 0;
								activeSprite.y = screenHeight - 24;
								activeSprite.lifeTime = 20;
							} catch (Exception e) {
							}
							autoPlay = false;
						} else if (scores2[5] > 0 && roundCount == 6) {
							flags[3] = false;
							isPaused = true;
							autoPlay = false;
							flags[6] = true;
							animTick = 0;
						} else {
							isPaused = false;
							autoPlay = false;
						}
					}

					// Pressing confirm during frames 30..69 skips ahead to 71, or to 90 in
					// gameMode 3.
					if (nextState == 4 && frame >= 30 && frame < 70) {
						frame = 71;
						if (gameMode == 3)
							frame = 90;
						if (turnOwner == 1) {
							for (int i = 0; i < yakuFlags.length; i++) {
								if (yakuFlags[i] >= 1) {
									buttonStates[i] = 0;
								}
							}
						}
					}

					// These state checks run in sequence on the same key. A state set by an
					// earlier block must not match a later check, or one press would be handled
					// twice.
					if (nextState == 1) {
						if (introActive) {
							if (stage <= 6 && continueFlag) {
								introActive = false;
								dialogImage = null;
								emceeImage = null;
								// The music player follows soundOn, while the effect players below
								// follow musicOn.
								if (music == null && soundOn) {
									SoundPlayer.volume = volume;
									music = new SoundPlayer("vssound.mid", 0);
								}
								if (music != null) {
									if (!soundOn) {
										music.close();
										music = null;
									} else {
										SoundPlayer.volume = volume;
										music.play();
									}
								}
							} else {
								phase = 1;
								bonus = 0;
								timer = 1000;
								resetPending = true;
								dialogIndex = 0;
								releaseSounds();
								clearSprites();
								releaseResources();
								clearCardImages();
							}
						} else if (stage <= 6) {
							// Leaving state 1 loads the game images, resets state and moves to
							// state 2 with frame 0.
							releaseSounds();
							clearHostImages();
							loadGameImages();
							resetState();
							nextState = nextState + 1;
							busy = false;
							animating = true;
							frame = 0;
							animTick = 7000;
						}
					}

					if (nextState == 5) {
						if (introActive) {
							introActive = false;
							dialogImage = null;
							emceeImage = null;
							arrowSprite = null;

							loadImages();
						} else {
							// Before returning to state 2, the current row's marks are put into
							// their inactive form (1 becomes -1, anything else 0), as when moving
							// away from a row.
							if (arrowPhase == 0) {
								if (buttonStates[0] == 1) {
									buttonStates[0] = -1;
								} else
									buttonStates[0] = 0;
							}
							for (int i = arrowPhase * 5 + 1; i <= arrowPhase * 5 + 5; i++) {
								if (buttonStates[i] == 1) {
									buttonStates[i] = -1;
								} else
									buttonStates[i] = 0;
							}

							frame = 0;
							nextState = 2;
							releaseSounds();
							clearDirectionImages();
							resetState();
							loadGameImages();
						}
					}

					if (nextState == 0) {
						if (introActive) {
							birdImage = null;
							introActive = false;
							dialogImage = null;
							emceeImage = null;
							arrowSprite = null;
							loadSelectImages();
						} else {
							busy = true;
							frame = 0;
							releaseSounds();
						}
					}

					// 出牌
					if (!isPaused && !blockedFlag && armed && nextState == 3 && !autoPlay) {
						isDirty = true;
						armed = false;
						frame = 0;
						countdown = 100;
						// Only one effect player is kept open: the others are closed before this
						// one is created. It is created only when musicOn is set, and closed again
						// if musicOn is off.
						if (chiSound != null) {
							chiSound.close();
							chiSound = null;
						}
						if (cheerSound != null) {
							cheerSound.close();
							cheerSound = null;
						}
						if (gangSound != null) {
							gangSound.close();
							gangSound = null;
						}
						if (huSound != null) {
							huSound.close();
							huSound = null;
						}
						if (chuSound == null && musicOn) {
							SoundPlayer.volume = volume;
							chuSound = new SoundPlayer("chusound.wav", 1);
						}
						if (chuSound != null) {
							if (!musicOn) {
								chuSound.close();
								chuSound = null;
							} else {
								SoundPlayer.volume = volume;
								chuSound.play();
							}
						}

						// The chosen tile is swapped into slot 14 so that a discard always leaves
						// from 14 and slot 14 ends up empty (-1).
						if (cursorCell != 14) {
							int temp = boardA[cursorCell];
							boardA[cursorCell] = boardA[14];
							boardA[14] = temp;
						}

						// dealerHand[0] holds the latest discard and -1 means none yet. The
						// previous discard is pushed to dealerHand[cursorStep] before being
						// overwritten.
						if (dealerHand[0] != -1) {
							dealerHand[cursorStep++] = dealerHand[0];
						}
						dealerHand[0] = boardA[14];
						boardA[14] = -1;
						cursorCell = 14;
					}

					if (hintsEnabled) {
						if (chuSound != null) {
							chuSound.close();
							chuSound = null;
						}
						if (chiSound != null) {
							chiSound.close();
							chiSound = null;
						}
						if (cheerSound != null) {
							cheerSound.close();
							cheerSound = null;
						}
						if (gangSound != null) {
							gangSound.close();
							gangSound = null;
						}
						if (huSound != null) {
							huSound.close();
							huSound = null;
						}
						if (chiSound == null && musicOn) {
							SoundPlayer.volume = volume;
							chiSound = new SoundPlayer("mchi.wav", 1);
						}
						if (chiSound != null) {
							if (!musicOn) {
								chiSound.close();
								chiSound = null;
							} else {
								SoundPlayer.volume = volume;
								chiSound.play();
							}
						}

						markPlacement();
						counters[0] = 0;
						counters[1] = 0;
						counters[2] = 0;

						armed = true;
						hintsEnabled = false;
						selectedSlot = 1;
					}

					// While blockedFlag is set, roundCount picks the claim: 5 passes, 4 plays
					// mhu.wav and wins, 3 gangs, 2 pengs, 1 chis.
					if (blockedFlag && nextState == 3) {
						animTick = 1;
						if (roundCount == 5) {
							blockedFlag = false;
							dirty = false;
							fourOfKindFlag = false;
							bonusActive = false;
							hasA = false;
							animTick = 0;
							roundCount = 5;
							yakuFlags[79] = 0;
							yakuFlags[45] = 0;
							if (turnOwner == 2) {
								if (!dirty) {
									boardA[14] = -1;
								}
								isDirty = false;
								armed = false;
								frame = 7;
							} else if (turnOwner == 1) {
								isDirty = false;
								armed = true;
								cursorCell = 14;
							}
						} else if (roundCount == 4) {
							blockedFlag = false;
							dirty = false;
							fourOfKindFlag = false;
							bonusActive = false;
							hasA = false;
							roundCount = 5;
							if (chuSound != null) {
								chuSound.close();
								chuSound = null;
							}
							if (chiSound != null) {
								chiSound.close();
								chiSound = null;
							}
							if (cheerSound != null) {
								cheerSound.close();
								cheerSound = null;
							}
							if (gangSound != null) {
								gangSound.close();
								gangSound = null;
							}
							if (huSound != null) {
								huSound.close();
								huSound = null;
							}
							if (huSound == null && musicOn) {
								SoundPlayer.volume = volume;
								huSound = new SoundPlayer("mhu.wav", 1);
							}
							if (huSound != null) {
								if (!musicOn) {
									huSound.close();
									huSound = null;
								} else {
									SoundPlayer.volume = volume;
									huSound.play();
								}
							}
							winDeclared = true;
							// If slot 14 is empty, the winning tile is taken from the latest
							// discard in dealerHand[0] or opponentHand[0], depending on
							// yakuFlags[79].
							if (boardA[14] == -1) {
								if (yakuFlags[79] == 1) {
									yakuFlags[51] = -1;
									yakuFlags[61] = -1;
									boardA[14] = dealerHand[0];
									if (cursorStep == 30) {
										yakuFlags[43] = 1;
									}
								} else {
									if (opponentStep == 30) {
										yakuFlags[44] = 1;
									}
									boardA[14] = opponentHand[0];
									yakuFlags[55] = -1;
								}
							}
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
							arrangeWinningHand(boardA, boardAFlags);
							sortTiles(boardA, boardAFlags, 10);
							// Index 0 is skipped, so board cells start at 1.
							for (int i = 1; i < boardA.length; i++) {
								if (boardAFlags[i] < 23) {
									boardAFlags[i] = 21;
								}
							}
							nextState++;
							if (turnOwner == 1) {
								roundResult[0] = 3;
								roundResult[1] = 1;
								selectedSlot = 5;
								frame = 0;
							}
							frame = 0;
							turnOwner = 1;
						} else if (roundCount == 3) {
							blockedFlag = false;
							dirty = false;
							fourOfKindFlag = false;
							bonusActive = false;
							hasA = false;
							roundCount = 5;
							if (chuSound != null) {
								chuSound.close();
								chuSound = null;
							}
							if (chiSound != null) {
								chiSound.close();
								chiSound = null;
							}
							if (cheerSound != null) {
								cheerSound.close();
								cheerSound = null;
							}
							if (huSound != null) {
								huSound.close();
								huSound = null;
							}
							if (gangSound == null && musicOn) {
								SoundPlayer.volume = volume;
								gangSound = new SoundPlayer("mgang.wav", 1);
							}
							if (gangSound != null) {
								if (!musicOn) {
									gangSound.close();
									gangSound = null;
								} else {
									SoundPlayer.volume = volume;
									gangSound.play();
								}
							}
							claimMade = true;
							turnOwner = 1;
							armed = true;
							selectedSlot = 3;
							performGang();
						} else if (roundCount == 2) {
							blockedFlag = false;
							dirty = false;
							fourOfKindFlag = false;
							bonusActive = false;
							hasA = false;
							roundCount = 5;
							if (chuSound != null) {
								chuSound.close();
								chuSound = null;
							}
							if (chiSound != null) {
								chiSound.close();
								chiSound = null;
							}
							if (gangSound != null) {
								gangSound.close();
								gangSound = null;
							}
							if (huSound != null) {
								huSound.close();
								huSound = null;
							}
							if (cheerSound == null && musicOn) {
								cheerSound = new SoundPlayer("mpeng.wav", 1);
							}
							if (cheerSound != null) {
								if (!musicOn) {
									cheerSound.close();
									cheerSound = null;
								} else {
									SoundPlayer.volume = volume;
									cheerSound.play();
								}
							}
							turnOwner = 1;
							claimMade = true;
							armed = true;
							performPeng();
							sortTiles(boardA, boardAFlags, 10);
							selectedSlot = 2;
						} else if (roundCount == 1) {
							blockedFlag = false;
							dirty = false;
							fourOfKindFlag = false;
							bonusActive = false;
							hasA = false;
							roundCount = 5;
							turnOwner = 1;
							performChi();
							claimMade = true;
							if (!hintsEnabled) {
								if (chuSound != null) {
									chuSound.close();
									chuSound = null;
								}
								if (chiSound != null) {
									chiSound.close();
									chiSound = null;
								}
								if (cheerSound != null) {
									cheerSound.close();
									cheerSound = null;
								}
								if (gangSound != null) {
									gangSound.close();
									gangSound = null;
								}
								if (huSound != null) {
									huSound.close();
									huSound = null;
								}
								if (chiSound == null && musicOn) {
									SoundPlayer.volume = volume;
									chiSound = new SoundPlayer("mchi.wav", 1);
								}
								if (chiSound != null) {
									if (!musicOn) {
										chiSound.close();
										chiSound = null;
									} else {
										SoundPlayer.volume = volume;
										chiSound.play();
									}
								}
								selectedSlot = 1;
								armed = true;
								sortTiles(boardA, boardAFlags, 10);
							}
						}
					}
				}

				// 选关
				if (nextState == 0 && !introActive) {
					// Stage selection wraps within 1..6. Up or right goes down a stage and down or
					// left goes up.
					if (key == keyUp || key == 50 || key == keyRight || key == 54) {
						if (selectedStage == 1) {
							selectedStage = 6;
						} else {
							selectedStage--;
						}
					} else if (key == keyDown || key == 56 || key == keyLeft || key == 52) {
						if (selectedStage == 6) {
							selectedStage = 1;
						} else {
							selectedStage++;
						}
					}
				}

				// While paused, state 2 toggles between 4 and 5, and state 3 cycles through 1..3.
				if (isPaused) {
					if (key == keyLeft || key == 52) {
						if (nextState == 2) {
							if (roundCount == 5) {
								roundCount = 4;
							} else {
								roundCount = 5;
							}
						} else if (nextState == 3) {
							if (roundCount == 1) {
								roundCount = 3;
							} else {
								roundCount--;
							}
						}
					} else if (key == keyRight || key == 54) {
						if (nextState == 2) {
							if (roundCount == 5) {
								roundCount = 4;
							} else {
								roundCount = 5;
							}
						} else if (nextState == 3) {
							if (roundCount == 3) {
								roundCount = 1;
							} else {
								roundCount++;
							}
						}
					}
				}

				// Option 5 is always available. Left and right step past options whose flag is
				// off: 4 needs dirty, 3 needs fourOfKindFlag, 2 needs bonusActive, 1 needs hasA.
				// For example, right from 5 with only bonusActive set lands on 2.
				if (blockedFlag) {
					if (key == keyLeft || key == 52) {

						if (roundCount == 1) {
							roundCount = 5;
						} else {
							roundCount = roundCount - 1;
							if (roundCount == 4)
								if (!dirty)
									roundCount = roundCount - 1;

							if (roundCount == 3)
								if (!fourOfKindFlag)
									roundCount = roundCount - 1;

							if (roundCount == 2)
								if (!bonusActive)
									roundCount = roundCount - 1;
							if (roundCount == 1)
								if (!hasA)
									roundCount = 5;
						}
					} else if (key == keyRight || key == 54) {

						if (roundCount == 5) {
							roundCount = 1;
							if (roundCount == 1)
								if (!hasA)
									roundCount = roundCount + 1;

							if (roundCount == 2)
								if (!bonusActive)
									roundCount = roundCount + 1;

							if (roundCount == 3)
								if (!fourOfKindFlag)
									roundCount = roundCount + 1;

							if (roundCount == 4)
								if (!dirty) {
									roundCount = roundCount + 1;
								}

						} else {
							roundCount = roundCount + 1;
							if (roundCount == 1)
								if (!hasA)
									roundCount = roundCount + 1;

							if (roundCount == 2)
								if (!bonusActive)
									roundCount = roundCount + 1;

							if (roundCount == 3)
								if (!fourOfKindFlag)
									roundCount = roundCount + 1;

							if (roundCount == 4)
								if (!dirty)
									roundCount = roundCount + 1;

						}
					}
				}

				// Flags in 11..29 mark cells already used in a claim. The cursor does not stop on
				// them and wraps back to slot 14 or 13.
				if (armed) {
					if (key == keyLeft || key == 52) {
						if (cursorCell != 1 && (boardAFlags[cursorCell - 1] <= 10 || boardAFlags[cursorCell - 1] >= 30)) {
							cursorCell -= 1;
						} else if (boardA[cursorCell] == -1) {
							cursorCell = 13;
						} else {
							cursorCell = 14;
						}
					} else if (key == keyRight || key == 54) {
						if (cursorCell != 14 && boardA[cursorCell + 1] != -1) {
							cursorCell += 1;
						} else {
							// 跳过已吃碰的牌
							int i = 1;
							while (((boardAFlags[i] < 30) && (boardAFlags[i] > 10)) && i < boardAFlags.length) {
								i++;
							}
							cursorCell = i;
						}
					}
				}

				// counters[k] == 1 enables choice k + 1. Left and right skip a neighbor whose
				// counter is not 1.
				if (hintsEnabled) {
					if (key == keyLeft || key == 52) {

						if (choice == 1) {
							if (counters[2] == 1) {
								choice = 3;
							} else {
								choice = 2;
							}
						} else if (choice == 2) {
							if (counters[0] == 1) {
								choice -= 1;
							} else {
								choice = 3;
							}
						} else {
							if (counters[1] == 1) {
								choice -= 1;
							} else {
								choice = 1;
							}
						}
					} else if (key == keyRight || key == 54) {

						if (choice == 3) {
							if (counters[0] == 1) {
								choice = 1;
							} else {
								choice = 2;
							}
						} else if (choice == 2) {
							if (counters[2] == 1) {
								choice = 3;
							} else {
								choice = 1;
							}
						} else {
							if (counters[1] == 1) {
								choice += 1;
							} else {
								choice = 3;
							}
						}
					}
				}
			}

			// menuCount 1 is the main list (dialogIndex 0..3, wrapping). menuCount 2 is settings
			// (menuItem 1..4, wrapping).
			if (inMenu)// 菜单选项
			{
				if (key == keyUp || key == 50) {
					if (menuCount == 1) {
						if (dialogIndex == 0) {
							dialogIndex = 3;
						} else {
							dialogIndex = dialogIndex - 1;
						}
					} else if (menuCount == 2) {
						if (menuItem == 1) {
							menuItem = 4;
						} else {
							menuItem = menuItem - 1;
						}

						// Item 3 (volume) is skipped when both sound and music are off.
						if (menuItem == 3) {
							if (!soundOn && !musicOn) {
								menuItem = menuItem - 1;
							}
						}
					}

				} else if (key == keyDown || key == 56) {
					if (menuCount == 1) {
						if (dialogIndex == 3) {
							dialogIndex = 0;
						} else {
							dialogIndex = dialogIndex + 1;
						}
					} else if (menuCount == 2) {
						if (menuItem == 4) {
							menuItem = 1;
						} else {
							menuItem = menuItem + 1;
						}
						if (menuItem == 3) {
							if (!soundOn && !musicOn) {
								menuItem = menuItem + 1;
							}
						}
					}

				} else if (key == keyLeft || key == 52) {
					if (menuCount == 2) {
						if (menuItem == 1) {
							soundOn = !soundOn;
						} else if (menuItem == 2) {
							musicOn = !musicOn;
						} else if (menuItem == 3) {
							// Volume moves in steps of 20. Starting from 80, it stays on multiples
							// of 20 within 0..100.
							if (volume != 0) {
								volume = volume - 20;
							}
						}
					}

				} else if (key == keyRight || key == 54) {

					if (menuCount == 2) {
						if (menuItem == 1) {
							soundOn = !soundOn;
						} else if (menuItem == 2) {
							musicOn = !musicOn;
						} else if (menuItem == 3) {
							if (volume != 100) {
								volume += 20;
							}
						}
					}

				} else if (key == frameIndex || key == 53) {
					// In settings, confirm closes the menu. In the main list, dialogIndex 0
					// resumes, 1 opens settings, 2 saves and quits, 3 restarts.
					if (menuCount != 1) {
						inMenu = false;
						clearCardImages();
					}
					if (dialogIndex == 0) {
						inMenu = false;
						clearCardImages();
					}
					if (dialogIndex == 1) {// 进入设置菜单
						menuCount = 2;
					} else if (dialogIndex == 2) {
						quitRequested = true;
						saveGame();
						inMenu = false;
						clearCardImages();

					} else if (dialogIndex == 3)// 重新启动游戏
					{
						// Restart: phase 1 with timer 1000 and resetPending set, after sounds,
						// sprites and images are released.
						phase = 1;
						bonus = 0;
						timer = 1000;
						resetPending = true;
						dialogIndex = 0;
						releaseSounds();
						clearSprites();
						releaseResources();
						clearCardImages();
					}
				}
			}
			// The menu key toggles the menu. Closing it leaves dialogIndex at 1.
			if (key == keyMenu) {
				if (inMenu) {
					inMenu = false;
					dialogIndex = 1;
					menuImage = null;
				} else {
					inMenu = true;
					menuCount = 1;
				}
			}
			// Key 42 is the '*' key; it toggles sound globally through the static
			// SoundPlayer.enabled.
			if (key == 42) {
				SoundPlayer.enabled = !SoundPlayer.enabled;
			}
			// Cancel on the selection screen, outside the menu, moves on to state 1.
			if (!inMenu && key == keyCancel && nextState == 0) {
				nextState += 1;
				frame += 1;
			}

			// Cancel in the menu acts like confirm on the current dialogIndex, except that index 0
			// keeps the main menu open.
			if (inMenu && key == keyCancel) {
				if (menuCount != 1) {
					inMenu = false;
				}

				if (dialogIndex == 1) {// 设置
					menuCount = 2;
				} else if (dialogIndex == 2) {
					quitRequested = true;
					saveGame();
					inMenu = false;

				} else if (dialogIndex == 3) {// 重新启动游戏
					clearSprites();
					releaseResources();
					clearCardImages();
					releaseSounds();
					phase = 1;
					bonus = 0;
					timer = 1000;
					inMenu = false;
					resetPending = true;
					dialogIndex = 0;
				}
			}
		}
	}
}
