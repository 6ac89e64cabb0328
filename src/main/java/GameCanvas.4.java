import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	private static int keyUp;
	private static int keyDown;
	private static int keyLeft;
	private static int keyRight;
	private static int keyFire;
	private static int keyMenu;
	private static int keyCancel;

	private int frameCounter = 0;
	private int optionIndex = 0;
	private int gameMode = 0;
	private Image backgroundImage2;
	private Image bannerImage5;
	private Image buttonImage3;
	private int animStep;
	private boolean resetPending = true;
	private String[] infoLines;
	private int volume = 80;
	private byte phase; /* 전체 캔버스 페이즈 */
	private int timer;
	private int screen;
	private int scrollOffset;
	private boolean inputEnabled = false;
	private boolean inMenu = false;
	private int cursorY = 0;
	private boolean hintShown = false;
	private int stepCounter = 0;
	private int[][] cells;
	private int[] values;
	private Image aboutImage;
	private Image cursor;
	private boolean soundOn;
	private boolean musicOn;
	private boolean ended = false;
	private int menuItem;
	private int animTick = 0;
	private Image overlayImage;
	private GameLogic logic;
	private boolean hasA = false;
	private boolean fourOfKindFlag = false;
	private boolean bonusActive = false;
	private boolean dirty = false;
	private boolean blockedFlag = false;
	private int selectedIndex = -1;
	private Image background;
	private int[] slotValues;
	private int[] counters;
	private int[] sequence;
	private int columnIndex;
	private boolean[] flags;
	private int cardCount;
	private int[] cellMap;
	private int[] dealerHand;
	private int[] barValues;
	private int deckIndex = 0;
	private int cursorY2 = 0;
	private int cursorStep = 1;
	private int cursorSpeed = 1;
	private int cursorCell = 0;
	private int frame;
	private int[] yakuFlags;
	private Image detailImage;
	private int[] boardA;
	private int[] c1Index;
	private int[] counters2;
	private int[] boardB;
	private int[] c2Index;
	private int[] levelCounts;
	private int[] handCounts;
	private boolean animating = true;
	private boolean busy = false;
	private Image coverImage;
	private boolean firstFrame = true;

	private void handlePointerInput(int x, int y) {
		// Touch acts only once the menu has settled, at timer 1000 with no animation step running.
		if (timer == 1000 && animStep == 0) {
				if (resetPending) {/******** 퀵메뉴 5가지 start********/	
					// Quick menu items run from right to left: item 0 is at x 155-175 and item 4
					// at x 56-77. Bounds are exclusive, so x exactly 154, 128, 103 or 78 selects
					// nothing.
					if (screen == 0 && y > 65 && y < 255) {
						if (x < 176 && x > 154) {
							// A first tap moves the selection; tapping the item already selected
							// toggles resetPending.
							if (frameCounter  != 0) {
								frameCounter  = 0;
							} else {
								resetPending = !resetPending;
							}
						}
						if (x < 154 && x > 128) {
							if (frameCounter  != 1) {
								frameCounter  = 1;
							} else {
								resetPending = !resetPending;
							}
						}
						if (x < 128 && x > 103) {
							if (frameCounter  != 2) {
								frameCounter  = 2;
							} else {
								resetPending = !resetPending;
							}
						}
						if (x < 103 && x > 78) {
							if (frameCounter  != 3) {
								frameCounter  = 3;
							}  else {
								resetPending = !resetPending;
							}
						}
						if (x < 78 && x > 55) {
							if (frameCounter  != 4) {
								frameCounter  = 4;
							} else {
								resetPending = !resetPending;
							}
						}
					}
				} /******** 퀵메뉴 5가지 END********/	
				else {
					if (screen == 1 && y > 250 && y < 274) {
						// Help pages 1 to 6: the left button moves forward and the right button
						// moves back. Taps on the last or first page, or while frame is 0, change
						// nothing.
						if (x > 90 && x < 118) {
							if (frame == 1) {
								cursor = null;
								cursor = loadImage("help2");
								frame++;
							} else if (frame == 2) {
								cursor = null;
								cursor = loadImage("help3");
								frame++;
							} else if (frame == 3) {
								cursor = null;
								cursor = loadImage("help4");
								frame++;
							} else if (frame == 4) {
								cursor = null;
								cursor = loadImage("help5");
								frame++;
							} else if (frame == 5) {
								cursor = null;
								cursor = loadImage("help6");
								frame = 6;
							}
						} else if (x > 118 && x < 147) {
							if (frame == 2) {
								cursor = null;
								cursor = loadImage("help1");
								frame = 1;
							} else if (frame == 3) {
								cursor = null;
								cursor = loadImage("help2");
								frame--;
							} else if (frame == 4) {
								cursor = null;
								cursor = loadImage("help3");
								frame--;
							} else if (frame == 5) {
								cursor = null;
								cursor = loadImage("help4");
								frame--;
							} else if (frame == 6) {
								cursor = null;
								cursor = loadImage("help5");
								frame--;
							}
						}
					}/******** About start********/	
					else if (screen == 3 && x > 110 && x < 130 && y > 250 && y < 270) {
						// Each tap switches between the two about pages by the parity of frame.
						if (frame % 2 == 0) {
							aboutImage = null;
							aboutImage = loadImage("about1");
							frame++;
						} else if (frame % 2 == 1) {
							aboutImage = null;
							aboutImage = loadImage("about2");
							frame++;
						}
							
						}/******** About END********/	
					else if (screen == 2 && ((x > 100 && x < 168 && y > 175 && y < 240) || (x > 55 && x < 78 && y > 130 && y < 235))) {
						if (y > 175 && y < 240) {
							if (x > 100 && x < 124 && y > 175 && y < 190) {
								// Volume changes in steps of 20 only while sound or music is on.
								// Starting at 80, the != 0 and != 100 checks keep it a multiple of
								// 20 within 0-100.
								if (musicOn || soundOn) {
									if (volume != 0) {
										volume -= 20;
									}
									menuItem = 3;
								}
							}
							if (x > 100 && x < 124 && y > 230 && y < 240) {
								if (musicOn || soundOn) {
									if (volume != 100) {
										volume += 20;
									}
									menuItem = 3;
								}
							}
							if (x > 124 && x < 145) {
								musicOn = !musicOn;
								menuItem = 2;
							}
							if (x > 145 && x < 168) {
								menuItem = 1;
								soundOn = !soundOn;
							}
						} else if (x > 55 && x < 78 && y > 130 && y < 235) {
							menuItem = 4;
						}
					}
					else if (screen == 4&& x > 70 && x < 164 && y > 64 && y < 255) { 
						// Game modes are laid out 3, 2, 1, 0 from left to right. Tapping the mode
						// already chosen sets resetPending.
						if (x > 70 && x < 92) {
							if (gameMode != 3) {
								gameMode = 3;
							} else {
								resetPending = true;
							}
						} else if (x > 92 && x < 116) {
							if (gameMode != 2) {
								gameMode = 2;
							} else {
								resetPending = true;
							}
						} else if (x > 116 && x < 142) {
							if (gameMode != 1) {
								gameMode = 1;
							} else {
								resetPending = true;
							}
						} else if (x > 142 && x < 164) {
							if (gameMode != 0) {
								gameMode = 0;
							} else {
								resetPending = true;
							}
						}
					} 
					else if ((screen == 1 || screen == 2 || screen == 3)) {
						frame = 0;
						infoLines = null;
						screen = 0;
						resetPending = true;
						clearGaugeImages();
					}
				}
			}
		// During phase 1, any tap before timer 300 skips ahead to 500 and frees the sprite images.
		if (phase == 1 && timer < 300) {
			timer = 500;
			if (backgroundImage2 != null) {
				clearSpriteImages();
			} 
		}
	}


	public void keyPressed(int keyCode) {
		try {
			if (!inputEnabled)
				return;
			switch (phase) {
			case 0: 
				// The first key only skips the intro to timer 60. After that, the menu key starts
				// with sound on and the cancel key starts with it off.
				if (timer < 60) {
					timer = 60;
				} else {
					if (keyCode == keyMenu && timer < 80) {
						soundOn = true;
						musicOn = true;
						bannerImage5 = null;
						buttonImage3 = null;
						timer = 80;
						animStep = 0;
					} else if (keyCode == keyCancel && timer < 80) {
						soundOn = false;
						musicOn = false;
						bannerImage5 = null;
						buttonImage3 = null;
						timer = 80;
						animStep = 0;
					}
				} 
				break; /******** 첫인트로 끝  ********/	

			case 1: handleMenuKey(keyCode);/******** 메인페이즈 ********/	
				break;

			case 2:
				// Play keys are dropped while an animation or other work is running.
				if (animating || busy) {
					break;
				}
				handleKey(keyCode);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleMenuKey(int keyCode) {
		if (timer == 1000 && animStep == 0) {
			/**** 위(2) ****/
			if (keyCode == keyUp || keyCode == 50) {
				switch (screen) {	
				case 1: ++scrollOffset;	
					break;
				case 2:
					if (menuItem == 4) {
						menuItem = 1;
					} else {
						++menuItem;
					}
					// The volume item is skipped when both sound and music are off, so up and down
					// never stop on it.
					if (menuItem == 3) {
						if (!soundOn && !musicOn) {
							++menuItem;
						}
					}
					break;
				case 3:	
					++scrollOffset;	
					break;
				}
				if (!resetPending && frameCounter == 0) {
					if (optionIndex == 0) {
						optionIndex = 3;
					} else {
						--optionIndex;
					}
				}
			}
			/*** 위(2) *****/
			if (keyCode == keyUp || keyCode == 50) {
				switch(screen) {
				case 0: 	
					// Up and down wrap the quick menu selection through 0-4.
					if (resetPending) {
						--frameCounter ;
						if (frameCounter  < 0) {
							frameCounter  = 4;
						}
					}
					break;
				case 4: 
					if (gameMode == 0) {
						gameMode = 3;
					} else {
						--gameMode;
					}
					break;
				}
			}
			/**** 아래(8) ****/
			if (keyCode == keyDown || keyCode == 56) {
				switch (screen) {	
				case 1: --scrollOffset;	
					break;
				case 2:
					if (menuItem == 1) {
						menuItem = 4;
					} else {
						--menuItem;
					}
					if (menuItem == 3) {
						if (!soundOn && !musicOn) {
							--menuItem;
						}
					}
					break;
				case 3:	
					--scrollOffset;	
					break;
				}
				if (!resetPending && frameCounter == 0) {
					if (optionIndex == 3) {
						optionIndex = 3;
					} else {
						++optionIndex;
					}
				}
			}
			/*** 오른쪽(6)*****/
			if (keyCode == keyRight || keyCode == 54) {
				switch(screen) {
				case 2:
					if (menuItem == 1) {
						soundOn = !soundOn;
					} else if (menuItem == 2) {
						musicOn = !musicOn;
					} else if (menuItem == 3) {
						if (volume != 100) {
							volume += 20; /****** 소리조절 *****/
						}
					}
					break;
				}
			}
			/*** 왼쪽(4)*****/
			if (keyCode == keyLeft || keyCode == 52) {
				switch (screen) {
				case 2:
					if (menuItem == 1) {
						soundOn = !soundOn;
					} else if (menuItem == 2) {
						musicOn = !musicOn;
					} else if (menuItem == 3) {
						if (volume != 0) {
							volume -= 20; /****** 소리조절 *****/
						}
					}
					break;
				}
			}
			/**** 아래(8) ****/
			if (keyCode == keyDown || keyCode == 56) {
				switch(screen) {	
				case 0:
					if (resetPending) {
						frameCounter  = (frameCounter +1) % 5;
					}
					break;
				case 4:
					if (gameMode == 3) {
						gameMode = 0;
					} else {
						++gameMode;
					}
					break;
				}
			}
			/*** 선택(5)*****/
			if (keyCode == keyFire || keyCode == keyMenu || keyCode == 53) {
				if (screen == 1 || screen == 2 || screen == 3) {
					frame = 0;
					infoLines = null;
					screen = 0;
					resetPending = true;
					clearGaugeImages();
				} else {
					resetPending = !resetPending;
				}
			}
		}
		// Any key pressed before timer 300 in phase 1 skips ahead in the same way as a tap.
		if (phase == 1 && timer < 300) {
			timer = 500;
			if (backgroundImage2 != null) {
				clearSpriteImages();
			}
		}
	}

	private void resetState() {
		boardA = null;
		boardB = null;
		c1Index = null;
		c2Index = null;
		ended = false;
		detailImage = null;
		background = null;
		overlayImage = null;
		cardCount = 0;
		animTick = 0;
		selectedIndex = -1;
		inMenu = false;
		cursorCell = 14;
		deckIndex = 0;
		cursorY2 = 136;
		cursorY = 0;
		cursorStep = 1;
		cursorSpeed = 1;
		hintShown = false;
		cursorY = 0;
		firstFrame = true;
		stepCounter = 0;

		sequence = new int[2];
		sequence[0] = 0;
		sequence[1] = 0;

		counters = new int[3];
		counters[0] = 0;
		counters[1] = 0;
		counters[2] = 0;

		frame = 0;

		cells = new int[2][2];
		cells[0][0] = 0;
		cells[0][1] = 0;
		cells[1][0] = 0;
		cells[1][1] = 0;

		// 1번부터 각 번호를 4칸씩 채우고, 10의 배수 번호는 건너뛴다
		cellMap = new int[137];
		// Index 0 is left unused; 136 slots hold 34 numbers four times each: 1-9, 11-19, 21-29 and
		// 31-37. The length must stay 1 plus a multiple of 4, because each pass writes four slots
		// with no bounds check.
		for (int i = 1, number = 1; i < cellMap.length;) {
			cellMap[i++] = number;
			cellMap[i++] = number;
			cellMap[i++] = number;
			cellMap[i++] = number++;
			if (number % 10 == 0) {
				number++;
			}
		}

		// -1 marks an empty slot in these arrays and in the 15-slot boards below.
		dealerHand = new int[31];
		barValues = new int[31];

		for (int i = 0; i < dealerHand.length; i++) {
			barValues[i] = -1;
			dealerHand[i] = -1;
		}

		cursorY2 = 136;

		boardA = new int[15];
		c1Index = new int[15];
		boardB = new int[15];
		c2Index = new int[15];

		for (int i = 0; i < boardA.length; i++) {
			boardA[i] = -1;
			c1Index[i] = -1;
			boardB[i] = -1;
			c2Index[i] = -1;
		}

		counters2 = new int[4];
		levelCounts = new int[4];

		for (int i = 0; i < counters2.length; i++) {
			counters2[i] = 0;
			levelCounts[i] = 0;
		}

		// The highest number cellMap can hold is 37, so 38 entries let it serve directly as an
		// index here.
		handCounts = new int[38];

		blockedFlag = false;
		hasA = false;
		bonusActive = false;
		fourOfKindFlag = false;
		dirty = false;

		yakuFlags = new int[80];

		for (int i = 0; i < yakuFlags.length; i++) {
			yakuFlags[i] = 0;
		}

		columnIndex = 0;
		flags = new boolean[7];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = false;
		}
		// This is the only flag that starts out true after a reset.
		flags[3] = true;
	}
}
