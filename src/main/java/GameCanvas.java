import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that also runs as the game loop's Runnable. Images are loaded lazily per
 * screen and released in groups by the clear methods, so each screen holds only its own assets.
 */
public class GameCanvas extends FullCanvas implements Runnable {
	
	
	/**
	 * Set to a fixed 240 by 320 in the constructor, not read from the device, so layout assumes
	 * that size.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	private static  int keyUp;
	private static  int keyDown;
	private static  int keyLeft;
	private static  int keyRight;
	private static  int frameIndex;
	private static  int keyMenu;
	private static  int keyCancel;
	private static final byte MODE_TITLE = 0;
	
	private static final byte MODE_SHOP = 3;
	private static final byte MODE_FIELD = 1;
	private static final byte MODE_BATTLE = 2;
	private static final byte MODE_RESULT = 4;
	private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private int frameCounter = 0;
	private int optionIndex = 0;
	private int gameMode = 0;

	private Image backgroundImage2;
	private Image arrowImage;
	private Image bannerImage5;
	private Image buttonImage3;
	private Image cardImage;
	private Image anyKeyImage;
	private Image menuBackImage;
	private Image loadBarImage;
	private Image image88;
	private Image image64;
	private Image image48;
	private Image fourthRowImage;
	private Image fifthRowImage;
	private Image image16;
	private Image image12;
	private Image tileImage;
	private Image cursorImage;
	private Image bannerImage2;
	private Image buttonImage;
	private Image backImage;
	private int animStep;
	private Image dialogImage2;

	private boolean isPaused = false;

	private Image logoImage;
	private Image menuButtonsImage;

	/**
	 * Starts true, so the first pass sees a reset as pending.
	 */
	private boolean resetPending = true;

	private Sprite hostSprite;
	private Sprite[] monsterSprites;
	private Image gameBackImage;
	private Image frontImage;


	private Image trophyImage;

	private Thread gameThread;

	private boolean isLoaded;
	private boolean paused = false;


	private String[] infoLines;

	private int volume = 80;

	private byte phase;
	private int timer;
	private int bonus;
	private int scrollOffset;

	private boolean inputEnabled = false;
	private boolean inMenu = false;

	private Image fireImage;
	private Sprite fireSprite;
	private int menuCount = 1;

	private int bonus2 = 0;
	private int cursorY = 0;
	private boolean hintShown = false;

	private Image backgroundImage5;
	private int stage = 1;

	private int skillIndex;
	private int countdown;
	private int lives = 0;
	private int playerCount = 1;
	private int gold;


	private Sprite activeSprite;
	private int[][] mapTiles;
	private int[][] cells;
	private int bonus3;
	private Image bottleImage;
	private Image numberImage;

	private Image armorImage;
	private Image helmetImage;

	private Image overTextImage;

	private Sprite cursorLeft;

	private Sprite cloudSprite;

	private Sprite cursorSprite;
	private Image charImage;

	private Sprite bagSprite;
	private Image bagImage;

	private Sprite boxSprite;
	private int[] scores2;
	private int[] scores;

	private Image iconA;
	private Image iconB;	
	private Image hostImage;
	private Image hostFangImage;
	private Sprite buttonLeft;
	private Sprite buttonRight;
	private Sprite buttonUp;
	private Sprite boardMap;
	private boolean canContinue;
	private Image sArrowImage;
	private Sprite marker;

	private Image bannerImage3;
	private Image arrowImage2;

	private Sprite slotSprite;
	private int doCounter;

	private Image frameImage2;
	private Image buttonImage2;
	private Sprite fireSprite2;
	private Image gaugeImage;
	private Image arrowIcons;
	private Image aboutImage;
	private Image backgroundImage4;
	private int arrowPhase = 0;
	private boolean soundOn;
	private boolean musicOn;
	private boolean ended;

	private int tickCount;
	private int animTick=0;
	private Image backImage2;
	private Image coverImage;
	private Image scoreImage;

	private Sprite cursor;
	private Image gameOverImage;

	private Sprite rackSprite;

	private int anim;
	private int lastDelta;


	private boolean hasA = false;

	private boolean fourOfKindFlag = false;

	private boolean bonusActive = false;

	private boolean dirty = false;

	private boolean blockedFlag = false;

	private boolean detailsVisible = true;

	private int selectedSlot = -1;

	private Image bannerImage;

	private Image gangImage;
	private Image panelImage;
	private Image detailImage;

	private Image frameImage;
	private Sprite cursorSprite2;
	private Sprite ownerSprite;
	private boolean hintsEnabled = false;
	private boolean introActive = true;
	private int roundCount = 5;
	private int[] levelCounts;	
	private int stepCounter = 1;

	private int choice = 1;
	private int[] counters;
	private int[] sequence;
	private int cursorIndex = 1;
	private int difficulty;	
	private int columnIndex;


	private Image backgroundImage;

	private Image hostImage2;



	private Sprite hostSprite2;
	private Image fallsImage;
	private Sprite fallsSprite;

	private Image bannerImage6;
	private Image blankImage;
	private Image addrImage;
	private Image birdImage;

	private Sprite birdSprite;

	private Image select1Image;

	private Sprite select1Sprite;
	private boolean continueFlag = true;

	private Image dialogImage;

	private Image emceeImage;
	private Sprite sceneSprite;



	private Image discardImage;

	private Sprite counterSprite;

	private Image hudImageB;
	private Sprite handGroup;
	private boolean quitRequested = false;

	private boolean isExiting = false;  

	private Image buttonImage4;
	private Sprite hostPortraitSprite;
	private Image backdropImage;
	private Sprite backdropSprite;
	private Image bannerImage4;
	private Sprite bannerSprite;
	private boolean hasSorted = false;
	private boolean[] flags;
	private int cardCount;
	private boolean isTouchMode = false;
	
	private int nextState = 0;
	
	private int[] cellMap;
	private int[] dealerHand;
	private int[] barValues;

	private Sprite barSprite;

	private int deckIndex = 0;

	private int cursorX;

	private int cursorY2 = 0;


	private int cursorStep = 1;


	private int cursorSpeed = 1;

	private int turnOwner = 1;
	private boolean armed = false;
	private int cursorCell = 0;
	private int frame = 0;
	private int[] yakuFlags;
	private int[] buttonStates;
	private int dialogIndex2 = 0;

	private Image backgroundImage3;


	private Image exitMidImage;
	private Image exitImage;
	private int dialogIndex = 0;

	private Image optionImage;

	private int[] boardA;
	private int[] boardAFlags;
	private int[] counters2;

	private int[] boardB;
	private int[] boardBFlags;
	private int[] patternCounts;

	private int[] handCounts;
	private boolean canTake = false;
	private boolean animating = true;
	private boolean busy = false;
	private Sprite[] menuSprites;
	private boolean autoPlay = false;



	private Image background;


	private boolean isDirty = false;

	private boolean firstFrame = true;


	public Graphics graphics;

	public static boolean isPlayingMusic = true;
	private SoundPlayer music;
	private SoundPlayer effectPlayerA;
	private SoundPlayer effectPlayerB;
	private SoundPlayer effectPlayerC;
	private SoundPlayer chiSound;

	private SoundPlayer gangSound;
	private SoundPlayer cheerSound;
	private SoundPlayer huSound;
	private SoundPlayer chuSound;
	private SoundPlayer effectPlayerI;
	private SoundPlayer effectPlayerJ;

	private int lastFrame;
	


	/**
	 * Construction order: key codes and the game thread come first, then the input table and score
	 * arrays, then saved records, then initialize. An exception from initialize is printed and
	 * swallowed, so the canvas is still created.
	 */
	public GameCanvas() {
		try {
			this.setFullScreenMode(true);
			screenWidth = 240;
			screenHeight = 320;

			// Nokia key codes
			keyUp = -1;
			keyDown = -2;
			keyLeft = -3;
			keyRight = -4;
			frameIndex = -5;
			keyMenu = -6;
			keyCancel = -7;
			resetState2();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One entry per slot, all starting at -1.
		buttonStates = new int[81];
		for (int i = 0; i < buttonStates.length; i++)
			buttonStates[i] = -1;
		
		scores = new int[4];
		levelCounts = new int[2];
		scores[0] = 0;
		scores[1] = 0;
		scores[2] = 0;
		scores[3] = 0;
		scores2 = new int[6];
		for(int i = 0; i < scores2.length; i++) {
			scores2[i] = 0;
		}
		scores2[0] = 0;
		scores2[1] = 0;
		scores2[2] = 0;
		scores2[3] = 0;
		scores2[4] = 0;
		scores2[5] = 0;
		// Runs only after scores and scores2 have been allocated and zeroed.
		loadRecords();
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Phase 0 makes paint draw the intro screen until the phase changes.
	 */
	private void resetState2() {
		phase = 0;
		timer = 0;
		bonus = 0;
		scrollOffset = 0;
		// Starts the game thread. startThread creates it only once, so calling this again does not
		// spawn a second loop.
		startThread();
		lastDelta = 0;
	}


	/**
	 * Loads each play-screen image only when its field is null. Images from an earlier stage stay
	 * in use until a clear method nulls them.
	 */
	private void loadGameImages() {


		if (gameBackImage == null) {
			// The first matching branch wins, and cursorIndex is tested before stage in each
			// branch. For example, cursorIndex 1 with stage 3 loads gameback1. Indices 1 to 6 map
			// to gameback 1, 6, 3, 6, 3, 1. If neither value is in 1 to 6, the image stays null.
			if (cursorIndex == 1 || stage == 1) {
				gameBackImage = loadImage("gameback1");
			} else if (cursorIndex == 2 || stage == 2) {
				gameBackImage = loadImage("gameback6");
			} else if (cursorIndex == 3 || stage == 3) {
				gameBackImage = loadImage("gameback3");
			}  else if (cursorIndex == 4 || stage == 4) {
				gameBackImage = loadImage("gameback6");
			}  else if (cursorIndex == 5 || stage == 5) {
				gameBackImage = loadImage("gameback3");
			}   else if (cursorIndex == 6 || stage == 6) {
				gameBackImage = loadImage("gameback1");
			} 
		}


		if (arrowImage == null) {
			arrowImage = loadImage("allarrow");
		}


		if (buttonImage4 == null) {
			buttonImage4 = loadImage("hostpp");
		}


		// This block runs before the icon and host blocks on purpose. Game modes 0 and 3 overwrite
		// stage here, and those later blocks read stage. gameBackImage was already chosen before
		// the overwrite.
		if (backdropImage == null) {
		
			if (gameMode == 0) {
				backdropImage = loadImage("npcpp1");
				stage = 1;
			}else if (gameMode == 1) {
				if (stage == 1) {
					backdropImage = loadImage("npcpp1");
				}else if (stage == 2 ) {
					backdropImage = loadImage("npcpp2");
				}else if (stage == 3) {
					backdropImage = loadImage("npcpp3");
				}else if (stage == 4) {
					backdropImage = loadImage("npcpp4");
				}else if (stage == 5) {
					backdropImage = loadImage("npcpp5");
				}else if (stage == 6) {
					backdropImage = loadImage("npcpp6");
				}
			}else if (gameMode == 2) {
				if (cursorIndex == 1) {
					backdropImage = loadImage("npcpp1");
				}else if (cursorIndex == 2 ) {
					backdropImage = loadImage("npcpp2");
				}else if (cursorIndex == 3) {
					backdropImage = loadImage("npcpp3");
				}else if (cursorIndex == 4) {
					backdropImage = loadImage("npcpp4");
				}else if (cursorIndex == 5) {
					backdropImage = loadImage("npcpp5");
				}else if (cursorIndex == 6) {
					backdropImage = loadImage("npcpp6");
				}
		}else if (gameMode == 3) {
			stage = 3;
			backdropImage = loadImage("npcpp3");
	
		}
		}


		if (iconA == null) {
			
			// Indices 1 to 6 map to set numbers 1, 6, 3, 1, 6, 3. The host, hostfang and npcpai
			// images below use the same mapping. For example, stage 5 loads kopaitype6 and host6.
			if (cursorIndex== 1 || stage == 1) {
				iconA = loadImage("kopaitype1");
			} else if (cursorIndex== 2 || stage == 2 ) {
				iconA = loadImage("kopaitype6");
			} else if (cursorIndex== 3 || stage == 3) {
				iconA = loadImage("kopaitype3");
			} else if (cursorIndex== 4 || stage == 4) {
				iconA = loadImage("kopaitype1");
			} else if (cursorIndex== 5 || stage == 5) {
				iconA = loadImage("kopaitype6");
			} else if (cursorIndex== 6 || stage == 6) {
				iconA = loadImage("kopaitype3");
			}
			
	
			// A sprite is built only in the same call that loads its image. If a sprite is nulled
			// while its image stays loaded, it is never rebuilt here. If construction throws, the
			// error is ignored and the sprite stays null.
			if (boardMap == null) {
				try {
					boardMap = new Sprite(iconA, 3);
				} catch (Exception e) {
				}
			}
		}
		
		if (hostImage == null) {

			if (cursorIndex== 1 || stage == 1) {
				hostImage = loadImage("host1");
			} else if (cursorIndex== 2 || stage == 2 ) {
				hostImage = loadImage("host6");
			} else if (cursorIndex== 3 || stage == 3) {
				hostImage = loadImage("host3");
			} else if (cursorIndex== 4 || stage == 4) {
				hostImage = loadImage("host1");
			} else if (cursorIndex== 5 || stage == 5) {
				hostImage = loadImage("host6");
			} else if (cursorIndex== 6 || stage == 6) {
				hostImage = loadImage("host3");
			}
	
			if (buttonLeft == null) {
				try {
					buttonLeft = new Sprite(hostImage, 9);
				} catch (Exception e) {
				}
			}
		}

		if (hostFangImage == null) {

			if (cursorIndex== 1 || stage == 1) {
				hostFangImage = loadImage("hostfang1");
			} else if (cursorIndex== 2 || stage == 2 ) {
				hostFangImage = loadImage("hostfang6");
			} else if (cursorIndex== 3 || stage == 3) {
				hostFangImage = loadImage("hostfang3");
			} else if (cursorIndex== 4 || stage == 4) {
				hostFangImage = loadImage("hostfang1");
			} else if (cursorIndex== 5 || stage == 5) {
				hostFangImage = loadImage("hostfang6");
			} else if (cursorIndex== 6 || stage == 6) {
				hostFangImage = loadImage("hostfang3");
			}

			if (buttonRight == null) {
				try {
					buttonRight = new Sprite(hostFangImage, 9);
				} catch (Exception e) {}
			}
		}
	





		if ( iconB == null) {
			if (cursorIndex== 1 || stage == 1) {
				iconB = loadImage("npcpai1");
			} else if (cursorIndex== 2 || stage == 2 ) {
				iconB = loadImage("npcpai6");
			} else if (cursorIndex== 3 || stage == 3) {
				iconB = loadImage("npcpai3");
			} else if (cursorIndex== 4 || stage == 4) {
				iconB = loadImage("npcpai1");
			} else if (cursorIndex== 5 || stage == 5) {
				iconB = loadImage("npcpai6");
			} else if (cursorIndex== 6 || stage == 6) {
				iconB = loadImage("npcpai3");
			}

			if (buttonUp == null) {
				try {
					buttonUp = new Sprite(iconB, 9);
				} catch (Exception e) {}
			}
		}
		if (sArrowImage == null) {
			sArrowImage = loadImage("sarrow");
			if (marker == null) {
				try {
					marker = new Sprite(sArrowImage, 1);
				} catch (Exception e) {
				}
			}
		}
		if (bannerImage3 == null) {
             bannerImage3 = loadImage("chupai");
        }

		if (backImage2 == null) {
			backImage2 = loadImage("arrow");

			if (cursor == null) {
				try {
					cursor = new Sprite(backImage2, 1);
				} catch (Exception e) {
				}
			}
		}
		if (gameOverImage == null) {

			gameOverImage = loadImage("type");
			if (rackSprite == null) {
				try {
					// frame rectangles: [0] x, [1] y, [2] width, [3] height
					rackSprite = new Sprite(gameOverImage, 5);
					rackSprite.frames[0][1] = 0;
					rackSprite.frames[0][0] = 157;
					rackSprite.frames[0][3] = 36;
					rackSprite.frames[0][2] = 33;
					rackSprite.frames[1][1] = 0;
					rackSprite.frames[1][0] = 190;
					rackSprite.frames[1][3] = 36;
					rackSprite.frames[1][2] = 30;
					rackSprite.frames[2][1] = 0;
					rackSprite.frames[2][0] = 220;
					rackSprite.frames[2][3] = 36;
					rackSprite.frames[2][2] = 30;
					rackSprite.frames[3][1] = 0;
					rackSprite.frames[3][0] = 250;
					rackSprite.frames[3][3] = 36;
					rackSprite.frames[3][2] = 30;
					rackSprite.frames[4][1] = 0;
					rackSprite.frames[4][0] = 280;
					rackSprite.frames[4][3] = 36;
					rackSprite.frames[4][2] = 32;
				} catch (Exception e) {
				}
			}
		}


		

	}





	/**
	 * The null check keeps this to a single thread for the canvas's lifetime.
	 */
	public void startThread() {
		if (null == this.gameThread) {
			this.gameThread = new Thread(this);
			this.gameThread.start();
		}
	}





	private void clearCaches() {

	}

	private void loadSelectImages() {
		// Every call resets the selection to the first entry, even when the images are already
		// loaded.
		cursorIndex  = 1;
		if (backgroundImage == null) {
			backgroundImage = loadImage("selectroom");
		}

		if (hostImage2 == null) {
			hostImage2 = loadImage("surf");
		}

		if (bannerImage6 == null) {
			bannerImage6 = loadImage("ko");
		}
		if (addrImage == null) {
			addrImage = loadImage("addr");
		}

		if (fallsImage == null) {
			fallsImage = loadImage("falls");
			try {
				// Three frames, each 45 wide and 66 high, at x 30, 128 and 224, with gaps between
				// them in the source image. Errors are ignored, which can leave fallsSprite null
				// while fallsImage is loaded.
				fallsSprite = new Sprite(fallsImage, 3);
				fallsSprite.frames[0][1] = 0;
				fallsSprite.frames[0][0] = 30;
				fallsSprite.frames[0][3] = 66;
				fallsSprite.frames[0][2] = 45;
				fallsSprite.frames[1][1] = 0;
				fallsSprite.frames[1][0] = 128;
				fallsSprite.frames[1][3] = 66;
				fallsSprite.frames[1][2] = 45;
				fallsSprite.frames[2][1] = 0;
				fallsSprite.frames[2][0] = 224;
				fallsSprite.frames[2][3] = 66;
				fallsSprite.frames[2][2] = 45;
			} catch (Exception e) {
			}



		}

		if (blankImage == null) {
			blankImage = loadImage("deng");
		}
		if (birdImage == null) {
			birdImage = loadImage("bird");
		}
		if (select1Image == null) {
			select1Image = loadImage("select1");
		}
	}

	/**
	 * Nulls references so the images can be garbage collected. loadSelectImages reloads whatever
	 * is needed on the next visit.
	 */
	private void clearSelectImages() {
		backgroundImage = null;
		hostImage2 = null;
		fallsImage = null;
		fallsSprite = null;
		bannerImage6 = null;
		blankImage = null;
		addrImage = null;
		birdImage  = null;
		birdSprite = null;
		select1Image = null;
		select1Sprite = null;
		frameImage2 = null;
		arrowImage2 = null;
		backgroundImage3 = null;
		detailImage  = null;
		coverImage  = null;
	}




	/**
	 * A subset of clearSelectImages. It keeps the room background, banner, address, lamp and
	 * select images loaded.
	 */
	private void clearHostImages() {

		hostImage2 = null;
		fallsImage = null;
		fallsSprite = null;
		birdImage  = null;
		backgroundImage3 = null;
		detailImage  = null;
		coverImage  = null;
	}

	private void clearDirectionImages() {
		image88 = null;
		image64 = null;
		image48 = null;
		fourthRowImage = null;
		fifthRowImage = null;
		image16 = null;
		image12 = null;
		tileImage = null;
		cursorImage = null;
		bannerImage2 = null;
		buttonImage = null;
		backImage = null;
		backgroundImage3 = null;
		backgroundImage = null;
		birdImage  = null;
		arrowImage = null;
		arrowImage2 = null;
		backgroundImage3 = null;
		detailImage  = null;
		coverImage  = null;
	}

	private void clearGaugeImages() {
		optionImage  = null;
		gaugeImage  = null;
		arrowIcons   = null;
		aboutImage   = null;
		ownerSprite  = null;
		backgroundImage4 = null;
		arrowImage=null;
	}


	/**
	 * Each player is released and then nulled, so calling this again skips players that are
	 * already gone.
	 */
	private void releaseSounds() {

		if (effectPlayerI  != null) {
			effectPlayerI.release();
			effectPlayerI  = null;
		}
		if (effectPlayerC != null) {
			effectPlayerC.release();
			effectPlayerC = null;
		}

		if (music != null) {
			music.release();
			music = null;
		}
		if (effectPlayerA != null) {
			effectPlayerA.release();
			effectPlayerA = null;
		}

		if (effectPlayerB != null) {
			effectPlayerB.release();
			effectPlayerB = null;
		}


		if (chuSound != null) {
			chuSound.release();
			chuSound = null;
		}
		if (chiSound != null) {
			chiSound.release();
			chiSound = null;
		}
		if (cheerSound != null) {
			cheerSound.release();
			cheerSound = null;
		}
		if (gangSound != null) {
			gangSound.release();
			gangSound = null;
		}
		if (huSound != null) {
			huSound.release();
			huSound = null;
		}


	}


	private void clearSceneImages() {
		dialogImage = null;
		emceeImage = null;
		sceneSprite  = null;
		discardImage  = null;
		counterSprite  = null;
		counterSprite  = null;
		handGroup = null;
		hudImageB  = null;
		arrowImage2 = null;
		slotSprite =null;
	}

	/**
	 * Drops images together with the sprites built from them. loadGameImages rebuilds a sprite
	 * only when its image is null, so both must be cleared together.
	 */
	public void clearSprites() {
		bagImage = null;
		boxSprite  = null;
		bottleImage = null;
		numberImage = null;
		cloudSprite  = null;
		cursorSprite = null;
		barSprite = null;
		backImage2= null;
		cursor  = null;
		gameOverImage  = null;
		rackSprite = null;
		coverImage  = null;
		exitMidImage = null;
		backgroundImage3 = null;
		exitImage = null;
	}




	public void paint(Graphics g) {
		// Keeps the frame counter in the 4000 to 4999 range instead of letting it grow without
		// bound.
		if (this.frame == 5000)
			this.frame = 4000;
		this.graphics = g;

		try {
			// Phase 0 draws the intro, 1 the current screen and 2 the game state. Any other phase
			// draws nothing.
			switch (phase) {
			case 0:
				drawIntro(g);
				break;
			case MODE_FIELD:
				drawCurrentScreen(g);
				break;
			case 2:
				drawGameState(g);
			default:
				break;
			}

			// Input is enabled only after a paint finishes without an exception.
			inputEnabled = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
