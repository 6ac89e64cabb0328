import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Canvas;
import java.util.Random;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that also runs as the game loop's Runnable. Images are loaded lazily per
 * screen and released in groups by the clear methods, so each screen holds only its own assets.
 */
public class GameCanvas extends FullCanvas implements Runnable {
	
	
	/**
	 * Set to a fixed 240 by 320 in the constructor, not read from the device, so layout assumes
	 * that size.
	 */
	/**
	 * Read when centring images and titles, so it must be set before any screen is painted.
	 */
	// Screen width
	public static int screenWidth;
	// Screen height
	public static int screenHeight;
	
	private static  int keyUp;
	private static  int keyDown;
	private static  int keyLeft;
	private static  int keyRight;
	// Fire (centre) key
	private static  int keyFire;
	private static  int keyMenu;
	private static  int keyCancel;
	/**
	 * The same font is passed to wrapText and used for drawing, so the measured line widths match
	 * what is drawn.
	 */
	/**
	 * System face, plain style, small size.
	 */
	// Small system font used for the dialog text
	/**
	 * Uses the MIDP constants for the system face, plain style and small size.
	 */
	private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** 菜单序号 **/
	private int menuIndex = 0;
	private int optionIndex = 0;
	/**
	 * Values 0 to 3 each settle a finished round differently at the end of drawRoundResult.
	 */
	private int gameMode = 0;

	private Image startImage;
	// Menu/composite images
	private Image arrowImage;
	private Image flashImage;
	private Image splashImage;
	private Image logoImage;
	private Image anyKeyImage;
	private Image menuBackImage;
	private Image loadBarImage;
	private Image listFan88Image;
	private Image listFan64Image;
	private Image listFan48Image;
	private Image listFan32Image;
	private Image listFan24Image;
	private Image listFan16Image;
	private Image listFan12Image;
	private Image listFan6Image;
	private Image listFan4Image;
	private Image listFan2Image;
	private Image listFan1Image;
	private int animStep;

	private boolean isPaused = false;

	private Image menuFrameImage;
	private Image menuButtonsImage;

	/**
	 * Starts true, so the first pass sees a reset as pending.
	 */
	// Triggers a new match/board
	private boolean resetPending = true;

	// Host sprite
	private Sprite hostSprite;
	private Image gameBackImage;



	private Thread gameThread;

	private boolean isLoaded;


	private String[] infoLines;

	/**
	 * Range 0..100 in steps of 20. It is copied into the static SoundPlayer.volume before sounds
	 * are created or played.
	 */
	// 游戏选项界面所用的变量
	/**
	 * Copied into the static SoundPlayer.volume before a player is created and before each play().
	 */
	/**
	 * This value is copied into SoundPlayer.volume before each play.
	 */
	// Default music volume
	private int volume = 80;

	private byte phase;
	private int timer;
	private int scrollOffset;

	private boolean inputEnabled = false;
	private boolean inMenu = false;

	private Image fireImage;
	private int menuPage = 1;

	private int blinkCounter = 0;
	private boolean roundDrawn = false;

	// Current match, 1..7
	private int stage = 1;

	private int discardTimer;
	private int playerCount = 1;


	private Sprite itemSprite;
	private Image bottleImage;
	// Number image
	private Image numberImage;

	private Image itemImage;
	private Image overBackImage;

	private Image overTextImage;

	private Sprite cursorLeft;

	private Sprite digitSprite;

	private Sprite cursorSprite;

	private Image bagImage;

	private Sprite boxSprite;
	private int[] itemCounts;
	/**
	 * scores[0] is the player's score and scores[1] the opponent's. The loser of a round never
	 * drops below zero.
	 */
	private int[] scores;

	private Image tileBackImage;
	private Image opponentTileImage;	
	// Host image
	private Image handTileImage;
	private Image openTileImage;
	private boolean canUseItem;
	private Image sArrowImage;
	private Sprite marker;

	private Image arrowImage2;

	private Sprite slotSprite;
	private int doCounter;

	private Image frameImage2;
	private Image pageBackImage;
	private Image arrowIcons;
	private Image aboutImage;
	private Image helpImage;
	private int arrowPhase = 0;
	// Whether the sound is on
	private boolean soundOn;
	private boolean musicOn;

	private int animTick=0;
	private Image cursorImage;
	private Image coverImage;

	private Sprite cursor;
	private Image rackImage;

	private Sprite rackSprite;

	private int lastDelta;


	private boolean chiOffered = false;

	private boolean gangOffered = false;

	private boolean pengOffered = false;

	private boolean huOffered = false;

	private boolean actionMenuShown = false;


	private int lastAction = -1;


	private Image hostImage;

	private Image frameImage;
	private Sprite cursorSprite2;
	private Sprite ownerSprite;
	private boolean choosingChi = false;
	// Intro dialogue shown
	private boolean introActive = true;
	/**
	 * 5 is the pass row of the claim menu and the resting value.
	 */
	private int actionCursor = 5;
	private int[] points;	
	private int stepCounter = 1;

	private int[] winInfo;
	private int selectedRoom = 1;
	private int columnIndex;


	// Match background
	private Image backgroundImage;

	private Image surfImage;



	private Image fallsImage;
	private Sprite fallsSprite;

	private Image koImage;
	private Image lampImage;
	private Image addrImage;
	private Image birdImage;

	private Sprite birdSprite;

	private Image select1Image;

	private Sprite select1Sprite;
	// False once the player is eliminated
	private boolean continueFlag = true;

	// Dialog box image
	private Image dialogImage;

	// Emcee image
	private Image emceeImage;
	private Sprite sceneSprite;



	private Image discardImage;

	private Sprite counterSprite;

	private Image hudImageB;
	private Sprite handGroup;
	private boolean quitRequested = false;


	private Sprite hostPortraitSprite;
	private Image opponentFaceImage;
	private Sprite backdropSprite;
	private Image bannerImage4;
	private Sprite bannerSprite;
	// Active item flags
	private boolean[] itemFlags;
	private int markedCount;
	private boolean isTouchMode = false;
	
	/** 游戏状态 **/
	private int gameState = 0;
	
	/**
	 * The deck. Slot 0 is never dealt.
	 */
	private int[] deck;
	private int[] playerDiscards;
	private int[] opponentDiscards;

	private Sprite barSprite;

	private int deckIndex = 0;


	private int deckTailIndex = 0;


	/**
	 * Next free index in playerDiscards. Index 0 holds the latest discard.
	 */
	private int playerDiscardCount = 1;


	private int opponentDiscardCount = 1;

	private int turnOwner = 1;
	private boolean canDiscard = false;
	private int frame = 0;
	// flags of the scoring patterns found in the current hand
	/**
	 * Each check that matches writes 1 at its own index. Index 22 can also be given -1, so entries
	 * are not limited to 0 and 1. The highest index written here is 53.
	 */
	private int[] fanFlags;
	// Button states (1/2)
	private int[] fanListStates;
	// Current dialog line
	private int dialogPage = 0;



	private int dialogIndex = 0;

	private Image optionImage;

	/**
	 * Slot 14 holds the tile being placed, and slots 1 to length - 2 are the hand. A flag below 10
	 * marks a free tile; 21, 22, 23 and 24 mark tiles already used in a group.
	 */
	/**
	 * Slot 0 holds the wait counter, slots 1 to 13 the hand, and slot 14 the drawn tile or -1. In
	 * the flag arrays, values below 10 are free and 11 to 29 are melded.
	 */
	private int[] playerHand;
	private int[] playerHandFlags;
	private int[] playerMeldCounts;

	private int[] opponentHand;
	private int[] opponentHandFlags;
	private int[] opponentMeldCounts;

	/**
	 * Indexed by tile code.
	 */
	// number of tiles per tile value, filled by countHandTiles / countTiles
	/**
	 * Indexed directly by tile code. The highest index read here is 37, so it needs at least 38
	 * entries. The checks reduce it in place as they remove tiles.
	 */
	private int[] handCounts;
	/**
	 * Cleared before every canFormMelds call, so that call always starts with it false.
	 */
	private boolean pairTaken = false;
	private boolean animating = true;
	private boolean busy = false;
	private boolean itemInput = false;



	private Image background;


	private boolean discarding = false;

	private boolean firstFrame = true;


	// Reusable graphics
	public Graphics graphics;

	public static boolean isPlayingMusic = true;
	// MIDI player
	private SoundPlayer music;
	private SoundPlayer effectPlayerA;
	private SoundPlayer menuMusic;
	private SoundPlayer effectPlayerC;
	private SoundPlayer chiSound;

	private SoundPlayer gangSound;
	private SoundPlayer pengSound;
	private SoundPlayer huSound;
	private SoundPlayer discardSound;
	private SoundPlayer effectPlayerI;

	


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
			keyFire = -5;
			keyMenu = -6;
			keyCancel = -7;
			startIntro();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One entry per slot, all starting at -1.
		fanListStates = new int[81];
		for (int i = 0; i < fanListStates.length; i++)
			fanListStates[i] = -1;
		
		scores = new int[4];
		points = new int[2];
		scores[0] = 0;
		scores[1] = 0;
		scores[2] = 0;
		scores[3] = 0;
		itemCounts = new int[6];
		for(int i = 0; i < itemCounts.length; i++) {
			itemCounts[i] = 0;
		}
		itemCounts[0] = 0;
		itemCounts[1] = 0;
		itemCounts[2] = 0;
		itemCounts[3] = 0;
		itemCounts[4] = 0;
		itemCounts[5] = 0;
		// Runs only after scores and itemCounts have been allocated and zeroed.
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
	private void startIntro() {
		phase = 0;
		timer = 0;
		screen = 0;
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
			// The first matching branch wins, and selectedRoom is tested before stage in each
			// branch. For example, selectedRoom 1 with stage 3 loads gameback1. Indices 1 to 6 map
			// to gameback 1, 6, 3, 6, 3, 1. If neither value is in 1 to 6, the image stays null.
			if (selectedRoom == 1 || stage == 1) {
				gameBackImage = loadImage("gameback1");
			} else if (selectedRoom == 2 || stage == 2) {
				gameBackImage = loadImage("gameback6");
			} else if (selectedRoom == 3 || stage == 3) {
				gameBackImage = loadImage("gameback3");
			}  else if (selectedRoom == 4 || stage == 4) {
				gameBackImage = loadImage("gameback6");
			}  else if (selectedRoom == 5 || stage == 5) {
				gameBackImage = loadImage("gameback3");
			}   else if (selectedRoom == 6 || stage == 6) {
				gameBackImage = loadImage("gameback1");
			} 
		}


		if (arrowImage == null) {
			arrowImage = loadImage("allarrow");
		}


		if (hostFaceImage == null) {
			hostFaceImage = loadImage("hostpp");
		}


		// This block runs before the icon and host blocks on purpose. Game modes 0 and 3 overwrite
		// stage here, and those later blocks read stage. gameBackImage was already chosen before
		// the overwrite.
		if (opponentFaceImage == null) {
		
			if (gameMode == 0) {
				opponentFaceImage = loadImage("npcpp1");
				stage = 1;
			}else if (gameMode == 1) {
				if (stage == 1) {
					opponentFaceImage = loadImage("npcpp1");
				}else if (stage == 2 ) {
					opponentFaceImage = loadImage("npcpp2");
				}else if (stage == 3) {
					opponentFaceImage = loadImage("npcpp3");
				}else if (stage == 4) {
					opponentFaceImage = loadImage("npcpp4");
				}else if (stage == 5) {
					opponentFaceImage = loadImage("npcpp5");
				}else if (stage == 6) {
					opponentFaceImage = loadImage("npcpp6");
				}
			}else if (gameMode == 2) {
				if (selectedRoom == 1) {
					opponentFaceImage = loadImage("npcpp1");
				}else if (selectedRoom == 2 ) {
					opponentFaceImage = loadImage("npcpp2");
				}else if (selectedRoom == 3) {
					opponentFaceImage = loadImage("npcpp3");
				}else if (selectedRoom == 4) {
					opponentFaceImage = loadImage("npcpp4");
				}else if (selectedRoom == 5) {
					opponentFaceImage = loadImage("npcpp5");
				}else if (selectedRoom == 6) {
					opponentFaceImage = loadImage("npcpp6");
				}
		}else if (gameMode == 3) {
			stage = 3;
			opponentFaceImage = loadImage("npcpp3");
	
		}
		}


		if (tileBackImage == null) {
			
			// Indices 1 to 6 map to set numbers 1, 6, 3, 1, 6, 3. The host, hostfang and npcpai
			// images below use the same mapping. For example, stage 5 loads kopaitype6 and host6.
			if (selectedRoom== 1 || stage == 1) {
				tileBackImage = loadImage("kopaitype1");
			} else if (selectedRoom== 2 || stage == 2 ) {
				tileBackImage = loadImage("kopaitype6");
			} else if (selectedRoom== 3 || stage == 3) {
				tileBackImage = loadImage("kopaitype3");
			} else if (selectedRoom== 4 || stage == 4) {
				tileBackImage = loadImage("kopaitype1");
			} else if (selectedRoom== 5 || stage == 5) {
				tileBackImage = loadImage("kopaitype6");
			} else if (selectedRoom== 6 || stage == 6) {
				tileBackImage = loadImage("kopaitype3");
			}
			
	
			// A sprite is built only in the same call that loads its image. If a sprite is nulled
			// while its image stays loaded, it is never rebuilt here. If construction throws, the
			// error is ignored and the sprite stays null.
			if (tileBackSprite == null) {
				try {
					tileBackSprite = new Sprite(tileBackImage, 3);
				} catch (Exception e) {
				}
			}
		}
		
		if (handTileImage == null) {

			if (selectedRoom== 1 || stage == 1) {
				handTileImage = loadImage("host1");
			} else if (selectedRoom== 2 || stage == 2 ) {
				handTileImage = loadImage("host6");
			} else if (selectedRoom== 3 || stage == 3) {
				handTileImage = loadImage("host3");
			} else if (selectedRoom== 4 || stage == 4) {
				handTileImage = loadImage("host1");
			} else if (selectedRoom== 5 || stage == 5) {
				handTileImage = loadImage("host6");
			} else if (selectedRoom== 6 || stage == 6) {
				handTileImage = loadImage("host3");
			}
	
			if (handTileSprite == null) {
				try {
					handTileSprite = new Sprite(handTileImage, 9);
				} catch (Exception e) {
				}
			}
		}

		if (openTileImage == null) {

			if (selectedRoom== 1 || stage == 1) {
				openTileImage = loadImage("hostfang1");
			} else if (selectedRoom== 2 || stage == 2 ) {
				openTileImage = loadImage("hostfang6");
			} else if (selectedRoom== 3 || stage == 3) {
				openTileImage = loadImage("hostfang3");
			} else if (selectedRoom== 4 || stage == 4) {
				openTileImage = loadImage("hostfang1");
			} else if (selectedRoom== 5 || stage == 5) {
				openTileImage = loadImage("hostfang6");
			} else if (selectedRoom== 6 || stage == 6) {
				openTileImage = loadImage("hostfang3");
			}

			if (openTileSprite == null) {
				try {
					openTileSprite = new Sprite(openTileImage, 9);
				} catch (Exception e) {}
			}
		}
	





		if ( opponentTileImage == null) {
			if (selectedRoom== 1 || stage == 1) {
				opponentTileImage = loadImage("npcpai1");
			} else if (selectedRoom== 2 || stage == 2 ) {
				opponentTileImage = loadImage("npcpai6");
			} else if (selectedRoom== 3 || stage == 3) {
				opponentTileImage = loadImage("npcpai3");
			} else if (selectedRoom== 4 || stage == 4) {
				opponentTileImage = loadImage("npcpai1");
			} else if (selectedRoom== 5 || stage == 5) {
				opponentTileImage = loadImage("npcpai6");
			} else if (selectedRoom== 6 || stage == 6) {
				opponentTileImage = loadImage("npcpai3");
			}

			if (opponentTileSprite == null) {
				try {
					opponentTileSprite = new Sprite(opponentTileImage, 9);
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
		if (discardFrameImage == null) {
             discardFrameImage = loadImage("chupai");
        }

		if (cursorImage == null) {
			cursorImage = loadImage("arrow");

			if (cursor == null) {
				try {
					cursor = new Sprite(cursorImage, 1);
				} catch (Exception e) {
				}
			}
		}
		if (rackImage == null) {

			rackImage = loadImage("type");
			if (rackSprite == null) {
				try {
					// frame rectangles: [0] x, [1] y, [2] width, [3] height
					rackSprite = new Sprite(rackImage, 5);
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






	private void loadSelectImages() {
		// Every call resets the selection to the first entry, even when the images are already
		// loaded.
		selectedRoom  = 1;
		if (backgroundImage == null) {
			backgroundImage = loadImage("selectroom");
		}

		if (surfImage == null) {
			surfImage = loadImage("surf");
		}

		if (koImage == null) {
			koImage = loadImage("ko");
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

		if (lampImage == null) {
			lampImage = loadImage("deng");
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
		surfImage = null;
		fallsImage = null;
		fallsSprite = null;
		koImage = null;
		lampImage = null;
		addrImage = null;
		birdImage  = null;
		birdSprite = null;
		select1Image = null;
		select1Sprite = null;
		frameImage2 = null;
		arrowImage2 = null;
		opponentImage = null;
		hostImage  = null;
		coverImage  = null;
	}




	/**
	 * A subset of clearSelectImages. It keeps the room background, banner, address, lamp and
	 * select images loaded.
	 */
	private void clearHostImages() {

		surfImage = null;
		fallsImage = null;
		fallsSprite = null;
		birdImage  = null;
		opponentImage = null;
		hostImage  = null;
		coverImage  = null;
	}

	private void clearListImages() {
		listFan88Image = null;
		listFan64Image = null;
		listFan48Image = null;
		listFan32Image = null;
		listFan24Image = null;
		listFan16Image = null;
		listFan12Image = null;
		listFan8Image = null;
		listFan6Image = null;
		listFan4Image = null;
		listFan2Image = null;
		listFan1Image = null;
		numberImage = null;
		opponentImage = null;
		backgroundImage = null;
		birdImage  = null;
		arrowImage = null;
		arrowImage2 = null;
		opponentImage = null;
		hostImage  = null;
		coverImage  = null;
	}

	private void clearPageImages() {
		optionImage  = null;
		pageBackImage  = null;
		arrowIcons   = null;
		aboutImage   = null;
		ownerSprite  = null;
		helpImage = null;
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

		if (menuMusic != null) {
			menuMusic.release();
			menuMusic = null;
		}


		if (discardSound != null) {
			discardSound.release();
			discardSound = null;
		}
		if (chiSound != null) {
			chiSound.release();
			chiSound = null;
		}
		if (pengSound != null) {
			pengSound.release();
			pengSound = null;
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
		digitSprite  = null;
		cursorSprite = null;
		barSprite = null;
		cursorImage= null;
		cursor  = null;
		rackImage  = null;
		rackSprite = null;
		coverImage  = null;
		pauseBackImage = null;
		opponentImage = null;
		pauseMenuImage = null;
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
			case 1:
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

/**
 * Full-screen game canvas. The result sequence at the end of each round is driven frame by frame
 * by frame.
 */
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
   private Sprite fireAnimation;
   /**
    * The sum of the fan values of the scored patterns. It is rebuilt on every fan-list frame and
    * zeroed once scores are settled.
    */
   private int fanTotal = 0;
   /**
    * Set to 1 or 2 from winner before the next round starts.
    */
   private int nextDealer = 1;
   private int displayNumber;
   private Sprite numberSprite;
   private int turnCounter;
   private boolean topGains = false;
   private Image overlayImage;
   private Image popupImage;
   private boolean resetFanMarks = true;
   private Image labelImage;
   private Image resultImage;

   // Draws the end-of-round result screens and settles the scores once they are done.
   private void drawRoundResult() {
      this.graphics.setColor(255, 255, 255);
      // The phase is chosen by frame's value on entry. Below 30 are the opening popups, one
      // tick per frame for 30 frames. Below 70 is the fan list, and below 90 the score sheet,
      // again one tick per frame. Exactly 90 is the settlement. The fan-list branch leaves
      // frame unchanged, so that screen holds until frame is moved past 69.
      if (frame < 30) {
         ++frame;
         // On the first frame of a result, images left from the previous result are dropped, so
         // the branches below load the ones this result needs.
         if (frame == 1) {
            page = 0;
            resetFanMarks = true;
            resultImage = null;
            labelImage = null;
            popupImage = null;
         }

         // clearListImages runs once, on the third frame. Scrolling, list marking and the digit strip
         // are reset again after it.
         if (frame == 3) {
            clearListImages();
            page = 0;
            resultImage = null;
            resetFanMarks = true;
         }

         // The fire is shown only when winner is 1.
         if (turnOwner == 1) {
            // The fire strip is built once, as four 315×25 frames stacked vertically and centred
            // along the bottom edge. If construction throws, fireAnimation stays null; because
            // fireImage is already set, it is not built again, and the fire is skipped.
            if (fireImage == null) {
               fireImage = loadImage("fire");
               try {
                  fireAnimation = new Sprite(fireImage, 4);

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
               if (frame % 2 == 0) {
                  ++fireAnimation.frameIndex;
               }

               if (fireAnimation.frameIndex == 4) {
                  fireAnimation.frameIndex = 0;
               }
            }
         }

         // lastAction 4 and 5 each show a centred popup. Other values show none.
         if (lastAction == 4) {
            if (popupImage == null) {
               popupImage = loadImage("hu");
            }

            this.graphics.drawImage(popupImage, (screenWidth - popupImage.getWidth()) / 2, (screenHeight - popupImage.getHeight()) / 2, 0);
         } else if (lastAction == 5) {
            if (labelImage == null) {
               labelImage = loadImage("me");
            }

            this.graphics.drawImage(labelImage, (screenWidth - labelImage.getWidth()) / 2, (screenHeight - labelImage.getHeight()) / 2, 0);
         }
      } else if (frame < 70) {
         if (resultImage == null) {
            resultImage = loadImage("Num");
         }

         if (arrowImage == null) {
            arrowImage = loadImage("allarrow");
         }

         // The round winner's face is drawn in the top-left corner.
         if (turnOwner == 1) {
            this.graphics.drawRegion(hostFaceImage, 0, 0, 63, 63, 0, 7, 7, 0);
         } else {
            this.graphics.drawRegion(opponentFaceImage, 0, 0, 63, 63, 0, 7, 7, 0);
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
            if (page == 15) {
               this.graphics.drawRegion(arrowImage, 0, 0, 15, 7, 0, screenWidth / 2 - 7, animTick % 6 < 3 ? screenHeight - 10 - 8 : screenHeight - 10 - 4, 0);
            }

            if (page == 0) {
               this.graphics.drawRegion(arrowImage, 0, 8, 15, 7, 0, screenWidth / 2 - 7, animTick % 6 >= 3 ? screenHeight - 10 - 8 : screenHeight - 10 - 4, 0);
            }

            // The counter wraps at 5000 so it stays bounded. The settlement resets it to 0.
            animTick = ++animTick % 5000;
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
               this.graphics.drawRegion(resultImage, 9, 0, 8, 19, 0, 100, row + 4, 0);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 110, row + 4, 0);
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

         // numberSprite is built only while numberImage is still null. Its frame table matches
         // the strip layout used for the pattern values, with digit 1 narrower at 8 pixels.
         if (numberImage == null) {
            numberImage = loadImage("Num");
            if (numberSprite == null) {
               try {
                  numberSprite = new Sprite(numberImage, 10);

                  for (int digit = 2; digit < 10; ++digit) {
                     numberSprite.frames[digit][1] = 0;
                     numberSprite.frames[digit][0] = 17 + 9 * (digit - 2);
                     numberSprite.frames[digit][3] = 19;
                     numberSprite.frames[digit][2] = 9;
                  }

                  numberSprite.frames[0][1] = 0;
                  numberSprite.frames[0][0] = 0;
                  numberSprite.frames[0][3] = 19;
                  numberSprite.frames[0][2] = 9;
                  numberSprite.frames[1][1] = 0;
                  numberSprite.frames[1][0] = 9;
                  numberSprite.frames[1][3] = 19;
                  numberSprite.frames[1][2] = 8;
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
            numberSprite.y = 290;
            if (hundreds > 0) {
               numberSprite.frameIndex = hundreds;
               numberSprite.x = 170;
               numberSprite.draw(this.graphics);
            }

            if (tens > 0 || hundreds > 0) {
               numberSprite.frameIndex = tens;
               numberSprite.x = 180;
               numberSprite.draw(this.graphics);
            }

            if (ones >= 0) {
               numberSprite.frameIndex = ones;
               numberSprite.x = 190;
               numberSprite.draw(this.graphics);
               this.graphics.drawRegion(resultImage, 90, 0, 18, 19, 0, 200, 290, 0);
            }
         }
      } else if (frame < 90) {
         resetFanMarks = true;
         ++frame;
         // frame enters this phase at 70 and is increased before this test, so 72 is reached
         // on the second frame. The records are updated exactly once per round.
         if (frame == 72) {
            saveGame();
            // The fan list's digit sheet makes way for the score sheet's images below.
            resultImage = null;
            // In gameMode 1, when itemCounts[5] is above zero and a challenge is active, the
            // challenge flags are raised and actionCursor moves to 6, once per round.
            if (gameMode == 1 && itemCounts[5] > 0 && canUseItem) {
               isPaused = true;
               itemInput = true;
               actionCursor = 6;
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
            if (numberSprite == null) {
               try {
                  numberSprite = new Sprite(numberImage, 10);

                  for (int digit = 2; digit < 10; ++digit) {
                     numberSprite.frames[digit][1] = 0;
                     numberSprite.frames[digit][0] = 17 + 9 * (digit - 2);
                     numberSprite.frames[digit][3] = 19;
                     numberSprite.frames[digit][2] = 9;
                  }

                  numberSprite.frames[0][1] = 0;
                  numberSprite.frames[0][0] = 0;
                  numberSprite.frames[0][3] = 19;
                  numberSprite.frames[0][2] = 9;
                  numberSprite.frames[1][1] = 0;
                  numberSprite.frames[1][0] = 9;
                  numberSprite.frames[1][3] = 19;
                  numberSprite.frames[1][2] = 8;
               } catch (Exception e) {
               }
            }
         }

         if (resultImage != null) {
            this.graphics.drawImage(resultImage, (screenWidth - resultImage.getWidth()) / 2, (screenHeight - resultImage.getHeight()) / 2, 0);
            this.graphics.drawRegion(hostFaceImage, 0, 0, 63, 63, 0, (screenWidth - resultImage.getWidth()) / 2 + 19, (screenHeight - resultImage.getHeight()) / 2 + 21, 0);
            this.graphics.drawRegion(opponentFaceImage, 0, 0, 63, 63, 0, (screenWidth - resultImage.getWidth()) / 2 + 19, (screenHeight - resultImage.getHeight()) / 2 + 121, 0);
            this.graphics.drawRegion(labelImage, 17, 0, 17, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 85, (screenHeight - resultImage.getHeight()) / 2 + 42, 0);
            this.graphics.drawRegion(labelImage, 17, 0, 17, 15, 0, (screenWidth - resultImage.getWidth()) / 2 + 85, (screenHeight - resultImage.getHeight()) / 2 + 137, 0);
            if (numberSprite != null) {
               displayNumber = points[0];
               // Scores use five fixed digits with leading zeros, so 1340 shows as 01340. Each
               // digit's test always holds for a non-negative score. Only the lowest five digits
               // are drawn.
               if (displayNumber >= 0) {
                  int tenThousands = displayNumber / 10000 % 10;
                  int thousands = displayNumber / 1000 % 10;
                  int hundreds = displayNumber / 100 % 10;
                  int tens = displayNumber / 10 % 10;
                  int ones = displayNumber % 10;
                  numberSprite.y = (screenHeight - resultImage.getHeight()) / 2 + 35;
                  if (tenThousands >= 0) {
                     numberSprite.frameIndex = tenThousands;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 10;
                     numberSprite.draw(this.graphics);
                  }

                  if (thousands >= 0) {
                     numberSprite.frameIndex = thousands;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 20;
                     numberSprite.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberSprite.frameIndex = hundreds;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 30;
                     numberSprite.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberSprite.frameIndex = tens;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 40;
                     numberSprite.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberSprite.frameIndex = ones;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 50;
                     numberSprite.draw(this.graphics);
                  }
               }

               displayNumber = points[1];
               if (displayNumber >= 0) {
                  int tenThousands = displayNumber / 10000 % 10;
                  int thousands = displayNumber / 1000 % 10;
                  int hundreds = displayNumber / 100 % 10;
                  int tens = displayNumber / 10 % 10;
                  int ones = displayNumber % 10;
                  numberSprite.y = (screenHeight - resultImage.getHeight()) / 2 + 130;
                  if (tenThousands >= 0) {
                     numberSprite.frameIndex = tenThousands;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 10;
                     numberSprite.draw(this.graphics);
                  }

                  if (thousands >= 0) {
                     numberSprite.frameIndex = thousands;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 20;
                     numberSprite.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberSprite.frameIndex = hundreds;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 30;
                     numberSprite.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberSprite.frameIndex = tens;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 40;
                     numberSprite.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberSprite.frameIndex = ones;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 110 + 50;
                     numberSprite.draw(this.graphics);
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
                  numberSprite.y = (screenHeight - resultImage.getHeight()) / 2 + 55;
                  if (thousands >= 0) {
                     numberSprite.frameIndex = thousands;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 20;
                     numberSprite.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberSprite.frameIndex = hundreds;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 30;
                     numberSprite.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberSprite.frameIndex = tens;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 40;
                     numberSprite.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberSprite.frameIndex = ones;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 50;
                     numberSprite.draw(this.graphics);
                  }
               }

               displayNumber = 100 + fanTotal * 10;
               if (displayNumber >= 0) {
                  int thousands = displayNumber / 1000 % 10;
                  int hundreds = displayNumber / 100 % 10;
                  int tens = displayNumber / 10 % 10;
                  int ones = displayNumber % 10;
                  numberSprite.y = (screenHeight - resultImage.getHeight()) / 2 + 150;
                  if (thousands >= 0) {
                     numberSprite.frameIndex = thousands;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 20;
                     numberSprite.draw(this.graphics);
                  }

                  if (hundreds >= 0) {
                     numberSprite.frameIndex = hundreds;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 30;
                     numberSprite.draw(this.graphics);
                  }

                  if (tens >= 0) {
                     numberSprite.frameIndex = tens;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 40;
                     numberSprite.draw(this.graphics);
                  }

                  if (ones >= 0) {
                     numberSprite.frameIndex = ones;
                     numberSprite.x = (screenWidth - resultImage.getWidth()) / 2 + 120 + 50;
                     numberSprite.draw(this.graphics);
                  }
               }
            }
         }
      } else if (frame == 90) {
         // Settlement runs once, when frame is exactly 90. The winner gains 100 + 10 ×
         // fanTotal and the loser loses the same amount, clamped at zero. The winner's score has
         // no cap here. For example, 1000 and 200 with 24 fan become 1340 and 0.
         if (turnOwner == 1) {
            points[0] += 100 + fanTotal * 10;
            points[1] -= 100 + fanTotal * 10;
            if (points[1] < 0) {
               points[1] = 0;
            }
         } else {
            points[1] += 100 + fanTotal * 10;
            points[0] -= 100 + fanTotal * 10;
            if (points[0] < 0) {
               points[0] = 0;
            }
         }

         // fanTotal is zeroed only after both score updates above have read it.
         fanTotal = 0;
         ++frame;
         turnCounter = 0;
         resultImage = null;
         labelImage = null;
         popupImage = null;
         topGains = false;
         animTick = 0;
         clearListImages();
         frame = 0;
         // gameMode 0 ends the game and returns to the menu when the player drops to zero or
         // reaches 10000. Otherwise nextDealer takes the winner's side and the next round starts.
         if (gameMode == 0) {
            if (points[0] <= 0) {
               phase = 1;
               screen = 0;
               timer = 1000;
               resetPending = true;
               dialogIndex = 0;
               releaseSounds();
               releaseResources();
               clearDialogImages();
            } else if (points[0] >= 10000) {
               phase = 1;
               screen = 0;
               timer = 1000;
               resetPending = true;
               dialogIndex = 0;
               releaseSounds();
               releaseResources();
               clearDialogImages();
            } else {
               if (turnOwner == 1) {
                  nextDealer = 1;
               } else {
                  nextDealer = 2;
               }

               gameState = 2;
               resetState();
            }
         } else if (gameMode == 1) {
            // When the player loses all points, the run ends with continueFlag false. When the opponent
            // is emptied, stage advances and continueFlag is true.
            if (points[0] <= 0) {
               releaseSounds();
               releaseResources();
               continueFlag = false;
               introActive = true;
               loadStageImages();
               gameState = 1;
               animating = true;
            } else if (points[0] >= points[1] && points[1] <= 0) {
               canUseItem = true;
               itemInput = true;
               isPaused = true;
               releaseSounds();
               releaseResources();
               continueFlag = true;
               introActive = true;
               ++stage;
               loadStageImages();
               gameState = 1;
               animating = true;
            } else {
               if (turnOwner == 1) {
                  nextDealer = 1;
               } else {
                  nextDealer = 2;
               }

               actionCursor = 5;
               gameState = 2;
               resetState();
               canUseItem = true;
               itemInput = true;
               isPaused = true;
               animTick = 7000;
               if (itemFlags[2]) {
                  itemFlags[2] = false;
               }
            }
         } else if (gameMode == 2) {
            // A win raises the chosen stage's progress by one, and a loss shows the defeat screen.
            dialogPage = 0;
            animTick = 0;
            if (points[0] <= 0) {
               releaseSounds();
               releaseResources();
               gameState = 0;
               introActive = false;
               animating = true;
               loadSelectImages();
            } else if (points[0] >= points[1] && points[1] <= 0) {
               releaseSounds();
               releaseResources();
               // selectedRoom is 1-based, and itemCounts stops at 9.
               if (itemCounts[selectedRoom - 1] < 9) {
                  ++itemCounts[selectedRoom - 1];
               }

               introActive = true;
               gameState = 0;
               animating = true;
            } else {
               if (turnOwner == 1) {
                  nextDealer = 1;
               } else {
                  nextDealer = 2;
               }

               gameState = 2;
               resetState();
            }
         } else if (gameMode == 3) {
            if (turnOwner == 1) {
               nextDealer = 1;
            } else {
               nextDealer = 2;
            }

            gameState = 2;
            resetState();
         }
      }
   }
    private Image selectArrowImage;
    /**
     * 0 is the first page. In phase 5 pages go up to 15, and in phase 4 page 15 marks the second
     * result screen.
     */
    private int page = 0;
    private int menuItem;
    // Opponent image
    private Image opponentImage;
    /**
     * 1..3: which of the three runs is offered for a chi.
     */
    private int chiOption = 1;
    private int[] chiOptions;
    private boolean saveRequested = false;
    private boolean claimed = false;
    /**
     * Hand slot 1..14 under the cursor. Discards always leave from slot 14.
     */
    private int selectedTile = 0;

    // Touch handling: a first tap selects an item, a second tap on it confirms.
    private void handleTouch(int x, int y) {
        // Every tap is dropped until animStep exceeds 20.
        if (animStep > 20) {
            if (inMenu) {
                if (menuPage == 1) {
                    // The paused menu is a row of buttons split by x: restart 55..90 (cursor 3),
                    // save 90..124 (cursor 2), options 124..150 (cursor 1) and resume 150..180
                    // (cursor 0). Taps outside these ranges do nothing.
                    if (x > 55 && x < 90) {
                        if (dialogIndex != 3) {
                            dialogIndex = 3;
                        } else {
                            // The same restart sequence also runs from the phase 1 splash below,
                            // and the two need to stay the same.
                            phase = 1;
                            screen = 0;
                            timer = 1000;
                            resetPending = true;
                            dialogIndex = 0;
                            releaseSounds();
                            clearSprites();
                            releaseResources();
                            clearDialogImages();
                        }
                    } else if (x > 90 && x < 124) {
                        if (dialogIndex != 2) {
                            dialogIndex = 2;
                        } else {
                            saveRequested = true;
                            saveGame();
                            inMenu = false;
                            clearDialogImages();
                        }
                    } else if (x > 124 && x < 150) {
                        if (dialogIndex != 1) {
                            dialogIndex = 1;
                        } else {
                            menuPage = 2;
                        }
                    } else if (x > 150 && x < 180) {
                        if (dialogIndex != 0) {
                            dialogIndex = 0;
                        } else {
                            inMenu = false;
                            clearDialogImages();
                        }
                    }
                } else if (menuPage == 2) {
                    // Options page: within y 175..240, x 100..124 holds volume down (y 175..190)
                    // and volume up (y 230..240). x 124..145 toggles sound and x 145..168 toggles
                    // music. A tap in x 55..78, y 130..235 only moves the cursor, and any other
                    // tap closes the menu.
                    if (y > 175 && y < 240) {
                        if (x > 100 && x < 124 && y > 175 && y < 190) {
                            if (musicOn || soundOn) {
                                // Volume moves in steps of 20 and stops at 0 and 100. From the
                                // start value of 80, one step up reaches 100 and four steps down
                                // reach 0. The stops hold only while the value stays a multiple of
                                // 20. Volume changes only while sound or music is on.
                                if (volume != 0) {
                                    volume -= 20;
                                }
                                menuItem = 3;
                            }
                        } else if (x > 100 && x < 124 && y > 230 && y < 240) {
                            if (musicOn || soundOn) {
                                if (volume != 100) {
                                    volume += 20;
                                }
                                menuItem = 3;
                            }
                        } else if (x > 124 && x < 145) {
                            musicOn = !musicOn;
                            menuItem = 2;
                        } else if (x > 145 && x < 168) {
                            menuItem = 1;
                            soundOn = !soundOn;
                        }
                    } else if (x > 55 && x < 78 && y > 130 && y < 235) {
                        menuItem = 4;
                    } else {
                        inMenu = false;
                        clearDialogImages();
                    }
                }
            } else {
                // No return follows, so the same tap also runs through the checks below. The menu
                // corner ends at y 15 and the first tile row starts above y 18, so one tap cannot
                // both open the menu and pick a tile.
                if (x > 0 && x < 25 && y > 0 && y < 15) {
                    inMenu = true;
                    menuPage = 1;
                }
                // Hand tiles sit in a column 30 pixels wide. Slot n spans y from 18+19*(n-1) to
                // 18+19*n: slot 1 is 18..37 and slot 5 is 94..113, while slot 14 is stretched to
                // 265..292. The comparisons are strict, so a tap exactly on a boundary such as y =
                // 37 hits no slot. A slot reacts only while its playerHandFlags entry is 10 or less or
                // 30 or more.
                if (canDiscard && x > 0 && x < 30) {
                    int confirmed = 0;
                    if (y > 18 && y < 37 && (playerHandFlags[1] <= 10 || playerHandFlags[1] >= 30)) {
                        if (selectedTile != 1) {
                            selectedTile = 1;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 37 && y < 56 && (playerHandFlags[2] <= 10 || playerHandFlags[2] >= 30)) {
                        if (selectedTile != 2) {
                            selectedTile = 2;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 56 && y < 75 && (playerHandFlags[3] <= 10 || playerHandFlags[3] >= 30)) {
                        if (selectedTile != 3) {
                            selectedTile = 3;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 75 && y < 94 && (playerHandFlags[4] <= 10 || playerHandFlags[4] >= 30)) {
                        if (selectedTile != 4) {
                            selectedTile = 4;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 94 && y < 113 && (playerHandFlags[5] <= 10 || playerHandFlags[5] >= 30)) {
                        if (selectedTile != 5) {
                            selectedTile = 5;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 113 && y < 132 && (playerHandFlags[6] <= 10 || playerHandFlags[6] >= 30)) {
                        if (selectedTile != 6) {
                            selectedTile = 6;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 132 && y < 151 && (playerHandFlags[7] <= 10 || playerHandFlags[7] >= 30)) {
                        if (selectedTile != 7) {
                            selectedTile = 7;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 151 && y < 170 && (playerHandFlags[8] <= 10 || playerHandFlags[8] >= 30)) {
                        if (selectedTile != 8) {
                            selectedTile = 8;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 170 && y < 189 && (playerHandFlags[9] <= 10 || playerHandFlags[9] >= 30)) {
                        if (selectedTile != 9) {
                            selectedTile = 9;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 189 && y < 208 && (playerHandFlags[10] <= 10 || playerHandFlags[10] >= 30)) {
                        if (selectedTile != 10) {
                            selectedTile = 10;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 208 && y < 227 && (playerHandFlags[11] <= 10 || playerHandFlags[11] >= 30)) {
                        if (selectedTile != 11) {
                            selectedTile = 11;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 227 && y < 246 && (playerHandFlags[12] <= 10 || playerHandFlags[12] >= 30)) {
                        if (selectedTile != 12) {
                            selectedTile = 12;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 246 && y < 265 && (playerHandFlags[13] <= 10 || playerHandFlags[13] >= 30)) {
                        if (selectedTile != 13) {
                            selectedTile = 13;
                        } else {
                            confirmed = 1;
                        }
                    } else if (y > 265 && y < 292 && (playerHandFlags[14] <= 10 || playerHandFlags[14] >= 30)) {
                        if (selectedTile != 14) {
                            selectedTile = 14;
                        } else {
                            confirmed = 1;
                        }
                    }
                    // All of these must hold at the moment of the second tap. If any fails, the
                    // slot stays selected but nothing is discarded.
                    if (confirmed != 0 && !isPaused && !actionMenuShown && canDiscard && gameState == 3 && !itemInput) {
                        discarding = true;
                        canDiscard = false;
                        frame = 0;
                        discardTimer = 100;
                        // Every other effect player is released before the discard sound is used,
                        // so this path holds at most one effect player at a time.
                        if (this.chiSound != null) {
                            this.chiSound.release();
                            this.chiSound = null;
                        }
                        if (this.pengSound != null) {
                            this.pengSound.release();
                            this.pengSound = null;
                        }
                        if (this.gangSound != null) {
                            this.gangSound.release();
                            this.gangSound = null;
                        }
                        if (this.huSound != null) {
                            this.huSound.release();
                            this.huSound = null;
                        }
                        // The player is created only while sound is on and is reused on later
                        // discards. If sound has been switched off since, the stored player is
                        // released instead of played. SoundPlayer.volume is static, so it is set
                        // right before creation and before play to apply the current volume.
                        if (this.discardSound == null && musicOn) {
                            SoundPlayer.volume = volume;
                            this.discardSound = new SoundPlayer("chusound.wav", 1);
                        }
                        if (this.discardSound != null) {
                            if (!musicOn) {
                                this.discardSound.release();
                                this.discardSound = null;
                            } else {
                                SoundPlayer.volume = volume;
                                this.discardSound.play();
                            }
                        }
                        // Move the chosen tile to the last slot, then discard it from there
                        if (selectedTile != 14) {
                            int swap = playerHand[selectedTile];
                            playerHand[selectedTile] = playerHand[14];
                            playerHand[14] = swap;
                        }
                        // playerDiscards[0] holds the latest discard, and -1 there means none yet.
                        // The previous latest moves to index playerDiscardCount, which starts at 1
                        // and is the next free index, so older discards fill indices 1, 2, 3 and
                        // on in order.
                        if (playerDiscards[0] != -1) {
                            playerDiscards[playerDiscardCount++] = playerDiscards[0];
                        }
                        playerDiscards[0] = playerHand[14];
                        playerHand[14] = -1;
                        selectedTile = 14;
                    }
                }
                // Chi choice: tapping a hand tile picks the run it belongs to, measured against
                // the claimed tile in slot 14. Option 1 takes a tile two below it, option 2 a tile
                // one below or one above, and option 3 a tile two above. Each is allowed only when
                // its chiOptions flag is 1. Example with slot 14 holding 5: a 3 picks option 1, a
                // 4 or 6 picks option 2, and a 7 picks option 3. A tile that fits the current
                // option confirms it. A tile that fits another available option switches to that
                // option instead.
                if (choosingChi && x > 0 && x < 30) {
                    int confirmed = 0;
                    if (y > 18 && y < 37 && (playerHandFlags[1] <= 10 || playerHandFlags[1] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[1] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[1] == playerHand[14] - 1 || playerHand[1] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[1] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[1] == playerHand[14] - 2 || chiOption == 2 && playerHand[1] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[1] == playerHand[14] - 1 || chiOption == 3 && playerHand[1] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 37 && y < 56 && (playerHandFlags[2] <= 10 || playerHandFlags[2] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[2] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[2] == playerHand[14] - 1 || playerHand[2] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[2] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[2] == playerHand[14] - 2 || chiOption == 2 && playerHand[2] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[2] == playerHand[14] - 1 || chiOption == 3 && playerHand[2] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 56 && y < 75 && (playerHandFlags[3] <= 10 || playerHandFlags[3] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[3] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[3] == playerHand[14] - 1 || playerHand[3] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[3] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[3] == playerHand[14] - 2 || chiOption == 2 && playerHand[3] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[3] == playerHand[14] - 1 || chiOption == 3 && playerHand[3] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 75 && y < 94 && (playerHandFlags[4] <= 10 || playerHandFlags[4] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[4] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[4] == playerHand[14] - 1 || playerHand[4] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[4] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[4] == playerHand[14] - 2 || chiOption == 2 && playerHand[4] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[4] == playerHand[14] - 1 || chiOption == 3 && playerHand[4] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 94 && y < 113 && (playerHandFlags[5] <= 10 || playerHandFlags[5] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[5] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[5] == playerHand[14] - 1 || playerHand[5] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[5] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[5] == playerHand[14] - 2 || chiOption == 2 && playerHand[5] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[5] == playerHand[14] - 1 || chiOption == 3 && playerHand[5] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 113 && y < 132 && (playerHandFlags[6] <= 10 || playerHandFlags[6] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[6] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[6] == playerHand[14] - 1 || playerHand[6] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[6] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[6] == playerHand[14] - 2 || chiOption == 2 && playerHand[6] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[6] == playerHand[14] - 1 || chiOption == 3 && playerHand[6] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 132 && y < 151 && (playerHandFlags[7] <= 10 || playerHandFlags[7] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[7] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[7] == playerHand[14] - 1 || playerHand[7] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[7] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[7] == playerHand[14] - 2 || chiOption == 2 && playerHand[7] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[7] == playerHand[14] - 1 || chiOption == 3 && playerHand[7] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 151 && y < 170 && (playerHandFlags[8] <= 10 || playerHandFlags[8] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[8] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[8] == playerHand[14] - 1 || playerHand[8] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[8] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[8] == playerHand[14] - 2 || chiOption == 2 && playerHand[8] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[8] == playerHand[14] - 1 || chiOption == 3 && playerHand[8] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 170 && y < 189 && (playerHandFlags[9] <= 10 || playerHandFlags[9] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[9] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[9] == playerHand[14] - 1 || playerHand[9] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[9] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[9] == playerHand[14] - 2 || chiOption == 2 && playerHand[9] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[9] == playerHand[14] - 1 || chiOption == 3 && playerHand[9] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 189 && y < 208 && (playerHandFlags[10] <= 10 || playerHandFlags[10] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[10] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[10] == playerHand[14] - 1 || playerHand[10] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[10] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[10] == playerHand[14] - 2 || chiOption == 2 && playerHand[10] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[10] == playerHand[14] - 1 || chiOption == 3 && playerHand[10] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 208 && y < 227 && (playerHandFlags[11] <= 10 || playerHandFlags[11] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[11] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[11] == playerHand[14] - 1 || playerHand[11] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[11] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[11] == playerHand[14] - 2 || chiOption == 2 && playerHand[11] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[11] == playerHand[14] - 1 || chiOption == 3 && playerHand[11] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 227 && y < 246 && (playerHandFlags[12] <= 10 || playerHandFlags[12] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[12] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[12] == playerHand[14] - 1 || playerHand[12] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[12] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[12] == playerHand[14] - 2 || chiOption == 2 && playerHand[12] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[12] == playerHand[14] - 1 || chiOption == 3 && playerHand[12] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    } else if (y > 246 && y < 265 && (playerHandFlags[13] <= 10 || playerHandFlags[13] >= 30)) {
                        if (chiOption != 1 && chiOptions[0] == 1 && playerHand[13] == playerHand[14] - 2) {
                            chiOption = 1;
                        } else if (chiOption != 2 && chiOptions[1] == 1 && (playerHand[13] == playerHand[14] - 1 || playerHand[13] == playerHand[14] + 1)) {
                            chiOption = 2;
                        } else if (chiOption != 3 && chiOptions[2] == 1 && playerHand[13] == playerHand[14] + 2) {
                            chiOption = 3;
                        } else if (chiOption == 1 && playerHand[13] == playerHand[14] - 2 || chiOption == 2 && playerHand[13] == playerHand[14] + 1
                                || chiOption == 2 && playerHand[13] == playerHand[14] - 1 || chiOption == 3 && playerHand[13] == playerHand[14] + 2) {
                            confirmed = 1;
                        }
                    }
                    // The discard block above has already run for this tap. So canDiscard, set
                    // true here, lets the player discard only from the next tap on. The three chi
                    // flags are cleared after performChi.
                    if (confirmed != 0) {
                        if (this.discardSound != null) {
                            this.discardSound.release();
                            this.discardSound = null;
                        }
                        if (this.chiSound != null) {
                            this.chiSound.release();
                            this.chiSound = null;
                        }
                        if (this.pengSound != null) {
                            this.pengSound.release();
                            this.pengSound = null;
                        }
                        if (this.gangSound != null) {
                            this.gangSound.release();
                            this.gangSound = null;
                        }
                        if (this.huSound != null) {
                            this.huSound.release();
                            this.huSound = null;
                        }
                        if (this.chiSound == null && musicOn) {
                            SoundPlayer.volume = volume;
                            this.chiSound = new SoundPlayer("mchi.wav", 1);
                        }
                        if (this.chiSound != null) {
                            if (!musicOn) {
                                this.chiSound.release();
                                this.chiSound = null;
                            } else {
                                SoundPlayer.volume = volume;
                                this.chiSound.play();
                            }
                        }
                        performChi();
                        chiOptions[0] = 0;
                        chiOptions[1] = 0;
                        chiOptions[2] = 0;
                        canDiscard = true;
                        choosingChi = false;
                        lastAction = 1;
                    }
                }
                // Claim menu: a column at x 40..80 with rows for chi (y 60..92), peng (92..122),
                // gang (122..152), hu (152..182) and pass (182..216). A claim row responds only
                // while its claim is available, but pass always responds. actionCursor 5 is the
                // pass row and the resting value after any choice.
                if (actionMenuShown && x > 40 && x < 80) {
                    if (y > 60 && y < 92 && chiOffered) {
                        if (actionCursor != 1) {
                            actionCursor = 1;
                        } else {
                            actionMenuShown = false;
                            huOffered = false;
                            gangOffered = false;
                            pengOffered = false;
                            chiOffered = false;
                            actionCursor = 5;
                            turnOwner = 1;
                            beginChi();
                            claimed = true;
                            // If beginChi leaves choosingChi false, the chi finishes right here
                            // with its sound and discard permission. Otherwise it finishes later
                            // through the chi-selection taps above.
                            if (!choosingChi) {
                                if (this.discardSound != null) {
                                    this.discardSound.release();
                                    this.discardSound = null;
                                }
                                if (this.chiSound != null) {
                                    this.chiSound.release();
                                    this.chiSound = null;
                                }
                                if (this.pengSound != null) {
                                    this.pengSound.release();
                                    this.pengSound = null;
                                }
                                if (this.gangSound != null) {
                                    this.gangSound.release();
                                    this.gangSound = null;
                                }
                                if (this.huSound != null) {
                                    this.huSound.release();
                                    this.huSound = null;
                                }
                                if (this.chiSound == null && musicOn) {
                                    SoundPlayer.volume = volume;
                                    this.chiSound = new SoundPlayer("mchi.wav", 1);
                                }
                                if (this.chiSound != null) {
                                    if (!musicOn) {
                                        this.chiSound.release();
                                        this.chiSound = null;
                                    } else {
                                        SoundPlayer.volume = volume;
                                        this.chiSound.play();
                                    }
                                }
                                lastAction = 1;
                                canDiscard = true;
                                sortByValue(playerHand, playerHandFlags, 10);
                            }
                        }
                    } else if (y > 92 && y < 122 && pengOffered) {
                        if (actionCursor != 2) {
                            actionCursor = 2;
                        } else {
                            actionMenuShown = false;
                            huOffered = false;
                            gangOffered = false;
                            pengOffered = false;
                            chiOffered = false;
                            actionCursor = 5;
                            // Same one-effect-player rule as the discard path: the other players
                            // are released first, then this sound is created only while sound is
                            // on.
                            if (this.discardSound != null) {
                                this.discardSound.release();
                                this.discardSound = null;
                            }
                            if (this.chiSound != null) {
                                this.chiSound.release();
                                this.chiSound = null;
                            }
                            if (this.gangSound != null) {
                                this.gangSound.release();
                                this.gangSound = null;
                            }
                            if (this.huSound != null) {
                                this.huSound.release();
                                this.huSound = null;
                            }
                            if (this.pengSound == null && musicOn) {
                                this.pengSound = new SoundPlayer("mpeng.wav", 1);
                            }
                            if (this.pengSound != null) {
                                if (!musicOn) {
                                    this.pengSound.release();
                                    this.pengSound = null;
                                } else {
                                    SoundPlayer.volume = volume;
                                    this.pengSound.play();
                                }
                            }
                            turnOwner = 1;
                            claimed = true;
                            canDiscard = true;
                            performPeng();
                            sortByValue(playerHand, playerHandFlags, 10);
                            lastAction = 2;
                        }
                    } else if (y > 122 && y < 152 && gangOffered) {
                        if (actionCursor != 3) {
                            actionCursor = 3;
                        } else {
                            actionMenuShown = false;
                            huOffered = false;
                            gangOffered = false;
                            pengOffered = false;
                            chiOffered = false;
                            actionCursor = 5;
                            if (this.discardSound != null) {
                                this.discardSound.release();
                                this.discardSound = null;
                            }
                            if (this.chiSound != null) {
                                this.chiSound.release();
                                this.chiSound = null;
                            }
                            if (this.pengSound != null) {
                                this.pengSound.release();
                                this.pengSound = null;
                            }
                            if (this.huSound != null) {
                                this.huSound.release();
                                this.huSound = null;
                            }
                            if (this.gangSound == null && musicOn) {
                                SoundPlayer.volume = volume;
                                this.gangSound = new SoundPlayer("mgang.wav", 1);
                            }
                            if (this.gangSound != null) {
                                if (!musicOn) {
                                    this.gangSound.release();
                                    this.gangSound = null;
                                } else {
                                    SoundPlayer.volume = volume;
                                    this.gangSound.play();
                                }
                            }
                            claimed = true;
                            turnOwner = 1;
                            canDiscard = true;
                            lastAction = 3;
                            performGang();
                        }
                    } else if (y > 152 && y < 182 && huOffered) {
                        if (actionCursor != 4) {
                            actionCursor = 4;
                        } else {
                            actionMenuShown = false;
                            huOffered = false;
                            gangOffered = false;
                            pengOffered = false;
                            chiOffered = false;
                            actionCursor = 5;
                            if (this.discardSound != null) {
                                this.discardSound.release();
                                this.discardSound = null;
                            }
                            if (this.chiSound != null) {
                                this.chiSound.release();
                                this.chiSound = null;
                            }
                            if (this.pengSound != null) {
                                this.pengSound.release();
                                this.pengSound = null;
                            }
                            if (this.gangSound != null) {
                                this.gangSound.release();
                                this.gangSound = null;
                            }
                            if (this.huSound != null) {
                                this.huSound.release();
                                this.huSound = null;
                            }
                            // huSound was released just above, so a new player is always created
                            // while sound is on.
                            if (this.huSound == null && musicOn) {
                                SoundPlayer.volume = volume;
                                this.huSound = new SoundPlayer("mhu.wav", 1);
                            }
                            if (this.huSound != null) {
                                if (!musicOn) {
                                    this.huSound.release();
                                    this.huSound = null;
                                } else {
                                    SoundPlayer.volume = volume;
                                    this.huSound.play();
                                }
                            }
                            topGains = true;
                            // Winning on a discard: take the discarded tile into the hand
                            if (playerHand[14] == -1) {
                                // fanFlags[79] picks the pile: 1 takes playerDiscards[0] and
                                // anything else takes opponentDiscards[0]. Flag 43 or 44 is set
                                // only when that pile's count is exactly 30.
                                if (fanFlags[79] == 1) {
                                    fanFlags[51] = -1;
                                    fanFlags[61] = -1;
                                    playerHand[14] = playerDiscards[0];
                                    if (playerDiscardCount == 30) {
                                        fanFlags[43] = 1;
                                    }
                                } else {
                                    if (opponentDiscardCount == 30) {
                                        fanFlags[44] = 1;
                                    }
                                    playerHand[14] = opponentDiscards[0];
                                    fanFlags[55] = -1;
                                }
                            }
                            // Counts other than 1 or 2 set no flag here. These flags are in place
                            // before runRules is called below.
                            if (playerMeldCounts[3] == 1) {
                                fanFlags[73] = 1;
                            } else if (playerMeldCounts[3] == 2) {
                                fanFlags[56] = 1;
                            }
                            if (playerMeldCounts[2] == 1) {
                                fanFlags[66] = 1;
                            } else if (playerMeldCounts[2] == 2) {
                                fanFlags[52] = 1;
                            }
                            if (playerMeldCounts[2] + playerMeldCounts[3] == 3) {
                                fanFlags[16] = 1;
                            } else if (playerMeldCounts[2] + playerMeldCounts[3] == 4) {
                                fanFlags[4] = 1;
                            }
                            runRules(playerHand, playerHandFlags);
                            sortByValue(playerHand, playerHandFlags, 10);
                            // Any offset below 23 becomes 21. That lies inside the 11..29 band the
                            // tile column ignores, so after a win no hand tile can be picked.
                            // Slots run from 1, matching the 1..14 slot numbering of the touch
                            // code. Slot 0 is not touched.
                            for (int idx = 1; idx < playerHand.length; idx++) {
                                if (playerHandFlags[idx] < 23) {
                                    playerHandFlags[idx] = 21;
                                }
                            }
                            // The phase checks further down are separate ifs in this same call, so
                            // a phase advanced here is already seen by them on this tap. frame
                            // is reset to 0 below, which keeps the phase 4 block (it needs
                            // frame of at least 30) from treating this same tap as a tap on
                            // the result screen.
                            gameState++;
                            if (turnOwner == 1) {
                                winInfo[0] = 3;
                                winInfo[1] = 1;
                                lastAction = 5;
                                frame = 0;
                            }
                            frame = 0;
                            turnOwner = 1;
                        }
                    } else if (y > 182 && y < 216) {
                        if (actionCursor != 5) {
                            actionCursor = 5;
                        } else {
                            actionMenuShown = false;
                            huOffered = false;
                            gangOffered = false;
                            pengOffered = false;
                            chiOffered = false;
                            animTick = 0;
                            actionCursor = 5;
                            fanFlags[79] = 0;
                            fanFlags[45] = 0;
                            // Passing clears flags 79 and 45 and animTick. On turn 2 the tile in
                            // slot 14 is dropped and frame jumps to 7 with discarding off. On
                            // turn 1 the player may still discard, with the cursor on slot 14.
                            if (turnOwner == 2) {
                                if (!huOffered) {
                                    playerHand[14] = -1;
                                }
                                discarding = false;
                                canDiscard = false;
                                frame = 7;
                            } else if (turnOwner == 1) {
                                discarding = false;
                                canDiscard = true;
                                selectedTile = 14;
                            }
                        }
                    }
                }
                // Six opponent portraits, each with its own hit box and the same two-tap rule.
                // Confirming only sets busy and unloads the screen. The phase is not
                // changed here.
                if (gameState == 0 && !introActive) {
                    if (x > 28 && x < 70 && y > 179 && y < 220) {
                        if (selectedRoom != 1) {
                            selectedRoom = 1;
                        } else {
                            busy = true;
                            frame = 0;
                            releaseSounds();
                        }
                    } else if (x > 95 && x < 159 && y > 152 && y < 234) {
                        if (selectedRoom != 2) {
                            selectedRoom = 2;
                        } else {
                            busy = true;
                            frame = 0;
                            releaseSounds();
                        }
                    } else if (x > 85 && x < 130 && y > 55 && y < 96) {
                        if (selectedRoom != 3) {
                            selectedRoom = 3;
                        } else {
                            busy = true;
                            frame = 0;
                            releaseSounds();
                        }
                    } else if (x > 150 && x < 186 && y > 15 && y < 50) {
                        if (selectedRoom != 4) {
                            selectedRoom = 4;
                        } else {
                            busy = true;
                            frame = 0;
                            releaseSounds();
                        }
                    } else if (x > 155 && x < 200 && y > 90 && y < 140) {
                        if (selectedRoom != 5) {
                            selectedRoom = 5;
                        } else {
                            busy = true;
                            frame = 0;
                            releaseSounds();
                        }
                    } else if (x > 170 && x < 205 && y > 185 && y < 200) {
                        if (selectedRoom != 6) {
                            selectedRoom = 6;
                        } else {
                            busy = true;
                            frame = 0;
                            releaseSounds();
                        }
                    }
                } else if (gameState == 0 && introActive) {
                    // Any tap on the splash only drops its images and loads the opponent
                    // selection. It does not also pick an opponent.
                    birdImage = null;
                    introActive = false;
                    dialogImage = null;
                    emceeImage = null;
                    selectArrowImage = null;
                    loadSelectImages();
                }
                if (gameState == 5) {
                    // The first tap only dismisses the splash and loads the result screen.
                    if (introActive) {
                        introActive = false;
                        dialogImage = null;
                        emceeImage = null;
                        selectArrowImage = null;
                        loadFanListImages();
                    } else if (x > 0 && x < 20 && y > 165 && y < 190 && page < 15) {
                        // Next page: y 165..190, only below page 15. On page 0 entry 0 is hidden
                        // too before moving on.
                        if (page == 0) {
                            // Entry states: 1 is shown and marked, 2 is shown and unmarked, -1 is
                            // hidden and marked, 0 is hidden and unmarked. Leaving a page turns 1
                            // into -1 and everything else into 0. Entering a page turns -1 back
                            // into 1 and everything else into 2, so the mark survives paging.
                            if (fanListStates[0] == 1) {
                                fanListStates[0] = -1;
                            } else {
                                fanListStates[0] = 0;
                            }
                        }
                        // Each page holds five entries, page*5+1 through page*5+5, plus entry 0 on
                        // page 0 only. Example: page 2 covers entries 11 to 15. page can reach 15,
                        // so entries up to 80 are written and fanListStates needs at least 81 slots.
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (fanListStates[idx] == 1) {
                                fanListStates[idx] = -1;
                            } else {
                                fanListStates[idx] = 0;
                            }
                        }
                        page++;
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (fanListStates[idx] == -1) {
                                fanListStates[idx] = 1;
                            } else {
                                fanListStates[idx] = 2;
                            }
                        }
                    } else if (x > 0 && x < 20 && y > 140 && y < 165 && page > 0) {
                        // Previous page: y 140..165, only above page 0.
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (fanListStates[idx] == 1) {
                                fanListStates[idx] = -1;
                            } else {
                                fanListStates[idx] = 0;
                            }
                        }
                        page--;
                        if (page == 0) {
                            if (fanListStates[0] == -1) {
                                fanListStates[0] = 1;
                            } else {
                                fanListStates[0] = 2;
                            }
                        }
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (fanListStates[idx] == -1) {
                                fanListStates[idx] = 1;
                            } else {
                                fanListStates[idx] = 2;
                            }
                        }
                    } else {
                        // Any other tap hides the current page and starts the next round.
                        if (page == 0) {
                            if (fanListStates[0] == 1) {
                                fanListStates[0] = -1;
                            } else {
                                fanListStates[0] = 0;
                            }
                        }
                        for (int idx = page * 5 + 1; idx <= page * 5 + 5; idx++) {
                            if (fanListStates[idx] == 1) {
                                fanListStates[idx] = -1;
                            } else {
                                fanListStates[idx] = 0;
                            }
                        }
                        frame = 0;
                        // No block below handles phase 2, so this tap ends here.
                        gameState = 2;
                        releaseSounds();
                        clearListImages();
                        resetState();
                        loadGameImages();
                    }
                }
                if (gameState == 1) {
                    if (introActive) {
                        // Play goes on only while stage is 6 or less and canUseItem is set.
                        // Otherwise the tap restarts the game, with screen 0 and timer 1000.
                        if (stage <= 6 && continueFlag) {
                            introActive = false;
                            dialogImage = null;
                            emceeImage = null;
                            if (this.music == null && soundOn) {
                                SoundPlayer.volume = volume;
                                this.music = new SoundPlayer("vssound.mid", 0);
                            }
                            if (this.music != null) {
                                if (!soundOn) {
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = volume;
                                    this.music.play();
                                }
                            }
                        } else {
                            phase = 1;
                            screen = 0;
                            timer = 1000;
                            resetPending = true;
                            dialogIndex = 0;
                            releaseSounds();
                            clearSprites();
                            releaseResources();
                            clearDialogImages();
                        }
                    } else if (stage <= 6) {
                        releaseSounds();
                        clearHostImages();
                        loadGameImages();
                        resetState();
                        // This takes phase 1 to 2, which no later block handles, so this tap ends
                        // here.
                        gameState++;
                        busy = false;
                        animating = true;
                        frame = 0;
                        animTick = 7000;
                    }
                }
                // The result screen ignores taps until frame reaches 30.
                if (gameState == 4 && frame >= 30) {
                    if (x > 0 && x < 20 && y > 140 && y < 180) {
                        if (page == 0) {
                            // In phase 4, page 0 is the first result screen and page 15 the
                            // second. Flags of 1 or more count as yaku.
                            int count = 0;
                            for (int idx = 0; idx < fanFlags.length; idx++) {
                                if (fanFlags[idx] >= 1) {
                                    count++;
                                }
                            }
                            // More than five yaku: the rest go on a second page
                            if (count > 5) {
                                page = 15;
                                // The first five counted flags by index stay 1 and the rest become
                                // 2. Example: eight yaku give five 1s and three 2s. Going back to
                                // page 0 sets every counted flag to 1 again.
                                int shown = 0;
                                resetFanMarks = false;
                                for (int idx = 0; idx < fanFlags.length; idx++) {
                                    if (fanFlags[idx] >= 1) {
                                        fanFlags[idx] = 1;
                                        if (++shown > 5) {
                                            fanFlags[idx] = 2;
                                        }
                                    }
                                }
                            }
                        } else if (page == 15) {
                            page = 0;
                            resetFanMarks = true;
                            for (int idx = 0; idx < fanFlags.length; idx++) {
                                if (fanFlags[idx] >= 1) {
                                    fanFlags[idx] = 1;
                                }
                            }
                        }
                    } else {
                        // Any other tap skips frame ahead to 71, or to 90 when gameMode is
                        // 3. On turn 1, every counted yaku index is set to 0 in fanListStates, so
                        // fanListStates needs at least as many slots as fanFlags.
                        frame = 71;
                        if (gameMode == 3) {
                            frame = 90;
                        }
                        if (turnOwner == 1) {
                            for (int idx = 0; idx < fanFlags.length; idx++) {
                                if (fanFlags[idx] >= 1) {
                                    fanListStates[idx] = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
	private int screen;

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
							if (menuIndex  != 0) {
								menuIndex  = 0;
							} else {
								resetPending = !resetPending;
							}
						}
						if (x < 154 && x > 128) {
							if (menuIndex  != 1) {
								menuIndex  = 1;
							} else {
								resetPending = !resetPending;
							}
						}
						if (x < 128 && x > 103) {
							if (menuIndex  != 2) {
								menuIndex  = 2;
							} else {
								resetPending = !resetPending;
							}
						}
						if (x < 103 && x > 78) {
							if (menuIndex  != 3) {
								menuIndex  = 3;
							}  else {
								resetPending = !resetPending;
							}
						}
						if (x < 78 && x > 55) {
							if (menuIndex  != 4) {
								menuIndex  = 4;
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
								helpImage = null;
								helpImage = loadImage("help2");
								frame++;
							} else if (frame == 2) {
								helpImage = null;
								helpImage = loadImage("help3");
								frame++;
							} else if (frame == 3) {
								helpImage = null;
								helpImage = loadImage("help4");
								frame++;
							} else if (frame == 4) {
								helpImage = null;
								helpImage = loadImage("help5");
								frame++;
							} else if (frame == 5) {
								helpImage = null;
								helpImage = loadImage("help6");
								frame = 6;
							}
						} else if (x > 118 && x < 147) {
							if (frame == 2) {
								helpImage = null;
								helpImage = loadImage("help1");
								frame = 1;
							} else if (frame == 3) {
								helpImage = null;
								helpImage = loadImage("help2");
								frame--;
							} else if (frame == 4) {
								helpImage = null;
								helpImage = loadImage("help3");
								frame--;
							} else if (frame == 5) {
								helpImage = null;
								helpImage = loadImage("help4");
								frame--;
							} else if (frame == 6) {
								helpImage = null;
								helpImage = loadImage("help5");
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
						clearPageImages();
					}
				}
			}
		// During phase 1, any tap before timer 300 skips ahead to 500 and frees the sprite images.
		if (phase == 1 && timer < 300) {
			timer = 500;
			if (startImage != null) {
				clearMenuImages();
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
						flashImage = null;
						splashImage = null;
						timer = 80;
						animStep = 0;
					} else if (keyCode == keyCancel && timer < 80) {
						soundOn = false;
						musicOn = false;
						flashImage = null;
						splashImage = null;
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

	protected void pointerPressed(int x, int y) {
		try {
			if (!inputEnabled)
				return;
			switch (phase) {
			case 1:
				handlePointerInput(x, y);
				break;
			case 2:
				if (animating || busy) {
					break;
				}
				handleTouch(x, y);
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
				if (!resetPending && menuIndex == 0) {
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
						--menuIndex ;
						if (menuIndex  < 0) {
							menuIndex  = 4;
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
				if (!resetPending && menuIndex == 0) {
					if (optionIndex == 3) {
						optionIndex = 0;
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
						menuIndex  = (menuIndex +1) % 5;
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
					clearPageImages();
				} else {
					resetPending = !resetPending;
				}
			}
		}
		// Any key pressed before timer 300 in phase 1 skips ahead in the same way as a tap.
		if (phase == 1 && timer < 300) {
			timer = 500;
			if (startImage != null) {
				clearMenuImages();
			}
		}
	}

	private void resetState() {
		playerHand = null;
		opponentHand = null;
		playerHandFlags = null;
		opponentHandFlags = null;
		topGains = false;
		hostImage = null;
		background = null;
		overlayImage = null;
		markedCount = 0;
		animTick = 0;
		lastAction = -1;
		inMenu = false;
		selectedTile = 14;
		deckIndex = 0;
		deckTailIndex = 136;
		blinkCounter = 0;
		playerDiscardCount = 1;
		opponentDiscardCount = 1;
		roundDrawn = false;
		blinkCounter = 0;
		firstFrame = true;
		stepCounter = 0;

		winInfo = new int[2];
		winInfo[0] = 0;
		winInfo[1] = 0;

		chiOptions = new int[3];
		chiOptions[0] = 0;
		chiOptions[1] = 0;
		chiOptions[2] = 0;

		frame = 0;

		dealRanges = new int[2][2];
		dealRanges[0][0] = 0;
		dealRanges[0][1] = 0;
		dealRanges[1][0] = 0;
		dealRanges[1][1] = 0;

		// 1번부터 각 번호를 4칸씩 채우고, 10의 배수 번호는 건너뛴다
		deck = new int[137];
		// Index 0 is left unused; 136 slots hold 34 numbers four times each: 1-9, 11-19, 21-29 and
		// 31-37. The length must stay 1 plus a multiple of 4, because each pass writes four slots
		// with no bounds check.
		for (int i = 1, number = 1; i < deck.length;) {
			deck[i++] = number;
			deck[i++] = number;
			deck[i++] = number;
			deck[i++] = number++;
			if (number % 10 == 0) {
				number++;
			}
		}

		// -1 marks an empty slot in these arrays and in the 15-slot boards below.
		playerDiscards = new int[31];
		opponentDiscards = new int[31];

		for (int i = 0; i < playerDiscards.length; i++) {
			opponentDiscards[i] = -1;
			playerDiscards[i] = -1;
		}

		deckTailIndex = 136;

		playerHand = new int[15];
		playerHandFlags = new int[15];
		opponentHand = new int[15];
		opponentHandFlags = new int[15];

		for (int i = 0; i < playerHand.length; i++) {
			playerHand[i] = -1;
			playerHandFlags[i] = -1;
			opponentHand[i] = -1;
			opponentHandFlags[i] = -1;
		}

		playerMeldCounts = new int[4];
		opponentMeldCounts = new int[4];

		for (int i = 0; i < playerMeldCounts.length; i++) {
			playerMeldCounts[i] = 0;
			opponentMeldCounts[i] = 0;
		}

		// The highest number deck can hold is 37, so 38 entries let it serve directly as an
		// index here.
		handCounts = new int[38];

		actionMenuShown = false;
		chiOffered = false;
		pengOffered = false;
		gangOffered = false;
		huOffered = false;

		fanFlags = new int[80];

		for (int i = 0; i < fanFlags.length; i++) {
			fanFlags[i] = 0;
		}

		columnIndex = 0;
		itemFlags = new boolean[7];
		for (int i = 0; i < itemFlags.length; i++) {
			itemFlags[i] = false;
		}
		// This is the only flag that starts out true after a reset.
		itemFlags[3] = true;
	}
	private Image menuImage;

	private void handleKey(int key) {
		// All input is ignored until animStep passes 20.
		if (animStep > 20) {
			if (!inMenu) {
				// Cancel outside the menu resets the selection to 1 and leaves both pause and
				// item input.
				if (key == keyCancel) {// 左软键
					animTick = 0;
					actionCursor = 1;
					isPaused = false;
					itemInput = false;
				}

				// Key codes 50, 52, 53, 54 and 56 are the keypad digits 2, 4, 5, 6 and 8, which
				// work alongside the mapped direction keys.
				if (key == 56 || key == keyDown) {
					// At most six cells can be marked with 50, and up unmarks them.
					if (!actionMenuShown && gameState == 3 && itemInput && !isPaused && gameMode == 1
							&& playerHandFlags[selectedTile] < 10 && markedCount < 6) {
						playerHandFlags[selectedTile] = 50;
						markedCount++;
					}

					// The bound of 15 caps the last row at entries 76..80, so fanListStates needs
					// at least 81 entries.
					if (gameState == 5 && page < 15) {
						if (page == 0) {
							if (fanListStates[0] == 1) {
								fanListStates[0] = -1;
							} else
								fanListStates[0] = 0;
						}

						// Rows of five entries start at arrowPhase * 5 + 1, so phase 0 covers 1..5
						// and phase 1 covers 6..10. Index 0 belongs only to phase 0. Leaving a row
						// turns 1 into -1 and anything else into 0; entering a row turns -1 back
						// into 1 and anything else into 2, so the mark survives moving between
						// rows.
						for (int layer = page * 5 + 1; layer <= page * 5 + 5; layer++) {
							if (fanListStates[layer] == 1) {
								fanListStates[layer] = -1;
							} else
								fanListStates[layer] = 0;
						}

						page++;
						for (int layer = page * 5 + 1; layer <= page * 5 + 5; layer++) {
							if (fanListStates[layer] == -1) {
								fanListStates[layer] = 1;
							} else
								fanListStates[layer] = 2;
						}
					}

					if (gameState == 4 && frame >= 30) {
						page = 15;
						int scoredCount = 0;
						for (int i = 0; i < fanFlags.length; i++) {
							if (fanFlags[i] >= 1) {
								scoredCount++;
							}
						}
						// With more than five active yaku, the first five keep 1 and the rest
						// become 2, and details are hidden. Up restores every active entry to 1.
						if (scoredCount > 5) {
							int shown = 0;
							resetFanMarks = false;
							for (int i = 0; i < fanFlags.length; i++) {
								if (fanFlags[i] >= 1) {
									fanFlags[i] = 1;
									if (++shown > 5) {
										fanFlags[i] = 2;
									}
								}
							}
						}
					}
				} else if (key == 50 || key == keyUp) {
					if (!actionMenuShown && gameState == 3 && itemInput && !isPaused && gameMode == 1
							&& playerHandFlags[selectedTile] == 50 && markedCount >= 0) {
						playerHandFlags[selectedTile] = 0;
						markedCount--;
					}

					if (gameState == 5 && page > 0) {
						for (int layer = page * 5 + 1; layer <= page * 5 + 5; layer++) {
							if (fanListStates[layer] == 1) {
								fanListStates[layer] = -1;
							} else
								fanListStates[layer] = 0;
						}
						page--;
						if (page == 0) {
							if (fanListStates[0] == -1) {
								fanListStates[0] = 1;
							} else
								fanListStates[0] = 2;
						}
						for (int layer = page * 5 + 1; layer <= page * 5 + 5; layer++) {
							if (fanListStates[layer] == -1) {
								fanListStates[layer] = 1;
							} else
								fanListStates[layer] = 2;
						}
					}

					if (gameState == 4 && frame >= 30) {
						page = 0;
						resetFanMarks = true;

						for (int i = 0; i < fanFlags.length; i++) {
							if (fanFlags[i] >= 1) {
								fanFlags[i] = 1;
							}
						}
					}
				}

				if (key == 53 || key == keyFire) {// 确认按键
					// Clearing itemInput here means the actionCursor block below, which needs
					// itemInput, cannot also run on this same press.
					if (!actionMenuShown && gameState == 3 && itemInput && !isPaused) {
						isPaused = true;
						itemInput = false;
					}

					// The branch taken depends on actionCursor together with the itemCounts entry at
					// actionCursor - 1. If none matches, pause and item input both end.
					if (isPaused && itemInput && (gameState == 2 || gameState == 3 || gameState == 4) && gameMode == 1) {
						if (itemCounts[0] > 0 && actionCursor == 1) {
							canUseItem = false;
							// If the Sprite constructor throws, the exception is swallowed and
							// itemSprite keeps its old value, which may be null. Hence the null
							// check below.
							if (itemSprite == null) {
								try {
									itemSprite = new Sprite(tileBackImage, 3);
								} catch (Exception e) {
								}
							}

							if (itemSprite != null) {
								itemSprite.y = screenHeight;
								itemSprite.x = screenWidth / 2;
								itemSprite.speedX = 0;
								itemSprite.speedY = -6;
							}
							itemFlags[1] = true;
							isPaused = false;
							itemInput = true;
							selectedTile = 1;
						} else if (itemCounts[1] > 0 && actionCursor == 2) {
							canUseItem = false;
							try {
								itemSprite = new Sprite(itemImage, 2);
								itemSprite.frames[0][1] = 0;
								itemSprite.frames[0][0] = 33;
								itemSprite.frames[0][3] = 34;
								itemSprite.frames[0][2] = 30;
								itemSprite.y = 10;
								itemSprite.x = -30;
								itemSprite.lifeTime = 20;
							} catch (Exception e) {
							}
							canUseItem = false;
							itemFlags[2] = true;
							itemInput = false;
						} else if (itemCounts[2] > 0 && actionCursor == 3) {
							canUseItem = false;
							if (itemSprite == null) {
								try {
									itemSprite = new Sprite(tileBackImage, 3);
								} catch (Exception e) {
								}
							}

							itemFlags[3] = true;
							isPaused = false;
							itemInput = true;
							selectedTile = 1;
						} else if (itemCounts[3] > 0 && actionCursor == 4) {
							canUseItem = false;
							try {
								itemSprite = new Sprite(itemImage, 2);
								itemSprite.frames[0][1] = 0;
								itemSprite.frames[0][0] = 97;
								itemSprite.frames[0][3] = 34;
								itemSprite.frames[0][2] = 24;
								itemSprite.x = 0;
								itemSprite.y = screenHeight - 60;
								itemSprite.lifeTime = 20;
							} catch (Exception e) {
							}
							itemInput = false;
						} else if (itemCounts[4] > 0 && actionCursor == 5) {
							canUseItem = false;
							try {
								itemSprite = new Sprite(itemImage, 2);
								itemSprite.frames[0][1] = 0;
								itemSprite.frames[0][0] = 121;
								itemSprite.frames[0][3] = 34;
								itemSprite.frames[0][2] = 30;
								itemSprite.x = 0;
								itemSprite.y = screenHeight - 24;
								itemSprite.lifeTime = 20;
							} catch (Exception e) {
							}
							itemInput = false;
						} else if (itemCounts[5] > 0 && actionCursor == 6) {
							itemFlags[3] = false;
							isPaused = true;
							itemInput = false;
							itemFlags[6] = true;
							animTick = 0;
						} else {
							isPaused = false;
							itemInput = false;
						}
					}

					// Pressing confirm during frames 30..69 skips ahead to 71, or to 90 in
					// gameMode 3.
					if (gameState == 4 && frame >= 30 && frame < 70) {
						frame = 71;
						if (gameMode == 3)
							frame = 90;
						if (turnOwner == 1) {
							for (int i = 0; i < fanFlags.length; i++) {
								if (fanFlags[i] >= 1) {
									fanListStates[i] = 0;
								}
							}
						}
					}

					// These state checks run in sequence on the same key. A state set by an
					// earlier block must not match a later check, or one press would be handled
					// twice.
					if (gameState == 1) {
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
										music.release();
										music = null;
									} else {
										SoundPlayer.volume = volume;
										music.play();
									}
								}
							} else {
								phase = 1;
								screen = 0;
								timer = 1000;
								resetPending = true;
								dialogIndex = 0;
								releaseSounds();
								clearSprites();
								releaseResources();
								clearDialogImages();
							}
						} else if (stage <= 6) {
							// Leaving state 1 loads the game images, resets state and moves to
							// state 2 with frame 0.
							releaseSounds();
							clearHostImages();
							loadGameImages();
							resetState();
							gameState = gameState + 1;
							busy = false;
							animating = true;
							frame = 0;
							animTick = 7000;
						}
					}

					if (gameState == 5) {
						if (introActive) {
							introActive = false;
							dialogImage = null;
							emceeImage = null;
							selectArrowImage = null;

							loadFanListImages();
						} else {
							// Before returning to state 2, the current row's marks are put into
							// their inactive form (1 becomes -1, anything else 0), as when moving
							// away from a row.
							if (page == 0) {
								if (fanListStates[0] == 1) {
									fanListStates[0] = -1;
								} else
									fanListStates[0] = 0;
							}
							for (int i = page * 5 + 1; i <= page * 5 + 5; i++) {
								if (fanListStates[i] == 1) {
									fanListStates[i] = -1;
								} else
									fanListStates[i] = 0;
							}

							frame = 0;
							gameState = 2;
							releaseSounds();
							clearListImages();
							resetState();
							loadGameImages();
						}
					}

					if (gameState == 0) {
						if (introActive) {
							birdImage = null;
							introActive = false;
							dialogImage = null;
							emceeImage = null;
							selectArrowImage = null;
							loadSelectImages();
						} else {
							busy = true;
							frame = 0;
							releaseSounds();
						}
					}

					// 出牌
					if (!isPaused && !actionMenuShown && canDiscard && gameState == 3 && !itemInput) {
						discarding = true;
						canDiscard = false;
						frame = 0;
						discardTimer = 100;
						// Only one effect player is kept open: the others are closed before this
						// one is created. It is created only when musicOn is set, and closed again
						// if musicOn is off.
						if (chiSound != null) {
							chiSound.release();
							chiSound = null;
						}
						if (pengSound != null) {
							pengSound.release();
							pengSound = null;
						}
						if (gangSound != null) {
							gangSound.release();
							gangSound = null;
						}
						if (huSound != null) {
							huSound.release();
							huSound = null;
						}
						if (discardSound == null && musicOn) {
							SoundPlayer.volume = volume;
							discardSound = new SoundPlayer("chusound.wav", 1);
						}
						if (discardSound != null) {
							if (!musicOn) {
								discardSound.release();
								discardSound = null;
							} else {
								SoundPlayer.volume = volume;
								discardSound.play();
							}
						}

						// The chosen tile is swapped into slot 14 so that a discard always leaves
						// from 14 and slot 14 ends up empty (-1).
						if (selectedTile != 14) {
							int temp = playerHand[selectedTile];
							playerHand[selectedTile] = playerHand[14];
							playerHand[14] = temp;
						}

						// playerDiscards[0] holds the latest discard and -1 means none yet. The
						// previous discard is pushed to playerDiscards[playerDiscardCount] before being
						// overwritten.
						if (playerDiscards[0] != -1) {
							playerDiscards[playerDiscardCount++] = playerDiscards[0];
						}
						playerDiscards[0] = playerHand[14];
						playerHand[14] = -1;
						selectedTile = 14;
					}

					if (choosingChi) {
						if (discardSound != null) {
							discardSound.release();
							discardSound = null;
						}
						if (chiSound != null) {
							chiSound.release();
							chiSound = null;
						}
						if (pengSound != null) {
							pengSound.release();
							pengSound = null;
						}
						if (gangSound != null) {
							gangSound.release();
							gangSound = null;
						}
						if (huSound != null) {
							huSound.release();
							huSound = null;
						}
						if (chiSound == null && musicOn) {
							SoundPlayer.volume = volume;
							chiSound = new SoundPlayer("mchi.wav", 1);
						}
						if (chiSound != null) {
							if (!musicOn) {
								chiSound.release();
								chiSound = null;
							} else {
								SoundPlayer.volume = volume;
								chiSound.play();
							}
						}

						performChi();
						chiOptions[0] = 0;
						chiOptions[1] = 0;
						chiOptions[2] = 0;

						canDiscard = true;
						choosingChi = false;
						lastAction = 1;
					}

					// While actionMenuShown is set, actionCursor picks the claim: 5 passes, 4 plays
					// mhu.wav and wins, 3 gangs, 2 pengs, 1 chis.
					if (actionMenuShown && gameState == 3) {
						animTick = 1;
						if (actionCursor == 5) {
							actionMenuShown = false;
							huOffered = false;
							gangOffered = false;
							pengOffered = false;
							chiOffered = false;
							animTick = 0;
							actionCursor = 5;
							fanFlags[79] = 0;
							fanFlags[45] = 0;
							if (turnOwner == 2) {
								if (!huOffered) {
									playerHand[14] = -1;
								}
								discarding = false;
								canDiscard = false;
								frame = 7;
							} else if (turnOwner == 1) {
								discarding = false;
								canDiscard = true;
								selectedTile = 14;
							}
						} else if (actionCursor == 4) {
							actionMenuShown = false;
							huOffered = false;
							gangOffered = false;
							pengOffered = false;
							chiOffered = false;
							actionCursor = 5;
							if (discardSound != null) {
								discardSound.release();
								discardSound = null;
							}
							if (chiSound != null) {
								chiSound.release();
								chiSound = null;
							}
							if (pengSound != null) {
								pengSound.release();
								pengSound = null;
							}
							if (gangSound != null) {
								gangSound.release();
								gangSound = null;
							}
							if (huSound != null) {
								huSound.release();
								huSound = null;
							}
							if (huSound == null && musicOn) {
								SoundPlayer.volume = volume;
								huSound = new SoundPlayer("mhu.wav", 1);
							}
							if (huSound != null) {
								if (!musicOn) {
									huSound.release();
									huSound = null;
								} else {
									SoundPlayer.volume = volume;
									huSound.play();
								}
							}
							topGains = true;
							// If slot 14 is empty, the winning tile is taken from the latest
							// discard in playerDiscards[0] or opponentDiscards[0], depending on
							// fanFlags[79].
							if (playerHand[14] == -1) {
								if (fanFlags[79] == 1) {
									fanFlags[51] = -1;
									fanFlags[61] = -1;
									playerHand[14] = playerDiscards[0];
									if (playerDiscardCount == 30) {
										fanFlags[43] = 1;
									}
								} else {
									if (opponentDiscardCount == 30) {
										fanFlags[44] = 1;
									}
									playerHand[14] = opponentDiscards[0];
									fanFlags[55] = -1;
								}
							}
							if (playerMeldCounts[3] == 1) {
								fanFlags[73] = 1;
							} else if (playerMeldCounts[3] == 2) {
								fanFlags[56] = 1;
							}
							if (playerMeldCounts[2] == 1) {
								fanFlags[66] = 1;
							} else if (playerMeldCounts[2] == 2) {
								fanFlags[52] = 1;
							}
							if (playerMeldCounts[2] + playerMeldCounts[3] == 3) {
								fanFlags[16] = 1;
							} else if (playerMeldCounts[2] + playerMeldCounts[3] == 4) {
								fanFlags[4] = 1;
							}
							runRules(playerHand, playerHandFlags);
							sortByValue(playerHand, playerHandFlags, 10);
							// Index 0 is skipped, so board cells start at 1.
							for (int i = 1; i < playerHand.length; i++) {
								if (playerHandFlags[i] < 23) {
									playerHandFlags[i] = 21;
								}
							}
							gameState++;
							if (turnOwner == 1) {
								winInfo[0] = 3;
								winInfo[1] = 1;
								lastAction = 5;
								frame = 0;
							}
							frame = 0;
							turnOwner = 1;
						} else if (actionCursor == 3) {
							actionMenuShown = false;
							huOffered = false;
							gangOffered = false;
							pengOffered = false;
							chiOffered = false;
							actionCursor = 5;
							if (discardSound != null) {
								discardSound.release();
								discardSound = null;
							}
							if (chiSound != null) {
								chiSound.release();
								chiSound = null;
							}
							if (pengSound != null) {
								pengSound.release();
								pengSound = null;
							}
							if (huSound != null) {
								huSound.release();
								huSound = null;
							}
							if (gangSound == null && musicOn) {
								SoundPlayer.volume = volume;
								gangSound = new SoundPlayer("mgang.wav", 1);
							}
							if (gangSound != null) {
								if (!musicOn) {
									gangSound.release();
									gangSound = null;
								} else {
									SoundPlayer.volume = volume;
									gangSound.play();
								}
							}
							claimed = true;
							turnOwner = 1;
							canDiscard = true;
							lastAction = 3;
							performGang();
						} else if (actionCursor == 2) {
							actionMenuShown = false;
							huOffered = false;
							gangOffered = false;
							pengOffered = false;
							chiOffered = false;
							actionCursor = 5;
							if (discardSound != null) {
								discardSound.release();
								discardSound = null;
							}
							if (chiSound != null) {
								chiSound.release();
								chiSound = null;
							}
							if (gangSound != null) {
								gangSound.release();
								gangSound = null;
							}
							if (huSound != null) {
								huSound.release();
								huSound = null;
							}
							if (pengSound == null && musicOn) {
								pengSound = new SoundPlayer("mpeng.wav", 1);
							}
							if (pengSound != null) {
								if (!musicOn) {
									pengSound.release();
									pengSound = null;
								} else {
									SoundPlayer.volume = volume;
									pengSound.play();
								}
							}
							turnOwner = 1;
							claimed = true;
							canDiscard = true;
							performPeng();
							sortByValue(playerHand, playerHandFlags, 10);
							lastAction = 2;
						} else if (actionCursor == 1) {
							actionMenuShown = false;
							huOffered = false;
							gangOffered = false;
							pengOffered = false;
							chiOffered = false;
							actionCursor = 5;
							turnOwner = 1;
							beginChi();
							claimed = true;
							if (!choosingChi) {
								if (discardSound != null) {
									discardSound.release();
									discardSound = null;
								}
								if (chiSound != null) {
									chiSound.release();
									chiSound = null;
								}
								if (pengSound != null) {
									pengSound.release();
									pengSound = null;
								}
								if (gangSound != null) {
									gangSound.release();
									gangSound = null;
								}
								if (huSound != null) {
									huSound.release();
									huSound = null;
								}
								if (chiSound == null && musicOn) {
									SoundPlayer.volume = volume;
									chiSound = new SoundPlayer("mchi.wav", 1);
								}
								if (chiSound != null) {
									if (!musicOn) {
										chiSound.release();
										chiSound = null;
									} else {
										SoundPlayer.volume = volume;
										chiSound.play();
									}
								}
								lastAction = 1;
								canDiscard = true;
								sortByValue(playerHand, playerHandFlags, 10);
							}
						}
					}
				}

				// 选关
				if (gameState == 0 && !introActive) {
					// Stage selection wraps within 1..6. Up or right goes down a stage and down or
					// left goes up.
					if (key == keyUp || key == 50 || key == keyRight || key == 54) {
						if (selectedRoom == 1) {
							selectedRoom = 6;
						} else {
							selectedRoom--;
						}
					} else if (key == keyDown || key == 56 || key == keyLeft || key == 52) {
						if (selectedRoom == 6) {
							selectedRoom = 1;
						} else {
							selectedRoom++;
						}
					}
				}

				// While paused, state 2 toggles between 4 and 5, and state 3 cycles through 1..3.
				if (isPaused) {
					if (key == keyLeft || key == 52) {
						if (gameState == 2) {
							if (actionCursor == 5) {
								actionCursor = 4;
							} else {
								actionCursor = 5;
							}
						} else if (gameState == 3) {
							if (actionCursor == 1) {
								actionCursor = 3;
							} else {
								actionCursor--;
							}
						}
					} else if (key == keyRight || key == 54) {
						if (gameState == 2) {
							if (actionCursor == 5) {
								actionCursor = 4;
							} else {
								actionCursor = 5;
							}
						} else if (gameState == 3) {
							if (actionCursor == 3) {
								actionCursor = 1;
							} else {
								actionCursor++;
							}
						}
					}
				}

				// Option 5 is always available. Left and right step past options whose flag is
				// off: 4 needs huOffered, 3 needs gangOffered, 2 needs pengOffered, 1 needs chiOffered.
				// For example, right from 5 with only pengOffered set lands on 2.
				if (actionMenuShown) {
					if (key == keyLeft || key == 52) {

						if (actionCursor == 1) {
							actionCursor = 5;
						} else {
							actionCursor = actionCursor - 1;
							if (actionCursor == 4)
								if (!huOffered)
									actionCursor = actionCursor - 1;

							if (actionCursor == 3)
								if (!gangOffered)
									actionCursor = actionCursor - 1;

							if (actionCursor == 2)
								if (!pengOffered)
									actionCursor = actionCursor - 1;
							if (actionCursor == 1)
								if (!chiOffered)
									actionCursor = 5;
						}
					} else if (key == keyRight || key == 54) {

						if (actionCursor == 5) {
							actionCursor = 1;
							if (actionCursor == 1)
								if (!chiOffered)
									actionCursor = actionCursor + 1;

							if (actionCursor == 2)
								if (!pengOffered)
									actionCursor = actionCursor + 1;

							if (actionCursor == 3)
								if (!gangOffered)
									actionCursor = actionCursor + 1;

							if (actionCursor == 4)
								if (!huOffered) {
									actionCursor = actionCursor + 1;
								}

						} else {
							actionCursor = actionCursor + 1;
							if (actionCursor == 1)
								if (!chiOffered)
									actionCursor = actionCursor + 1;

							if (actionCursor == 2)
								if (!pengOffered)
									actionCursor = actionCursor + 1;

							if (actionCursor == 3)
								if (!gangOffered)
									actionCursor = actionCursor + 1;

							if (actionCursor == 4)
								if (!huOffered)
									actionCursor = actionCursor + 1;

						}
					}
				}

				// Flags in 11..29 mark cells already used in a claim. The cursor does not stop on
				// them and wraps back to slot 14 or 13.
				if (canDiscard) {
					if (key == keyLeft || key == 52) {
						if (selectedTile != 1 && (playerHandFlags[selectedTile - 1] <= 10 || playerHandFlags[selectedTile - 1] >= 30)) {
							selectedTile -= 1;
						} else if (playerHand[selectedTile] == -1) {
							selectedTile = 13;
						} else {
							selectedTile = 14;
						}
					} else if (key == keyRight || key == 54) {
						if (selectedTile != 14 && playerHand[selectedTile + 1] != -1) {
							selectedTile += 1;
						} else {
							// 跳过已吃碰的牌
							int i = 1;
							while (((playerHandFlags[i] < 30) && (playerHandFlags[i] > 10)) && i < playerHandFlags.length) {
								i++;
							}
							selectedTile = i;
						}
					}
				}

				// counters[k] == 1 enables choice k + 1. Left and right skip a neighbor whose
				// counter is not 1.
				if (choosingChi) {
					if (key == keyLeft || key == 52) {

						if (chiOption == 1) {
							if (chiOptions[2] == 1) {
								chiOption = 3;
							} else {
								chiOption = 2;
							}
						} else if (chiOption == 2) {
							if (chiOptions[0] == 1) {
								chiOption -= 1;
							} else {
								chiOption = 3;
							}
						} else {
							if (chiOptions[1] == 1) {
								chiOption -= 1;
							} else {
								chiOption = 1;
							}
						}
					} else if (key == keyRight || key == 54) {

						if (chiOption == 3) {
							if (chiOptions[0] == 1) {
								chiOption = 1;
							} else {
								chiOption = 2;
							}
						} else if (chiOption == 2) {
							if (chiOptions[2] == 1) {
								chiOption = 3;
							} else {
								chiOption = 1;
							}
						} else {
							if (chiOptions[1] == 1) {
								chiOption += 1;
							} else {
								chiOption = 3;
							}
						}
					}
				}
			}

			// menuPage 1 is the main list (dialogIndex 0..3, wrapping). menuPage 2 is settings
			// (menuItem 1..4, wrapping).
			if (inMenu)// 菜单选项
			{
				if (key == keyUp || key == 50) {
					if (menuPage == 1) {
						if (dialogIndex == 0) {
							dialogIndex = 3;
						} else {
							dialogIndex = dialogIndex - 1;
						}
					} else if (menuPage == 2) {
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
					if (menuPage == 1) {
						if (dialogIndex == 3) {
							dialogIndex = 0;
						} else {
							dialogIndex = dialogIndex + 1;
						}
					} else if (menuPage == 2) {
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
					if (menuPage == 2) {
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

					if (menuPage == 2) {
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

				} else if (key == keyFire || key == 53) {
					// In settings, confirm closes the menu. In the main list, dialogIndex 0
					// resumes, 1 opens settings, 2 saves and quits, 3 restarts.
					if (menuPage != 1) {
						inMenu = false;
						clearDialogImages();
					}
					if (dialogIndex == 0) {
						inMenu = false;
						clearDialogImages();
					}
					if (dialogIndex == 1) {// 进入设置菜单
						menuPage = 2;
					} else if (dialogIndex == 2) {
						quitRequested = true;
						saveGame();
						inMenu = false;
						clearDialogImages();

					} else if (dialogIndex == 3)// 重新启动游戏
					{
						// Restart: phase 1 with timer 1000 and resetPending set, after sounds,
						// sprites and images are released.
						phase = 1;
						screen = 0;
						timer = 1000;
						resetPending = true;
						dialogIndex = 0;
						releaseSounds();
						clearSprites();
						releaseResources();
						clearDialogImages();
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
					menuPage = 1;
				}
			}
			// Key 42 is the '*' key; it toggles sound globally through the static
			// SoundPlayer.enabled.
			if (key == 42) {
				SoundPlayer.enabled = !SoundPlayer.enabled;
			}
			// Cancel on the selection screen, outside the menu, moves on to state 1.
			if (!inMenu && key == keyCancel && gameState == 0) {
				gameState += 1;
				frame += 1;
			}

			// Cancel in the menu acts like confirm on the current dialogIndex, except that index 0
			// keeps the main menu open.
			if (inMenu && key == keyCancel) {
				if (menuPage != 1) {
					inMenu = false;
				}

				if (dialogIndex == 1) {// 设置
					menuPage = 2;
				} else if (dialogIndex == 2) {
					quitRequested = true;
					saveGame();
					inMenu = false;

				} else if (dialogIndex == 3) {// 重新启动游戏
					clearSprites();
					releaseResources();
					clearDialogImages();
					releaseSounds();
					phase = 1;
					screen = 0;
					timer = 1000;
					inMenu = false;
					resetPending = true;
					dialogIndex = 0;
				}
			}
		}
	}

/**
 * Full-screen canvas whose run loop repaints at about 10 frames a second, with phase and bonus
 * choosing the screen.
 */

    /**
     * Marks slot 14 and two hand tiles as a run for the shape held in choice: 1 is tile on top, 2
     * is tile in the middle, 3 is tile at the bottom. Example: tile 15 with choice 1 marks 13 and
     * 14.
     */
    private void performChi() {
        int remaining = 2;
        if (chiOption == 1) {
            playerHandFlags[14] = 22;
            for (int pos = 1; pos < playerHandFlags.length - 1; pos++) {
                // Only value - remaining is looked for, so value - 2 must come before value - 1 in
                // slot order, or the run is left half marked.
                if (playerHand[pos] == playerHand[14] - remaining && playerHandFlags[pos] < 10) {
                    remaining--;
                    playerHandFlags[pos] = 22;
                }
                if (remaining == 0) {
                    break;
                }
            }
        } else if (chiOption == 2) {
            playerHandFlags[14] = 22;
            int left;
            // The flag test comes before the bound test. When no free neighbour exists, the scan
            // stops at length - 1 and that slot is marked.
            for (left = 1; (playerHandFlags[left] > 10 || playerHand[left] != playerHand[14] - 1) && left < playerHandFlags.length - 1; left++) {}
            playerHandFlags[left] = 22;
            int right;
            for (right = 1; (playerHandFlags[right] > 10 || playerHand[right] != playerHand[14] + 1) && right < playerHandFlags.length - 1; right++) {}
            playerHandFlags[right] = 22;
        } else if (chiOption == 3) {
            int step = 1;
            playerHandFlags[14] = 22;
            for (int pos = 1; pos < playerHandFlags.length - 1; pos++) {
                if (playerHand[pos] == playerHand[14] + step && playerHandFlags[pos] < 10) {
                    step++;
                    playerHandFlags[pos] = 22;
                }
                if (step == 3) {
                    break;
                }
            }
        }
        sortByValue(playerHand, playerHandFlags, 10);
    }

    /**
     * Takes the waiting tile from opponentDiscards[0] (-1 means none), marks matching free tiles, then
     * draws the next tile from deck[deckTailIndex]. deckTailIndex must be 0 or more on entry, and it
     * drops by one on each call.
     */
    private void performGang() {
        if (opponentDiscards[0] != -1) {
            playerHand[14] = opponentDiscards[0];
            for (int pos = 1; pos < playerHand.length - 1; pos++) {
                if (playerHandFlags[pos] < 10 && playerHand[pos] == playerHand[14]) {
                    playerHandFlags[pos] = 24;
                }
            }
            playerMeldCounts[3]++;
            opponentDiscards[0] = -1;
        }
        if (turnOwner == 1) {
            int first = 1;
            for (int pos = 1; pos < playerHand.length - 1; pos++) {
                if (playerHandFlags[pos] < 10 && playerHand[pos] == playerHand[14]) {
                    playerHandFlags[pos] = 23;
                    if (first != 0) {
                        playerMeldCounts[2]++;
                        first = 0;
                    }
                }
            }
            // This shares first with the loop above, so playerMeldCounts[3] only counts here when that
            // loop marked nothing.
            for (int pos = 1; pos < playerHand.length - 1; pos++) {
                if (playerHandFlags[pos] == 21 && playerHand[pos] == playerHand[14]) {
                    playerHandFlags[pos] = 24;
                    if (first != 0) {
                        playerMeldCounts[3]++;
                        first = 0;
                    }
                }
            }
        }
        playerHand[14] = -1;
        playerHand[14] = deck[deckTailIndex];
        deckTailIndex--;
        // doCounter is only ever raised to 14, never lowered, and columnIndex is reset only when
        // that raise happens.
        if (evaluateHand(playerHand, playerHandFlags) >= 1) {
            if (doCounter < 14) {
                doCounter = 14;
                columnIndex = 8;
            }
            actionMenuShown = true;
            huOffered = true;
            fanFlags[45] = 1;
        }
        sortByValue(playerHand, playerHandFlags, 10);
    }

    /**
     * Marks up to three free tiles equal to the waiting tile with flag 21. Fewer are marked when
     * the hand holds fewer.
     */
    private void performPeng() {
        playerHand[14] = opponentDiscards[0];
        opponentDiscards[0] = -1;
        int count = 0;
        for (int pos = 1; pos < playerHandFlags.length; pos++) {
            if (playerHand[pos] == playerHand[14] && playerHandFlags[pos] < 10) {
                playerHandFlags[pos] = 21;
                count++;
            }
            if (count == 3) {
                break;
            }
        }
        sortByValue(playerHand, playerHandFlags, 10);
    }

    // Tries to complete a run with the tile in slot 14; returns true once one is marked.
    private boolean beginChi() {
        countTiles(playerHand, playerHandFlags);
        int count = 1;
        playerHand[14] = opponentDiscards[0];
        opponentDiscards[0] = -1;
        // Rank 1 can only start a run, and rank 9 can only end one. Example: tile 21 needs 22 and
        // 23.
        if (playerHand[14] % 10 == 1) {
            playerHandFlags[14] = 22;
            for (int pos = 1; pos < playerHandFlags.length - 1; pos++) {
                if (playerHand[pos] == playerHand[14] + count && playerHandFlags[pos] < 10) {
                    count++;
                    playerHandFlags[pos] = 22;
                }
                if (count == 3) {
                    return true;
                }
            }
        }
        int need = 2;
        if (playerHand[14] % 10 == 9) {
            playerHandFlags[14] = 22;
            for (int pos2 = 1; pos2 < playerHandFlags.length - 1; pos2++) {
                if (playerHand[pos2] == playerHand[14] - need && playerHandFlags[pos2] < 10) {
                    need--;
                    playerHandFlags[pos2] = 22;
                }
                if (need == 0) {
                    return true;
                }
            }
        }
        int matches = 0;
        // A rank-2 tile can join 1-2-3 or 2-3-4. Exactly two present neighbours means one run is
        // possible. All three means two runs are possible and the player must choose.
        if (playerHand[14] % 10 == 2) {
            if (handCounts[playerHand[14] - 1] > 0) {
                matches++;
            }
            if (handCounts[playerHand[14] + 1] > 0) {
                matches++;
            }
            if (handCounts[playerHand[14] + 2] > 0) {
                matches++;
            }
            if (matches == 2) {
                // Reused as the next offset to look for, so the scan finds value + 1 and then
                // value + 2.
                matches = 1;
                if (handCounts[playerHand[14] - 1] > 0) {
                    playerHandFlags[14] = 22;
                    int left;
                    for (left = 1; (playerHandFlags[left] > 10 || playerHand[left] != playerHand[14] - 1) && left < playerHandFlags.length - 1; left++) {}
                    playerHandFlags[left] = 22;
                    int right;
                    for (right = 1; (playerHandFlags[right] > 10 || playerHand[right] != playerHand[14] + 1) && right < playerHandFlags.length - 1; right++) {}
                    playerHandFlags[right] = 22;
                    sortByValue(playerHand, playerHandFlags, 10);
                    return true;
                }
                playerHandFlags[14] = 22;
                for (int pos3 = 1; pos3 < playerHandFlags.length - 1; pos3++) {
                    if (playerHand[pos3] == playerHand[14] + matches && playerHandFlags[pos3] < 10) {
                        matches++;
                        playerHandFlags[pos3] = 22;
                    }
                    if (matches == 3) {
                        sortByValue(playerHand, playerHandFlags, 10);
                        return true;
                    }
                }
            }
            // This branch ends without marking. Slot 14 keeps the tile, opponentDiscards[0] is already
            // -1, and the method returns false with the choice left to the hint state.
            if (matches == 3) {
                choosingChi = true;
                chiOptions[1] = 1;
                chiOptions[2] = 1;
                chiOption = 2;
            }
        }
        int matches8 = 0;
        // Mirror of the rank-2 case. Rank 8 can sit in 6-7-8 or 7-8-9.
        if (playerHand[14] % 10 == 8) {
            if (handCounts[playerHand[14] - 1] > 0) {
                matches8++;
            }
            if (handCounts[playerHand[14] + 1] > 0) {
                matches8++;
            }
            if (handCounts[playerHand[14] - 2] > 0) {
                matches8++;
            }
            if (matches8 == 2) {
                // Used as a downward offset, so the scan finds value - 2 and then value - 1.
                matches8 = 2;
                if (handCounts[playerHand[14] + 1] > 0) {
                    playerHandFlags[14] = 22;
                    int left;
                    for (left = 1; (playerHandFlags[left] > 10 || playerHand[left] != playerHand[14] - 1) && left < playerHandFlags.length - 1; left++) {}
                    playerHandFlags[left] = 22;
                    int right;
                    for (right = 1; (playerHandFlags[right] > 10 || playerHand[right] != playerHand[14] + 1) && right < playerHandFlags.length - 1; right++) {}
                    playerHandFlags[right] = 22;
                    sortByValue(playerHand, playerHandFlags, 10);
                    return true;
                }
                playerHandFlags[14] = 22;
                for (int pos4 = 1; pos4 < playerHandFlags.length - 1; pos4++) {
                    if (playerHand[pos4] == playerHand[14] - matches8 && playerHandFlags[pos4] < 10) {
                        matches8--;
                        playerHandFlags[pos4] = 22;
                    }
                    if (matches8 == 0) {
                        sortByValue(playerHand, playerHandFlags, 10);
                        return true;
                    }
                }
            }
            if (matches8 == 3) {
                choosingChi = true;
                chiOptions[0] = 1;
                chiOptions[1] = 1;
                chiOption = 2;
            }
        }
        int runs = 0;
        // Ranks 3 to 7 allow three run shapes: below, around and above the tile. counters records
        // each shape that exists, and choice keeps the last one found.
        if (playerHand[14] % 10 > 2 && playerHand[14] % 10 < 8) {
            if (handCounts[playerHand[14] - 2] > 0 && handCounts[playerHand[14] - 1] > 0) {
                runs++;
                chiOptions[0] = 1;
                chiOption = 1;
            }
            if (handCounts[playerHand[14] - 1] > 0 && handCounts[playerHand[14] + 1] > 0) {
                runs++;
                chiOptions[1] = 1;
                chiOption = 2;
            }
            if (handCounts[playerHand[14] + 1] > 0 && handCounts[playerHand[14] + 2] > 0) {
                runs++;
                chiOption = 3;
                chiOptions[2] = 1;
            }
            // With more than one shape the method only raises hints. With exactly one, the
            // matching branch below marks it.
            if (runs > 1) {
                choosingChi = true;
            } else {
                int need5 = 2;
                if (handCounts[playerHand[14] - 2] > 0 && handCounts[playerHand[14] - 1] > 0) {
                    playerHandFlags[14] = 22;
                    for (int pos5 = 1; pos5 < playerHandFlags.length - 1; pos5++) {
                        if (playerHand[pos5] == playerHand[14] - need5 && playerHandFlags[pos5] < 10) {
                            need5--;
                            playerHandFlags[pos5] = 22;
                        }
                        if (need5 == 0) {
                            sortByValue(playerHand, playerHandFlags, 10);
                            return true;
                        }
                    }
                }
                int need6 = 1;
                if (handCounts[playerHand[14] + 1] > 0 && handCounts[playerHand[14] + 2] > 0) {
                    playerHandFlags[14] = 22;
                    for (int pos7 = 1; pos7 < playerHandFlags.length - 1; pos7++) {
                        if (playerHand[pos7] == playerHand[14] + need6 && playerHandFlags[pos7] < 10) {
                            need6++;
                            playerHandFlags[pos7] = 22;
                        }
                        if (need6 == 3) {
                            sortByValue(playerHand, playerHandFlags, 10);
                            return true;
                        }
                    }
                }
                if (handCounts[playerHand[14] - 1] > 0 && handCounts[playerHand[14] + 1] > 0) {
                    playerHandFlags[14] = 22;
                    int left;
                    for (left = 1; (playerHandFlags[left] > 10 || playerHand[left] != playerHand[14] - 1) && left < playerHandFlags.length - 1; left++) {}
                    playerHandFlags[left] = 22;
                    int right;
                    for (right = 1; (playerHandFlags[right] > 10 || playerHand[right] != playerHand[14] + 1) && right < playerHandFlags.length - 1; right++) {}
                    playerHandFlags[right] = 22;
                    sortByValue(playerHand, playerHandFlags, 10);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keys are ignored while inputEnabled is false. Only phase 2 passes them on.
     */
    public void keyReleased(int keyCode) {
        if (!inputEnabled) {
            return;
        }
        switch (phase) {
            case 2:
                onKeyAction(keyCode);
                break;
            default:
                break;
        }
    }

    private void onKeyAction(int key) {}

    public void run() {
        long start = 0L;
        long end = 0L;
        // isPlayingMusic is static and is the only exit condition of this loop.
        while (isPlayingMusic) {
            long before = System.currentTimeMillis();
            if (!isLoaded) {
                ((Canvas) this).repaint();
                ((Canvas) this).serviceRepaints();
            }
            long after = System.currentTimeMillis();
            // Keep each frame at about 100 ms.
            try {
                // The wait is clamped at 0 because Thread.sleep throws on a negative argument.
                // Example: a 30 ms frame sleeps 70 ms, and a 130 ms frame sleeps 0 ms.
                Thread.sleep(100L - (after - before) > 0L
                        ? 100L - (after - before) : 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads "/name.png" from the root of the resources. Any failure returns null, so callers must
     * test the result.
     */
    private Image loadImage(String name) {
        try {
            return Image.createImage(String.valueOf(new StringBuffer("/").append(name).append(".png")));
        } catch (Exception e) {
            return null;
        }
    }

    private void drawIntro(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (null == flashImage) {
            flashImage = loadImage("flash");
        }
        if (null == splashImage) {
            splashImage = loadImage("m");
        }
        if (startImage == null) {
            startImage = loadImage("start");
        }
        // At 100 ms per frame, each of the first two images shows for about 3 s. In the 60 to 69
        // range timer is not advanced, so that image stays until timer changes somewhere else.
        if (timer < 30) {
            graphics.drawImage(splashImage, (screenWidth - splashImage.getWidth()) / 2, (screenHeight - splashImage.getHeight()) / 2, 0);
            timer++;
        } else if (timer < 60) {
            graphics.drawImage(flashImage, (screenWidth - flashImage.getWidth()) / 2, (screenHeight - flashImage.getHeight()) / 2, 0);
            timer++;
        } else if (timer < 70) {
            graphics.drawImage(startImage, (screenWidth - startImage.getWidth()) / 2, (screenHeight - startImage.getHeight()) / 2, 0);
        } else {
            animStep = 0;
            timer = 0;
            phase = 1;
        }
    }

    /**
     * The player is created only while sound is on, and it is stopped and dropped as soon as
     * soundOn turns false.
     */
    private void drawCurrentScreen(Graphics graphics) {
        if (this.menuMusic == null && soundOn) {
            SoundPlayer.volume = volume;
            this.menuMusic = new SoundPlayer("/menusound.mid", 0);
        }
        if (this.menuMusic != null) {
            if (!soundOn) {
                this.menuMusic.release();
                this.menuMusic = null;
            } else {
                SoundPlayer.volume = volume;
                this.menuMusic.play();
            }
        }
        graphics.setColor(7, 11, 20);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (screen == 0) {
            if (timer < 300) {
                if (null == logoImage) {
                    logoImage = loadImage("LOGO");
                }
                graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 0);
                if (timer % 10 <= 5) {
                    if (anyKeyImage == null) {
                        anyKeyImage = loadImage("anykey");
                    }
                    graphics.drawImage(anyKeyImage, (screenWidth - anyKeyImage.getWidth()) / 2, screenHeight - 40, 0);
                }
                // The modulo keeps timer in 0 to 299, so the logo screen repeats until timer is
                // set from outside. The hint blinks: it is drawn on 6 of every 10 frames.
                timer = ++timer % 300;
            } else if (timer < 600) {
                if (null == menuBackImage) {
                    menuBackImage = loadImage("menuback");
                }
                if (loadBarImage == null) {
                    loadBarImage = loadImage("loadImage");
                }
                if (menuBackImage != null) {
                    graphics.drawImage(menuBackImage, (screenWidth - menuBackImage.getWidth()) / 2, (screenHeight - menuBackImage.getHeight()) / 2, 0);
                }
                if (loadBarImage != null) {
                    graphics.drawRegion(loadBarImage, 0, 20, 211, 27, 0, (screenWidth - 211) / 2, (screenHeight - 27) / 2 - 4, 0);
                    graphics.drawRegion(loadBarImage, 0, 10, 211, 10, 0, (screenWidth - 211) / 2 + 9, (screenHeight - 27) / 2 + 11 - 4, 0);
                    // The clip moves 5 px to the right on each frame. After 40 frames it starts
                    // 200 px in, past the 195 px bar, and timer = 1000 switches to the menu.
                    graphics.setClip((screenWidth - 211) / 2 + 9 + 5 * animStep++, (screenHeight - 27) / 2 + 11 - 4, 195, 10);
                    graphics.drawRegion(loadBarImage, 0, 0, 211, 10, 0, (screenWidth - 211) / 2 + 9, (screenHeight - 27) / 2 + 11 - 4, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                if (animStep == 40) {
                    timer = 1000;
                }
            } else {
                drawMenu(graphics);
            }
        } else if (screen == 1) {
            paintHelp(graphics);
        } else if (screen == 2) {
            paintOptions(graphics);
        } else if (screen == 3) {
            paintAbout(graphics);
        } else if (screen == 4) {
            drawModeSelect(graphics);
        }
    }

    private void drawModeSelect(Graphics graphics) {
        if (menuButtonsImage == null) {
            menuButtonsImage = loadImage("menus");
        }
        if (menuBackImage != null) {
            this.graphics.drawImage(menuBackImage, (screenWidth - menuBackImage.getWidth()) / 2, (screenHeight - menuBackImage.getHeight()) / 2, 0);
        }
        if (menuFrameImage != null) {
            // When resetPending is false, animStep counts down by 2 toward 0 to open the frame.
            // The button highlight below is drawn only when it reaches 0.
            if ((screenWidth - 27) / 2 + 12 + (40 - animStep) * 2 > 172 && !resetPending) {
                animStep = 0;
            }
            this.graphics.drawRegion(menuFrameImage, 0, 10, 211, 15, 0, (screenWidth - 211) / 2,
                    (screenHeight - 27) / 2 - (40 - animStep) * 2 < 104 ? 104 : (screenHeight - 27) / 2 - (40 - animStep) * 2, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 0, 211, 10, 0, (screenWidth - 211) / 2,
                    (screenHeight - 27) / 2 + 12 + (40 - animStep) * 2 > 201 ? 201 : (screenHeight - 27) / 2 + 12 + (40 - animStep) * 2, 0);
            // The clip height is (40 - animStep) * 4 + 2. For example, animStep 20 gives 82 px,
            // and 40 gives 2 px.
            this.graphics.setClip(0, (screenHeight - 27) / 2 - (40 - animStep) * 2 + 11, screenWidth, (40 - animStep) * 4 + 2);
            if (animStep != 0 && !resetPending) {
                animStep -= 2;
            }
            this.graphics.drawRegion(menuFrameImage, 0, 10, 211, 15, 0, (screenWidth - 211) / 2, 104, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 114, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 118, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 122, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 126, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 26, 211, 5, 0, (screenWidth - 211) / 2, 130, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 135, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 139, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 143, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 147, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 151, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 26, 211, 5, 0, (screenWidth - 211) / 2, 155, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 160, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 164, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 168, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 172, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 176, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 26, 211, 5, 0, (screenWidth - 211) / 2, 180, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 185, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 189, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 193, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, 0, (screenWidth - 211) / 2, 197, 0);
            this.graphics.drawRegion(menuFrameImage, 0, 0, 211, 10, 0, (screenWidth - 211) / 2, 201, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 0, 82, 21, 0, (screenWidth - 80) / 2, 112, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 21, 82, 21, 0, (screenWidth - 80) / 2, 134, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 42, 82, 22, 0, (screenWidth - 80) / 2, 158, 0);
            this.graphics.drawRegion(menuButtonsImage, 0, 64, 82, 20, 0, (screenWidth - 80) / 2, 183, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        if (menuButtonsImage != null && animStep == 0) {
            switch (gameMode) {
                case 0:
                    this.graphics.drawRegion(menuButtonsImage, 82, 0, 82, 21, 0, (screenWidth - 80) / 2, 112, 0);
                    break;
                case 1:
                    this.graphics.drawRegion(menuButtonsImage, 82, 21, 82, 21, 0, (screenWidth - 80) / 2, 134, 0);
                    break;
                case 2:
                    this.graphics.drawRegion(menuButtonsImage, 82, 42, 82, 22, 0, (screenWidth - 80) / 2, 158, 0);
                    break;
                case 3:
                    this.graphics.drawRegion(menuButtonsImage, 82, 64, 82, 20, 0, (screenWidth - 80) / 2, 183, 0);
                    break;
                default:
                    break;
            }
        }
        if (resetPending) {
            // The closing animation starts at 16 and rises by 2 per frame to 40, which takes 12
            // frames. Then input is disabled and play moves to phase 2.
            if (animStep == 0) {
                animStep = 16;
            }
            if (animStep != 40) {
                animStep += 2;
            } else {
                inputEnabled = false;
                phase = 2;
                clearMenuImages();
                animStep = 0;
                frame = 0;
                releaseSounds();
            }
        }
    }

    /**
     * The platform calls this when the canvas leaves the screen, so sounds are released then.
     */
    protected void hideNotify() {
        releaseSounds();
    }

// 游戏的界面绘图类


       private void paintEmpty(Graphics g) {
      }

      // 绘制介绍字符串
       private void paintAbout(Graphics g) {
        // Entering the screen with pageBackImage unset first drops the menu images, so both sets are
        // not held at the same time. The draws below are guarded because these fields can still be
        // null after loading.
        if (pageBackImage == null) {
            clearMenuImages();
            pageBackImage = loadImage("mid");
        }
        if (arrowIcons == null) {
            arrowIcons = loadImage("allarrow");
        }
        if (pageBackImage != null) {
            g.drawImage(pageBackImage, (screenWidth - pageBackImage.getWidth()) / 2, (screenHeight - pageBackImage.getHeight()) / 2, 0);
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
        if (pageBackImage == null) {
            clearMenuImages();
            // The selection resets to the first item only on entering the screen, while pageBackImage
            // is still unset.
            menuItem = 1;
            pageBackImage = loadImage("mid");
        }
        if (pageBackImage != null) {
            g.drawImage(pageBackImage, (screenWidth - pageBackImage.getWidth()) / 2, (screenHeight - pageBackImage.getHeight()) / 2, 0);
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
                        0, 16, 7, 13, 0, blinkCounter % 6 < 3 ? 131 : 125,
                        220, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, blinkCounter % 6 < 3 ? 160 : 166,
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
                        0, 16, 7, 13, 0, blinkCounter % 6 < 3 ? 131 : 125,
                        197, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, blinkCounter % 6 < 3 ? 160 : 166,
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
                        0, 16, 7, 13, 0, blinkCounter % 6 < 3 ? 125 : 120,
                        174, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0,
                        blinkCounter % 6 < 3 ? 175 : 180,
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
                        0, 16, 7, 13, 0, blinkCounter % 6 < 3 ? 95 : 90,
                        129, 0);
                g.drawRegion(arrowImage,
                        8, 16, 7, 13, 0, blinkCounter % 6 < 3 ? 180 : 185,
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
            // blinkCounter wraps at 500.
            ++blinkCounter;
            if (blinkCounter == 500) {
                blinkCounter = 0;
            }
        }
      }

    private void paintHelp(Graphics g) {
        if (pageBackImage == null) {
            clearMenuImages();
            pageBackImage = loadImage("mid");
        }
        if (pageBackImage != null) {
            g.drawImage(pageBackImage, (screenWidth - pageBackImage.getWidth()) / 2, (screenHeight - pageBackImage.getHeight()) / 2, 0);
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
                              int maxLine, int offset, Font font,boolean isRight) {
        int iPixelInterval = 2;
        graphics.setFont(font);
        // Negative offsets pin to the first line.
        if (offset <= 0) {
            offset = 0;
        }
        // Clamps the offset to the last line, so callers can keep adding to it on key presses
        // without running past the end. The array must be non-null and hold at least one line.
        if (offset >= text.length - 1) {
            offset = text.length - 1;
        }
        graphics.setColor(0, 0, 0);

        // Rows are spaced by the small font's height plus two pixels. With a 12-pixel font and
        // start_y 77, the fourth row (i = 3) sits at 77 + 3 * 14 = 119. At most maxLine rows are
        // drawn, fewer when the text ends first. Anchor 0 is treated as top-left.
        for (int i = 0; i < maxLine && i + offset < text.length; i++) {
            graphics.drawString(text[i + offset], 37,
                    start_y + i *
                    (smallFont.getHeight() + iPixelInterval),
                    0);
        }
        // The clamped offset is returned so callers store it back into scrollOffset, keeping later
        // scrolling within 0 to text.length - 1.
        return offset;
    }

     public void clearDialogImages() {
        monsterImage = null;

        pauseMenuImage = null;
        pauseBackImage = null;
        pausePointerImage = null;
    }

    private Image monsterImage;

       /**
        * Width passed to wrapText for the about text, which is drawn starting from x 37.
        */
       private static final int ABOUT_TEXT_WIDTH = 150;

     private static final int HELP_TEXT_WIDTH = 150;

    /**
     * Drops the menu images so the garbage collector can reclaim them if nothing else holds them.
     * pageBackImage is kept, so the about, help and options screens can share it. Screens reload
     * these lazily when they find them null.
     */
    public void clearMenuImages() {
            splashImage = null;
            logoImage = null;
            startImage = null;
            anyKeyImage = null;
            menuBackImage = null;
            menuButtonsImage = null;
            cursorLeft = null;
            frameImage = null;
            flashImage = null;
            cursorSprite2 = null;
        }

    /**
     * Drops the in-game images and sprites, then also clears the board and select images.
     */
    public void releaseResources() {
        arrowImage = null;
        marker = null;
        sArrowImage = null;
        handTileSprite = null;
        openTileImage = null;
        openTileSprite = null;
        opponentTileSprite = null;
        digitSprite = null;
        numberImage = null;
        itemImage = null;
        tileBackSprite = null;
        bottleImage = null;
        handTileImage = null;
        opponentTileImage = null;
        tileBackImage = null;
        gameBackImage = null;
        backdropSprite = null;
        bannerSprite = null;
        hostPortraitSprite = null;
        hostFaceImage = null;
        opponentFaceImage = null;
        bannerImage4 = null;
        clearListImages();
        clearSelectImages();
    }

/**
 * Full-screen canvas driven frame by frame. animStep is both the loading-bar progress and the menu
 * logo animation counter, and gameState picks what is drawn after loading.
 */
	private int counter;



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
		if (menuFrameImage == null) {
			menuFrameImage = loadImage("menub");
		}
		if (menuFrameImage != null) {

			// Ends the opening early. On a 240 px wide screen this is true once animStep is 12 or
			// less, so the logo snaps fully open.
			if ((screenWidth - 27) / 2 + 12 + (40 - animStep) * 2 > 172 && resetPending) {
				animStep = 0;
			}
			graphics.drawRegion(menuFrameImage, 0, 10, 211, 15, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2,
					(screenHeight - 27) / 2 - (40 - animStep) * 2 < 90 ? 90
							: (screenHeight - 27) / 2 - (40 - animStep) * 2 - 4, 0);
			graphics.drawRegion(menuFrameImage, 0, 0, 211, 10, Sprite.TRANS_NONE,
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
			graphics.drawRegion(menuFrameImage, 0, 10, 211, 15, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 90, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 100, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 104, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 108, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 112, 0);
			graphics.drawRegion(menuFrameImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 116, 0);

			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 121, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 125, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 129, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 133, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 137, 0);
			graphics.drawRegion(menuFrameImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 141, 0);

			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 146, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 150, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 154, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 158, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 162, 0);
			graphics.drawRegion(menuFrameImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 166, 0);

			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 171, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 175, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 179, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 183, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 187, 0);
			graphics.drawRegion(menuFrameImage, 0, 26, 211, 5, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 191, 0);

			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 196, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 200, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 204, 0);
			graphics.drawRegion(menuFrameImage, 0, 33, 211, 4, Sprite.TRANS_NONE,
					(screenWidth - 211) / 2, 208, 0);
			graphics.drawRegion(menuFrameImage, 0, 0, 211, 10, Sprite.TRANS_NONE,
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
			switch (menuIndex) {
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
			if (menuIndex == 0) {
				// Entry 0 plays a closing animation. animStep jumps from 0 to 12 and then rises by
				// 2 per frame, so it reaches 40 after 14 frames. On that frame bonus is set and
				// the button sheet is dropped so it reloads next time.
				if (animStep == 40) {
					this.screen = 4;
					menuButtonsImage = null;
				}
				if (animStep == 0) {
					animStep = 12;
				}
				if (animStep != 40) {
					animStep += 2;
				}
			} else if (this.menuIndex == 3) {
				this.screen = 1;
				this.scrollOffset = 0;
			} else if (this.menuIndex == 4) {

				// The background player is stopped before the application exits.
				if (menuMusic != null) {
					menuMusic.release();
					menuMusic = null;
				}
				TheMIDlet.exitApp();
			} else if (this.menuIndex == 1) {
				this.screen = 2;
			} else if (this.menuIndex == 2) {
				this.screen = 3;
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
				dialogPage = 0;
				if (gameMode == 0) {
					points[0] = 5000;
					points[1] = 5000;

					gameState = 2;
					loadGameImages();
					isPaused = false;
					itemInput = false;
				} else if (gameMode == 1) {
					continueFlag = true;
					gameState = 1;

					selectedRoom = 0;
					introActive = true;
					stage = 1;
					loadStageImages();
					isPaused = true;
					itemInput = true;
					canUseItem = true;

				} else if (gameMode == 2) {
					selectedRoom = 0;
					introActive = true;
					gameState = 0;
					isPaused = false;
					itemInput = false;
					turnOwner = 1;
				} else if (gameMode == 3) {

					isPaused = false;
					itemInput = false;
					// fanListStates needs at least six entries. A zero becomes 2 and anything else
					// becomes 1.
					for (int i = 0; i <= 5; i++) {
						if (fanListStates[i] == 0) {
							fanListStates[i] = 2;
						} else {
							fanListStates[i] = 1;
						}
					}
					
					this.introActive = true;
					gameState = 5;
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
				switch (gameState) {
				case 0:
					paintRoomSelect();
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
							this.graphics.fillRect(0, i * 32, screenWidth, (0 + this.frame - i * 4) > 32 ? 32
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
							gameState += 2;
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
							gameState += 1;
							busy = false;
							animating = true;
							this.frame = 0;
							animTick=7000;
						}
					}
					break;
				case 2:
					paintTable();
					break;
				case 3:
					// Both hands are re-sorted every frame before painting, the player's with mode
					// 1 and the opponent's with mode 0.
					sortByValue(playerHand, playerHandFlags, 1);
					sortByValue(opponentHand, opponentHandFlags, 0);
					paintTable();
					if (animTick == 6000) {
						// Scoring starts only in mode 1 with continuing enabled and at least one
						// point among the first three scores.
						if (canUseItem && gameMode == 1 && itemCounts[0] + itemCounts[1] + itemCounts[2] >= 1) {
							itemInput = true;
							isPaused = true;
							actionCursor = 1;
						}

						animTick = 0;
					}
					if (isPaused && gameMode == 1) {
						// While paused in mode 1, the cursor position is kept within 1 to 3.
						if (actionCursor != 1 && actionCursor != 2 && actionCursor != 3) {
							actionCursor = 1;
						}
						if (itemInput) {
							drawItemRack();
						} else {
							drawEffect();
						}
					} else {
						if (actionMenuShown) {
							paintClaimRack();
						} else {
							if (itemInput) {
								drawCursor();
							} else {

								drawAction();
								switch (turnOwner) {
								case 1:
									if (!canDiscard) {
										if (playerHand[14] == -1) {
											if (!discarding) {
												playerHand[14] = deck[deckIndex];
												deckIndex++;
												// Slot 14 of playerHand holds the freshly drawn tile,
												// and -1 means empty. A win on the draw blocks
												// further play and marks fanFlags[79].
												if (this.evaluateHand(playerHand, playerHandFlags) >= 1) {
													actionMenuShown = true;
													huOffered = true;
													fanFlags[79] = 1;
												}
												this.countVisibleTiles(playerHand, playerHandFlags);
												// handCounts has one entry per tile kind, 0 to 37. A
												// kind counted four times is swapped into the drawn
												// slot so it can be declared.
												for (int i = 0; i < 38; i++) {
													if (handCounts[i] >= 4) {
														int pInt = 1;
														while (playerHand[pInt] != i && pInt < playerHand.length) {
															pInt++;

														}
														int temp3 = playerHand[14];
														playerHand[14] = playerHand[pInt];
														playerHand[pInt] = temp3;
														actionMenuShown = true;
														gangOffered = true;
													}
												}
												int tempv1 = 0;
												int tempv2 = 0;
												for (int i = 1; i < playerHand.length - 1; i++) {
													if (playerHandFlags[i] == 0 && playerHand[i] == playerHand[14]) {
														tempv1++;
													}
												}
												for (int i = 1; i < playerHand.length - 1; i++) {
													if (playerHandFlags[i] == 21 && playerHand[i] == playerHand[14]) {
														tempv2++;
													}
												}
												// Three matching tiles in slots 1 to length-2 plus
												// the drawn tile make four of a kind. Flag 0 and
												// flag 21 tiles are counted separately.
												if (tempv1 == 3 || tempv2 == 3) {
													actionMenuShown = true;
													gangOffered = true;
												}
												// Leaving the switch here skips arming, the discard
												// timer and the claim checks while a declaration is
												// pending.
												if (gangOffered || huOffered) {
													break;
												}

												canDiscard = true;
												// The cursor starts on the drawn tile in slot 14.
												selectedTile = 14;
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
											if (playerDiscards[0] != -1) {
												playerDiscards[this.playerDiscardCount++] = playerDiscards[0];
											}
											playerDiscards[0] = playerHand[14];
											playerHand[14] = -1;
											discarding = true;
											canDiscard = false;
											this.frame = 0;
										}

									}
									if (!canDiscard && discarding) {
										offerDiscard(turnOwner, playerDiscards[0]);

										if (lastAction <= 3) {
											if (!tryGang(playerDiscards[0], turnOwner)) {
												// Claims are tried in a fixed order: gang, then
												// peng, then chi. Chi is only tried when peng fails.
												// The turn passes to the opponent only when all
												// three fail and frame is 8.
												if (!tryPeng(turnOwner, playerDiscards[0]) && !tryChi(playerDiscards[0], turnOwner)) {
													if (turnOwner == 1 && this.frame == 8) {
														if (playerDiscards[0] != -1) {
															playerDiscards[this.playerDiscardCount++] = playerDiscards[0];
														}
														playerDiscards[0] = -1;
														turnOwner = 2;
														canDiscard = false;
														discarding = false;
														frame = -1;
														lastAction = -1;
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
											this.drawAndDiscard(opponentHand, opponentHandFlags);
										}
										if (frame == 5) {
									    	sortByValue(opponentHand, opponentHandFlags, 0);
											this.countTiles(opponentHand, opponentHandFlags);
											this.markSequences(this.handCounts, opponentHand, opponentHandFlags);
											this.discardDrawn(opponentHand, opponentHandFlags);
											sortByValue(opponentHand, opponentHandFlags, 0);
										}
										if (frame == 6) {
											if (discardSound != null) {
												discardSound.release();
												discardSound = null;
											}
											if (chiSound != null) {
												chiSound.release();
												chiSound = null;
											}
											if (pengSound != null) {
												pengSound.release();
												pengSound = null;
											}

											if (gangSound != null) {
												gangSound.release();
												gangSound = null;
											}
											if (huSound != null) {
												huSound.release();
												huSound = null;
											}
											// Every effect was stopped and cleared just above, so
											// the discard sound is always created fresh when music
											// is on. SoundPlayer.volume is static and is set
											// before each construct and play.
											if (discardSound == null && musicOn) {
												SoundPlayer.volume = volume;
												discardSound = new SoundPlayer("chusound.wav", 1);
											}
											if (discardSound != null) {
												if (!musicOn) {
													discardSound.release();
													discardSound = null;
												} else {
													SoundPlayer.volume = volume;
													discardSound.play();
												}
											}
			
											this.canClaimDiscard();
										}
										if (frame == 8) {
											lastAction = -1;
											if (opponentDiscards[0] != -1) {
												opponentDiscards[this.opponentDiscardCount++] = opponentDiscards[0];
											}
											animTick = 0;
											opponentDiscards[0] = -1;
											this.frame = 0;
											turnOwner = 1;
											canDiscard = false;
											playerHand[14] = -1;
											discarding = false;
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
					// reaches 30 tiles the round ends as a draw (roundDrawn) and state 4 shows it.
					// Both arrays need at least 31 entries.
					if (playerDiscards[30] != -1 || opponentDiscards[30] != -1) {
						gameState += 1;
						frame = 0;
						roundDrawn = true;
					
					}
					break;
				case 4:
					paintTable();
					if (!roundDrawn) {
						if (isPaused && gameMode == 1) {
							actionCursor = 6;
							if (itemInput) {
								drawItemRack();
							} else {
								this.applyItemEffect();
							}

						} else {
							drawRoundResult();
						}
					} else {
						drawLiuJiu();
					}
					break;
				case 5:
					drawFanList();
					break;
				default:
					break;
				}

			} 
			if (inMenu) {
				if (menuPage == 1) {
					this.drawPauseDialog();
				} else if (menuPage == 2) {
					paintOptions(this.graphics);
				}
			}
		}
	}

	private void drawItemRack() {
		// Scores are clamped at zero before drawing. itemCounts needs six entries.
		for (int idx = 0; idx < itemCounts.length; idx++) {
			if (itemCounts[idx] < 0) {
				itemCounts[idx] = 0;
			}
		}
		if (itemImage != null) {
			graphics.drawImage(itemImage, (screenWidth - 230) / 2, screenHeight - 80, 0);
			if (digitSprite != null) {
				digitSprite.y = screenHeight - 80;
				digitSprite.frameIndex = itemCounts[0];
				digitSprite.x = (screenWidth - 230) / 2 + 22;
				digitSprite.draw(graphics);
				digitSprite.frameIndex = itemCounts[1];
				digitSprite.x = (screenWidth - 230) / 2 + 52;
				digitSprite.draw(graphics);
				digitSprite.frameIndex = itemCounts[2];
				digitSprite.x = (screenWidth - 230) / 2 + 86;
				digitSprite.draw(graphics);

				digitSprite.frameIndex = itemCounts[3];
				digitSprite.x = (screenWidth - 230) / 2 + 110;
				digitSprite.draw(graphics);
				digitSprite.frameIndex = itemCounts[4];
				digitSprite.x = (screenWidth - 230) / 2 + 144;
				digitSprite.draw(graphics);
				digitSprite.frameIndex = itemCounts[5];
				digitSprite.x = (screenWidth - 230) / 2 + 180;
				digitSprite.draw(graphics);

			}
		}
		// actionCursor 1 to 6 selects the cursor column, and any other value draws no cursor.
		if (cursor != null) {
			cursor.y = screenHeight - 110;
			if (actionCursor == 1) {
				cursor.x = (screenWidth - 230) / 2 + 4;
				cursor.draw(graphics);
			} else if (actionCursor == 2) {
				cursor.x = (screenWidth - 230) / 2 + 36;
				cursor.draw(graphics);
			} else if (actionCursor == 3) {
				cursor.x = (screenWidth - 230) / 2 + 70;
				cursor.draw(graphics);
			} else if (actionCursor == 4) {
				cursor.x = (screenWidth - 230) / 2 + 98;
				cursor.draw(graphics);
			} else if (actionCursor == 5) {
				cursor.x = (screenWidth - 230) / 2 + 126;
				cursor.draw(graphics);
			} else if (actionCursor == 6) {
				cursor.x = (screenWidth - 230) / 2 + 164;
				cursor.draw(graphics);
			}
		}
	}
    private Image listFan8Image;

    /**
     * Draws one frame. It keeps the music in step with soundOn, centres the background, then shows
     * either the three-page intro dialog or the list of entries with their bird icons and arrows.
     */
    private void drawFanList() {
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
                this.music.release();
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

        if (this.introActive) {
            if (this.selectArrowImage == null) {
                this.selectArrowImage = loadImage("sarrow");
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
            if (this.selectArrowImage != null) {
                // 开场对白，每 30 帧翻一页，三页之后进入列表
                this.graphics.setFont(smallFont);
                if (this.dialogPage == 0) {
                    // Text starts at y 258, and the second line sits one font height plus 6 pixels
                    // lower.
                    this.graphics.drawString("你好我们又见面！", 12, 258, 0);
                    this.graphics.drawString("我来给你介绍一下“绝对挑战”，", 12,
                            258 + smallFont.getHeight() + 6, 0);
                } else if (this.dialogPage == 1) {
                    this.graphics.drawString("这儿共有八十种番种，还没有人", 12, 258, 0);
                    this.graphics.drawString("在这里胡过所有的番种，琴先生", 12,
                            258 + smallFont.getHeight() + 6, 0);
                } else if (this.dialogPage == 2) {
                    this.graphics.drawString("不挑战一下吗？", 12, 258, 0);
                }

                // The page turns whenever the phase reaches 29 modulo 30. From a phase of 0, pages
                // turn at frames 29 and 59 and the intro ends at frame 89.
                this.arrowPhase = ++this.arrowPhase % 5000;
                if (this.arrowPhase % 30 == 29) {
                    if (this.dialogPage < 2) {
                        this.dialogPage++;
                    } else {
                        // The intro images are dropped before loadFanListImages, so they are no longer
                        // held while the list sheets load. introActive is not set back here, so
                        // the intro does not run again from this method.
                        this.introActive = false;
                        this.emceeImage = null;
                        this.dialogImage = null;
                        this.selectArrowImage = null;
                        this.loadFanListImages();
                    }
                }
            }
        } else {
            // This is the running y for the list. fanListStates is read up to index 79 below, so it
            // must hold at least 80 values.
            int cursorOffset = 20;

            if (this.arrowImage != null) {
                // Both arrows follow arrowPhase but bob in opposite phase: each sits 4 or 8 pixels
                // lower for 3 frames, then they swap. The first arrow is hidden when animTick is 0
                // and the second when it is 15.
                if (this.page != 0) {
                    this.graphics.drawRegion(this.arrowImage, 0, 0, 15, 7, 0, screenWidth / 2 - 12,
                            screenHeight - 18 + (this.arrowPhase % 6 < 3 ? 8 : 4), 0);
                }
                if (this.page != 15) {
                    this.graphics.drawRegion(this.arrowImage, 0, 8, 15, 7, 0, screenWidth / 2 + 12,
                            screenHeight - 18 + (this.arrowPhase % 6 >= 3 ? 8 : 4), 0);
                }
                this.arrowPhase = ++this.arrowPhase % 5000;
            }

            // 找到第一个状态大于 0 的项
            int birdIndex = 0;
            for (; this.fanListStates[birdIndex] <= 0 && birdIndex < this.fanListStates.length; birdIndex++) {
            }

            // Bird icons sit at x 20 and y 70, 110, 150, 190, 230. The left 17-pixel frame is used
            // for state 1 and the right frame for any other value.
            if (this.fanListStates[birdIndex] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 40 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 40 + 10, 0);
            }

            if (this.fanListStates[birdIndex + 1] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 80 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 80 + 10, 0);
            }
            // When animTick is 0 the last slots read one index further on. With birdIndex 0 the
            // slots show states 0, 1, 3, 4 and 5.
            if (this.page == 0) {
                birdIndex++;
            }
            if (this.fanListStates[birdIndex + 2] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 120 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 120 + 10, 0);
            }
            if (this.fanListStates[birdIndex + 3] == 1) {
                this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 160 + 10, 0);
            } else {
                this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 160 + 10, 0);
            }
            // The fifth bird is left out when animTick is 15, the same value that hides the second
            // arrow.
            if (this.page != 15) {
                if (this.fanListStates[birdIndex + 4] == 1) {
                    this.graphics.drawRegion(this.birdImage, 0, 0, 17, 15, 0, 20, cursorOffset + 200 + 10, 0);
                } else {
                    this.graphics.drawRegion(this.birdImage, 17, 0, 17, 15, 0, 20, cursorOffset + 200 + 10, 0);
                }
            }
            // Each sheet is one horizontal strip, and an entry's source x is the sum of the widths
            // before it, e.g. 0 + 106 = 106, 106 + 102 = 208, 208 + 140 = 348. A sheet that is
            // still null hides all of its entries and pulls later ones up.
            if (this.listFan88Image != null) {
                if (this.fanListStates[0] > 0) {
                    // cursorOffset is raised before each draw, so the first shown entry lands at y
                    // 60 and each later one 40 below. Entries whose state is 0 or less take no
                    // slot, and the ones after them close up.
                    this.graphics.drawRegion(this.listFan88Image, 0, 0, 106, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[1] > 0) {
                    this.graphics.drawRegion(this.listFan88Image, 106, 0, 102, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[3] > 0) {
                    this.graphics.drawRegion(this.listFan88Image, 208, 0, 140, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[4] > 0) {
                    this.graphics.drawRegion(this.listFan88Image, 348, 0, 66, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[5] > 0) {
                    this.graphics.drawRegion(this.listFan88Image, 414, 0, 105, 44, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[6] > 0) {
                    // Only every fifth entry (indices 6, 11, 16 up to 76) checks this. Once the
                    // running y has passed 200, this entry and every one after it move a further
                    // 200 down. Example: y 220 becomes 420, so this entry draws at 460.
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan88Image, 519, 0, 101, 44, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan64Image != null) {
                if (this.fanListStates[7] > 0) {
                    this.graphics.drawRegion(this.listFan64Image, 0, 0, 103, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[8] > 0) {
                    this.graphics.drawRegion(this.listFan64Image, 103, 0, 103, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[9] > 0) {
                    this.graphics.drawRegion(this.listFan64Image, 206, 0, 105, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[10] > 0) {
                    this.graphics.drawRegion(this.listFan64Image, 312, 0, 106, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[11] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan64Image, 418, 0, 106, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[12] > 0) {
                    this.graphics.drawRegion(this.listFan64Image, 524, 0, 176, 39, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan48Image != null) {
                if (this.fanListStates[13] > 0) {
                    this.graphics.drawRegion(this.listFan48Image, 0, 0, 178, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[14] > 0) {
                    this.graphics.drawRegion(this.listFan48Image, 178, 0, 174, 37, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan32Image != null) {
                if (this.fanListStates[15] > 0) {
                    this.graphics.drawRegion(this.listFan32Image, 0, 0, 180, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[16] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan32Image, 180, 0, 72, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[17] > 0) {
                    this.graphics.drawRegion(this.listFan32Image, 252, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan24Image != null) {
                if (this.fanListStates[18] > 0) {
                    this.graphics.drawRegion(this.listFan24Image, 0, 0, 72, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[19] > 0) {
                    this.graphics.drawRegion(this.listFan24Image, 72, 0, 143, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[20] > 0) {
                    this.graphics.drawRegion(this.listFan24Image, 215, 0, 107, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[21] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan24Image, 322, 0, 105, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[22] > 0) {
                    this.graphics.drawRegion(this.listFan24Image, 427, 0, 176, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[23] > 0) {
                    this.graphics.drawRegion(this.listFan24Image, 603, 0, 174, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[24] > 0) {
                    this.graphics.drawRegion(this.listFan24Image, 777, 0, 68, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[25] > 0) {
                    this.graphics.drawRegion(this.listFan24Image, 845, 0, 63, 39, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[26] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan24Image, 908, 0, 68, 39, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan16Image != null) {
                if (this.fanListStates[27] > 0) {
                    this.graphics.drawRegion(this.listFan16Image, 0, 0, 71, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[28] > 0) {
                    this.graphics.drawRegion(this.listFan16Image, 71, 0, 177, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[29] > 0) {
                    this.graphics.drawRegion(this.listFan16Image, 248, 0, 174, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[30] > 0) {
                    this.graphics.drawRegion(this.listFan16Image, 422, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[31] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan16Image, 526, 0, 102, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[32] > 0) {
                    this.graphics.drawRegion(this.listFan16Image, 628, 0, 102, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan12Image != null) {
                if (this.fanListStates[33] > 0) {
                    this.graphics.drawRegion(this.listFan12Image, 0, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[34] > 0) {
                    this.graphics.drawRegion(this.listFan12Image, 103, 0, 105, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[35] > 0) {
                    this.graphics.drawRegion(this.listFan12Image, 208, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[36] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan12Image, 311, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[37] > 0) {
                    this.graphics.drawRegion(this.listFan12Image, 414, 0, 103, 37, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan8Image != null) {
                if (this.fanListStates[38] > 0) {
                    this.graphics.drawRegion(this.listFan8Image, 0, 0, 70, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[39] > 0) {
                    this.graphics.drawRegion(this.listFan8Image, 70, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[40] > 0) {
                    this.graphics.drawRegion(this.listFan8Image, 179, 0, 180, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[41] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan8Image, 359, 0, 179, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[42] > 0) {
                    this.graphics.drawRegion(this.listFan8Image, 538, 0, 108, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[43] > 0) {
                    this.graphics.drawRegion(this.listFan8Image, 646, 0, 144, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[44] > 0) {
                    this.graphics.drawRegion(this.listFan8Image, 790, 0, 144, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[45] > 0) {
                    this.graphics.drawRegion(this.listFan8Image, 934, 0, 142, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[46] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan8Image, 1076, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan6Image != null) {
                if (this.fanListStates[47] > 0) {
                    this.graphics.drawRegion(this.listFan6Image, 0, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[48] > 0) {
                    this.graphics.drawRegion(this.listFan6Image, 104, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[49] > 0) {
                    this.graphics.drawRegion(this.listFan6Image, 209, 0, 175, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[50] > 0) {
                    this.graphics.drawRegion(this.listFan6Image, 384, 0, 107, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[51] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan6Image, 491, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[52] > 0) {
                    this.graphics.drawRegion(this.listFan6Image, 596, 0, 106, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[53] > 0) {
                    this.graphics.drawRegion(this.listFan6Image, 702, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan4Image != null) {
                if (this.fanListStates[54] > 0) {
                    this.graphics.drawRegion(this.listFan4Image, 0, 0, 100, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[55] > 0) {
                    this.graphics.drawRegion(this.listFan4Image, 100, 0, 106, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[56] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan4Image, 206, 0, 107, 37, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[57] > 0) {
                    this.graphics.drawRegion(this.listFan4Image, 313, 0, 106, 37, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan2Image != null) {
                if (this.fanListStates[58] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 0, 0, 75, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[59] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 75, 0, 108, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[60] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 183, 0, 116, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[61] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan2Image, 299, 0, 104, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[62] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 403, 0, 75, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[63] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 478, 0, 105, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[64] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 583, 0, 108, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[65] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 691, 0, 110, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[66] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan2Image, 801, 0, 73, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[67] > 0) {
                    this.graphics.drawRegion(this.listFan2Image, 874, 0, 64, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
            if (this.listFan1Image != null) {
                if (this.fanListStates[68] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 0, 0, 107, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[69] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 107, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[70] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 216, 0, 72, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[71] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan1Image, 288, 0, 112, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[72] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 400, 0, 106, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[73] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 506, 0, 68, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[74] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 574, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[75] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 683, 0, 73, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[76] > 0) {
                    if (cursorOffset > 200) {
                        cursorOffset += 200;
                    }
                    this.graphics.drawRegion(this.listFan1Image, 756, 0, 71, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[77] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 827, 0, 74, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[78] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 901, 0, 109, 38, 0, 40, cursorOffset += 40, 0);
                }
                if (this.fanListStates[79] > 0) {
                    this.graphics.drawRegion(this.listFan1Image, 1010, 0, 66, 38, 0, 40, cursorOffset += 40, 0);
                }
            }
        }
    }

/**
 * Main game canvas.
 */

    private Image liujiuImage;
    private Image digitImage;
    /**
     * Indices 0, 2, 3, 4 and 5 are used by applyItemEffect.
     */
    private Image captionImage;
    /**
     * Index 0 and index 1 are always set to the same value per stage in loadStageImages.
     */
    private Image vsImage;                         // "VS" image
    private Sprite vsSprite;                       // "VS" sprite
    private Sprite opponentSprite;                 // Opponent sprite
    private boolean introAnimDone = false;

    private void loadFanListImages() {
        if (numberImage == null) {
            numberImage = loadImage("Num");
        }
        if (arrowImage == null) {
            arrowImage = loadImage("allarrow");
        }
        if (birdImage == null) {
            birdImage = loadImage("men");
        }
        // The whole zi set is loaded together, keyed only on listFan88Image.
        if (listFan88Image == null) {
            listFan88Image = loadImage("zi88");
            listFan64Image = loadImage("zi64");
            listFan48Image = loadImage("zi48");
            listFan32Image = loadImage("zi32");
            listFan24Image = loadImage("zi24");
            listFan16Image = loadImage("zi16");
            listFan12Image = loadImage("zi12");
            listFan8Image = loadImage("zi8");
            listFan6Image = loadImage("zi6");
            listFan4Image = loadImage("zi4");
            listFan2Image = loadImage("zi2");
            listFan1Image = loadImage("zi1");
        }
        // With page 0 the loop covers fanListStates[1] to [5], so the array needs at least
        // 6 entries. Mode 1 would cover 6 to 10. A -1 becomes 1 and any other value becomes 2.
        this.page = 0;
        for (int i = this.page * 5 + 1; i <= this.page * 5 + 5; i++) {
            if (fanListStates[i] == -1) fanListStates[i] = 1;
            else fanListStates[i] = 2;
        }
    }

    /**
     * Applies at most one pending item effect per call, checking flags 1, 3 and 6 in that order.
     * Item 1 reshuffles opponentHand, item 3 reshuffles playerHand, and item 6 flashes the screen and then
     * restarts the round.
     */
    private void applyItemEffect() {
        if (itemFlags[1]) {
            Random random = new Random();
            for (int i = 0; i < markedCount; i++) {
                // Math.abs(...) % 13 + 1 maps a draw to an opponentHand slot from 1 to 13, for example a
                // draw of 27 gives 27 % 13 + 1 = 2. Slot 0 is never targeted.
                int i1 = Math.abs(random.nextInt()) % 13 + 1;
                // Takes the first card from index 1 on that is marked 50 and sets it to 0 so it is
                // used up. Its playerHand value then trades places with the chosen board slot. If no
                // card is marked, that swap does nothing, but the item is still spent below.
                for (int j = 1; j < playerHandFlags.length; j++) {
                    if (playerHandFlags[j] == 50) {
                        playerHandFlags[j] = 0;
                        int i2 = opponentHand[i1];
                        opponentHand[i1] = playerHand[j];
                        playerHand[j] = i2;
                        break;
                    }
                }
            }
            // The flag is cleared so the item applies only once, and exactly one use is taken from
            // its count however many swaps happened.
            itemInput = false;
            itemFlags[1] = false;
            isPaused = false;
            itemCounts[0]--;
        } else if (itemFlags[3]) {
            Random random = new Random();
            for (int i = 0; i < markedCount; i++) {
                // Maps a draw to a deck slot from 20 to 119, for example 205 gives 205 % 100 +
                // 20 = 25. deck must therefore hold at least 120 entries.
                int i1 = Math.abs(random.nextInt()) % 100 + 20;
                for (int j = 1; j < playerHandFlags.length; j++) {
                    if (playerHandFlags[j] == 50) {
                        playerHandFlags[j] = 0;
                        int i2 = deck[i1];
                        deck[i1] = playerHand[j];
                        playerHand[j] = i2;
                        break;
                    }
                }
            }
            itemInput = false;
            itemFlags[3] = false;
            isPaused = false;
            itemCounts[2]--;
        } else if (itemFlags[6]) {
            // Flash the screen white before restarting the round
            this.graphics.setColor(255, 255, 255);
            // The rectangle is drawn on 2 of every 6 frames, which makes the screen flicker.
            if (this.animTick % 6 < 2)
                this.graphics.fillRect(0, 0, screenWidth, screenHeight);
            this.animTick = ++this.animTick % 5000;
            // After about 20 frames of flashing the game is rebuilt. gameState is set after
            // resetState, so the value 2 holds afterwards.
            if (this.animTick > 20) {
                this.gameState = 2;
                resetState();
                this.canUseItem = true;
                this.itemInput = true;
                this.isPaused = true;
                itemCounts[5]--;
                this.turnOwner = 1;
                // With items 3 and 4 both used up, the restarted battle is switched off again and
                // the timer and round are reset.
                if (itemCounts[3] + itemCounts[4] <= 0) {
                    this.isPaused = false;
                    this.itemInput = false;
                    this.animTick = 0;
                    this.actionCursor = 4;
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
            if (!animating) {
                if (stage == 1 && continueFlag) {

                    if (dialogPage == 0) {
                        // Text starts at a fixed y of 258 whatever the screen height. The second
                        // line sits one font height plus 6 px below it.
                        graphics.drawString("这里是雀神争霸赛现场 ，聚集了", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("全世界的顶尖高手 ，取终谁能赢",  12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    } else if (dialogPage == 1) {
                        graphics.drawString("得殊荣 ？让我们拭目以待！", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("第一场争霸赛由今年的黑马琴月",  12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    } else if (dialogPage == 2) {
                        graphics.drawString("阳挑战麻雀才女霜灵溪。", 12, 258, Graphics.LEFT | Graphics.TOP);
                    }
                    // Each frame advances the timer, and the page changes when timer % 40 == 39,
                    // so a page stays up for 40 frames. The wrap at 5000 keeps that rhythm because
                    // 5000 = 125 × 40, so 4999 is still a boundary before the timer returns to 0.
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        // Stage 1 has three pages, 0 to 2. After the last one the intro closes.
                        if (dialogPage < 2) {
                            dialogPage++;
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
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 2 && continueFlag) {
                    if (dialogPage == 0) {
                        graphics.drawString("第二场比赛，首先由黑马琴月阳", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("对决剪刀手范轮秋……", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        // dialogPage is 0 when this runs (loadStageImages resets it), so this test
                        // is false. The single page for this stage therefore ends the intro at the
                        // first 40-frame boundary.
                        if (dialogPage < 0) {
                            dialogPage++;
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
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 3 && continueFlag) {
                    if (dialogPage == 0) {
                        graphics.drawString("晋级赛第三场第一组的选手入场…", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("琴月阳对功力深不可测的星庵居士", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        if (dialogPage < 0) {
                            dialogPage++;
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
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 4 && continueFlag) {
                    if (dialogPage == 0) {
                        graphics.drawString("比赛已进入的热化阶段，下面由", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("琴月阳对决去年的亚军萧亦飞。", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        if (dialogPage < 0) {
                            dialogPage++;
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
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 5 && continueFlag) {
                    if (dialogPage == 0) {
                        graphics.drawString("下面开始半决赛，让我们有请琴", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("月阳和玄辰子。", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        if (dialogPage < 0) {
                            dialogPage++;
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
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 6 && continueFlag) {
                    if (dialogPage == 0) {
                        graphics.drawString("玄玉是上两界的冠军她能否三连", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("贯呢？世纪之战玄玉对决琴月阳。”，", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        if (dialogPage < 0) {
                            dialogPage++;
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
                                    this.music.release();
                                    this.music = null;
                                } else {
                                    SoundPlayer.volume = this.volume;
                                    this.music.play();
                                }
                            }
                        }
                    }
                } else if (stage == 7 && continueFlag) {
                    if (dialogPage == 0) {
                        graphics.drawString("新一届雀神产生了，他就是这一", 12, 258, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("次的黑马琴月阳。", 12, 258 + smallFont.getHeight() + 6, Graphics.LEFT | Graphics.TOP);
                    }
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        if (dialogPage < 0) {
                            dialogPage++;
                        } else {
                            // Leave the match and release its resources
                            this.phase = 1;
                            this.screen = 0;
                            this.timer = 1000;
                            this.resetPending = true;
                            this.dialogIndex = 0;
                            releaseSounds();
                            clearSprites();
                            releaseResources();
                            clearDialogImages();

                        }
                    }
                } else if (!continueFlag) {
                    // Every stage branch above requires continueFlag, so this elimination message
                    // replaces the stage text whatever the stage is.
                    if (dialogPage == 0) {
                        graphics.drawString("你已经惨遭淘汰！", 12, 258, Graphics.LEFT | Graphics.TOP);
                    }
                    animTick = ++animTick % 5000;
                    if (animTick % 40 == 39) {
                        if (dialogPage < 0) {
                            dialogPage++;
                        } else {
                            // Leave the match and release its resources
                            this.phase = 1;
                            this.screen = 0;
                            this.timer = 1000;
                            this.resetPending = true;
                            this.dialogIndex = 0;
                            releaseSounds();
                            clearSprites();
                            releaseResources();
                            clearDialogImages();

                        }
                    }
                }
            }

        } else {
            // Run intro animation: host and opponent slide in, then the "VS" shakes
            hostSprite.update();
            hostSprite.draw(graphics);
            opponentSprite.update();
            opponentSprite.draw(graphics);


            // Once the host has passed x 50, both sprites stop and snap to their final places. The
            // host goes to -5, and the opponent is set 10 px inside the right edge using the width
            // of its current frame.
            if (hostSprite.x < 50) {
                hostSprite.speedX = 0;
                opponentSprite.speedX = 0;
                hostSprite.x = -5;
                opponentSprite.x = screenWidth - 10 - opponentSprite.frames[opponentSprite.frameIndex][2];
            }
            // The VS sign starts shaking once the host crosses 10 px left of the screen centre.
            if (hostSprite.x < screenWidth / 2 - 10) vsSprite.shaking = true;
            vsSprite.draw(graphics);
            if (this.frame % 2 == 0 && vsSprite.frameIndex < 2) vsSprite.frameIndex++;
            else vsSprite.frameIndex = 0;
            // Shaking moves the sign 2 px right on odd frames and 2 px left on even frames, for 6
            // steps in total.
            if (vsSprite.shaking && vsSprite.shakeCount < 6) {
                if (this.frame % 2 == 1)
                    vsSprite.x += 2;
                else if (this.frame % 2 == 0)
                    vsSprite.x -= 2;
                vsSprite.shakeCount++;
            }

            frame++;
            // introAnimDone makes this reset to 0 happen only the first time frameIndex reaches
            // 40.
            if (this.frame == 40 && !introAnimDone) {
                introAnimDone = true;
                this.frame = 0;
            }
        }
    }

    // ==================== Game init / reset ====================

    /**
     * Loads the images and sprites for the current stage.
     */
    private void loadStageImages() {
        this.frame = 0;
        this.dialogPage = 0;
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
                vsSprite.x = (screenWidth - 98) / 2;
                vsSprite.y = (screenHeight - 74) / 2 - 70;
                vsSprite.shaking = false;
            } catch (Exception e) {
            }
        }
        // All stage assets and starting points hang on opponentImage being null. If loadFanListImages has
        // already filled it, none of this block runs.
        if (opponentImage == null) {
            // Opponent
            if (this.stage == 1) {
                this.points[0] = 2000;
                this.points[1] = 2000;
                captionImage = loadImage("kaichang");
                opponentImage = loadImage("guan1");
                backgroundImage = loadImage("pkback1");
            } else if (this.stage == 2) {
                this.points[0] = 2500;
                this.points[1] = 2500;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan2");
                backgroundImage = loadImage("pkback2");
            } else if (this.stage == 3) {
                this.points[0] = 3000;
                this.points[1] = 3000;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan3");
                backgroundImage = loadImage("pkback3");
            } else if (this.stage == 4) {
                this.points[0] = 3200;
                this.points[1] = 3200;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan4");
                backgroundImage = loadImage("pkback4");
            } else if (this.stage == 5) {
                this.points[0] = 3500;
                this.points[1] = 3500;
                captionImage = loadImage("d1");
                opponentImage = loadImage("guan5");
                backgroundImage = loadImage("pkback5");
            } else if (this.stage == 6) {
                this.points[0] = 3600;
                this.points[1] = 3600;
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




    private void drawLiuJiu() {
        if (this.frame < 30) {
            if (liujiuImage == null) liujiuImage = loadImage("liujiu");
            if (liujiuImage != null) {
                graphics.drawImage(liujiuImage, (screenWidth - liujiuImage.getWidth()) / 2, (screenHeight - liujiuImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            }
            if (this.frame == 19) {
                liujiuImage = null;
                resetState();
                this.gameState = 2;
                // The image stays up for frames 0 to 19. On frame 19 it is dropped and a new game
                // is built. frameIndex is set to -1 so the increment below leaves it at 0.
                this.frame = -1;
                roundDrawn = false;
            }
        }
        this.frame++;
    }


	private Image pausePointerImage;


	private int pointerBlink = 0;










	private Image pauseBackImage;
	private Image pauseMenuImage;



	private void drawPauseDialog() {
		if (pauseMenuImage == null) {
			pauseMenuImage = loadImage("exitc");
		}
		if (pauseBackImage == null) {
			pauseBackImage = loadImage("exitmid");
		}
		if (pausePointerImage == null) {
			pausePointerImage = loadImage("shuo");
		}
		
		if (pauseBackImage != null) {
			// Centered on the screen; with a width of 176, x = (176 - 85) / 2 = 45.
			graphics.drawImage(pauseBackImage, (screenWidth - pauseBackImage.getWidth()) / 2, (screenHeight - pauseBackImage.getHeight()) / 2, 0);
		}
		
		if(pauseMenuImage != null && pausePointerImage != null) {
			graphics.drawRegion(pauseMenuImage, 0, 0, 85, 113, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10, 0);
			
			// dialogIndex 0 to 3 picks the highlighted row; rows are 28 pixels tall, and the last is
			// 29.
			switch(dialogIndex) {
			case 0:
				graphics.drawRegion(pauseMenuImage, 85, 0, 83, 28, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10, 0);
				// The arrow alternates between +90 and +95 every three frames of pointerBlink.
				graphics.drawImage(pausePointerImage, (pointerBlink % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10, 0);
				break;
			case 1:
				graphics.drawRegion(pauseMenuImage, 85, 28, 83, 28, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10 + 28, 0);
				graphics.drawImage(pausePointerImage, (pointerBlink % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10 + 28, 0);
				break;
			case 2:
				graphics.drawRegion(pauseMenuImage, 85, 56, 83, 28, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10 + 56, 0);
				graphics.drawImage(pausePointerImage, (pointerBlink % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10 + 56, 0);
				break;
			case 3:
				graphics.drawRegion(pauseMenuImage, 85, 84, 83, 29, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10 + 84, 0);
				graphics.drawImage(pausePointerImage, (pointerBlink % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10 + 84, 0);
				break;
			}	
			
			pointerBlink++;
			// Wrapping at 500 keeps the counter bounded.
			pointerBlink = pointerBlink % 500;
		}


	}
	
	private void drawCursor() {
		if(cursor != null) {
			// Slots are 1-based and step by the frame width minus one, so neighbouring tiles
			// overlap by a pixel; with a 25-pixel frame, slot 3 sits at 6 + 2*24 + 2 = 56. handTileSprite
			// must be set whenever cursor is.
			cursor.x = 6 + (selectedTile - 1) * (handTileSprite.frames[0][2] - 1) + 2;
			// Slot 14 is drawn 6 pixels further right than the regular step, set apart from slots
			// 1 to 13.
			if(selectedTile == 14) {
				cursor.x = 6 + 13 * (handTileSprite.frames[0][2] - 1) + 2 + 6;
			}
			cursor.y = screenHeight - 58;
			cursor.draw(graphics);
		}
	}
	
	
	// Marks the hand tiles that take part in the selected action with the tile at slot 14.
	private void drawAction() {
		if(choosingChi) {
			int j = 0;
			// Slot 14 is cleared on every call, before any marker is drawn.
			playerHandFlags[14] = 0;
			switch(chiOption) {
			case 1:
				
				// A last digit of 8 allows only the two tiles below it; a digit of 3 to 7 is
				// checked the same way below.
				if((playerHand[14] % 10) == 8) {
					if(handCounts[playerHand[14] - 2] > 0 && handCounts[playerHand[14] - 1] > 0) {
						// k counts down from 2, so A[14]-2 must be found before A[14]-1 when
						// scanning upward; slots with a flag of 10 or more are skipped and the
						// last slot is never searched.
						for(int i = 1, k = 2; i < playerHandFlags.length - 1; i++) {
							if((playerHand[i] == playerHand[14] - k) && (playerHandFlags[i] < 10)) {
								k--;
								if(cursor != null) {
									cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
									cursor.y = screenHeight - 58;
									cursor.draw(graphics);
								}
							}
							
							if(k == 0) {
								break;
							}
						}
					}
					
				}
				
				if(((playerHand[14] % 10) > 2) && ((playerHand[14] % 10) < 8)) {
					if(handCounts[playerHand[14] - 2] > 0 && handCounts[playerHand[14] - 1] > 0) {
						for(int i = 1, k = 2; i < playerHandFlags.length - 1; i++) {
							if((playerHand[i] == playerHand[14] - k) && (playerHandFlags[i] < 10)) {
								k--;
								if(cursor != null) {
									cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
									cursor.y = screenHeight - 58;
									cursor.draw(graphics);
								}
							}
							
							if(k == 0) {
								break;
							}
						}
					}


				}
				
				break;
			case 2:
				if((playerHand[14] % 10) == 2) {
					if(handCounts[playerHand[14] - 1] > 0) {
						int i;
						for(i = 1; (playerHand[i] != playerHand[14] - 1) || (playerHandFlags[i] > 10); i++) {
							if(i >= playerHandFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(graphics);
						}
						
						for(i = 1; (playerHand[i] != playerHand[14] + 1) || (playerHandFlags[i] > 10); i++) {
							if(i >= playerHandFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(graphics);
						}
					}
					
				}
				j = 0;
				
				if((playerHand[14] % 10) == 8) {
					if(handCounts[playerHand[14] + 1] > 0) {
						int i;
						for(i = 1; (playerHand[i] != playerHand[14] - 1) || (playerHandFlags[i] > 10); i++) {
							if(i >= playerHandFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(graphics);
						}
						
						for(i = 1; (playerHand[i] != playerHand[14] + 1) || (playerHandFlags[i] > 10); i++) {
							if(i >= playerHandFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(graphics);
						}
					}
					
				}
				
				if(((playerHand[14] % 10) > 2) && ((playerHand[14] % 10) < 8)) {
					
					if(handCounts[playerHand[14] - 1] > 0 && handCounts[playerHand[14] + 1] > 0) {
						int i;
						for(i = 1; (playerHand[i] != playerHand[14] - 1) || (playerHandFlags[i] > 10); i++) {
							if(i >= playerHandFlags.length - 1)
								break;
							
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(graphics);
						}
						
						for(i = 1; (playerHand[i] != playerHand[14] + 1) || (playerHandFlags[i] > 10); i++) {
							if(i >= playerHandFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(graphics);
						}
					}
					
					
				}
				
				
				
				break;
			case 3:
				
				if((playerHand[14] % 10) == 2) {
					// k counts up, so A[14]+1 must come before A[14]+2 in slot order; the loop
					// ends once both are marked.
					for(int i = 1, k = 1; i < playerHandFlags.length - 1; i++) {
						if((playerHand[i] == playerHand[14] + k) && (playerHandFlags[i] < 10)) {

							k++;
							if(cursor != null) {
								cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
								cursor.y = screenHeight - 58;
								cursor.draw(graphics);
							}
						}
						
						if(k == 3) {
							break;
						}
					}
				}
				
				if(((playerHand[14] % 10) > 2) && ((playerHand[14] % 10) < 8)) {
					if(handCounts[playerHand[14] + 1] > 0 && handCounts[playerHand[14] + 2] > 0) {
						for(int i = 1, k = 1; i < playerHandFlags.length - 1; i++) {
							if((playerHand[i] == playerHand[14] + k) && (playerHandFlags[i] < 10)) {
								k++;
								if(cursor != null) {
									cursor.x = 6 + (i - 1) * (handTileSprite.frames[0][2] - 1) + 2;
									cursor.y = screenHeight - 58;
									cursor.draw(graphics);
								}
							}
							
							if(k == 3) {
								break;
							}
						}
					}
					
				}
				break;
			}
		}
		// Drawn after the action markers, so the selection cursor stays on top.
		if(canDiscard) {
			drawCursor();
		}
	}



/**
 * Full-screen Nokia canvas. screenWidth and screenHeight are static, so every instance shares
 * them. The graphics field must be set before any paint method runs, because it is used without a
 * null check.
 */

    // Room-select screen: first the host's dialogue lines, then the room map.
    private void paintRoomSelect() {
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
                    music.release();
                    music = null;
                }
            }
        }
        if (backgroundImage == null) {
            backgroundImage = loadImage("selectroom");
            // The dialogue restarts from its first page whenever the background has to be loaded
            // again.
            dialogPage = 0;
        }
        graphics.setFont(smallFont);
        if (introActive) {
            if (backgroundImage != null) {
                graphics.drawImage(backgroundImage, (screenWidth - backgroundImage.getWidth()) / 2, (screenHeight - backgroundImage.getHeight()) / 2, 0);
            }
            // The item sheet is only drawn on the item pages, indexes 1 to 6.
            if ((selectArrowImage == null) && (selectedRoom > 0)) {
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
                if (selectedRoom == 0) {
                    if (dialogPage == 0) {
                        graphics.drawString("你好我是雀之国的明星主持黎雪", 12, 258, 0);
                        // The second line sits one font height plus 6 pixels below the first line
                        // at y 258.
                        graphics.drawString("竹欢迎来到雀之国度，这有六位", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 1) {
                        graphics.drawString("雀神。每位都身怀绝技，分别战", 12, 258, 0);
                        graphics.drawString("胜他们就可以学会相应提绝技。", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 2) {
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
                        if (dialogPage < 2) {
                            dialogPage++;
                        } else {
                            // After the last page the dialogue images are dropped and
                            // loadSelectImages is called before the map branch below runs in this
                            // same frame.
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            selectArrowImage = null;
                            loadSelectImages();
                        }
                    }
                } else if (selectedRoom == 1) {
                    if (dialogPage == 0) {
                        graphics.drawString("你已经得到道具移花接木，开局", 12, 258, 0);
                        graphics.drawString("发牌完毕后使用，可以用手中的", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 1) {
                        graphics.drawString("牌和对方的牌更换，每局限一次。", 12, 258, 0);
                        // The item icons sit side by side in one 34-pixel-high strip. They start
                        // at x 0, 33, 63, 97, 121 and 151, with widths 33, 30, 34, 24, 30 and 43,
                        // so the strip ends at 194.
                        graphics.drawRegion(birdImage, 0, 0, 33, 34, 0, 12, 258 + smallFont.getHeight() + 6, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogPage < 1) {
                            dialogPage++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            selectArrowImage = null;
                            loadSelectImages();
                        }
                    }
                } else if (selectedRoom == 2) {
                    if (dialogPage == 0) {
                        graphics.drawString("你已经得到道具火眼金睛，开局", 12, 258, 0);
                        graphics.drawString("发牌完毕后使用，可透视看到对", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 1) {
                        graphics.drawString("方的牌，每局上限一次。", 12, 258, 0);
                        // The icon follows the text with a 5-pixel gap: 12 for the text start,
                        // plus the text width, plus 5.
                        graphics.drawRegion(birdImage, 33, 0, 30, 34, 0, 17 + smallFont.stringWidth("方的牌，每局上限一次。"), 258, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogPage < 1) {
                            dialogPage++;
                        } else {
                            birdImage = null;
                        	introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            selectArrowImage = null;
                            loadSelectImages();
                        }
                    }
                }else if (selectedRoom == 3) {
                    if (dialogPage == 0) {
                        graphics.drawString("你已经得到道具移宫换羽，开局", 12, 258, 0);
                        graphics.drawString("发牌完毕后使用，可任意更换手", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 1) {
                        graphics.drawString("的六张牌，每局上限一次.", 12, 258, 0);
                        graphics.drawRegion(birdImage, 63, 0, 34, 34, 0, 17 + smallFont.stringWidth("的六张牌，每局上限一次."), 258, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogPage < 1) {
                            dialogPage++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            selectArrowImage = null;
                            loadSelectImages();
                        }
                    }
                } else if (selectedRoom == 4) {
                    if (dialogPage == 0) {
                        graphics.drawString("你已经得到道具乾坤大挪移，开", 12, 258, 0);
                        graphics.drawString("局前使用，使开局后发出的牌接", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 1) {
                        graphics.drawString("近大四喜，大三元，清一色等牌", 12, 258, 0);
                        graphics.drawString("型，每局上限一次.", 12, 258 + smallFont.getHeight() + 6, 0);
                        graphics.drawRegion(birdImage, 97, 0, 24, 34, 0, 17 + smallFont.stringWidth("型，每局上限一次."), 258 + smallFont.getHeight() + 6, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogPage < 1) {
                            dialogPage++;
                        } else {
                            birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            selectArrowImage = null;
                            loadSelectImages();
                        }
                    }
                } else if (selectedRoom == 5) {
                    if (dialogPage == 0) {
                        graphics.drawString("你已经得到道具金钱加倍，开局", 12, 258, 0);
                        graphics.drawString("前使用，使本局赢得的金钱加倍", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 1) {
                        graphics.drawString("，输掉的金钱减倍，第局上限一次。", 12, 258, 0);
                        graphics.drawRegion(birdImage, 121, 0, 30, 34, 0, 12, 258 + smallFont.getHeight() + 6, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogPage < 1) {
                            dialogPage++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            selectArrowImage = null;
                            loadSelectImages();
                        }
                    }
                } else if (selectedRoom == 6) {
                    if (dialogPage == 0) {
                        graphics.drawString("你已经得到道具天崩地裂，一局", 12, 258, 0);
                        graphics.drawString("结束时使用，本局从新开始，每", 12, 258 + smallFont.getHeight() + 6, 0);
                    } else if (dialogPage == 1) {
                        graphics.drawString("局上限一次。", 12, 258, 0);
                        graphics.drawRegion(birdImage, 151, 0, 43, 34, 0, 17 + smallFont.stringWidth("局上限一次。"), 258, 0);
                    }
                    animTick = ++animTick % 5000;
                    if ((animTick % 40) == 39) {
                        if (dialogPage < 1) {
                            dialogPage++;
                        } else {
                        		birdImage = null;
                            introActive = false;
                            emceeImage = null;
                            dialogImage = null;
                            selectArrowImage = null;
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
                // Each room appears only while its itemCounts entry is positive, so the array needs
                // at least six entries.
                if (itemCounts[0] > 0) {
                    graphics.drawRegion(select1Image, 101, 0, 41, 43, 0, 148, 193, 0);
                }
                if (itemCounts[1] > 0) {
                    graphics.drawRegion(select1Image, 0, 85, 82, 64, 0, 122, 118, 0);
                }
                if (itemCounts[2] > 0) {
                    graphics.drawRegion(select1Image, 98, 43, 41, 44, 0, 44, 148, 0);
                }
                if (itemCounts[3] > 0) {
                    graphics.drawRegion(select1Image, 13, 47, 38, 38, 0, 9, 98, 0);
                }
                if (itemCounts[4] > 0) {
                    graphics.drawRegion(select1Image, 0, 0, 51, 47, 0, 75, 85, 0);
                }
                if (itemCounts[5] > 0) {
                    graphics.drawRegion(select1Image, 9, 149, 50, 42, 0, 151, 83, 0);
                }
            }
            if (surfImage != null) {
                // The host has two 78 by 49 frames side by side and switches between them every 4
                // frames.
                graphics.drawRegion(surfImage, (frame % 8) < 4 ? 0 : 78, 0, 78, 49, 0, 185, 115, 0);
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
                    fallsSprite.draw(graphics);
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
                    graphics.drawImage(lampImage, 122, 71, 0);
                }
            }
            // The cursor index picks the room. It sets both points entries and stage, which
            // equals the index for 1 to 6. Index 0 leaves them unchanged. The room highlight shows
            // for 7 of every 10 frames.
            switch (selectedRoom) {
                case 1:
                    points[0] = 2000;
                    points[1] = 2000;
                    graphics.drawRegion(koImage, 0, 0, 48, 15, 0, 157, 185, 0);
                    // The room labels lie side by side in addrImage at x 0, 32, 64, 96, 129 and
                    // 161.
                    graphics.drawRegion(addrImage, 0, 0, 32, 12, 0, 165, 187, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 142, 0, 36, 40, 0, 150, 195, 0);
                    }
                    stage = 1;
                    break;
                case 2:
                    points[0] = 2500;
                    points[1] = 2500;
                    graphics.drawRegion(koImage, 0, 0, 48, 15, 0, 175, 115, 0);
                    graphics.drawRegion(addrImage, 32, 0, 32, 12, 0, 183, 117, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 82, 90, 75, 59, 0, 126, 120, 0);
                    }
                    stage = 2;
                    break;
                case 3:
                    points[0] = 2500;
                    points[1] = 2500;
                    graphics.drawRegion(koImage, 0, 0, 48, 15, 0, 70, 134, 0);
                    graphics.drawRegion(addrImage, 64, 0, 32, 12, 0, 78, 136, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 139, 45, 37, 38, 0, 46, 151, 0);
                    }
                    stage = 3;
                    break;
                case 4:
                    points[0] = 3000;
                    points[1] = 3000;
                    graphics.drawRegion(koImage, 0, 0, 48, 15, 0, 7, 86, 0);
                    graphics.drawRegion(addrImage, 96, 0, 33, 12, 0, 15, 88, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 51, 52, 32, 33, 0, 12, 100, 0);
                    }
                    stage = 4;
                    break;
                case 5:
                    points[0] = 2500;
                    points[1] = 2500;
                    graphics.drawRegion(koImage, 0, 0, 48, 15, 0, 76, 71, 0);
                    graphics.drawRegion(addrImage, 129, 0, 32, 12, 0, 84, 73, 0);
                    if ((frame % 10) < 7) {
                        graphics.drawRegion(select1Image, 51, 0, 44, 44, 0, 78, 86, 0);
                    }
                    stage = 5;
                    break;
                case 6:
                    points[0] = 3500;
                    points[1] = 3500;
                    graphics.drawRegion(koImage, 0, 0, 48, 15, 0, 157, 71, 0);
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

    // Draws the claim rack with the claims on offer and the selection cursor.
    private void paintClaimRack() {
	if (rackSprite != null) {
	    // The rack is centred on a 156-pixel width. On a 176-pixel screen it starts at x 10.
	    graphics.drawRegion(rackImage, 0, 0, 157, 36, 0, (screenWidth - 156) / 2, 220, 0);
	    if (chiOffered) {
		rackSprite.frameIndex = 0;
		rackSprite.x = (screenWidth - 156) / 2 - 1;
		rackSprite.y = 220;
		rackSprite.draw(graphics);
	    }
	    if (pengOffered) {
		rackSprite.frameIndex = 1;
		rackSprite.x = (screenWidth - 156) / 2 + 32;
		rackSprite.y = 220;
		rackSprite.draw(graphics);
	    }
	    if (gangOffered) {
		rackSprite.frameIndex = 2;
		rackSprite.x = (screenWidth - 156) / 2 + 62;
		rackSprite.y = 220;
		rackSprite.draw(graphics);
	    }
	    if (huOffered) {
		rackSprite.frameIndex = 3;
		rackSprite.x = (screenWidth - 156) / 2 + 92;
		rackSprite.y = 220;
		rackSprite.draw(graphics);
	    }
	    // The fifth slot is always drawn; the first four are drawn only while their flag is set.
	    rackSprite.frameIndex = 4;
	    rackSprite.x = (screenWidth - 156) / 2 + 122;
	    rackSprite.y = 220;
	    rackSprite.draw(graphics);
	}
	if (cursor != null) {
	    cursor.y = 180;
        // actionCursor 1 to 5 moves the cursor over the matching slot, at offsets 0, 33, 63, 93 and
        // 123 plus 4. Other values draw no cursor. On a 176-wide screen, actionCursor 3 gives x 10 +
        // 63 + 4 = 77.
        if (actionCursor == 1) {
            cursor.x = ((screenWidth - 156) / 2) + 4;
            cursor.draw(graphics);
        } else if (actionCursor == 2) {
            cursor.x = ((((screenWidth - 156) / 2) + 33) + 4);
            cursor.draw(graphics);
        } else if (actionCursor == 3) {
            cursor.x = ((((screenWidth - 156) / 2) + 63) + 4);
            cursor.draw(graphics);
        } else if (actionCursor == 4) {
            cursor.x = ((((screenWidth - 156) / 2) + 93) + 4);
            cursor.draw(graphics);
        } else if (actionCursor == 5) {
            cursor.x = ((((screenWidth - 156) / 2) + 123) + 4);
            cursor.draw(graphics);
        }
	}
	// Advances the same frame counter as paintRoomSelect, without its wrap.
	frame++;
    }
    private Image iArrow;
    private int[][] dealRanges;
    private Sprite handTileSprite;
    private Sprite openTileSprite;
    private Sprite opponentTileSprite;
    private Sprite tileBackSprite;
    private Image discardFrameImage;
    private Image btnChi;
    private Image btnGang;
    private Image btnPeng;
    private Image hostFaceImage;
    private boolean showAction = false;
    private Sprite[] claimBanners;

    /**
     * Paints one frame of the table and advances frame. The curtain, wall building, deal and
     * banner timer all move only when this runs, so skipped paints slow them down.
     */
    private void paintTable() {
        int nws = screenWidth, nhs = screenHeight;
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, nws, nhs);
        if (gameBackImage != null) {
            graphics.drawImage(gameBackImage, (nws - gameBackImage.getWidth()) / 2, (nhs - gameBackImage.getHeight()) / 2, 0);
        }
        if (iArrow == null) {
            iArrow = loadImage("allarrow");
        }
        if (iArrow != null) {
            graphics.drawRegion(iArrow, 0, 1 * 8, 15, 7, 0, 8, nhs - 5 * 2, 0);
        }

        if (gameState != 4 || frame < 30) {
            tileBackSprite.frameIndex = 2;
            for (int i = 0; i < 12; i++) {
                // Tiles step by width - 1, so neighbours overlap by one pixel. They are drawn
                // right to left, starting 20 px inside the right edge.
                tileBackSprite.x = nws - 1 - (i + 1) * (tileBackSprite.frames[0][2] - 1) - 20;
                tileBackSprite.y = 140;
                tileBackSprite.draw(graphics);
            }

            if (hostFaceImage != null) {
                graphics.drawRegion(hostFaceImage, 0, 0, 7 * 9, 7 * 9, 0, 10, 190, 0);
                if (animTick == 1) {
                    graphics.drawRegion(hostFaceImage, 73, 18, 5 * 2, 5, 0, 27, 207, 0);
                } else if (animTick == 2) {
                    graphics.drawRegion(hostFaceImage, 63, 17, 5 * 2, 5, 0, 27, 207, 0);
                }
            }

            if (opponentFaceImage != null) {
                if (stage != 6) {
                    graphics.drawRegion(opponentFaceImage, 0, 0, 7 * 9, 7 * 9, 0, 10, 60, 0);
                } else {
                    graphics.drawRegion(opponentFaceImage, 0, 0, 7 * 9, 7 * 9, 0, 10, 60, 0);
                }

                if (stage == 1) {
                    if (animTick == 1) {
                        graphics.drawRegion(opponentFaceImage, 82, 10, 23, 21, 0, 20, 71, 0);
                    } else if (animTick == 2) {
                        graphics.drawRegion(opponentFaceImage, 63, 11, 19, 16, 0, 21, 74, 0);
                    }
                } else if (stage == 2) {
                    if (animTick == 1) {
                        graphics.drawRegion(opponentFaceImage, 63, 15, 9, 7, 0, 25, 94, 0);
                    } else if (animTick == 2) {
                        graphics.drawRegion(opponentFaceImage, 72, 17, 24, 26, 0, 27, 89, 0);
                    }
                } else if (stage == 3) {
                    if (animTick == 1) {
                        graphics.drawRegion(opponentFaceImage, 63, 20, 33, 25, 0, 30, 70, 0);
                    } else if (animTick == 2) {
                        graphics.drawRegion(opponentFaceImage, 96, 20, 24, 22, 0, 30, 74, 0);
                    }
                } else if (stage == 4) {
                    if (animTick == 1) {
                        graphics.drawRegion(opponentFaceImage, 63, 7, 8, 7, 0, 18, 81, 0);
                    } else if (animTick == 2) {
                        graphics.drawRegion(opponentFaceImage, 71, 8, 8, 6, 0, 18, 81, 0);
                    }
                } else if (stage == 5) {
                    if (animTick == 1) {
                        graphics.drawRegion(opponentFaceImage, 63, 12, 10, 5, 0, 22, 75, 0);
                    } else if (animTick == 2) {
                        graphics.drawRegion(opponentFaceImage, 73, 14, 15, 16, 0, 24, 70, 0);
                    }
                } else if (stage == 6) {
                    if (animTick == 1) {
                        graphics.drawRegion(opponentFaceImage, 126, 12, 11, 5, 0, 22, 74, 0);
                    } else if (animTick == 2) {
                        graphics.drawRegion(opponentFaceImage, 126, 12, 11, 5, 0, 22, 74, 0);
                    }
                }
            }
            // In item input, reaching animTick 7000 with itemCounts[3] + itemCounts[4] not above zero ends
            // the pause and sets actionCursor to 4.
            if (animTick == 7000 && gameMode == 1 && itemCounts[3] + itemCounts[4] <= 0) {
                isPaused = false;
                itemInput = false;
                animTick = 0;
                actionCursor = 4;
            }

            // The auto-play pause animation runs only in state 2 with a positive scores[3] +
            // scores[4]. actionCursor is held to 4 or 5 here.
            if (isPaused && gameMode == 1 && gameState == 2 && itemCounts[3] + itemCounts[4] > 0) {
                if (actionCursor != 4 && actionCursor != 5) {
                    actionCursor = 4;
                }

                // When itemInput is set, drawItemRack runs; otherwise drawEffect runs.
                if (itemInput) {
                    drawItemRack();
                }
                else {
                    drawEffect();
                }
            }
        }
        // The curtain is ten 32-pixel bands. Band i is drawn with height 32 - frame + (9 - i) * 4,
        // clamped at 0, so the lower bands vanish first. At frame 20, band 9 is 12 high and band 0
        // is 48.
        if (animating) {
            // opening curtain: black stripes shrinking frame by frame
            graphics.setColor(0, 0, 0);
            for (int i = 0; i < 10; i++) {
                graphics.fillRect(0, i * 32, nws, 32 - (frame) + (9 - i) * 4 < 0 ? 0 : 32 - (frame) + (9 - i) * 4);
            }
            frame += 2;

            // frame advances by 2 from 0, so this exact test is met after 30 paints. It depends on
            // frame being even here.
            if (frame == 60) {
                animating = false;
                frame = 0;
            }
        } else {

            if (gameState == 2 && tileBackSprite != null && !isPaused) {

                // This is reached two paints after the deal. In item input, the sprite pause is
                // kept only when the first three item counts sum above zero and canUseItem is set.
                if (frame > 40000) {
                    animTick = 6000;
                    gameState++;
                    frame = 0;
                    if (gameMode == 1) {
                        actionCursor = 1;
                        if (gameMode == 1) {
                            isPaused = true;
                            itemInput = true;
                        }

                        if (itemCounts[0] + itemCounts[1] + itemCounts[2] <= 0) {
                            isPaused = false;
                            itemInput = false;
                            actionCursor = 1;
                        }

                        if (!canUseItem) {
                            isPaused = false;
                            itemInput = false;
                        }
                    }
                }

                // both walls are built: shuffle and deal
                if ((frame) % 8 == 7 && (dealRanges[0][1] == 14 || dealRanges[1][1] == 14)) {
                    shuffleDeck();
                    if (gameMode == 1 && itemFlags[4]) {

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
                        for (int k = 1; k < deck.length; k++) {
                            if (deck[k] == cardB) {
                                deck[k] = deck[idx * 2 - 1];
                                deck[idx * 2 - 1] = cardB;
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
                        if (cardC == deck[1]) {
                            cardC = (cardC + 2) % 38;
                        }
                        if (cardC % 10 == 0) {
                            cardC += 2;
                        }
                        for (int k = 1; k < deck.length; k++) {
                            if (deck[k] == cardC) {
                                deck[k] = deck[idx * 2 - 1];
                                deck[idx * 2 - 1] = cardC;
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
                        if (cardD == deck[1]) {
                            cardD = (cardD + 2) % 38;
                        }
                        if (cardD % 10 == 0) {
                            cardD += 2;
                        }
                        if (cardD % 10 == 0) {
                            cardD += 4;
                        }
                        if (cardD == deck[7]) {
                            cardD = (cardD + 2) % 38;
                        }
                        if (cardD % 10 == 0) {
                            cardD += 2;
                        }
                        for (int k = 1; k < deck.length; k++) {
                            if (deck[k] == cardD) {
                                deck[k] = deck[idx * 2 - 1];
                                deck[idx * 2 - 1] = cardD;
                                idx++;
                                if (idx == 10) {
                                    break;
                                }
                            }
                        }
                    }
                    dealHands();

                    for (int k = 1; k < playerHand.length; k++) {

                        frame = 0;
                    }
                    // Clearing both walls keeps the deal trigger above from firing again.
                    dealRanges[0][0] = 0;
                    dealRanges[0][1] = 0;

                    dealRanges[1][0] = 0;
                    dealRanges[1][1] = 0;
                    // 39999 holds off the state change for two paints. The increment at the end
                    // makes it 40000, which fails the > 40000 test. The next paint's 40001 passes
                    // it and moves gameState to 3. The value is also above 30000, so the walls
                    // stop being drawn.
                    frame = 39999;
                }

                // building the walls
                if (frame < 30000 && gameState == 2) {
                    // Only the current player's wall grows from 13 to 14, and for player 1 this
                    // also sets canDiscard. The other wall stops at 13. This test sits before the 12 to
                    // 13 step, so the two steps land on separate 8-frame cycles.
                    if (frame % 8 == 0 && turnOwner == 1 && dealRanges[0][1] == 13) {
                        canDiscard = true;
                        dealRanges[0][1]++;
                    } else if (frame % 8 == 4 && (dealRanges[1][1] == 13) && turnOwner == 2) {
                        dealRanges[1][1]++;
                    }

                    if (frame % 8 == 0 && dealRanges[0][1] == 12) {
                        dealRanges[0][1]++;
                    } else if (frame % 8 == 4 && (dealRanges[1][1] == 12)) {
                        dealRanges[1][1]++;
                    }
                    // While either wall is under 12, walls grow four tiles per cycle. Wall 0 grows
                    // on frame % 8 == 0 and wall 1 on frame % 8 == 4. From empty this gives 4, 8,
                    // 12, with wall 0 reaching 12 at frame 16 and wall 1 at frame 20.
                    if (dealRanges[0][1] < 12 || dealRanges[1][1] < 12) {
                        if (frame % 8 == 0) {
                            dealRanges[0][1] += 4;
                        } else if (frame % 8 == 4) {
                            dealRanges[1][1] += 4;
                        }
                    }
                    // Wall 0 runs left to right along the bottom. Its 14th tile (i == 13) gets a 6
                    // px gap.
                    for (int i = dealRanges[0][0]; i < dealRanges[0][1]; i++) {
                        tileBackSprite.frameIndex = 1;
                        tileBackSprite.y = 270;
                        tileBackSprite.x = 4 + i * (tileBackSprite.frames[0][2] - 1);
                        if (i == 13) {
                            tileBackSprite.x = 4 + i * (tileBackSprite.frames[0][2] - 1) + 6;
                        }
                        tileBackSprite.draw(graphics);
                    }
                    // Wall 1 runs right to left along the top from x = 222. Its 14th tile moves 3
                    // px further left.
                    for (int i = dealRanges[1][0]; i < dealRanges[1][1]; i++) {
                        tileBackSprite.frameIndex = 1;
                        tileBackSprite.y = 10;
                        tileBackSprite.x = 222 - (i + 1) * (tileBackSprite.frames[0][2] - 1);
                        if (i == 13) {
                            tileBackSprite.x = 222 - (i + 1) * (tileBackSprite.frames[0][2] - 1) - 3;
                        }
                        tileBackSprite.draw(graphics);
                    }
                }
                frame++;
            }
            // Hands and discards are drawn in state 3 and for the first 30 frames of state 4. They
            // are drawn only once all four sprites are loaded.
            if ((gameState == 3 || (gameState == 4 && frame < 30))
                    && tileBackSprite != null && handTileSprite != null && opponentTileSprite != null && openTileSprite != null) {
                // opponentHandFlags is read slot by slot below, so this call must come before the loop.
                // Slot 0 is never drawn as a hand tile.
                sortByValue(opponentHand, opponentHandFlags, 0);
                for (int i = 1; i < opponentHand.length; i++) {

                    // face-down tiles
                    if (!itemFlags[2] && opponentHandFlags[i] < 10) {
                        tileBackSprite.frameIndex = 0;
                        tileBackSprite.y = 10;
                        tileBackSprite.x = 222 - (i) * (tileBackSprite.frames[0][2] - 1);
                        if (i == 14) {
                            tileBackSprite.x = 222 - (i) * (tileBackSprite.frames[0][2] - 1) - 3;
                        }
                        if (opponentHand[i] != -1) {
                            tileBackSprite.draw(graphics);
                        }
                    }
                    // In a tile code, the tens digit picks the sprite row (y 0, 23, 46 or 69) and
                    // the units digit 1..9 picks frame units - 1. For example, 27 gives row 46,
                    // frame 6. An opponentHandFlags value of exactly 10 matches neither branch. The frames
                    // on the shared sprite are rewritten for every tile, so they must be set
                    // before each draw.
                    if ((opponentHandFlags[i] > 10 || (gameMode == 1 && itemFlags[2])) && opponentHand[i] != -1) {
                        switch (opponentHand[i] / 10) {
                            case 0:
                                opponentTileSprite.frames[(opponentHand[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                opponentTileSprite.frames[(opponentHand[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                opponentTileSprite.frames[(opponentHand[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                opponentTileSprite.frames[(opponentHand[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        opponentTileSprite.frameIndex = (opponentHand[i] % 10) - 1;
                        opponentTileSprite.frames[opponentTileSprite.frameIndex][3] = 23;
                        opponentTileSprite.y = 10;
                        opponentTileSprite.x = 222 - (i) * (tileBackSprite.frames[0][2] - 1);
                        opponentTileSprite.draw(graphics);
                        // For value 24, every slot with i % 3 == 2 is painted again 3 px higher,
                        // which raises the middle tile of each three.
                        if (opponentHandFlags[i] == 24) {
                            if (i % 3 == 2) {
                                opponentTileSprite.y = opponentTileSprite.y - 3;
                                opponentTileSprite.draw(graphics);
                            }
                        }
                        if (opponentHandFlags[i] == 23) {
                            tileBackSprite.frameIndex = 1;
                            tileBackSprite.x = opponentTileSprite.x;
                            tileBackSprite.y = opponentTileSprite.y;
                            tileBackSprite.draw(graphics);
                            if (i % 3 == 2) {
                                tileBackSprite.y = tileBackSprite.y - 3;
                                tileBackSprite.draw(graphics);
                            }
                        }
                    }
                }

                sortByValue(playerHand, playerHandFlags, 1);

                for (int i = 1; i < playerHandFlags.length; i++) {
                    // The units-digit guard skips codes ending in 0, which have no frame index.
                    // Values under 10 use handTileSprite and values over 10 use openTileSprite.
                    if (playerHandFlags[i] < 10 && (playerHand[i] % 10) - 1 >= 0) {
                        switch (playerHand[i] / 10) {
                            case 0:
                                handTileSprite.frames[(playerHand[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                handTileSprite.frames[(playerHand[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                handTileSprite.frames[(playerHand[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                handTileSprite.frames[(playerHand[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        handTileSprite.frameIndex = (playerHand[i] % 10) - 1;
                        handTileSprite.frames[handTileSprite.frameIndex][3] = 23;

                        handTileSprite.y = 270;
                        // x = 6 + (i - 1) * (w - 1). With a width of 16, slot 1 sits at 6 and slot
                        // 13 at 186. Slot 14 gets 6 px more, matching the wall's 14th tile.
                        handTileSprite.x = 6 + (i - 1) * (handTileSprite.frames[handTileSprite.frameIndex][2] - 1);
                        if (i == 14) {
                            handTileSprite.x = 6 + (i - 1) * (handTileSprite.frames[handTileSprite.frameIndex][2] - 1) + 6;
                        }
                        if (playerHand[i] != -1) {
                            handTileSprite.draw(graphics);
                        }
                    }

                    if (playerHandFlags[i] > 10 && (playerHand[i] % 10) - 1 >= 0) {
                        switch (playerHand[i] / 10) {
                            case 0:
                                openTileSprite.frames[(playerHand[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                openTileSprite.frames[(playerHand[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                openTileSprite.frames[(playerHand[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                openTileSprite.frames[(playerHand[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        openTileSprite.frameIndex = (playerHand[i] % 10) - 1;
                        openTileSprite.frames[openTileSprite.frameIndex][3] = 23;

                        openTileSprite.y = 270;
                        openTileSprite.x = 6 + (i - 1) * (openTileSprite.frames[openTileSprite.frameIndex][2] - 1);
                        if (i == 14) {
                            openTileSprite.x = 6 + (i - 1) * (openTileSprite.frames[openTileSprite.frameIndex][2] - 1) + 6;
                            openTileSprite.y = 270;
                        }
                        if (playerHand[i] != -1) {
                            openTileSprite.draw(graphics);
                        }
                        // A value of 50 overlays tileBackSprite frame 1 on the tile.
                        if (playerHand[i] != -1 && playerHandFlags[i] == 50) {
                            tileBackSprite.frameIndex = 1;
                            tileBackSprite.x = openTileSprite.x;
                            tileBackSprite.y = openTileSprite.y;
                            tileBackSprite.draw(graphics);
                        }
                        if (playerHandFlags[i] == 24) {
                            if (i % 3 == 2) {
                                openTileSprite.y = openTileSprite.y - 3;
                                openTileSprite.draw(graphics);
                            }
                        }

                        // A value of 23 overlays tileBackSprite frame 2 on the middle tile of each three.
                        if (playerHandFlags[i] == 23) {
                            if (i % 3 == 2) {
                                tileBackSprite.frameIndex = 2;
                                tileBackSprite.x = openTileSprite.x;
                                tileBackSprite.y = openTileSprite.y;
                                tileBackSprite.draw(graphics);
                            }
                        }
                    }
                }

                // Slots 1..10, 11..20 and 21..30 fill rows at y 105, 85 and 65, stacking upward.
                // For example, slot 12 sits at x = 75 + (w - 1). Slot 0 is drawn last, on the
                // discardFrameImage near the top, 9 px in. -1 marks an empty slot.
                for (int i = opponentDiscards.length - 1; i >= 0; i--) {
                    if (opponentDiscards[i] != -1) {
                        switch (opponentDiscards[i] / 10) {
                            case 0:
                                opponentTileSprite.frames[(opponentDiscards[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                opponentTileSprite.frames[(opponentDiscards[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                opponentTileSprite.frames[(opponentDiscards[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                opponentTileSprite.frames[(opponentDiscards[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        opponentTileSprite.frameIndex = (opponentDiscards[i] % 10) - 1;
                        opponentTileSprite.frames[opponentTileSprite.frameIndex][3] = 23;
                        if (i <= 10) {
                            opponentTileSprite.y = 20 * 5 + 5;
                            opponentTileSprite.x = 75 + (i - 1) * (opponentTileSprite.frames[opponentTileSprite.frameIndex][2] - 1);
                        } else if (i <= 20) {
                            opponentTileSprite.y = 20 * 4 + 5;
                            opponentTileSprite.x = 75 + (i - 10 - 1) * (opponentTileSprite.frames[opponentTileSprite.frameIndex][2] - 1);
                        } else if (i <= 30) {
                            opponentTileSprite.y = 20 * 3 + 5;
                            opponentTileSprite.x = 75 + (i - 20 - 1) * (opponentTileSprite.frames[opponentTileSprite.frameIndex][2] - 1);
                        }
                        if (i == 0) {
                            graphics.drawImage(discardFrameImage, (nws - discardFrameImage.getWidth()) / 2, 40, 0);
                            opponentTileSprite.x = (nws - discardFrameImage.getWidth()) / 2 + 9;
                            opponentTileSprite.y = 47;
                        }
                        opponentTileSprite.draw(graphics);
                    }
                }

                // Discard rows run downward at y 185, 205 and 225. The loop stops at the first -1,
                // so entries must be packed from slot 1; a hole hides everything after it.
                for (int i = 1; i < playerDiscards.length; i++) {
                    if (playerDiscards[i] != -1) {
                        switch (playerDiscards[i] / 10) {
                            case 0:
                                openTileSprite.frames[(playerDiscards[i] % 10) - 1][1] = 0;
                                break;
                            case 1:
                                openTileSprite.frames[(playerDiscards[i] % 10) - 1][1] = 23;
                                break;
                            case 2:
                                openTileSprite.frames[(playerDiscards[i] % 10) - 1][1] = 46;
                                break;
                            case 3:
                                openTileSprite.frames[(playerDiscards[i] % 10) - 1][1] = 69;
                                break;
                            default:
                                break;
                        }
                        openTileSprite.frameIndex = (playerDiscards[i] % 10) - 1;
                        openTileSprite.frames[openTileSprite.frameIndex][3] = 23;
                        if (i <= 10) {
                            openTileSprite.y = 20 * 9 + 5;
                            openTileSprite.x = 75 + (i - 1) * (openTileSprite.frames[openTileSprite.frameIndex][2] - 1);
                        } else if (i <= 20) {
                            openTileSprite.y = 20 * 10 + 5;
                            openTileSprite.x = 75 + (i - 10 - 1) * (openTileSprite.frames[openTileSprite.frameIndex][2] - 1);
                        } else if (i <= 30) {
                            openTileSprite.y = 20 * 11 + 5;
                            openTileSprite.x = 75 + (i - 20 - 1) * (openTileSprite.frames[openTileSprite.frameIndex][2] - 1);
                        }
                        openTileSprite.draw(graphics);
                    } else {
                        if (i > 0) {
                            if (playerDiscards[i] == -1) {
                                break;
                            }
                        }
                    }
                }
                // Slot 0 sits on discardFrameImage near the bottom edge, offset 9 and 7 px inside it.
                if (playerDiscards[0] != -1) {
                    switch (playerDiscards[0] / 10) {
                        case 0:
                            openTileSprite.frames[(playerDiscards[0] % 10) - 1][1] = 0;
                            break;
                        case 1:
                            openTileSprite.frames[(playerDiscards[0] % 10) - 1][1] = 23;
                            break;
                        case 2:
                            openTileSprite.frames[(playerDiscards[0] % 10) - 1][1] = 46;
                            break;
                        case 3:
                            openTileSprite.frames[(playerDiscards[0] % 10) - 1][1] = 69;
                            break;
                        default:
                            break;
                    }
                    openTileSprite.frameIndex = (playerDiscards[0] % 10) - 1;
                    openTileSprite.frames[openTileSprite.frameIndex][3] = 23;
                    graphics.drawImage(discardFrameImage, (nws - discardFrameImage.getWidth()) / 2, nhs - 80, 0);
                    openTileSprite.x = (nws - discardFrameImage.getWidth()) / 2 + 9;
                    openTileSprite.y = nhs - 80 + 7;
                    openTileSprite.draw(graphics);
                }

                // A null image means the banner has not started. On that first paint the image is
                // loaded, handTileSprite.counter is zeroed, and two half-image sprites are built. They
                // start 150 px either side of centre with speedX of 50 and -50. chi, peng and gang
                // all share claimBanners.
                if (lastAction == 1 && handTileSprite.counter != 4) {
                    if (btnChi == null) {
                        btnChi = loadImage("chi");
                        handTileSprite.counter = 0;
                        claimBanners = new Sprite[2];
                        try {
                            claimBanners[0] = new Sprite(btnChi, 2);
                            claimBanners[0].frames[0][0] = 0;
                            claimBanners[0].frames[0][1] = 0;
                            claimBanners[0].frames[0][2] = btnChi.getWidth() / 2;
                            claimBanners[0].frames[0][3] = btnChi.getHeight();
                            claimBanners[0].y = (nhs - btnChi.getHeight()) / 2;
                            claimBanners[0].x = (nws - btnChi.getWidth()) / 2 - 150;
                            claimBanners[0].speedX = 50;

                            claimBanners[1] = new Sprite(btnChi, 2);
                            claimBanners[1].frames[0][1] = 0;
                            // The right half reads its source from halfway across the image. The
                            // left half reads from x 0.
                            claimBanners[1].frames[0][0] = btnChi.getWidth() / 2;

                            claimBanners[1].frames[0][2] = btnChi.getWidth() / 2;
                            claimBanners[1].frames[0][3] = btnChi.getHeight();
                            claimBanners[1].y = (nhs - btnChi.getHeight()) / 2;
                            claimBanners[1].x = (nws - btnChi.getWidth()) / 2 + 150;
                            claimBanners[1].speedX = -50;
                        } catch (Exception e) {
                        }
                    }
                    if (claimBanners != null) {
                        claimBanners[0].update();
                        claimBanners[1].update();
                        // The slide ends once the right half, one more speedX step on, would be at
                        // or left of the left half's x. After that the whole image is drawn
                        // centred.
                        if (claimBanners[1].x + btnChi.getWidth() / 2 + claimBanners[1].speedX <= claimBanners[0].x) {
                            claimBanners[0] = null;
                            claimBanners[1] = null;
                            claimBanners = null;
                        } else {
                            claimBanners[0].draw(graphics);
                            claimBanners[1].draw(graphics);
                        }
                    } else {
                        // handTileSprite.counter serves as the banner timer. The full image is drawn on
                        // four paints, counter 1 to 4. At 4 the selection branches fail and the
                        // reset below runs.
                        handTileSprite.counter++;
                        graphics.drawImage(btnChi, (nws - btnChi.getWidth()) / 2, (nhs - btnChi.getHeight()) / 2, 0);
                    }
                } else if (lastAction == 2 && handTileSprite.counter != 4) {
                    if (btnPeng == null) {
                        btnPeng = loadImage("peng");
                        handTileSprite.counter = 0;
                        claimBanners = new Sprite[2];
                        try {

                            claimBanners[0] = new Sprite(btnPeng, 2);
                            claimBanners[0].frames[0][0] = 0;
                            claimBanners[0].frames[0][1] = 0;
                            claimBanners[0].frames[0][2] = btnPeng.getWidth() / 2;
                            claimBanners[0].frames[0][3] = btnPeng.getHeight();
                            claimBanners[0].y = (nhs - btnPeng.getHeight()) / 2;
                            claimBanners[0].x = (nws - btnPeng.getWidth()) / 2 - 150;
                            claimBanners[0].speedX = 50;

                            claimBanners[1] = new Sprite(btnPeng, 2);
                            claimBanners[1].frames[0][1] = 0;
                            claimBanners[1].frames[0][0] = btnPeng.getWidth() / 2;

                            claimBanners[1].frames[0][2] = btnPeng.getWidth() / 2;
                            claimBanners[1].frames[0][3] = btnPeng.getHeight();
                            claimBanners[1].y = (nhs - btnPeng.getHeight()) / 2;
                            claimBanners[1].x = (nws - btnPeng.getWidth()) / 2 + 150;
                            claimBanners[1].speedX = -50;
                        } catch (Exception e) {

                        }

                    }

                    if (claimBanners != null) {
                        claimBanners[0].update();
                        claimBanners[1].update();
                        if (claimBanners[1].x + btnPeng.getWidth() / 2 + claimBanners[1].speedX <= claimBanners[0].x) {
                            claimBanners[0] = null;
                            claimBanners[1] = null;
                            claimBanners = null;
                        } else {
                            claimBanners[0].draw(graphics);
                            claimBanners[1].draw(graphics);
                        }
                    } else {
                        handTileSprite.counter++;
                        graphics.drawImage(btnPeng, (nws - btnPeng.getWidth()) / 2, (nhs - btnPeng.getHeight()) / 2,
                                0);
                    }
                } else if (lastAction == 3 && handTileSprite.counter != 4) {
                    if (btnGang == null) {
                        btnGang = loadImage("gang");
                        handTileSprite.counter = 0;
                        claimBanners = new Sprite[2];

                        try {
                            claimBanners[0] = new Sprite(btnGang, 2);
                            claimBanners[0].frames[0][0] = 0;
                            claimBanners[0].frames[0][1] = 0;
                            claimBanners[0].frames[0][2] = btnGang.getWidth() / 2;
                            claimBanners[0].frames[0][3] = btnGang.getHeight();
                            claimBanners[0].y = (nhs - btnGang.getHeight()) / 2;
                            claimBanners[0].x = (nws - btnGang.getWidth()) / 2 - 150;
                            claimBanners[0].speedX = 50;

                            claimBanners[1] = new Sprite(btnGang, 2);
                            claimBanners[1].frames[0][1] = 0;
                            claimBanners[1].frames[0][0] = btnGang.getWidth() / 2;
                            claimBanners[1].frames[0][2] = btnGang.getWidth() / 2;
                            claimBanners[1].frames[0][3] = btnGang.getHeight();
                            claimBanners[1].y = (nhs - btnGang.getHeight()) / 2;
                            claimBanners[1].x = (nws - btnGang.getWidth()) / 2 + 150;
                            claimBanners[1].speedX = -50;
                        } catch (Exception e) {

                        }

                    }

                    if (claimBanners != null) {
                        claimBanners[0].update();
                        claimBanners[1].update();
                        if (claimBanners[1].x + btnGang.getWidth() / 2 + claimBanners[1].speedX <= claimBanners[0].x) {
                            claimBanners[0] = null;
                            claimBanners[1] = null;
                            claimBanners = null;
                        } else {
                            claimBanners[0].draw(graphics);
                            claimBanners[1].draw(graphics);
                        }
                    } else {
                        handTileSprite.counter++;
                        graphics.drawImage(btnGang, (nws - btnGang.getWidth()) / 2, (nhs - btnGang.getHeight()) / 2,
                                0);
                    }
                } else if (handTileSprite.counter == 4 || (lastAction <= 1 && (btnGang != null || btnPeng != null || btnChi != null))) {
                    btnChi = null;
                    btnPeng = null;
                    btnGang = null;
                    showAction = false;
                    lastAction = -1;
                    handTileSprite.counter = 0;
                }
            }
        }
    }

/**
 * Full-screen canvas holding the game state: two boards, a shared deck, effect sprites and sound
 * players. Tile codes use the tens digit as the suit and the ones digit as the rank, and -1 marks
 * an empty slot.
 */
    private boolean effectPending = false;

    // Advances and draws the active effect sprite and ends the effect once it is done.
    private void drawEffect() {
        if (actionCursor == 4) {
            if (itemSprite != null) {
                itemSprite.update();
                itemSprite.draw(graphics);
            }
            // Each sliding effect ends once the sprite passes the right edge, or at once when it
            // has no sprite. Its itemCounts slot is actionCursor - 1.
            if (itemSprite == null || itemSprite.x > screenWidth) {
                isPaused = false;
                effectPending = false;
                itemFlags[4] = true;
                itemSprite = null;
                itemCounts[3]--;
                actionCursor = 5;
            }
        } else if (actionCursor == 5) {
            if (itemSprite != null) {
                itemSprite.update();
                // The sprite is drawn at y 100 and again at y 200, and y stays 200 afterwards.
                itemSprite.y = 100;
                itemSprite.draw(graphics);
                itemSprite.y = 200;
                itemSprite.draw(graphics);
            }
            if (itemSprite == null || itemSprite.x > screenWidth) {
                isPaused = false;
                effectPending = false;
                itemSprite = null;
                itemCounts[4]--;
                actionCursor = 5;
            }
        } else if (actionCursor == 2 && itemFlags[2]) {
            if (itemSprite != null) {
                itemSprite.update();
                itemSprite.draw(graphics);
            }
            if (itemSprite == null || itemSprite.x > screenWidth) {
                isPaused = false;
                effectPending = false;
                itemSprite = null;
                itemCounts[1]--;
                actionCursor = 5;
            }
        } else if (actionCursor == 1 && itemFlags[1]) {
            if (itemSprite != null) {
                // Ten update and draw steps run per frame, so this sprite moves ten times faster
                // than the others.
                for (int step = 0; step < 10; step++) {
                    itemSprite.update();
                    itemSprite.draw(graphics);
                    // At the middle step, a sprite above the top edge turns to direction 6.
                    if (step == 5 && itemSprite.y < 0) {
                        itemSprite.direction = 6;
                    }
                    // Only the first step checks for the sprite being more than 20 px below the
                    // bottom.
                    if (step == 0 && itemSprite.y > screenHeight + 20) {
                        itemFlags[1] = true;
                        actionCursor = 5;
                        applyItemEffect();
                    }
                }
            }
        } else if (actionCursor == 3 && itemFlags[3] && itemSprite != null) {
            // Draws the sprite at two of eight fixed positions, rotating each frame.
            if (itemSprite.frame % 8 == 0) {
                itemSprite.x = 42;
                itemSprite.y = 140;
                itemSprite.draw(graphics);
                itemSprite.x = 112;
                itemSprite.y = 30;
                itemSprite.draw(graphics);
            } else if (itemSprite.frame % 8 == 1) {
                itemSprite.x = 62;
                itemSprite.y = 70;
                itemSprite.draw(graphics);
                itemSprite.x = 162;
                itemSprite.y = 70;
                itemSprite.draw(graphics);
            } else if (itemSprite.frame % 8 == 2) {
                itemSprite.x = 112;
                itemSprite.y = 30;
                itemSprite.draw(graphics);
                itemSprite.x = 180;
                itemSprite.y = 140;
                itemSprite.draw(graphics);
            } else if (itemSprite.frame % 8 == 3) {
                itemSprite.x = 162;
                itemSprite.y = 70;
                itemSprite.draw(graphics);
                itemSprite.x = 162;
                itemSprite.y = 210;
                itemSprite.draw(graphics);
            } else if (itemSprite.frame % 8 == 4) {
                itemSprite.x = 180;
                itemSprite.y = 140;
                itemSprite.draw(graphics);
                itemSprite.x = 112;
                itemSprite.y = 254;
                itemSprite.draw(graphics);
            } else if (itemSprite.frame % 8 == 5) {
                itemSprite.x = 162;
                itemSprite.y = 210;
                itemSprite.draw(graphics);
                itemSprite.x = 62;
                itemSprite.y = 210;
                itemSprite.draw(graphics);
            } else if (itemSprite.frame % 8 == 6) {
                itemSprite.x = 112;
                itemSprite.y = 254;
                itemSprite.draw(graphics);
                itemSprite.x = 42;
                itemSprite.y = 140;
                itemSprite.draw(graphics);
            } else if (itemSprite.frame % 8 == 7) {
                itemSprite.x = 62;
                itemSprite.y = 210;
                itemSprite.draw(graphics);
                itemSprite.x = 62;
                itemSprite.y = 70;
                itemSprite.draw(graphics);
            }
            // The second point of each frame becomes the first point two frames later.
            itemSprite.frame++;
            // Frames 0 to 16 are drawn, which is 17 frames: two full cycles, then the frame-0 pair
            // again.
            if (itemSprite.frame == 17) {
                itemFlags[3] = true;
                applyItemEffect();
                itemSprite = null;
                actionCursor = 5;
            }
        }
    }

    /**
     * Draws into slot 14 when it is empty, then discards the tile that leaves the most winning
     * waits. Returns -1 when the hand has won and 0 otherwise.
     */
    private int drawAndDiscard(int[] tiles, int[] excluded) {
        isTouchMode = false;
        int[] ranks = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        if (tiles[14] == -1) {
            tiles[14] = this.deck[deckIndex];
            deckIndex++;
        }
        // The replacement tile comes from deckTailIndex, which counts down, so it is taken from the
        // opposite end of deck to deckIndex.
        if (markMelds(tiles, excluded, turnOwner, 3 * 7 + 2)) {
            tiles[14] = deck[deckTailIndex];
            deckTailIndex--;
        }
        for (int seat = 1; seat < tiles.length; seat++) {
            if (excluded[seat] < 10) {
                int tmp = tiles[seat];
                tiles[seat] = tiles[14];
                tiles[0] = -1;
                if (canFormWin(tiles, excluded)) {
                    // canFormWin starts from -1 and lowers tiles[0] once per completing code, so
                    // the rank is the number of winning tiles left by discarding this seat. For
                    // example, two waits leave -3, which gives rank 2.
                    ranks[seat] = Math.abs(tiles[0]) - 1;
                }
                // canFormWin leaves slot 14 at -1, so the drawn tile is copied back from seat
                // before seat gets its own tile back. Dropping either line would lose a tile from
                // the hand.
                tiles[14] = tiles[seat];
                tiles[seat] = tmp;
            }
        }
        int bestSeat = 0;
        for (int k = 1; k < ranks.length; k++) {
            // ranks[0] doubles as the running maximum. The strict comparison keeps the lowest seat
            // on ties, and bestSeat stays 0 when no discard leaves a wait.
            if (ranks[0] < ranks[k] && excluded[k] < 10) {
                bestSeat = k;
                ranks[0] = ranks[k];
            }
        }
        if (bestSeat != 0) {
            isTouchMode = true;
            // Stores the best wait count back in tiles[0], in the same negative form canFormWin
            // produces.
            tiles[0] = -1 - ranks[bestSeat];
        }
        if (isTouchMode) {
            pairTaken = false;
            if (evaluateHand(tiles, excluded) >= 1) {
                if (discardSound != null) {
                    discardSound.release();
                    discardSound = null;
                }
                if (huSound == null && musicOn) {
                    SoundPlayer.volume = volume;
                    if (gameMode == 0) {
                        huSound = new SoundPlayer("husound.wav", 1);
                    } else if (gameMode == 1 || gameMode == 2) {
                        if (stage == 1 || stage == 6) {
                            huSound = new SoundPlayer("husound.wav", 1);
                        } else {
                            huSound = new SoundPlayer("mhu.wav", 1);
                        }
                    } else {
                        huSound = new SoundPlayer("mhu.wav", 1);
                    }
                }
                if (huSound != null) {
                    if (musicOn == false) {
                        huSound.release();
                        huSound = null;
                    } else {
                        huSound.volume = volume;
                        huSound.play();
                    }
                }
                if (opponentMeldCounts[2] == 1) {
                    fanFlags[73] = 1;
                } else if (opponentMeldCounts[2] == 2) {
                    fanFlags[56] = 1;
                }
                if (opponentMeldCounts[3] == 1) {
                    fanFlags[66] = 1;
                } else if (opponentMeldCounts[3] == 2) {
                    fanFlags[52] = 1;
                }
                if (opponentMeldCounts[2] + opponentMeldCounts[3] == 3) {
                    fanFlags[16] = 1;
                } else if (opponentMeldCounts[2] + opponentMeldCounts[3] == 4) {
                    fanFlags[4] = 1;
                }
                if (opponentDiscardCount == 30) {
                    fanFlags[43] = 1;
                }
                fanFlags[51] = -1;
                fanFlags[61] = -1;
                fanFlags[79] = 1;
                runRules(opponentHand, opponentHandFlags);
                sortByValue(opponentHand, opponentHandFlags, 10);
                for (int i = 1; i < opponentHand.length; i++) {
                    if (opponentHandFlags[i] < 7 * 3 + 2) {
                        opponentHandFlags[i] = 21;
                    }
                }
                lastAction = 5;
                winInfo[0] = 1;
                winInfo[1] = 3;
                gameState++;
                frame = 0;
                turnOwner = 2;
                return -1;
            } else if (opponentDiscards[0] != -1) {
                // The previous discard moves into opponentDiscards at opponentDiscardCount, which then advances,
                // before slot 0 takes the new discard.
                opponentDiscards[opponentDiscardCount++] = opponentDiscards[0];
            }
            // The chosen seat's tile is discarded, the drawn tile takes its place, and slot 14 is
            // emptied again.
            opponentDiscards[0] = tiles[bestSeat];
            tiles[bestSeat] = tiles[14];
            tiles[14] = -1;
        }
        return 0;
    }

    /**
     * Removes one 1-to-9 straight from the first suit that has one, then asks canFormMelds about
     * the rest. A second qualifying suit is never tried.
     */
    private boolean tryWinningSet(int[] tiles, int[] excluded) {
        countHandTiles(tiles, excluded);
        if (handCounts[1] >= 1 && handCounts[2] >= 1 && handCounts[3] >= 1
                && handCounts[4] >= 1 && handCounts[5] >= 1 && handCounts[6] >= 1
                && handCounts[7] >= 1 && handCounts[8] >= 1 && handCounts[9] >= 1) {
            handCounts[1]--;
            handCounts[2]--;
            handCounts[3]--;
            handCounts[4]--;
            handCounts[5]--;
            handCounts[6]--;
            handCounts[7]--;
            handCounts[8]--;
            handCounts[9]--;
        } else if (handCounts[11] >= 1 && handCounts[12] >= 1 && handCounts[13] >= 1
                && handCounts[14] >= 1 && handCounts[15] >= 1 && handCounts[16] >= 1
                && handCounts[17] >= 1 && handCounts[18] >= 1 && handCounts[19] >= 1) {
            handCounts[11]--;
            handCounts[12]--;
            handCounts[13]--;
            handCounts[14]--;
            handCounts[15]--;
            handCounts[16]--;
            handCounts[17]--;
            handCounts[18]--;
            handCounts[19]--;
        } else if (handCounts[21] >= 1 && handCounts[22] >= 1 && handCounts[23] >= 1
                && handCounts[24] >= 1 && handCounts[25] >= 1 && handCounts[26] >= 1
                && handCounts[27] >= 1 && handCounts[28] >= 1 && handCounts[29] >= 1) {
            handCounts[21]--;
            handCounts[22]--;
            handCounts[23]--;
            handCounts[24]--;
            handCounts[25]--;
            handCounts[26]--;
            handCounts[27]--;
            handCounts[28]--;
            handCounts[29]--;
        } else {
            return false;
        }
        pairTaken = false;
        if (canFormMelds(handCounts)) {
            fanFlags[27] = 1;
            fanFlags[70] = -1;
            fanFlags[71] = -1;
            return true;
        }
        return false;
    }

    /**
     * Slot 0 is skipped. Codes of 40 and above are not counted, while an empty slot (-1) falls
     * into counts[0].
     */
    private void countTilesBySuit(int[] tiles, int[] counts) {
        for (int i = 1; i < tiles.length; i++) {
            if (tiles[i] < 10) {
                counts[0]++;
            } else if (tiles[i] < 20) {
                counts[1]++;
            } else if (tiles[i] < 30) {
                counts[2]++;
            } else if (tiles[i] < 40) {
                counts[3]++;
            }
        }
    }

    private void shuffleDeck() {
        Random rand = new Random();
        int tmp = 0;
        for (int i = 1; i < deck.length; i++) {
            // The remainder's absolute value is 0 to 135, so j runs from 1 to 136. deck needs
            // index 136, and slot 0 only moves if i picks it, which the loop never does.
            int j = Math.abs(rand.nextInt() % (4 * 34)) + 1;
            tmp = deck[i];
            deck[i] = deck[j];
            deck[j] = tmp;
        }
    }

    private void dealHands() {
        for (int i = 1; i <= 13; i++) {
            // Pre-increment deals from deckIndex + 1. Starting at 0, the 13 + 13 + 1 dealt tiles
            // use cells 1 to 27.
            playerHand[i] = deck[++deckIndex];
            opponentHand[i] = deck[++deckIndex];
        }
        // With turnOwner neither 1 nor 2, neither hand gets a fourteenth tile.
        switch (turnOwner) {
            case 1:
                playerHand[14] = deck[++deckIndex];
                break;
            case 2:
                opponentHand[14] = deck[++deckIndex];
                break;
        }
        // Leaves deckIndex on the first undealt cell, matching the read-then-increment draw in
        // drawAndDiscard.
        deckIndex++;
    }

    private void sortByValue(int[] tiles, int[] excluded, int param) {
        int sp = 1;
        if (excluded == null) {
            return;
        }
        // Leading groups of three that are already melded stay in place.
        if (excluded[1] > 10 && excluded[2] > 10 && excluded[3] > 10
                && excluded[1] < 10 + 10 + 10 && excluded[2] < 10 + 10 + 10
                && excluded[3] < 10 + 10 + 10) {
            // sp moves past up to four melded groups, so sorting starts at slot 1, 4, 7, 10 or 13.
            sp += 3;
            if (excluded[4] > 10 && excluded[5] > 10 && excluded[6] > 10
                    && excluded[4] < 10 + 10 + 10 && excluded[5] < 10 + 10 + 10
                    && excluded[6] < 10 + 10 + 10) {
                sp += 3;
                if (excluded[7] > 10 && excluded[8] > 10 && excluded[9] > 10
                        && excluded[7] < 10 + 10 + 10 && excluded[8] < 10 + 10 + 10
                        && excluded[9] < 10 + 10 + 10) {
                    sp += 3;
                    if (excluded[10] > 10 && excluded[11] > 10 && excluded[12] > 10
                            && excluded[10] < 10 + 10 + 10 && excluded[11] < 10 + 10 + 10
                            && excluded[12] < 10 + 10 + 10) {
                        sp += 3;
                    }
                }
            }
        }
        int tmp = 0;
        // Melded tiles move ahead of free ones, and both groups end up ascending. Flags always
        // move with their tiles.
        for (int i = sp; i < tiles.length - 1; i++) {
            for (int j = i + 1; j < tiles.length; j++) {
                // Empty slots are never swapped into position i.
                if (tiles[j] == -1) {
                    continue;
                } else if (turnOwner == 1 && j == 14 && param == 1) {
                    continue;
                } else if (excluded == null) {
                    continue;
                } else if ((excluded[j] > 10 && excluded[j] < 10 + 10 + 10
                        && excluded[i] <= 10)
                        || (excluded[i] > 10 && excluded[i] < 10 + 10 + 10
                        && excluded[j] > 10 && excluded[j] < 10 + 10 + 10
                        && tiles[i] > tiles[j])
                        || (excluded[i] < 10 && tiles[i] > tiles[j])) {
                    tmp = tiles[i];
                    tiles[i] = tiles[j];
                    tiles[j] = tmp;
                    tmp = excluded[i];
                    excluded[i] = excluded[j];
                    excluded[j] = tmp;
                }
            }
        }
    }

    /**
     * True only for a sorted array reading 1, 9, 11, 19, 21, 29, then 31 up to 37 with exactly one
     * value repeated after slot 6.
     */
    private boolean isThirteenOrphans(int[] counts) {
        int mismatchCount = 0;
        if (counts[1] == 1 && counts[2] == 9 && counts[3] == 10 + 1
                && counts[4] == 10 + 9 && counts[5] == 10 + 10 + 1
                && counts[6] == 10 + 10 + 9) {
            for (int i = 7; i < counts.length; i++) {
                // After a repeat, the expected value shifts down by one. For example, 31, 32, 32,
                // 33 gives one mismatch at slot 9 and none after it.
                if (counts[i] != i + 10 + 10 + 4 - mismatchCount) {
                    mismatchCount++;
                }
            }
        }
        if (mismatchCount == 1) {
            return true;
        }
        return false;
    }

    private boolean isRunOfPairs(int[] tiles, int[] excluded) {
        countTiles(tiles, excluded);
        // Codes above 30 cannot start a run of pairs.
        if (tiles[1] > 10 + 10 + 10) {
            return false;
        }
        // Relies on slot 1 holding the lowest tile. For example, tiles[1] = 3 needs codes 3 to 9
        // held exactly twice each.
        if (handCounts[tiles[1]] == 2
                && handCounts[tiles[1] + 1] == 2
                && handCounts[tiles[1] + 2] == 2
                && handCounts[tiles[1] + 3] == 2
                && handCounts[tiles[1] + 4] == 2
                && handCounts[tiles[1] + 5] == 2
                && handCounts[tiles[1] + 6] == 2) {
            return true;
        }
        return false;
    }

    private boolean isAllPairs(int[] tiles, int[] excluded) {
        countTiles(tiles, excluded);
        // For a 15-entry array, this checks slots 1, 3, ..., 13, which is seven tiles.
        for (int i = 1; i < tiles.length - 1; i += 2) {
            if (handCounts[tiles[i]] == 2) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean isSameSuit(int[] tiles) {
        for (int i = 1; i < tiles.length - 1; i++) {
            // Compares tens digits. The last slot is not included.
            if (tiles[1] / 10 != tiles[i] / 10) {
                return false;
            }
        }
        fanFlags[21] = 1;
        fanFlags[48] = -1;
        return true;
    }

    private boolean canFormWin(int[] hand, int[] excluded) {
        // Codes 1 to 37 without 10, 20 and 30 give 34 tile kinds, matching the 4 * 34 range used
        // by shuffleDeck.
        for (int i = 1; i <= 10 + 10 + 10 + 7; i++) {
            if (i % 10 == 0) {
                continue;
            } else {
                if (i % 10 != 0) {
                    hand[14] = i;
                }
                pairTaken = false;
                if (evaluateHand(hand, excluded) == 1) {
                    hand[0]--;
                }
            }
        }
        // Slot 14 is always left at -1, so callers must put back whatever it held.
        hand[14] = -1;
        // Any value below the starting -1 means at least one code completed the hand.
        if (hand[0] < -1) {
            return true;
        }
        return false;
    }

    private void offerDiscard(int opponent, int tile) {
        switch (opponent) {
            case 1:
                // The offered tile only fills an empty slot 14.
                if (opponentHand[14] == -1) {
                    opponentHand[14] = tile;
                }
                if (evaluateHand(opponentHand, opponentHandFlags) >= 1) {
                    if (discardSound != null) {
                        discardSound.release();
                        discardSound = null;
                    }
                    if (huSound == null && musicOn) {
                        SoundPlayer.volume = volume;
                        if (gameMode == 0) {
                            huSound = new SoundPlayer("husound.wav", 1);
                        } else if (gameMode == 1 || gameMode == 2) {
                            if (stage == 1 || stage == 6) {
                                huSound = new SoundPlayer("husound.wav", 1);
                            } else {
                                huSound = new SoundPlayer("mhu.wav", 1);
                            }
                        } else {
                            huSound = new SoundPlayer("mhu.wav", 1);
                        }
                    }
                    if (huSound != null) {
                        if (musicOn == false) {
                            huSound.release();
                            huSound = null;
                        } else {
                            huSound.volume = volume;
                            huSound.play();
                        }
                    }
                    animTick = 2;
                    if (opponentMeldCounts[2] == 1) {
                        fanFlags[73] = 1;
                    } else if (opponentMeldCounts[2] == 2) {
                        fanFlags[56] = 1;
                    }
                    if (opponentMeldCounts[3] == 1) {
                        fanFlags[66] = 1;
                    } else if (opponentMeldCounts[3] == 2) {
                        fanFlags[52] = 1;
                    }
                    if (opponentMeldCounts[2] + opponentMeldCounts[3] == 3) {
                        fanFlags[16] = 1;
                    } else if (opponentMeldCounts[2] + opponentMeldCounts[3] == 4) {
                        fanFlags[4] = 1;
                    }
                    if (playerDiscardCount == 30) {
                        fanFlags[43] = 1;
                    }
                    fanFlags[55] = -1;
                    runRules(opponentHand, opponentHandFlags);
                    sortByValue(opponentHand, opponentHandFlags, 10);
                    for (int i = 1; i < opponentHand.length; i++) {
                        if (opponentHandFlags[i] < 7 * 3 + 2) {
                            opponentHandFlags[i] = 21;
                        }
                    }
                    gameState = 4;
                    firstFrame = false;
                    winInfo[1] = 2;
                    winInfo[0] = 1;
                    lastAction = 4;
                    frame = 0;
                    turnOwner = 2;
                    break;
                } else {
                    // Slot 14 is always -1 after a non-winning check.
                    opponentHand[14] = -1;
                }
                break;
            case 2:
                if (playerHand[14] == -1) {
                    playerHand[14] = tile;
                }
                if (evaluateHand(playerHand, playerHandFlags) >= 1) {
                    actionMenuShown = true;
                    huOffered = true;
                    discarding = true;
                    firstFrame = false;
                    winInfo[1] = 1;
                    winInfo[0] = 2;
                    lastAction = 4;
                    // playerHand's slot 14 is cleared on a win as well, whereas opponentHand keeps its
                    // winning tile.
                    playerHand[14] = -1;
                    frame = 0;
                    break;
                } else {
                    playerHand[14] = -1;
                }
                break;
        }
    }

    private boolean tryPeng(int unused, int tile) {
        if (canMeld(opponentHand, tile, opponentHandFlags, 3)) {
            // Every other player is stopped first, so only the claim sound plays.
            if (discardSound != null) {
                discardSound.release();
                discardSound = null;
            }
            if (chiSound != null) {
                chiSound.release();
                chiSound = null;
            }
            if (gangSound != null) {
                gangSound.release();
                gangSound = null;
            }
            if (huSound != null) {
                huSound.release();
                huSound = null;
            }
            if (pengSound == null && musicOn) {
                SoundPlayer.volume = volume;
                if (gameMode == 0) {
                    pengSound = new SoundPlayer("pengsound.wav", 1);
                } else if (gameMode == 1 || gameMode == 2) {
                    if (stage == 1 || stage == 6) {
                        pengSound = new SoundPlayer("pengsound.wav", 1);
                    } else {
                        pengSound = new SoundPlayer("mpeng.wav", 1);
                    }
                } else {
                    pengSound = new SoundPlayer("mpeng.wav", 1);
                }
            }
            if (pengSound != null) {
                // A player created before music was switched off is stopped and dropped.
                if (musicOn == false) {
                    pengSound.release();
                    pengSound = null;
                } else {
                    pengSound.volume = volume;
                    pengSound.play();
                }
            }
            animTick = 2;
            lastAction = 2;
            return true;
        }
        return false;
    }

    private boolean canMeld(int[] tiles, int tile, int[] excluded, int param) {
        int tmp = 0;
        for (int i = 1; i < tiles.length; i++) {
            if (excluded[i] < 10 && tiles[i] == tile) {
                tmp++;
            }
        }
        // Only exactly two free copies allow a claim. One or three copies return false.
        if (tmp == 2) {
            // param 1 only asks whether a claim is possible and changes no state.
            if (param == 1) {
                return true;
            }
            if (chooseDiscard(tiles, tile, excluded, param)) {
                return true;
            }
            if (tile < 10 + 10 + 10 && tile % 10 >= 2 && tile % 10 <= 8) {
                countTiles(tiles, excluded);
                // A tile that sits between two held neighbours is left for a run instead of being
                // claimed.
                if (handCounts[tile - 1] >= 1 && handCounts[tile + 1] >= 1) {
                    return false;
                }
                // Ranks 3 to 7 also decline when both neighbours on one side are held. Ranks 2 and
                // 8 only get the check above.
                if (tile % 10 >= 3 && tile % 10 <= 7) {
                    if ((handCounts[tile - 1] >= 1 && handCounts[tile - 2] >= 1)
                            || (handCounts[tile + 1] >= 1 && handCounts[tile + 2] >= 1)) {
                        return false;
                    }
                    if (param == 1) {
                        return true;
                    }
                    // The absolute remainder is 0 to 99, and 0 to 70 claims, so the chance is 71
                    // in 100.
                    if (Math.abs(new Random().nextInt()) % 100 <= 10 * 7) {
                        for (int i = 1; i < tiles.length; i++) {
                            if (tiles[i] == tile) {
                                // 21 marks a tile as part of a claimed set. sortByValue treats
                                // flags above 10 and below 30 as melded.
                                excluded[i] = 7 * 3;
                            }
                        }
                        tiles[14] = tile;
                        excluded[14] = 7 * 3;
                        playerDiscards[0] = -1;
                        turnOwner = 1;
                        return true;
                    }
                    return false;
                } else {
                    if (param == 1) {
                        return true;
                    }
                    if (Math.abs(new Random().nextInt()) % 100 <= 10 * 7) {
                        for (int i = 1; i < tiles.length; i++) {
                            if (tiles[i] == tile) {
                                excluded[i] = 7 * 3;
                            }
                        }
                        tiles[14] = tile;
                        excluded[14] = 7 * 3;
                        playerDiscards[0] = -1;
                        turnOwner = 1;
                        return true;
                    }
                    return false;
                }
            } else {
                // Ranks 1 and 9 and codes of 30 and above are claimed without a random draw.
                if (param == 1) {
                    return true;
                }
                for (int i = 1; i < tiles.length; i++) {
                    if (tiles[i] == tile) {
                        excluded[i] = 7 * 3;
                    }
                }
                tiles[14] = tile;
                excluded[14] = 7 * 3;
                playerDiscards[0] = -1;
                turnOwner = 1;
                return true;
            }
        } else {
            return false;
        }
    }

/**
 * Full-screen canvas that runs its own loop. Hands are held as parallel arrays, tile values in one
 * and per-slot state codes in the other. Slot 0 is scratch space and slot 14 a probe for a claimed
 * tile.
 */


    /**
     * Scores each free slot by swapping the given tile in and asking canFormWin. Mode 2 reads
     * the slot's own state, while modes 3 and 4 read the mirrored state.
     */
    private boolean chooseDiscard(int[] tiles, int tile, int[] states, int mode) {
        int unusedCount = 0;
        // Track: value = number of runs yielded for placing the tile in that slot
        int[] wins = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // wins holds 15 entries and is indexed by k, so tiles may hold at most 15 slots here.
        for (int k = 1; k < tiles.length; k++) {
            if (mode == 2 && states[k] == 0) {
                int saved = tiles[k];
                tiles[k] = tile;
                tiles[0] = -1;
                // The result is read back from tiles[0], preset to -1. An untouched -1 scores 0,
                // and -4 scores 3.
                if (canFormWin(tiles, states)) {
                    wins[k] = Math.abs(tiles[0]) - 1;
                }
                // The original value goes back after each trial, so the hand is unchanged by the
                // scan.
                tiles[k] = saved;
            }
            // This reads the state from the opposite end. With 15 slots, k = 1 checks states[14]
            // and k = 14 checks states[1].
            if ((mode == 3 || mode == 4) && states[tiles.length - k] == 0) {
                int saved = tiles[k];
                tiles[k] = tile;
                tiles[0] = -1;
                if (canFormWin(tiles, states)) {
                    wins[k] = Math.abs(tiles[0]) - 1;
                }
                tiles[k] = saved;
            }
        }

        int chosen = 0;
        for (int j = 1; j < wins.length; j++) {
            // The discard is never a melded tile, nor one of the two copies that the claim melds.
            if (wins[0] < wins[j] && states[j] < 10 && tiles[j] != tile) {
                if (mode == 2 && states[j] < 10) {
                    chosen = j;
                    wins[0] = wins[j];
                }
                if ((mode == 3 || mode == 4) && states[tiles.length - j] == 0) {
                    chosen = j;
                    wins[0] = wins[j];
                }
            }
        }

        if (chosen == 0) {
            return false;
        }

        turnOwner = 1;
        tiles[0] = -1 - wins[chosen];
        int temp = tile;
        opponentDiscards[0] = tiles[chosen];
        tiles[chosen] = temp;
        states[chosen] = 21;
        playerDiscards[0] = -1;

        for (int t = 1; t < tiles.length; t++) {
            if (tiles[t] == tile) {
                states[t] = 21;
            }
        }

        int pX = 0;
        this.playerHand[14] = opponentDiscards[0];
        for (int s = 1; s < this.playerHand.length - 1; s++) {
            if (playerHandFlags[s] == 0 && playerHand[s] == playerHand[14]) {
                pX++;
            }
        }
        if (pX == 3) {
            gangOffered = true;
            pengOffered = true;
            actionMenuShown = true;
        }
        this.playerHand[14] = -1;

        if (turnOwner == 1) {
            return true;
        } else if (canMeld(this.playerHand, opponentDiscards[0], this.playerHandFlags, 1)) {
            if (turnOwner == 2 && checkChi(this.playerHand, opponentDiscards[0], this.playerHandFlags, 1)) {
                chiOffered = true;
            }
            actionMenuShown = true;
            pengOffered = true;
            return true;
        } else if (turnOwner == 2 && checkChi(this.playerHand, opponentDiscards[0], this.playerHandFlags, 1)) {
            actionMenuShown = true;
            chiOffered = true;
            return true;
        }
        return true;
    }

    /**
     * Claims the tile as a chow into opponentHand when canChi finds a run for it. The sound plays only
     * after the claim is committed.
     */
    private boolean tryChi(int tile, int unused) {
        if (canChi(this.opponentHand, tile, this.opponentHandFlags, 3)) {

            // Release all other sound handles before playing the chi sound
            if (discardSound != null) {
                discardSound.release();
                discardSound = null;
            }
            if (pengSound != null) {
                pengSound.release();
                pengSound = null;
            }
            if (gangSound != null) {
                gangSound.release();
                gangSound = null;
            }
            if (huSound != null) {
                huSound.release();
                huSound = null;
            }

            // Mode 0 always uses chisound.wav. Modes 1 and 2 use it only on stages 1 and 6, and
            // every other case uses mchi.wav.
            if (this.chiSound == null && musicOn) {
                // volume is a static shared by every SoundPlayer, so it is set again right before
                // each construction and play.
                SoundPlayer.volume = volume;
                if (this.gameMode == 0) {
                    this.chiSound = new SoundPlayer("chisound.wav", 1);
                } else if (gameMode == 1 || gameMode == 2) {
                    if (stage == 1 || stage == 6) {
                        this.chiSound = new SoundPlayer("chisound.wav", 1);
                    } else {
                        this.chiSound = new SoundPlayer("mchi.wav", 1);
                    }
                } else {
                    this.chiSound = new SoundPlayer("mchi.wav", 1);
                }
            }
            // A handle left over while music is off is released here rather than played.
            if (this.chiSound != null) {
                if (!musicOn) {
                    this.chiSound.release();
                    this.chiSound = null;
                } else {
                    SoundPlayer.volume = volume;
                    this.chiSound.play();
                }
            }
            this.animTick = 2;
            this.lastAction = 1;
            return true;
        }
        return false;
    }

    /**
     * Strips complete groups from the counts and then looks for two neighbours of the tile still
     * free. In mode 1 it only answers, and in any other mode it commits through commitChi.
     */
    private boolean canChi(int[] tiles, int tile, int[] states, int mode) {
        // Only suited values below 30 can form runs. Values 30 and up never do.
        if (tile <= 0 || tile >= 30) {
            return false;
        }
        this.pairTaken = false;
        this.countTiles(tiles, states);
        // Strip triplets, the first pair and runs from the counts
        for (int i = 1; i < 30; i++) {
            if (i % 10 == 0 || this.handCounts[i] == 0) {
                continue;
            }
            // A triplet is removed before the pair test, so a count of exactly 3 never also yields
            // the pair.
            if (this.handCounts[i] == 3) {
                this.handCounts[i] -= 3;
            }
            // pairTaken lets only the first pair found be set aside. Later pairs stay in the counts.
            if (!this.pairTaken && this.handCounts[i] == 2) {
                this.pairTaken = true;
                this.handCounts[i] -= 2;
            }
            // The low-rank test must come before the index reads, or ranks 1 and 2 would read
            // handCounts below their own suit. A count emptied above starts no run.
            if (i % 10 == 1 || i % 10 == 2 || this.handCounts[i] == 0 || this.handCounts[i - 1] == 0 || this.handCounts[i - 2] == 0) {
                continue;
            }
            // This removes a run ending at i. Counts of one each at 3, 4 and 5 drop to zero when i
            // reaches 5.
            this.handCounts[i]--;
            this.handCounts[i - 1]--;
            this.handCounts[i - 2]--;
        }

        // The rank tests must come first so tile - 1 and tile + 1 never cross into another suit.
        if (tile % 10 != 1 && tile % 10 != 9 && this.handCounts[tile - 1] != 0 && this.handCounts[tile + 1] != 0) {
            if (mode == 1) {
                return true;
            }
            if (commitChi(tiles, tile, states, mode, 0)) {
                return true;
            }
        } else if (tile % 10 != 1 && tile % 10 != 2 && this.handCounts[tile - 1] != 0 && this.handCounts[tile - 2] != 0) {
            if (mode == 1) {
                return true;
            }
            if (commitChi(tiles, tile, states, mode, 1)) {
                return true;
            }
        } else if (tile % 10 != 8 && tile % 10 != 9 && this.handCounts[tile + 2] != 0 && this.handCounts[tile + 1] != 0) {
            if (mode == 1) {
                return true;
            }
            if (commitChi(tiles, tile, states, mode, 2)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Same three run shapes as canChi, tested on the raw counts with nothing stripped first.
     */
    private boolean checkChi(int[] tiles, int tile, int[] states, int mode) {
        if (tile <= 0 || tile >= 30) {
            return false;
        }
        this.pairTaken = false;
        this.countTiles(tiles, states);
        if (tile % 10 != 1 && tile % 10 != 9 && this.handCounts[tile - 1] != 0 && this.handCounts[tile + 1] != 0) {
            return true;
        }
        if (tile % 10 != 1 && tile % 10 != 2 && this.handCounts[tile - 1] != 0 && this.handCounts[tile - 2] != 0) {
            return true;
        }
        if (tile % 10 != 8 && tile % 10 != 9 && this.handCounts[tile + 2] != 0 && this.handCounts[tile + 1] != 0) {
            return true;
        }
        return false;
    }

    // shape: 0 = tile in the middle, 1 = tile on the high end, 2 = tile on the low end
    private boolean commitChi(int[] tiles, int tile, int[] states, int mode, int shape) {
        int unusedCount = 0;
        int[] wins = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // The tile must be writable at slot 14, so here tiles holds exactly 15 slots, matching
        // wins.
        for (int k = 1; k < tiles.length; k++) {
            if (states[k] < 10) {
                int saved = tiles[k];
                tiles[k] = tile;
                tiles[0] = -1;
                if (canFormWin(tiles, states)) {
                    wins[k] = Math.abs(tiles[0]) - 1;
                }
                tiles[k] = saved;
            }
        }
        // The two tiles that the run needs are never the discard.
        int low = shape == 2 ? tile + 1 : tile - 1;
        int high = shape == 0 ? tile + 1 : shape == 1 ? tile - 2 : tile + 2;
        int chosen = 0;
        for (int j = 1; j < wins.length; j++) {
            if (wins[0] < wins[j] && states[j] < 10 && tiles[j] != low && tiles[j] != high) {
                chosen = j;
                wins[0] = wins[j];
            }
        }
        if (chosen == 0) {
            // Values 0 to 90 pass, which is 91 chances in 100.
            if (Math.abs(new Random().nextInt()) % 100 <= 90) {
                int step = 1;
                switch (shape) {
                    case 0: {
                        int first;
                        // Each search relies on canChi having found the neighbour in the counts.
                        // If no slot with state up to 10 holds it, the index reaches tiles.length
                        // and the write below throws.
                        for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                        }
                        states[first] = 22;
                        int second;
                        for (second = 1; second < tiles.length && (tiles[second] != tile + 1 || states[second] > 10); second++) {
                        }
                        states[second] = 22;
                        break;
                    }
                    case 1: {
                        int first;
                        for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                        }
                        states[first] = 22;
                        int second;
                        for (second = 1; second < tiles.length && (tiles[second] != tile - 2 || states[second] > 10); second++) {
                        }
                        states[second] = 22;
                        break;
                    }
                    case 2: {
                        int first;
                        for (first = 1; first < tiles.length && (tiles[first] != tile + 1 || states[first] > 10); first++) {
                        }
                        states[first] = 22;
                        int second;
                        for (second = 1; second < tiles.length && (tiles[second] != tile + 2 || states[second] > 10); second++) {
                        }
                        states[second] = 22;
                        break;
                    }
                    default:
                        break;
                }
                // The claimed tile lands in the probe slot, marked as part of the run like its two
                // partners.
                tiles[14] = tile;
                states[14] = 22;
                this.turnOwner = 1;
                this.playerDiscards[0] = -1;
                return true;
            }
            return false;
        }
        this.turnOwner = 1;
        tiles[0] = -1 - wins[chosen];
        int temp = tile;
        this.opponentDiscards[0] = tiles[chosen];
        tiles[chosen] = temp;
        states[chosen] = 22;
        this.playerDiscards[0] = -1;

        int step = 1;
        switch (shape) {
            case 0: {
                int first;
                for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                }
                states[first] = 22;
                int second;
                for (second = 1; second < tiles.length && (tiles[second] != tile + 1 || states[second] > 10); second++) {
                }
                states[second] = 22;
                break;
            }
            case 1: {
                int first;
                for (first = 1; first < tiles.length && (tiles[first] != tile - 1 || states[first] > 10); first++) {
                }
                states[first] = 22;
                int second;
                for (second = 1; second < tiles.length && (tiles[second] != tile - 2 || states[second] > 10); second++) {
                }
                states[second] = 22;
                break;
            }
            case 2: {
                int first;
                for (first = 1; first < tiles.length && (tiles[first] != tile + 1 || states[first] > 10); first++) {
                }
                states[first] = 22;
                int second;
                for (second = 1; second < tiles.length && (tiles[second] != tile + 2 || states[second] > 10); second++) {
                }
                states[second] = 22;
                break;
            }
            default:
                break;
        }

        int count = 0;
        this.playerHand[14] = opponentDiscards[0];
        for (int s = 1; s < this.playerHand.length - 1; s++) {
            if (playerHandFlags[s] == 0 && this.playerHand[s] == this.playerHand[14]) {
                count++;
            }
        }
        if (count == 3) {
            gangOffered = true;
            pengOffered = true;
            actionMenuShown = true;
        }
        this.playerHand[14] = -1;

        if (turnOwner == 1) {
            return true;
        } else if (canMeld(this.playerHand, opponentDiscards[0], this.playerHandFlags, 1)) {
            if (turnOwner == 2 && checkChi(this.playerHand, opponentDiscards[0], this.playerHandFlags, 1)) {
                chiOffered = true;
            }
            actionMenuShown = true;
            pengOffered = true;
            return true;
        } else if (turnOwner == 2 && checkChi(this.playerHand, opponentDiscards[0], this.playerHandFlags, 1)) {
            actionMenuShown = true;
            chiOffered = true;
            return true;
        }
        return true;
    }

    // mode 23 marks a pong, mode 24 a kong
    private boolean markMelds(int[] tiles, int[] states, int unused, int mode) {
        // Counts copies of the probe tile in slot 14 that are not yet in a meld.
        int count = 0;
        // The loop stops before the last slot, so the probe never counts itself.
        for (int k = 1; k < tiles.length - 1; k++) {
            // A pong may reuse slots in state 21, but a kong may not.
            if (mode == 23 && states[k] != 22 && states[k] != 23 && states[k] != 24 && tiles[k] == tiles[14]) {
                count++;
            } else if (mode == 24 && states[k] != 21
                    && states[k] != 22 && states[k] != 23 && states[k] != 24 && tiles[k] == tiles[14]) {
                count++;
            }
        }
        // Three matching slots plus the probe make the set. Only slots still below state 10 are
        // re-marked.
        if (count >= 3 && mode == 23) {
            for (int k = 1; k < tiles.length - 1; k++) {
                if (tiles[k] == tiles[14] && states[k] < 10) {
                    states[k] = mode;
                }
            }
            // Pongs are tallied in opponentMeldCounts[3] and kongs in opponentMeldCounts[2].
            this.opponentMeldCounts[3]++;
            return true;
        }
        if (count >= 3 && mode == 24) {
            for (int k = 1; k < tiles.length - 1; k++) {
                if (tiles[k] == tiles[14] && states[k] < 10) {
                    states[k] = mode;
                } else if (mode == 23 && states[k] == 21) {
                    states[k] = 24;
                }
            }
            this.opponentMeldCounts[2]++;
            return true;
        }
        if (count < 3) {
            return false;
        }
        return false;
    }

    /**
     * Tries a kong on opponentHand with the given tile placed in the probe slot.
     */
    private boolean tryGang(int tile, int unused) {
        opponentHand[14] = tile;
        if (markMelds(opponentHand, opponentHandFlags, 3, 24)) {
            // On success the probe is refilled from deck at deckTailIndex, and the cursor moves down
            // one.
            opponentHand[14] = deck[deckTailIndex];
            --deckTailIndex;
            turnOwner = 2;
            frame = 4;
            playerDiscards[0] = -1;
            lastAction = 3;

            // Release all sound handles before playing the gang sound
            if (discardSound != null) {
                discardSound.release();
                discardSound = null;
            }
            if (chiSound != null) {
                chiSound.release();
                chiSound = null;
            }
            if (pengSound != null) {
                pengSound.release();
                pengSound = null;
            }
            if (gangSound != null) {
                gangSound.release();
                gangSound = null;
            }
            if (huSound != null) {
                huSound.release();
                huSound = null;
            }

            // gangSound was released just above, so a new player is always built here while music
            // is on.
            if (this.gangSound == null && musicOn) {
                SoundPlayer.volume = volume;
                if (this.gameMode == 0) {
                    this.gangSound = new SoundPlayer("gangsound.wav", 1);
                } else if (gameMode == 1 || gameMode == 2) {
                    if (stage == 1 || stage == 6) {
                        this.gangSound = new SoundPlayer("gangsound.wav", 1);
                    } else {
                        this.gangSound = new SoundPlayer("mgang.wav", 1);
                    }
                } else {
                    this.gangSound = new SoundPlayer("mgang.wav", 1);
                }
            }
            if (this.gangSound != null) {
                if (!musicOn) {
                    this.gangSound.release();
                    this.gangSound = null;
                } else {
                    SoundPlayer.volume = volume;
                    this.gangSound.play();
                }
            }
            this.animTick = 2;
            return true;
        } else {
            // The probe is cleared on failure so no later count picks up the tile.
            opponentHand[14] = -1;
            return false;
        }
    }

    /**
     * Needs all seven values 31 to 37, no duplicates anywhere, and seven of nine knitted tiles.
     */
    private boolean isHonorsAndKnitted(int[] tiles, int[] states) {
        // The hand must hold the tiles 31 to 37 in order
        int code = 31;
        for (int k = 1; k < tiles.length; k++) {
            if (tiles[k] == code) {
                code++;
            }
        }
        if (code != 38) {
            return false;
        }
        this.countHandTiles(tiles, states);
        // Any value held twice rejects the hand, so the 14 tiles are all distinct.
        for (int k = 0; k < this.handCounts.length; k++) {
            if (this.handCounts[k] > 1) {
                return false;
            }
        }
        // Each sum pairs the 1-4-7, 2-5-8 and 3-6-9 ranks with a different suit, giving six suit
        // orders. Seven of them plus the seven honours make 14.
        if (this.handCounts[1] + this.handCounts[4] + this.handCounts[7]
                + this.handCounts[12] + this.handCounts[15] + this.handCounts[18]
                + this.handCounts[23] + this.handCounts[26] + this.handCounts[29] != 7
                && this.handCounts[1] + this.handCounts[4] + this.handCounts[7]
                + this.handCounts[22] + this.handCounts[25] + this.handCounts[28]
                + this.handCounts[13] + this.handCounts[16] + this.handCounts[19] != 7
                && this.handCounts[11] + this.handCounts[14] + this.handCounts[17]
                + this.handCounts[2] + this.handCounts[5] + this.handCounts[8]
                + this.handCounts[23] + this.handCounts[26] + this.handCounts[29] != 7
                && this.handCounts[11] + this.handCounts[14] + this.handCounts[17]
                + this.handCounts[22] + this.handCounts[25] + this.handCounts[28]
                + this.handCounts[3] + this.handCounts[6] + this.handCounts[9] != 7
                && this.handCounts[21] + this.handCounts[24] + this.handCounts[27]
                + this.handCounts[12] + this.handCounts[15] + this.handCounts[18]
                + this.handCounts[3] + this.handCounts[6] + this.handCounts[9] != 7
                && this.handCounts[21] + this.handCounts[24] + this.handCounts[27]
                + this.handCounts[2] + this.handCounts[5] + this.handCounts[8]
                + this.handCounts[13] + this.handCounts[16] + this.handCounts[19] != 7) {
            return false;
        }
        return true;
    }

    /**
     * All 14 tiles must be terminals or values 31 to 37, and canFormMelds then decides on the
     * counts.
     */
    private boolean checkAllTerminalsAndHonors(int[] tiles, int[] states) {
        this.pairTaken = false;
        this.countHandTiles(tiles, states);
        // The 13 listed values must hold all 14 tiles.
        if (this.handCounts[1] + this.handCounts[9] + this.handCounts[11]
                + this.handCounts[19] + this.handCounts[21] + this.handCounts[29]
                + this.handCounts[31] + this.handCounts[32] + this.handCounts[33] + this.handCounts[34]
                + this.handCounts[35] + this.handCounts[36] + this.handCounts[37] == 14) {
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
                this.fanFlags[17] = 1;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Looks for 1,1,2,1,2,1,2,1,1 over ranks 1 to 9 of one suit. That is 12 tiles, and a pair
     * completes 14.
     */
    private boolean checkShiftedRunsByTwo(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        // Suits are tried in order 1, 11, 21, and only the first that matches is stripped.
        if (this.handCounts[1] >= 1 && this.handCounts[2] >= 1
                && this.handCounts[3] >= 2 && this.handCounts[4] >= 1
                && this.handCounts[5] >= 2 && this.handCounts[6] >= 1
                && this.handCounts[7] >= 2 && this.handCounts[8] >= 1
                && this.handCounts[9] >= 1) {
            for (int i = 1; i < 10; i++) {
                --this.handCounts[i];
            }
            --this.handCounts[3];
            --this.handCounts[5];
            --this.handCounts[7];
        } else if (this.handCounts[11] >= 1 && this.handCounts[12] >= 1
                && this.handCounts[13] >= 2 && this.handCounts[14] >= 1
                && this.handCounts[15] >= 2 && this.handCounts[16] >= 1
                && this.handCounts[17] >= 2 && this.handCounts[18] >= 1
                && this.handCounts[19] >= 1) {
            for (int i = 11; i < 20; i++) {
                --this.handCounts[i];
            }
            --this.handCounts[13];
            --this.handCounts[15];
            --this.handCounts[17];
        } else {
            if (this.handCounts[21] < 1 || this.handCounts[22] < 1
                    || this.handCounts[23] < 2 || this.handCounts[24] < 1
                    || this.handCounts[25] < 2 || this.handCounts[26] < 1
                    || this.handCounts[27] < 2 || this.handCounts[28] < 1
                    || this.handCounts[29] < 1) {
                return false;
            }
            for (int i = 21; i < 30; i++) {
                --this.handCounts[i];
            }
            --this.handCounts[23];
            --this.handCounts[25];
            --this.handCounts[27];
        }
        // After stripping, any count of exactly 2 gives the pair.
        for (int i = 0; i < this.handCounts.length; i++) {
            if (this.handCounts[i] == 2) {
                this.fanFlags[15] = 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for counts 1,2,3,3,2,1 on six values in a row, starting at the first value held once.
     * That is 12 tiles, and a pair completes 14.
     */
    private boolean checkShiftedRunsByOne(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        int i = 0;
        while (i < this.handCounts.length && this.handCounts[i] != 1) {
            ++i;
        }
        // With no single copy found, i runs to the array length, which is past 30.
        if (i > 30) {
            return false;
        }
        if (this.handCounts[i] == 1 && this.handCounts[i + 1] == 2
                && this.handCounts[i + 2] == 3 && this.handCounts[i + 3] == 3
                && this.handCounts[i + 4] == 2
                && this.handCounts[i + 5] == 1) {
            --this.handCounts[i];
            this.handCounts[i + 1] -= 2;
            this.handCounts[i + 2] -= 3;
            this.handCounts[i + 3] -= 3;
            this.handCounts[i + 4] -= 2;
            --this.handCounts[i + 5];
            // The pair search starts at 1, so value 0 is never taken as the pair.
            for (int k = 1; k < this.handCounts.length; k++) {
                if (this.handCounts[k] == 2) {
                    this.fanFlags[15] = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs four triplets on values in a row starting at the first triplet, plus any pair.
     */
    private boolean checkFourShiftedTriplets(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        int i = 0;
        while (i < this.handCounts.length && this.handCounts[i] != 3) {
            ++i;
        }
        if (i > 30) {
            return false;
        }
        // The run is anchored on the lowest triplet, so a lower triplet outside the run fails the
        // test.
        if (this.handCounts[i + 1] == 3 && this.handCounts[i + 2] == 3
                && this.handCounts[i + 3] == 3) {
            for (int k = 0; k < this.handCounts.length; k++) {
                if (this.handCounts[k] == 2) {
                    this.fanFlags[14] = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs three quads on values in a row, starting at the first quad, plus a pair. That is 12 +
     * 2 = 14 tiles.
     */
    private boolean checkQuadrupleRun(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);

        int i = 0;
        // The scan stops at 30, where no tile is held, so a hand with no quad below 30 fails.
        while (i < 30 && this.handCounts[i] != 4) {
            ++i;
        }
        if (this.handCounts[i] == 4 && this.handCounts[i + 1] == 4 && this.handCounts[i + 2] == 4) {
            for (int k = 0; k < this.handCounts.length; k++) {
                if (this.handCounts[k] == 2) {
                    this.fanFlags[13] = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Seven pairs on ranks 1, 2, 3, 5, 7, 8 and 9 of one suit make the full 14 tiles.
     */
    private boolean checkPureTerminalRuns(int[] tiles, int[] states) {
        this.countHandTiles(tiles, states);
        if ((this.handCounts[1] == 2 && this.handCounts[2] == 2
                && this.handCounts[3] == 2 && this.handCounts[7] == 2
                && this.handCounts[8] == 2 && this.handCounts[9] == 2
                && this.handCounts[5] == 2)
                || (this.handCounts[11] == 2 && this.handCounts[12] == 2
                && this.handCounts[13] == 2 && this.handCounts[17] == 2
                && this.handCounts[18] == 2 && this.handCounts[19] == 2
                && this.handCounts[15] == 2)
                || (this.handCounts[21] == 2 && this.handCounts[22] == 2
                && this.handCounts[23] == 2 && this.handCounts[27] == 2
                && this.handCounts[28] == 2 && this.handCounts[29] == 2
                && this.handCounts[25] == 2)) {
            this.fanFlags[12] = 1;
            return true;
        }
        return false;
    }

    /**
     * All 14 tiles must be ranks 1 or 9 of the three suits.
     */
    private boolean checkAllTerminals(int[] tiles, int[] states) {
        this.pairTaken = false;
        this.countHandTiles(tiles, states);
        if (this.handCounts[1] + this.handCounts[9] + this.handCounts[11]
                + this.handCounts[19] + this.handCounts[21] + this.handCounts[29] == 14) {
            this.fanFlags[7] = 1;
            return true;
        }
        return false;
    }

    /**
     * Needs at least three 1s, one each of 2 to 8 and three 9s in one suit, which is 13 tiles.
     * canFormMelds then decides on the counts.
     */
    private boolean checkNineGates(int[] tiles, int[] states) {
        this.pairTaken = false;
        this.countTiles(tiles, states);
        if ((this.handCounts[1] >= 3 && this.handCounts[2] >= 1
                && this.handCounts[3] >= 1 && this.handCounts[4] >= 1
                && this.handCounts[5] >= 1 && this.handCounts[6] >= 1
                && this.handCounts[7] >= 1 && this.handCounts[8] >= 1
                && this.handCounts[9] >= 3)
                || (this.handCounts[11] >= 3 && this.handCounts[12] >= 1
                && this.handCounts[13] >= 1 && this.handCounts[14] >= 1
                && this.handCounts[15] >= 1 && this.handCounts[16] >= 1
                && this.handCounts[17] >= 1 && this.handCounts[18] >= 1
                && this.handCounts[19] >= 3)
                || (this.handCounts[21] >= 3 && this.handCounts[22] >= 1
                && this.handCounts[23] >= 1 && this.handCounts[24] >= 1
                && this.handCounts[25] >= 1 && this.handCounts[26] >= 1
                && this.handCounts[27] >= 1 && this.handCounts[28] >= 1
                && this.handCounts[29] >= 3)) {
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
                this.fanFlags[3] = 1;
                return true;
            }
            return false;
        }
        return false;
    }

/**
 * Each check* method sets one fanFlags entry when its pattern is found and returns whether it was
 * found. Throughout, pairTaken is false on every entry to canFormMelds.
 */

  private boolean checkAllGreen(int[] tiles, int[] states) {
    pairTaken = false;
    countHandTiles(tiles, states);
    // The six counts must add up to all 14 tiles, so no other value can appear in the hand.
    if(handCounts[12]+handCounts[13]+handCounts[14]+handCounts[16]+handCounts[18]+handCounts[36]==14) {
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[2] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkDragonTriplets(int[] tiles, int[] states) {
    pairTaken = false;
    countHandTiles(tiles, states);
    if((handCounts[35] >= 3) && (handCounts[36] >= 3) && (handCounts[37] >= 3)) {
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[1] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkWindTriplets(int[] tiles, int[] states) {
    pairTaken = false;
    countHandTiles(tiles, states);
    if((handCounts[31] >= 3) && (handCounts[32] >= 3) && (handCounts[33] >= 3) && (handCounts[34] >= 3)) {
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[0] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkTripleSequence(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    int counter = 0;
    // find the first tile value held exactly three times
    for(counter = 0; (counter < handCounts.length) && (handCounts[counter] != 3); counter++);
    // Rejecting counter above 30 keeps counter+2 at most 32 when the three neighbours are read.
    if(counter > 30)
      return false;
    else if((handCounts[counter] == 3) && (handCounts[counter+1] == 3) && (handCounts[counter+2] == 3)) {
      for(int a = 1; a < tiles.length; a++) {
        if((tiles[a] == counter) && ((states[a] == 21) || (states[a] > 22)))
          return false;
        if((tiles[a] == counter+1) && ((states[a] > 22) || (states[a] == 21)))
          return false;
        if((tiles[a] == counter+2) && ((states[a] > 22) || (states[a] == 21)))
          return false;
      }
      handCounts[counter] = handCounts[counter] - 3;
      handCounts[counter+1] = handCounts[counter+1] - 3;
      handCounts[counter+2] = handCounts[counter+2] - 3;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[22] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  /**
   * Removes a pair of the value at index 14 before the rest is tested for melds.
   */
  private boolean checkPairAt14(int[] tiles, int[] states) {
    countTiles(tiles, states);
    if(handCounts[tiles[14]] >= 2) {
      handCounts[tiles[14]] = handCounts[tiles[14]] - 2;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[78] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  /**
   * The tile at index 14 is the middle of a run, and its value minus one and plus one are searched
   * among entries whose state is below 10.
   */
  private boolean checkSequenceAround14(int[] tiles, int[] states) {
    int leftIndex = 0;
    int rightIndex = 0;
    // The scan starts at 1, so an index of 0 means "not found". The right neighbour ends the scan
    // at its first match. The left keeps the last match seen before that.
    for(int a = 1; a < tiles.length; a++) {
      if((tiles[a] == (tiles[14]-1)) && (states[a] < 10) && (tiles[14] != -1))
        leftIndex = a;
      if((tiles[a] == (tiles[14]+1)) && (states[a] < 10)) {
        rightIndex = a;
        break;
      }
    }
    if((leftIndex != 0) && (rightIndex != 0) && (tiles[14] < 30)) {
      countTiles(tiles, states);
      handCounts[tiles[leftIndex]]--;
      handCounts[tiles[rightIndex]]--;
      handCounts[tiles[14]]--;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[77] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  /**
   * The only runs accepted are 1-2-3 and 7-8-9 in each group of ten, and the tile at index 14 must
   * be the outer end, 3 or 7. For example, index 14 holding 13 needs 11 and 12 held.
   */
  private boolean checkSequenceAt14(int[] tiles, int[] states) {
    countTiles(tiles, states);
    if((tiles[14] == 3) && (handCounts[1] >= 1) && (handCounts[2] >= 1)) {
      handCounts[1]--;
      handCounts[2]--;
      handCounts[3]--;
    }
    else if((tiles[14] == 13) && (handCounts[11] >= 1) && (handCounts[12] >= 1)) {
      handCounts[11]--;
      handCounts[12]--;
      handCounts[13]--;
    }
    else if((tiles[14] == 23) && (handCounts[21] >= 1) && (handCounts[22] >= 1)) {
      handCounts[21]--;
      handCounts[22]--;
      handCounts[23]--;
    }
    else if((tiles[14] == 7) && (handCounts[8] >= 1) && (handCounts[9] >= 1)) {
      handCounts[7]--;
      handCounts[8]--;
      handCounts[9]--;
    }
    else if((tiles[14] == 17) && (handCounts[18] >= 1) && (handCounts[19] >= 1)) {
      handCounts[17]--;
      handCounts[18]--;
      handCounts[19]--;
    }
    else if((tiles[14] == 27) && (handCounts[28] >= 1) && (handCounts[29] >= 1)) {
      handCounts[27]--;
      handCounts[28]--;
      handCounts[29]--;
    }
    else
      return false;
    pairTaken = false;
    if(canFormMelds(handCounts)) {
      fanFlags[76] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Index 0 is not checked. A value of exactly 30 passes.
   */
  private boolean checkAllUnderThirty(int[] tiles, int[] states) {
    for(int a = 1; a < tiles.length; a++)
      if(tiles[a] > 30)
        return false;
    fanFlags[75] = 1;
    return true;
  }

  /**
   * Values 10, 20 and anything from 30 up join none of the three groups. The hand passes when
   * exactly two groups appear.
   */
  private boolean checkTwoSuitsOnly(int[] tiles, int[] states) {
    int man = 0;
    int pin = 0;
    int sou = 0;
    for(int a = 1; a < tiles.length; a++) {
      if(tiles[a] < 10)
        man = 1;
      else if((tiles[a] > 10) && (tiles[a] < 20))
        pin = 1;
      else if((tiles[a] > 20) && (tiles[a] < 30))
        sou = 1;
    }
    if((man+pin+sou) == 2) {
      fanFlags[74] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Values 1, 9, 11, 19, 21 and 29 are the ones with a last digit of 1 or 9 below 30.
   */
  private boolean checkTripleAtEnds(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    // Any such value whose states entry is 23 or more sets the flag at once, without a
    // canFormMelds test.
    for(int a = 1; a < tiles.length; a++)
      if((((tiles[a]%10) == 1) || ((tiles[a]%10) == 9)) && (tiles[a] < 30) && (states[a] >= 23)) {
        fanFlags[72] = 1;
        return true;
      }
    // Only the first of 1, 9, 11, 19, 21, 29 held three or more times is tried. If canFormMelds
    // rejects it, the later values are not tried.
    if(handCounts[1] >= 3) {
      handCounts[1] = handCounts[1] - 3;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[9] >= 3) {
      handCounts[9] = handCounts[9] - 3;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[11] >= 3) {
      handCounts[11] = handCounts[11] - 3;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[19] >= 3) {
      handCounts[19] = handCounts[19] - 3;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[21] >= 3) {
      handCounts[21] = handCounts[21] - 3;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else if(handCounts[29] >= 3) {
      handCounts[29] = handCounts[29] - 3;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[72] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkTerminalRuns(int[] tiles, int[] states) {
    // Counts removed by a block whose canFormMelds test fails are not put back, so later blocks
    // test reduced counts. Only the last block returns false by itself.
    countHandTiles(tiles, states);
    if((handCounts[1] >= 1) && (handCounts[2] >= 1) && (handCounts[3] >= 1) && (handCounts[7] >= 1) && (handCounts[8] >= 1) && (handCounts[9] >= 1)) {
      handCounts[1]--;
      handCounts[2]--;
      handCounts[3]--;
      handCounts[7]--;
      handCounts[8]--;
      handCounts[9]--;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[71] = 1;
        return true;
      }
    }
    if((handCounts[11] >= 1) && (handCounts[12] >= 1) && (handCounts[13] >= 1) && (handCounts[17] >= 1) && (handCounts[18] >= 1) && (handCounts[19] >= 1)) {
      handCounts[11]--;
      handCounts[12]--;
      handCounts[13]--;
      handCounts[17]--;
      handCounts[18]--;
      handCounts[19]--;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[71] = 1;
        return true;
      }
    }
    if((handCounts[21] >= 1) && (handCounts[22] >= 1) && (handCounts[23] >= 1) && (handCounts[27] >= 1) && (handCounts[28] >= 1) && (handCounts[29] >= 1)) {
      handCounts[21]--;
      handCounts[22]--;
      handCounts[23]--;
      handCounts[27]--;
      handCounts[28]--;
      handCounts[29]--;
      pairTaken = false;
      if(canFormMelds(handCounts)) {
        fanFlags[71] = 1;
        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  private boolean checkSixRunInSuit(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    // Only starts with a%10 at most 4 are tried, so a..a+5 stays inside one group of ten. For
    // example, a=4 covers 4..9 and a=24 covers 24..29, the highest index read.
    for(int a = 1; a < 30; a++)
      if(((a%10) <= 4) && (handCounts[a] >= 1) && (handCounts[a+1] >= 1) && (handCounts[a+2] >= 1) && (handCounts[a+3] >= 1) && (handCounts[a+4] >= 1) && (handCounts[a+5] >= 1)) {
        handCounts[a]--;
        handCounts[a+1]--;
        handCounts[a+2]--;
        handCounts[a+3]--;
        handCounts[a+4]--;
        handCounts[a+5]--;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[70] = 1;
          return true;
        }
        // Adds back the six removed tiles, so the next start value is tested from the same counts.
        handCounts[a]++;
        handCounts[a+1]++;
        handCounts[a+2]++;
        handCounts[a+3]++;
        handCounts[a+4]++;
        handCounts[a+5]++;
      }
    return false;
  }

  private boolean checkTripleRunShapes(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    // a runs 1..7, so a+2 is at most 9 and each run stays below the next group of ten. For
    // example, a=3 tests 3,4,5 against 13,14,15, then 23,24,25, then 13,14,15 against 23,24,25.
    for(int a = 1; a < 8; a++) {
      if((handCounts[a] >= 1) && (handCounts[a+1] >= 1) && (handCounts[a+2] >= 1) && (handCounts[10+a] >= 1) && (handCounts[10+a+1] >= 1) && (handCounts[10+a+2] >= 1)) {
        handCounts[a]--;
        handCounts[a+1]--;
        handCounts[a+2]--;
        handCounts[10+a]--;
        handCounts[10+a+1]--;
        handCounts[10+a+2]--;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[69] = 1;
          return true;
        }
        handCounts[a]++;
        handCounts[a+1]++;
        handCounts[a+2]++;
        handCounts[a+10]++;
        handCounts[a+11]++;
        handCounts[a+12]++;
      }
      if((handCounts[a] >= 1) && (handCounts[a+1] >= 1) && (handCounts[a+2] >= 1) && (handCounts[20+a] >= 1) && (handCounts[20+a+1] >= 1) && (handCounts[20+a+2] >= 1)) {
        handCounts[a]--;
        handCounts[a+1]--;
        handCounts[a+2]--;
        handCounts[20+a]--;
        handCounts[20+a+1]--;
        handCounts[20+a+2]--;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[69] = 1;
          return true;
        }
        handCounts[a]++;
        handCounts[a+1]++;
        handCounts[a+2]++;
        handCounts[a+20]++;
        handCounts[a+21]++;
        handCounts[a+22]++;
      }
      if((handCounts[a+10] >= 1) && (handCounts[a+10+1] >= 1) && (handCounts[a+10+2] >= 1) && (handCounts[20+a] >= 1) && (handCounts[20+a+1] >= 1) && (handCounts[20+a+2] >= 1)) {
        handCounts[a+10]--;
        handCounts[a+10+1]--;
        handCounts[a+10+2]--;
        handCounts[20+a]--;
        handCounts[20+a+1]--;
        handCounts[20+a+2]--;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[69] = 1;
          return true;
        }
        handCounts[a+10]++;
        handCounts[a+10+1]++;
        handCounts[a+10+2]++;
        handCounts[a+20]++;
        handCounts[a+21]++;
        handCounts[a+22]++;
      }
    }
    return false;
  }

  private boolean checkLittleFourWinds(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    if((handCounts[31]+handCounts[32]+handCounts[33]+handCounts[34]) == 11) {
      fanFlags[8] = 1;
      return true;
    }
    else
      return false;
  }

  private boolean checkLittleThreeDragons(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    if((handCounts[35]+handCounts[36]+handCounts[37]) == 8) {
      fanFlags[9] = 1;
      return true;
    }
    else
      return false;
  }

  private boolean checkPairRuns(int[] tiles, int[] states) {
    // Each of the three blocks recounts first, so every pair-run test starts from the full hand
    // whatever the block before it did.
    for(int a = 1; a < 8; a++) {
      countHandTiles(tiles, states);
      if((handCounts[a] >= 2) && (handCounts[a+1] >= 2) && (handCounts[a+2] >= 2)) {
        handCounts[a] = handCounts[a] - 2;
        handCounts[a+1] = handCounts[a+1] - 2;
        handCounts[a+2] = handCounts[a+2] - 2;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[68] = 1;
          return true;
        }
        handCounts[a] = handCounts[a] + 2;
        handCounts[a+1] = handCounts[a+1] + 2;
        handCounts[a+2] = handCounts[a+2] + 2;
      }

      countHandTiles(tiles, states);
      if((handCounts[a+10] >= 2) && (handCounts[a+10+1] >= 2) && (handCounts[a+10+2] >= 2)) {
        handCounts[a+10] = handCounts[a+10] - 2;
        handCounts[a+10+1] = handCounts[a+10+1] - 2;
        handCounts[a+10+2] = handCounts[a+10+2] - 2;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[68] = 1;
          return true;
        }
        handCounts[a+10] = handCounts[a+10] + 2;
        handCounts[a+10+1] = handCounts[a+10+1] + 2;
        handCounts[a+10+2] = handCounts[a+10+2] + 2;
      }

      countHandTiles(tiles, states);
      if((handCounts[a+20] >= 2) && (handCounts[a+20+1] >= 2) && (handCounts[a+20+2] >= 2)) {
        handCounts[a+20] = handCounts[a+20] - 2;
        handCounts[a+20+1] = handCounts[a+20+1] - 2;
        handCounts[a+20+2] = handCounts[a+20+2] - 2;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[68] = 1;
          return true;
        }
        handCounts[a+20] = handCounts[a+20] + 2;
        handCounts[a+20+1] = handCounts[a+20+1] + 2;
        handCounts[a+20+2] = handCounts[a+20+2] + 2;
      }
    }
    return false;
  }

  private boolean checkNoTerminalsNoHonors(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    // The six values ending in 1 or 9 below 30 and the honors 31 to 37 must all be absent.
    if((handCounts[1] == 0) && (handCounts[9] == 0) && (handCounts[11] == 0) && (handCounts[19] == 0) && (handCounts[21] == 0) && (handCounts[29] == 0)
        && (handCounts[31] == 0) && (handCounts[32] == 0) && (handCounts[33] == 0) && (handCounts[34] == 0) && (handCounts[35] == 0) && (handCounts[36] == 0) && (handCounts[37] == 0)) {
      fanFlags[67] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Counts sets two ways. Each states entry equal to 23 adds to ccount and skips the next
   * two entries (a += 2 plus the loop step), so every such entry covers three slots. Each value
   * held exactly three times goes to tcount when canFormMelds accepts the rest.
   */
  private int countQuadSets(int[] tiles, int[] states) {
    int a = 0;
    int ccount = 0;
    for(a = 1; a < states.length; a++) {
      if(states[a] == 23) {
        ccount++;
        a = a + 2;
      }
    }
    int tcount = 0;
    countTiles(tiles, states);
    for(a = 1; a < handCounts.length; a++) {
      if(handCounts[a] == 3) {
        handCounts[a] = handCounts[a] - 3;
        pairTaken = false;
        if(canFormMelds(handCounts))
          tcount++;
        else
          handCounts[a] = handCounts[a] + 3;
        // Recounting after every test means each triple is tried against the whole hand, never
        // against counts already reduced by an earlier triple.
        countTiles(tiles, states);
      }
    }

    // The order of these tests decides the result. A tcount of 2 or 3 wins before tcount+ccount is
    // looked at, so two triples plus two entries of 23 returns 2, not 4. Any other total returns
    // -1 and sets no flag.
    if(tcount == 2) {
      fanFlags[65] = 1;
      return 2;
    }
    else if(tcount == 3) {
      fanFlags[32] = 1;
      return 3;
    }
    else if((tcount+ccount) == 4) {
      fanFlags[11] = 1;
      return 4;
    }
    else
      return -1;
  }

  private boolean checkTripleAcrossSuits(int[] tiles, int[] states) {
    countTiles(tiles, states);
    // a runs 1..9, so the highest index read is a+20 = 29. Two triples are removed together, then
    // put back if canFormMelds fails.
    for(int a = 1; a < 10; a++) {
      if((handCounts[a] >= 3) && (handCounts[a+10] >= 3)) {
        handCounts[a] = handCounts[a] - 3;
        handCounts[a+10] = handCounts[a+10] - 3;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[64] = 1;
          return true;
        }
        handCounts[a] = handCounts[a] + 3;
        handCounts[a+10] = handCounts[a+10] + 3;
      }
      if((handCounts[a] >= 3) && (handCounts[a+20] >= 3)) {
        handCounts[a] = handCounts[a] - 3;
        handCounts[a+20] = handCounts[a+20] - 3;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[64] = 1;
          return true;

      }
        handCounts[a] = handCounts[a] + 3;
        handCounts[a+20] = handCounts[a+20] + 3;
      }
      if((handCounts[a+20] >= 3) && (handCounts[a+10] >= 3)) {
        handCounts[a+20] = handCounts[a+20] - 3;
        handCounts[a+10] = handCounts[a+10] - 3;
        pairTaken = false;
        if(canFormMelds(handCounts)) {
          fanFlags[64] = 1;
          return true;
        }
        handCounts[a+20] = handCounts[a+20] + 3;
        handCounts[a+10] = handCounts[a+10] + 3;
      }
    }
    return false;
  }

  private boolean checkHasQuad(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    for(int a = 0; a < handCounts.length; a++) {
      // Only a count of exactly 4 passes.
      if(handCounts[a] == 4) {
        fanFlags[63] = 1;
        return true;
      }
    }
    return false;
  }

  private boolean checkNothingMelded(int[] tiles, int[] states) {
    // Starts at index 0, unlike most checks here, which start at 1.
    for(int a = 0; a < states.length; a++)
      if(states[a] > 10) {
        return false;
      }
    // Returns true even when flag 79 is already set. Only the setting of flag 61 is held back.
    if(fanFlags[79] != 1) {
      fanFlags[61] = 1;
    }
    return true;
  }

  private boolean checkWindTriplet(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    // Exactly three is needed, so a value held four times does not pass.
    if(handCounts[31] == 3) {
      fanFlags[60] = 1;
      return true;
    }
    else
      return false;
  }

  private boolean checkSeatWindTriplet(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    // For a non-negative lastDelta the index is 31..34. For example, lastDelta 6 reads
    // handCounts[33]. This check sets no flag.
    if(handCounts[30+((lastDelta%4)+1)] == 3) {
      return true;
    }
    else
      return false;
  }

  private boolean checkDragonTriplet(int[] tiles, int[] states) {
    countHandTiles(tiles, states);
    // Exactly three of 35, 36 or 37 is needed. Four does not pass.
    if((handCounts[35] == 3) || (handCounts[36] == 3) || (handCounts[37] == 3)) {
      fanFlags[58] = 1;
      return true;
    }
    else
      return false;
  }

  /**
   * Index 0 is included in this scan.
   */
  private boolean checkNoExposedMelds(int[] tiles, int[] states) {
    for(int a = 0; a < states.length; a++)
      if((states[a] == 21) || (states[a] == 22) || (states[a] == 24))
        return false;
    fanFlags[55] = 1;
    return true;
  }

  /**
   * Every entry from index 1 must be 20 or more in states.
   */
  private boolean checkAllMelded(int[] tiles, int[] states) {
    for(int a = 1; a < states.length; a++)
      if(states[a] < 20)
        return false;
    fanFlags[51] = 1;
    return true;
  }

  /**
   * The reference group comes from the first of entries 1, 4, 7, 10, 13 whose value is below 30.
   * Values above 30 are allowed alongside any group. For example, [1]=32 and [4]=15 reject any
   * value below 10 or in 21..29.
   */
  private boolean checkSuitPureHand(int[] tiles, int[] states) {
    // Values of 10, 20 and 30 fall outside every range tested here.
    if(tiles[1] < 10) {
      for(int a = 1; a < tiles.length; a++)
        if((tiles[a] > 10) && (tiles[a] < 30))
          return false;
    }
    else if((tiles[1] > 10) && (tiles[1] < 20)) {
      for(int a = 1; a < tiles.length; a++)
        if((tiles[a] < 10) || ((tiles[a] > 20) && (tiles[a] < 30)))
          return false;
    }
    else if((tiles[1] > 20) && (tiles[1] < 30)) {
      for(int a = 1; a < tiles.length; a++)
        if(tiles[a] < 20)
          return false;
    }
    else if(tiles[1] > 30) {
      if(tiles[4] < 10) {
        for(int a = 1; a < tiles.length; a++)
          if((tiles[a] > 10) && (tiles[a] < 30))
            return false;
      }
      else if((tiles[4] > 10) && (tiles[4] < 20)) {
        for(int a = 1; a < tiles.length; a++)
          if((tiles[a] < 10) || ((tiles[a] > 20) && (tiles[a] < 30)))
            return false;
      }
      else if((tiles[4] > 20) && (tiles[4] < 30)) {
        for(int a = 1; a < tiles.length; a++)
          if(tiles[a] < 20)
            return false;
      }
      else if(tiles[4] > 30) {
        if(tiles[7] < 10) {
          for(int a = 1; a < tiles.length; a++)
            if((tiles[a] > 10) && (tiles[a] < 30))
              return false;
        }
        else if((tiles[7] > 10) && (tiles[7] < 20)) {
          for(int a = 1; a < tiles.length; a++)
            if((tiles[a] < 10) || ((tiles[a] > 20) && (tiles[a] < 30)))
              return false;
        }
        else if((tiles[7] > 20) && (tiles[7] < 30)) {
          for(int a = 1; a < tiles.length; a++)
            if(tiles[a] < 20)
              return false;
        }
        else if(tiles[7] > 30) {
          if(tiles[10] < 10) {
            for(int a = 1; a < tiles.length; a++)
              if((tiles[a] > 10) && (tiles[a] < 30))
              return false;
          }
          else if((tiles[10] > 10) && (tiles[10] < 20)) {
            for(int a = 1; a < tiles.length; a++)
              if((tiles[a] < 10) || ((tiles[a] > 20) && (tiles[a] < 30)))
                return false;
          }
          else if((tiles[10] > 20) && (tiles[10] < 30)) {
            for(int a = 1; a < tiles.length; a++)
              if(tiles[a] < 20)
                return false;
          }
          else if(tiles[10] > 30) {
            if(tiles[13] < 10) {
              for(int a = 1; a < tiles.length; a++)
                if((tiles[a] > 10) && (tiles[a] < 30))
                  return false;
            }
            else if((tiles[13] > 10) && (tiles[13] < 20)) {
              for(int a = 1; a < tiles.length; a++)
                if((tiles[a] < 10) || ((tiles[a] > 20) && (tiles[a] < 30)))
                  return false;
            }
            else if((tiles[13] > 20) && (tiles[13] < 30)) {
              for(int a = 1; a < tiles.length; a++)
                if(tiles[a] < 20)
                  return false;
            }
            else if(tiles[13] > 30) {
              return false;
            }
          }
        }
      }
    }
    fanFlags[48] = 1;
    return true;
  }

/**
 * Canvas that also runs as a Runnable. The hand checks below share the handCounts and fanFlags
 * buffers, so they must not run concurrently.
 */

    /**
     * Requires that no code 0 to 9 and none of the listed higher codes appear in the hand. On a
     * match it sets flag 39.
     */
    private boolean checkReversibleTiles(int[] tiles, int[] levels) {
      // Counts are rebuilt first because earlier checks leave handCounts reduced.
      this.countHandTiles(tiles, levels);

      int code;
      for(code = 0; code < 10; ++code) {
         if (this.handCounts[code] > 0) {
            return false;
         }
      }

      if (this.handCounts[11] <= 0 && this.handCounts[13] <= 0 && this.handCounts[17] <= 0 && this.handCounts[26] <= 0 && this.handCounts[27] <= 0 && this.handCounts[31] <= 0 && this.handCounts[32] <= 0 && this.handCounts[33] <= 0 && this.handCounts[34] <= 0 && this.handCounts[35] <= 0 && this.handCounts[36] <= 0) {
         this.fanFlags[39] = 1;
         return true;
      }

      return false;
   }

   /**
    * Counts qualifying three-entry groups in tiles, then adds every code 35, 36 or 37 held exactly
    * three times. The total must be exactly 2.
    */
   private boolean checkTwoDragonSets(int[] tiles, int[] levels) {
      int groups = 0;

      int tileIndex;
      // Entry 0 is skipped, as in every loop over tiles here.
      for(tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] >= 35 && levels[tileIndex] > 22) {
            // Skips the next two entries so a group is counted once. Example: a match at index 4
            // means the next index checked is 7.
            tileIndex += 2;
            ++groups;
         }
      }

      // This uses countTiles, not countHandTiles, so these counts may cover a different set of
      // tiles.
      this.countTiles(tiles, levels);
      if (this.handCounts[35] == 3) {
         ++groups;
      }

      if (this.handCounts[36] == 3) {
         ++groups;
      }

      if (this.handCounts[37] == 3) {
         ++groups;
      }

      if (groups == 2) {
         this.fanFlags[53] = 1;
         return true;
      }

      return false;
   }

   /**
    * The rank is tile % 10, and any code above 30 fails. Example: 23 has rank 3 and passes, but 14
    * fails. If tiles has only entry 0, the flag is set and true is returned. The four checks after
    * this one follow the same rule with other rank bounds.
    */
   private boolean checkAllLow(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 > 3 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.fanFlags[26] = 1;
      return true;
   }

   /**
    * Only ranks 4 to 6 pass. Example: 15 passes, while 13 and 17 fail.
    */
   private boolean checkAllMiddle(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 <= 3 || tiles[tileIndex] % 10 >= 7 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.fanFlags[25] = 1;
      return true;
   }

   /**
    * Only ranks 7 to 9 pass.
    */
   private boolean checkAllHigh(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 < 7 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.fanFlags[24] = 1;
      return true;
   }

   /**
    * Only ranks 6 to 9 pass, so this overlaps with checkAllHigh.
    */
   private boolean checkAllSixToNine(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 < 6 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.fanFlags[35] = 1;
      return true;
   }

   /**
    * Only ranks 1 to 4 pass, so this overlaps with checkAllLow.
    */
   private boolean checkAllOneToFour(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] % 10 > 4 || tiles[tileIndex] > 30) {
            return false;
         }
      }

      this.fanFlags[36] = 1;
      return true;
   }

   /**
    * Needs exactly four codes held three times each, and tiles[14] must be one of them. Tiles must
    * therefore have at least 15 entries.
    */
   private boolean checkFourSetsAndPair(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      int setCount = 0;

      for(int countIndex = 1; countIndex < this.handCounts.length; ++countIndex) {
         if (this.handCounts[countIndex] == 3) {
            ++setCount;
         }
      }

      if (setCount == 4 && this.handCounts[tiles[14]] == 3) {
         this.fanFlags[47] = 1;
         return true;
      }

      return false;
   }

   /**
    * Looks for a triplet of the same rank in all three number suits. Example: 4, 14 and 24, each
    * held three times.
    */
   private boolean checkSameTripletInSuits(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int element = 1; element < 10; ++element) {
         if (this.handCounts[element] == 3 && this.handCounts[element + 10] == 3 && this.handCounts[element + 20] == 3) {
            this.fanFlags[31] = 1;
            return true;
         }
      }

      return false;
   }

   private boolean checkAllHonors(int[] tiles, int[] levels) {
      for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
         if (tiles[tileIndex] < 30) {
            return false;
         }
      }

      this.fanFlags[10] = 1;
      return true;
   }

   /**
    * Counts the even codes below 30 held at least twice. A triplet counts too, and codes 0, 10 and
    * 20 are included. Example: 2, 4, 12, 16 and 28 give 5. A sixth code gives 6 and fails.
    */
   private boolean checkFiveEvenPairs(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      int evenCount = 0;

      int code;
      for(code = 0; code < 30; ++code) {
         if (this.handCounts[code] >= 2 && code % 2 == 0) {
            ++evenCount;
         }
      }

      if (evenCount == 5) {
         this.fanFlags[20] = 1;
         return true;
      }

      return false;
   }

   /**
    * Checks codes 31 to 34. Exactly three of them must be held three times each.
    */
   private boolean checkThreeWindTriplets(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      int windCount = 0;
      if (this.handCounts[31] == 3) {
         ++windCount;
      }

      if (this.handCounts[32] == 3) {
         ++windCount;
      }

      if (this.handCounts[33] == 3) {
         ++windCount;
      }

      if (this.handCounts[34] == 3) {
         ++windCount;
      }

      if (windCount == 3) {
         this.fanFlags[37] = 1;
         return true;
      }

      return false;
   }

   /**
    * Needs the same run start in each number suit. Example: with sequenceIndex 3 it looks for
    * 3-4-5, 13-14-15 and 23-24-25. The bound of 8 keeps sequenceIndex + 22 at 29 or below.
    */
   private boolean checkSameRunInSuits(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int sequenceIndex = 1; sequenceIndex < 8; ++sequenceIndex) {
         if (this.handCounts[sequenceIndex] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 10] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 20] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1) {
            // Removes the nine run tiles before testing whether the rest still form melds.
            this.handCounts[sequenceIndex]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 10]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 20]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[40] = 1;
               return true;
            }

            return false;
         }
      }

      return false;
   }

   /**
    * Tries six placements of three triplets across the suits. Example: the first block with
    * sequenceIndex 2 needs 2, 13 and 24 each held three times. The bounds stop the index from
    * going past 29 or into another suit's range.
    */
   private boolean checkTripletRuns(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int sequenceIndex = 1; sequenceIndex < 10; ++sequenceIndex) {
         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 11] == 3 && this.handCounts[sequenceIndex + 22] == 3) {
            // Counts are not restored after a failed meld test. Every later block in this loop
            // sees the reduced counts.
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 11] -= 3;
            this.handCounts[sequenceIndex + 22] -= 3;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 21] == 3 && this.handCounts[sequenceIndex + 12] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 21] -= 3;
            this.handCounts[sequenceIndex + 12] -= 3;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex >= 2 && sequenceIndex <= 8 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 9] == 3 && this.handCounts[sequenceIndex + 21] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 9] -= 3;
            this.handCounts[sequenceIndex + 21] -= 3;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex >= 2 && sequenceIndex <= 8 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 11] == 3 && this.handCounts[sequenceIndex + 19] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 19] -= 3;
            this.handCounts[sequenceIndex + 11] -= 3;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 9] == 3 && this.handCounts[sequenceIndex + 18] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 9] -= 3;
            this.handCounts[sequenceIndex + 18] -= 3;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[41] = 1;
               return true;
            }
         }

         if (sequenceIndex <= 7 && this.handCounts[sequenceIndex] == 3 && this.handCounts[sequenceIndex + 8] == 3 && this.handCounts[sequenceIndex + 19] == 3) {
            this.handCounts[sequenceIndex] -= 3;
            this.handCounts[sequenceIndex + 8] -= 3;
            this.handCounts[sequenceIndex + 19] -= 3;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[41] = 1;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Tries six ways of placing three runs whose starts rise by one rank across the suits. Example:
    * the first block with sequenceIndex 1 needs 1-2-3, 12-13-14 and 23-24-25. The bound of 6 keeps
    * sequenceIndex + 24 at 29 or below.
    */
   private boolean checkStaggeredRuns(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      for(int sequenceIndex = 1; sequenceIndex < 6; ++sequenceIndex) {
         if (this.handCounts[sequenceIndex] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 24] >= 1) {
            // As in checkTripletRuns, a failed meld test leaves these counts reduced for the
            // blocks that follow.
            this.handCounts[sequenceIndex]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 24]--;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 14] >= 1) {
            this.handCounts[sequenceIndex]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 14]--;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 10] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 3] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 24] >= 1) {
            this.handCounts[sequenceIndex + 10]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 24]--;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 10] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 23] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 3] >= 1 && this.handCounts[sequenceIndex + 4] >= 1) {
            this.handCounts[sequenceIndex + 10]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 23]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 4]--;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 20] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 11] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 3] >= 1 && this.handCounts[sequenceIndex + 4] >= 1) {
            this.handCounts[sequenceIndex + 20]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 11]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 4]--;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[49] = 1;
               return true;
            }
         }

         if (this.handCounts[sequenceIndex + 20] >= 1 && this.handCounts[sequenceIndex + 21] >= 1 && this.handCounts[sequenceIndex + 22] >= 1 && this.handCounts[sequenceIndex + 1] >= 1 && this.handCounts[sequenceIndex + 2] >= 1 && this.handCounts[sequenceIndex + 3] >= 1 && this.handCounts[sequenceIndex + 12] >= 1 && this.handCounts[sequenceIndex + 13] >= 1 && this.handCounts[sequenceIndex + 14] >= 1) {
            this.handCounts[sequenceIndex + 20]--;
            this.handCounts[sequenceIndex + 21]--;
            this.handCounts[sequenceIndex + 22]--;
            this.handCounts[sequenceIndex + 1]--;
            this.handCounts[sequenceIndex + 2]--;
            this.handCounts[sequenceIndex + 3]--;
            this.handCounts[sequenceIndex + 12]--;
            this.handCounts[sequenceIndex + 13]--;
            this.handCounts[sequenceIndex + 14]--;
            this.pairTaken = false;
            if (this.canFormMelds(this.handCounts)) {
               this.fanFlags[49] = 1;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * On a match it sets flag 23 and writes -1 into flag 22.
    */
   private boolean checkPairTriplet(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);

      // Find the first index holding a triplet
      int tilePair;
      // If no code below 30 is held three times, the loop ends with tilePair at 30.
      for(tilePair = 0; tilePair < 30; ++tilePair) {
         if (this.handCounts[tilePair] == 3) {
            break;
         }
      }

      if (tilePair > 30) {
         return false;
      }

      if (this.handCounts[tilePair] == 3 && this.handCounts[tilePair + 1] == 3 && this.handCounts[tilePair + 2] == 3) {
         for(int tileIndex = 1; tileIndex < tiles.length; ++tileIndex) {
            if (tiles[tileIndex] == tilePair && levels[tileIndex] >= 22) {
               return false;
            }

            if (tiles[tileIndex] == tilePair + 1 && levels[tileIndex] >= 22) {
               return false;
            }

            if (tiles[tileIndex] == tilePair + 2 && levels[tileIndex] >= 22) {
               return false;
            }
         }

         this.handCounts[tilePair] -= 3;
         this.handCounts[tilePair + 1] -= 3;
         this.handCounts[tilePair + 2] -= 3;
         this.pairTaken = false;
         if (this.canFormMelds(this.handCounts)) {
            this.fanFlags[23] = 1;
            this.fanFlags[22] = -1;
            return true;
         }

         return false;
      }

      return false;
   }

   /**
    * Matches exact counts only: runs 1-2-3 and 7-9 in two suits, plus a pair of rank 5 in the
    * third. Example: 11, 12, 13, 17, 18, 19, 5, 5, 21, 22, 23, 27, 28, 29. Holding any of these
    * codes an extra time fails.
    */
   private boolean checkThreeSuitTerminalRuns(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      // This case covers the pair taken from the first suit. The inner test covers the pair from
      // the second and third suits.
      if (this.handCounts[11] != 1 || this.handCounts[12] != 1 || this.handCounts[13] != 1 || this.handCounts[17] != 1 || this.handCounts[18] != 1 || this.handCounts[19] != 1 || this.handCounts[5] != 2 || this.handCounts[21] != 1 || this.handCounts[22] != 1 || this.handCounts[23] != 1 || this.handCounts[27] != 1 || this.handCounts[28] != 1 || this.handCounts[29] != 1) {
         if (this.handCounts[1] == 1 && this.handCounts[2] == 1 && this.handCounts[3] == 1 && this.handCounts[7] == 1 && this.handCounts[8] == 1 && this.handCounts[9] == 1 && this.handCounts[15] == 2 && this.handCounts[21] == 1 && this.handCounts[22] == 1 && this.handCounts[23] == 1 && this.handCounts[27] == 1 && this.handCounts[28] == 1 && this.handCounts[29] == 1 || this.handCounts[11] == 1 && this.handCounts[12] == 1 && this.handCounts[13] == 1 && this.handCounts[17] == 1 && this.handCounts[18] == 1 && this.handCounts[19] == 1 && this.handCounts[25] == 2 && this.handCounts[1] == 1 && this.handCounts[2] == 1 && this.handCounts[3] == 1 && this.handCounts[7] == 1 && this.handCounts[8] == 1 && this.handCounts[9] == 1) {
            this.fanFlags[28] = 1;
            return true;
         }

         return false;
      } else {
         this.fanFlags[28] = 1;
         return true;
      }
   }

   /**
    * At least six tiles of rank 5 across the suits are required. Example: 5, 5, 15, 15, 25, 25
    * adds up to 6. The whole hand must then form melds with those tiles left in.
    */
   private boolean checkAllFives(int[] tiles, int[] levels) {
      this.pairTaken = false;
      this.countHandTiles(tiles, levels);
      if (this.handCounts[5] + this.handCounts[15] + this.handCounts[25] >= 6) {
         this.pairTaken = false;
         if (this.canFormMelds(this.handCounts)) {
            this.fanFlags[30] = 1;
            return true;
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Looks for 1-2-3, 4-5-6 and 7-8-9, each in a different suit. Example: 1-2-3, 14-15-16 and
    * 27-28-29. Only the first placement that fits is removed. If its remainder fails the meld
    * test, the later placements are never tried.
    */
   private boolean checkStraightAcrossSuits(int[] tiles, int[] levels) {
      this.countHandTiles(tiles, levels);
      if (this.handCounts[1] >= 1 && this.handCounts[2] >= 1 && this.handCounts[3] >= 1 && this.handCounts[14] >= 1 && this.handCounts[15] >= 1 && this.handCounts[16] >= 1 && this.handCounts[27] >= 1 && this.handCounts[28] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[1]--;
         this.handCounts[2]--;
         this.handCounts[3]--;
         this.handCounts[14]--;
         this.handCounts[15]--;
         this.handCounts[16]--;
         this.handCounts[27]--;
         this.handCounts[28]--;
         this.handCounts[29]--;
      } else if (this.handCounts[1] >= 1 && this.handCounts[2] >= 1 && this.handCounts[3] >= 1 && this.handCounts[24] >= 1 && this.handCounts[25] >= 1 && this.handCounts[26] >= 1 && this.handCounts[17] >= 1 && this.handCounts[18] >= 1 && this.handCounts[19] >= 1) {
         this.handCounts[1]--;
         this.handCounts[2]--;
         this.handCounts[3]--;
         this.handCounts[24]--;
         this.handCounts[25]--;
         this.handCounts[26]--;
         this.handCounts[17]--;
         this.handCounts[18]--;
         this.handCounts[19]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[12] >= 1 && this.handCounts[13] >= 1 && this.handCounts[4] >= 1 && this.handCounts[5] >= 1 && this.handCounts[6] >= 1 && this.handCounts[27] >= 1 && this.handCounts[28] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[11]--;
         this.handCounts[12]--;
         this.handCounts[13]--;
         this.handCounts[4]--;
         this.handCounts[5]--;
         this.handCounts[6]--;
         this.handCounts[27]--;
         this.handCounts[28]--;
         this.handCounts[29]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[12] >= 1 && this.handCounts[13] >= 1 && this.handCounts[24] >= 1 && this.handCounts[25] >= 1 && this.handCounts[26] >= 1 && this.handCounts[7] >= 1 && this.handCounts[8] >= 1 && this.handCounts[9] >= 1) {
         this.handCounts[11]--;
         this.handCounts[12]--;
         this.handCounts[13]--;
         this.handCounts[24]--;
         this.handCounts[25]--;
         this.handCounts[26]--;
         this.handCounts[7]--;
         this.handCounts[8]--;
         this.handCounts[9]--;
      } else if (this.handCounts[21] >= 1 && this.handCounts[22] >= 1 && this.handCounts[23] >= 1 && this.handCounts[4] >= 1 && this.handCounts[5] >= 1 && this.handCounts[6] >= 1 && this.handCounts[17] >= 1 && this.handCounts[18] >= 1 && this.handCounts[19] >= 1) {
         this.handCounts[21]--;
         this.handCounts[22]--;
         this.handCounts[23]--;
         this.handCounts[4]--;
         this.handCounts[5]--;
         this.handCounts[6]--;
         this.handCounts[17]--;
         this.handCounts[18]--;
         this.handCounts[19]--;
      } else {
         if (this.handCounts[21] < 1 || this.handCounts[22] < 1 || this.handCounts[23] < 1 || this.handCounts[14] < 1 || this.handCounts[15] < 1 || this.handCounts[16] < 1 || this.handCounts[7] < 1 || this.handCounts[8] < 1 || this.handCounts[9] < 1) {
            return false;
         }

         this.handCounts[21]--;
         this.handCounts[22]--;
         this.handCounts[23]--;
         this.handCounts[14]--;
         this.handCounts[15]--;
         this.handCounts[16]--;
         this.handCounts[7]--;
         this.handCounts[8]--;
         this.handCounts[9]--;
      }

      this.pairTaken = false;
      if (this.canFormMelds(this.handCounts)) {
         this.fanFlags[38] = 1;
         return true;
      }

      return false;
   }

   /**
    * Looks for ranks 1-4-7, 2-5-8 and 3-6-9, each in a different suit. Example: 1, 4, 7, 12, 15,
    * 18, 23, 26, 29. This uses countTiles rather than countHandTiles.
    */
   private boolean checkKnittedTiles(int[] tiles, int[] levels) {
      this.pairTaken = false;
      this.countTiles(tiles, levels);
      if (this.handCounts[1] >= 1 && this.handCounts[12] >= 1 && this.handCounts[23] >= 1 && this.handCounts[4] >= 1 && this.handCounts[15] >= 1 && this.handCounts[26] >= 1 && this.handCounts[7] >= 1 && this.handCounts[18] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[1]--;
         this.handCounts[4]--;
         this.handCounts[7]--;
         this.handCounts[12]--;
         this.handCounts[15]--;
         this.handCounts[18]--;
         this.handCounts[23]--;
         this.handCounts[26]--;
         this.handCounts[29]--;
      } else if (this.handCounts[1] >= 1 && this.handCounts[22] >= 1 && this.handCounts[13] >= 1 && this.handCounts[4] >= 1 && this.handCounts[25] >= 1 && this.handCounts[16] >= 1 && this.handCounts[7] >= 1 && this.handCounts[28] >= 1 && this.handCounts[19] >= 1) {
         this.handCounts[1]--;
         this.handCounts[4]--;
         this.handCounts[7]--;
         this.handCounts[22]--;
         this.handCounts[25]--;
         this.handCounts[28]--;
         this.handCounts[13]--;
         this.handCounts[16]--;
         this.handCounts[19]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[2] >= 1 && this.handCounts[23] >= 1 && this.handCounts[14] >= 1 && this.handCounts[5] >= 1 && this.handCounts[26] >= 1 && this.handCounts[17] >= 1 && this.handCounts[8] >= 1 && this.handCounts[29] >= 1) {
         this.handCounts[11]--;
         this.handCounts[14]--;
         this.handCounts[17]--;
         this.handCounts[2]--;
         this.handCounts[5]--;
         this.handCounts[8]--;
         this.handCounts[23]--;
         this.handCounts[26]--;
         this.handCounts[29]--;
      } else if (this.handCounts[11] >= 1 && this.handCounts[22] >= 1 && this.handCounts[3] >= 1 && this.handCounts[14] >= 1 && this.handCounts[25] >= 1 && this.handCounts[6] >= 1 && this.handCounts[17] >= 1 && this.handCounts[28] >= 1 && this.handCounts[9] >= 1) {
         this.handCounts[11]--;
         this.handCounts[14]--;
         this.handCounts[17]--;
         this.handCounts[22]--;
         this.handCounts[25]--;
         this.handCounts[28]--;
         this.handCounts[3]--;
         this.handCounts[6]--;
         this.handCounts[9]--;
      } else if (this.handCounts[21] >= 1 && this.handCounts[12] >= 1 && this.handCounts[3] >= 1 && this.handCounts[24] >= 1 && this.handCounts[15] >= 1 && this.handCounts[6] >= 1 && this.handCounts[27] >= 1 && this.handCounts[18] >= 1 && this.handCounts[9] >= 1) {
         this.handCounts[21]--;
         this.handCounts[24]--;
         this.handCounts[27]--;
         this.handCounts[12]--;
         this.handCounts[15]--;
         this.handCounts[18]--;
         this.handCounts[3]--;
         this.handCounts[6]--;
         this.handCounts[9]--;
      } else {
         if (this.handCounts[21] < 1 || this.handCounts[2] < 1 || this.handCounts[13] < 1 || this.handCounts[24] < 1 || this.handCounts[5] < 1 || this.handCounts[16] < 1 || this.handCounts[27] < 1 || this.handCounts[8] < 1 || this.handCounts[19] < 1) {
            return false;
         }

         this.handCounts[21]--;
         this.handCounts[24]--;
         this.handCounts[27]--;
         this.handCounts[2]--;
         this.handCounts[5]--;
         this.handCounts[8]--;
         this.handCounts[13]--;
         this.handCounts[16]--;
         this.handCounts[19]--;
      }

      // With exactly five tiles of codes 31 to 37 left, flag 33 is set without any meld test.
      // Example: 9 pattern tiles plus 5 such tiles make 14. Otherwise the remainder must form
      // melds for flag 34.
      if (this.handCounts[31] + this.handCounts[32] + this.handCounts[33] + this.handCounts[34] + this.handCounts[35] + this.handCounts[36] + this.handCounts[37] == 5) {
         this.fanFlags[33] = 1;
         return true;
      } else {
         this.pairTaken = false;
         if (this.canFormMelds(this.handCounts)) {
            this.fanFlags[34] = 1;
            return true;
         }

         return false;
      }
   }

	private boolean checkAllTypes(int[] cards, int[] flags) {

		pairTaken = false;

		// Every slot is counted whatever its flag, and nothing is counted while slot 14 is empty,
		// so such a hand fails the test below.
		countHandTiles(cards, flags);

		// At least one tile is needed from each of the code ranges 1-9, 11-19, 21-29, 31-34 and
		// 35-37 before the meld search.
		if (((handCounts[1] + handCounts[2] + handCounts[3] + handCounts[4]
				+ handCounts[5] + handCounts[6] + handCounts[7]
				+ handCounts[8] + handCounts[9]) <= 0)
				|| ((handCounts[11] + handCounts[12] + handCounts[13]
						+ handCounts[14] + handCounts[15] + handCounts[16]
						+ handCounts[17] + handCounts[18] + handCounts[19]) <= 0)
				|| ((handCounts[21] + handCounts[22] + handCounts[23]
						+ handCounts[24] + handCounts[25] + handCounts[26]
						+ handCounts[27] + handCounts[28] + handCounts[29]) <= 0)
				|| ((handCounts[31] + handCounts[32] + handCounts[33] + handCounts[34]) <= 0)
				|| ((handCounts[35] + handCounts[36] + handCounts[37]) <= 0)) {

			return false;

		}

		pairTaken = false;

		if (canFormMelds(handCounts)) {

			fanFlags[50] = 1;

			return true;

		}

		return false;

	}

	private int evaluateHand(int[] cards, int[] flags) {

		if (isThirteenOrphans(cards)) {

			return 1;

		}

		if (isHonorsAndKnitted(cards, flags)) {

			return 1;

		}

		if (checkKnittedTiles(cards, flags)) {

			fanFlags[33] = 0;
			fanFlags[34] = 0;
			return 1;

		}

		if (isRunOfPairs(cards, flags)) {

			return 1;

		}

		if (isAllPairs(cards, flags)) {

			return 1;

		}

		pairTaken = false;
		countTiles(cards, flags);

		if (canFormMelds(handCounts)) {

			return 1;

		}

		return 0;

	}

	/**
	 * fanFlags has 79 entries: 0 is undecided, -1 excluded, 1 scored. Each later check runs only
	 * while its own flag is still 0, so a check that sets flags suppresses the ones after it, and
	 * reordering these blocks changes the result.
	 */
	private void runRules(int[] cards, int[] flags) {

		if (isThirteenOrphans(cards)) {

			for (int i = 0; i < 79; i++) {

				fanFlags[i] = -1;

			}

			fanFlags[6] = 1;

		} else if (isHonorsAndKnitted(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				fanFlags[i] = -1;

			}

			fanFlags[19] = 1;

		} else if (checkKnittedTiles(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				if (fanFlags[i] == 0) {

					fanFlags[i] = -1;

				}

			}

		}

		// This and the next check run even when a branch above matched, and a match resets every
		// flag, including any set above.
		if (isRunOfPairs(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				fanFlags[i] = -1;

			}

			fanFlags[5] = 1;

		}

		if (isAllPairs(cards, flags)) {

			for (int i = 0; i < 79; i++) {

				fanFlags[i] = -1;

			}

			fanFlags[18] = 1;

		}

		if (fanFlags[17] == 0) {

			checkAllTerminalsAndHonors(cards, flags);

		}

		if (fanFlags[15] == 0) {

			checkShiftedRunsByTwo(cards, flags);

		}
		if (fanFlags[15] == 0) {

			checkShiftedRunsByOne(cards, flags);

		}

		if (fanFlags[14] == 0) {

			checkFourShiftedTriplets(cards, flags);

		}

		if (fanFlags[13] == 0) {

			checkQuadrupleRun(cards, flags);

		}

		if (fanFlags[12] == 0) {

			checkPureTerminalRuns(cards, flags);

		}

		if (fanFlags[7] == 0) {

			checkAllTerminals(cards, flags);

		}

		if (fanFlags[21] == 0) {

			isSameSuit(cards);

		}

		if (fanFlags[3] == 0) {

			checkNineGates(cards, flags);

		}

		if (fanFlags[2] == 0) {

			checkAllGreen(cards, flags);

		}

		if (fanFlags[1] == 0) {

			checkDragonTriplets(cards, flags);

		}

		if (fanFlags[0] == 0) {

			checkWindTriplets(cards, flags);

		}

		if (fanFlags[22] == 0) {

			checkTripleSequence(cards, flags);

		}

		if (fanFlags[78] == 0) {

			checkPairAt14(cards, flags);

		}

		if (fanFlags[77] == 0) {

			checkSequenceAround14(cards, flags);

		}

		if (fanFlags[76] == 0) {

			checkSequenceAt14(cards, flags);

		}

		if (fanFlags[75] == 0) {

			checkAllUnderThirty(cards, flags);

		}

		if (fanFlags[74] == 0) {

			checkTwoSuitsOnly(cards, flags);

		}

		if (fanFlags[27] == 0) {

			tryWinningSet(cards, flags);

		}

		if (fanFlags[72] == 0) {

			checkTripleAtEnds(cards, flags);

		}

		if (fanFlags[71] == 0) {

			checkTerminalRuns(cards, flags);

		}

		if (fanFlags[70] == 0) {

			checkSixRunInSuit(cards, flags);

		}

		if (fanFlags[69] == 0) {

			checkTripleRunShapes(cards, flags);

		}

		if (fanFlags[8] == 0) {

			checkLittleFourWinds(cards, flags);

		}

		if (fanFlags[9] == 0) {

			checkLittleThreeDragons(cards, flags);

		}

		if (fanFlags[68] == 0) {

			checkPairRuns(cards, flags);

		}

		if (fanFlags[67] == 0) {

			checkNoTerminalsNoHonors(cards, flags);

		}

		if ((fanFlags[65] == 0) && (fanFlags[11] == 0)
				&& (fanFlags[32] == 0)) {

			countQuadSets(cards, flags);

		}

		if (fanFlags[64] == 0) {

			checkTripleAcrossSuits(cards, flags);

		}

		if (fanFlags[63] == 0) {

			checkHasQuad(cards, flags);

		}

		if (fanFlags[61] == 0) {

			checkNothingMelded(cards, flags);

		}

		if (fanFlags[60] == 0) {

			checkWindTriplet(cards, flags);

		}

		// Excluding 58 here keeps checkDragonTriplet from running further down.
		if ((fanFlags[53] == 0) && (checkTwoDragonSets(cards, flags))) {

			fanFlags[58] = -1;

		}

		if (fanFlags[55] == 0) {

			checkNoExposedMelds(cards, flags);

		}

		if (fanFlags[51] == 0) {

			checkAllMelded(cards, flags);

		}

		if (fanFlags[48] == 0) {

			checkSuitPureHand(cards, flags);

		}

		if (fanFlags[39] == 0) {

			checkReversibleTiles(cards, flags);

		}

		if (fanFlags[58] == 0) {

			checkDragonTriplet(cards, flags);

		}

		if (fanFlags[26] == 0) {

			checkAllLow(cards, flags);

		}

		if (fanFlags[38] == 0) {

			checkStraightAcrossSuits(cards, flags);

		}

		if (fanFlags[25] == 0) {

			checkAllMiddle(cards, flags);

		}

		if (fanFlags[24] == 0) {

			checkAllHigh(cards, flags);

		}

		if (fanFlags[35] == 0) {

			checkAllSixToNine(cards, flags);

		}

		if (fanFlags[36] == 0) {

			checkAllOneToFour(cards, flags);

		}

		if (fanFlags[47] == 0) {

			checkFourSetsAndPair(cards, flags);

		}

		if (fanFlags[31] == 0) {

			checkSameTripletInSuits(cards, flags);

		}

		if (fanFlags[10] == 0) {

			checkAllHonors(cards, flags);

		}

		if (fanFlags[20] == 0) {

			checkFiveEvenPairs(cards, flags);

		}

		if (fanFlags[37] == 0) {

			checkThreeWindTriplets(cards, flags);

		}

		if (fanFlags[40] == 0) {

			checkSameRunInSuits(cards, flags);

		}

		if (fanFlags[41] == 0) {

			checkTripletRuns(cards, flags);

		}

		if (fanFlags[49] == 0) {

			checkStaggeredRuns(cards, flags);

		}

		if (fanFlags[23] == 0) {

			checkPairTriplet(cards, flags);

		}

		if (fanFlags[28] == 0) {

			checkThreeSuitTerminalRuns(cards, flags);

		}

		if (fanFlags[30] == 0) {

			checkAllFives(cards, flags);

		}

		if ((fanFlags[34] == 0) || (fanFlags[33] == 0)) {

			checkKnittedTiles(cards, flags);

		}

		if (fanFlags[50] == 0) {

			checkAllTypes(cards, flags);

		}

	}

	/**
	 * Backtracking test that the tile counts, indexed by tile code 1 to 37, split completely into
	 * triplets, runs and at most one pair. Counts are changed in place and restored after every
	 * failed branch, so on false the array is as it was. Callers must clear pairTaken first, since
	 * it records that the one pair is already used.
	 */
	private boolean canFormMelds(int[] cards) {

		if (isEmptyHand(cards)) {

			return true;

		}

		// Only the lowest code still present is tried, because it must belong to some group.
		// Example: one each of codes 1, 2, 3 plus two of code 5 succeeds via run 1-2-3 and then
		// pair 5.
		int i = 1;

		while ((cards[i] == 0) && (i < 38)) {

			++i;

		}

		if (cards[i] >= 3) {

			cards[i] -= 3;

			if (canFormMelds(cards)) {

				return true;

			}

			cards[i] += 3;

		}

		if ((!(pairTaken)) && (cards[i] >= 2)) {

			pairTaken = true;

			cards[i] -= 2;

			if (canFormMelds(cards)) {

				return true;

			}

			cards[i] += 2;

			pairTaken = false;

		}

		// Codes above 30 never form runs.
		if (i > 30) {

			return false;

		}

		// Start codes ending in 8 or 9 are skipped so a run never reaches into the next ten's
		// codes.
		if ((i % 10 != 8) && (i % 10 != 9) && (cards[i + 1] != 0)
				&& (cards[i + 2] != 0)) {

			--cards[i];
			--cards[i + 1];
			--cards[i + 2];

			if (canFormMelds(cards)) {

				return true;

			}

			++cards[i];
			++cards[i + 1];
			++cards[i + 2];

		}

		return false;

	}

	private void prepareBuffers(int[] cards, int[] flags) {
		for (int i = 0; i < cards.length; ++i) {

		}

		for (int i = 0; i < cards.length; ++i) {

		}

	}

	/**
	 * Works only when order[0] is -1. Flags below 10 are reset and flags of 10 and above survive.
	 * Later passes overwrite earlier marks, so triplets and runs (5) win over pairs and adjacent
	 * tiles (3), which win over gapped tiles (2).
	 */
	private void markSequences(int[] hand, int[] order, int[] flags) {

		int j = 0;
		int i;

		if (order[0] == -1) {

			for (j = 1; j < flags.length; ++j) {

				if (flags[j] < 10)
					flags[j] = 0;

			}



			for (j = 1; j < 28; ++j) {

				if ((j % 10 >= 8) || (j >= 28) || (hand[j] == 0)
						|| (hand[(j + 2)] == 0)) {

					continue;

				}

				for (i = 1; (order[i] != j)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 2;

				// the second tile is searched from where the first was found
				for (; (order[i] != j + 2)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 2;

			}

			for (j = 1; j < 29; ++j) {

				if ((j % 10 >= 9) || (j >= 29) || (hand[j] == 0)
						|| (hand[(j + 1)] == 0)) {

					continue;

				}

				for (i = 1; (order[i] != j)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 3;

				for (; (order[i] != j + 1)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				flags[i] = 3;

			}



			for (j = 1; j < hand.length; ++j) {

				if (hand[j] != 2) {

					continue;

				}

				for (i = 1; (order[i] != j)
						|| (flags[i] > 10); ++i) {
					if ((i < order.length)) {

						continue;

					}

					break;

				}

				// Marking slot i + 1 relies on equal tile codes sitting in consecutive slots.
				flags[i] = 3;

				flags[(i + 1)] = 3;

			}



			for (j = 1; j < hand.length; ++j) {

				if (hand[j] != 3) {

					continue;

				}

				for (i = 1; (order[i] != j)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

				flags[(i + 1)] = 5;

				flags[(i + 2)] = 5;

			}



			for (j = 1; j <= 30; ++j) {

				if ((j % 10 > 7) || (hand[j] == 0) || (hand[(j + 1)] == 0)
						|| (hand[(j + 2)] == 0)) {

					continue;

				}

				for (i = 1; (order[i] != j)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

				for (; (order[i] != j + 1)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

				for (; (order[i] != j + 2)
						&& (i < order.length); ++i) {
					continue;
				}

				flags[i] = 5;

			}

		}

	}

	/**
	 * Slot 14 holds the drawn tile and is -1 when empty. The previous discard is pushed to
	 * opponentDiscards[opponentDiscardCount], which then advances, so opponentDiscardCount is the next free history index.
	 * Whichever slot is chosen, slot 14 ends up empty.
	 */
	private void discardDrawn(int[] hand, int[] order) {

		int i = 0;
		int k;

		if (hand[14] != -1) {

			i = pickRandomTile(order);

			for (k = 1; k < order.length; ++k) {

				// Flags of 10 and below are cleared, higher ones kept.
				if (order[k] <= 10)
					order[k] = 0;

			}

			if (opponentDiscards[0] != -1) {
				opponentDiscards[(opponentDiscardCount++)] = opponentDiscards[0];
			}

			opponentDiscards[0] = hand[i];

			if (i == 14) {

				hand[14] = -1;

			} else {

				hand[i] = hand[14];

				hand[14] = -1;

				order[i] = order[14];

				order[14] = 0;

			}
		}

		order[14] = 0;

	}

	/**
	 * The discard sits in slot 14 only while counting. Three matching tiles in slots 1 to length-2
	 * plus the discard set the four-of-a-kind flags. This method never clears actionMenuShown, so a
	 * true left from an earlier call is returned again.
	 */
	private boolean canClaimDiscard() {

		int j = 0;

		offerDiscard(turnOwner, opponentDiscards[0]);

		playerHand[14] = opponentDiscards[0];

		countTiles(playerHand, playerHandFlags);

		j = 0;

		for (int i = 1; i < playerHand.length - 1; ++i) {

			if ((playerHandFlags[i] >= 10) || (playerHand[i] != opponentDiscards[0]))
				continue;
			++j;

		}

		if (j == 3) {

			gangOffered = true;

			pengOffered = true;

			actionMenuShown = true;

		}

		playerHand[14] = -1;

		// Any player other than 1 is tested with canMeld; only player 2 is also tested with
		// checkChi.
		if ((turnOwner != 1)
				&& (canMeld(playerHand, opponentDiscards[0], playerHandFlags, 1))) {

			if ((turnOwner == 2)
					&& (checkChi(playerHand, opponentDiscards[0], playerHandFlags, 1)))
				chiOffered = true;

			playerHand[14] = -1;

			actionMenuShown = true;

			pengOffered = true;

		}

		if ((turnOwner == 2)
				&& (checkChi(playerHand, opponentDiscards[0], playerHandFlags, 1))) {

			actionMenuShown = true;

			chiOffered = true;

			playerHand[14] = -1;

		}

		return (actionMenuShown);

	}

	/**
	 * Frames 0-29 show the result with lastDelta, frame 30 drops the result images, and frame 59
	 * closes the effect player and returns to phase 1 with timer 601.
	 */
	private void drawResult() {
		if (gameBackImage == null) {
			gameBackImage = loadImage("gameback");
		}

		if (gameBackImage != null) {
			graphics.drawImage(gameBackImage,
					(screenWidth - gameBackImage.getWidth()) / 2,
					(screenHeight - gameBackImage.getHeight()) / 2,
					0);
		}

		if (frame < 30) {
			if (overBackImage == null)
				overBackImage = loadImage("overback");

			if (overBackImage != null)
				graphics.drawImage(overBackImage, (screenWidth
						- overBackImage.getWidth()) / 2,
						(screenHeight - overBackImage.getHeight()) / 2,
						0);

			if (overTextImage == null) {
				this.overTextImage = loadImage("overtext");

				try {
					this.cursorLeft = new Sprite(overTextImage, 2);
					this.cursorLeft.frames[0][2] = 98;
					this.cursorLeft.frames[0][3] = 20;
					this.cursorLeft.frames[1][0] = 0;
					this.cursorLeft.frames[1][1] = 20;
					this.cursorLeft.frames[1][2] = 98;
					this.cursorLeft.frames[1][3] = 10;
				} catch (Exception e) {

				}
			}

			this.cursorLeft.frameIndex = 0;
			this.cursorLeft.x = (screenWidth - overTextImage.getWidth()) / 2;
			this.cursorLeft.y = screenHeight / 3;
			this.cursorLeft.draw(graphics);
			this.cursorLeft.frameIndex = 1;
			this.cursorLeft.x = (screenWidth - overTextImage.getWidth()) / 2;
			this.cursorLeft.y = screenHeight / 3 + 40;
			this.cursorLeft.draw(graphics);

			graphics.setColor(0, 0, 0);
			graphics.drawString(new StringBuffer().append("").append(
					lastDelta).toString(), (screenWidth - overTextImage
					.getWidth()) / 2 + 60, screenHeight / 3 + 36,
					0);

		} else if (frame < 60) {

			if (frame == 30) {
				overBackImage = null;
				overTextImage = null;
				this.cursorLeft = null;
			}

			paintEmpty(graphics);
			if (frame == 59) {

				if (effectPlayerI != null) {
					effectPlayerI.release();
					effectPlayerI = null;
				}

				this.phase = 1;
				this.screen = 0;
				this.timer = 601;
				resetPending = true;
				frame = 0;

			}
		}
		frame++;
	}

	/**
	 * Walks a random number of steps over the positions whose flag is below 10
	 * and not above the current threshold, and returns the position reached;
	 * -1 when none is found.
	 */
	private int pickRandomTile(int[] handMask) {
		Random random = new Random();
		// Java's remainder keeps the sign of nextInt, so the step count is 5 to 24.
		int stepsLeft = Math.abs((random.nextInt() % 20)) + 5;
		int scannedTiles = 1;
		int iterationCount = 0;
		int rareTilePasses = 1;

		while (true) {

			if ((handMask[scannedTiles] < 10)
					&& (handMask[scannedTiles] <= rareTilePasses)) {
				if (--stepsLeft == 0) {
					if (handMask[scannedTiles] < 10) {
						return scannedTiles;
					} else {
						return 13;
					}
				}
				++iterationCount;
			}

			// The wrap sets the position to 0 and it is incremented before the next test, so slot
			// 0 is never examined.
			if (scannedTiles == handMask.length - 1) {
				scannedTiles = 0;

				// iterationCount is never reset, so the threshold rises only while no slot has
				// qualified since the call began. It starts at 1, and -1 is returned once it
				// passes 5.
				if (iterationCount == 0) {
					if (++rareTilePasses > 5) {
						return -1;
					}
				}
			}
			++scannedTiles;

		}

	}

	/**
	 * Store layout: 87 four-byte records with ids 1 to 87. Ids 1-6 hold itemCounts, ids 7-87 hold one
	 * fanListStates entry each, saved as 1 when it is 0 or above and 0 otherwise. A new store gets
	 * only zero records; current values are not saved then.
	 */
	private void saveGame() {
		try {
			RecordStore rs = RecordStore.openRecordStore("win10", true);
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < 87; i++) {
					rs.addRecord(encodeInt(0), 0, 4);
				}
			} else {
				for (int i = 0; i < 6; i++) {
					rs.setRecord(i + 1, encodeInt(itemCounts[i]), 0, 4);
				}
				for (int i = 6; i < 87; i++) {
					if (fanListStates[i - 6] >= 0) {
						rs.setRecord(i + 1, encodeInt(1), 0, 4);
					} else {
						rs.setRecord(i + 1, encodeInt(0), 0, 4);
					}
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Counts tiles per code into handCounts, skipping slots flagged 10 or more, empty slots and
	 * slot 0. The check reads slot 14 but the loop bound drops the last slot, so the two must
	 * coincide.
	 */
	private void countTiles(int[] c, int[] flags) {
		int i;
		for (i = 0; i < handCounts.length; i++) {
			handCounts[i] = 0;
		}
		if (c[14] != -1) {
			for (i = 1; i < c.length; i++) {
				if (flags[i] < 10 && c[i] != -1)
					handCounts[c[i]]++;
			}
		} else {
			for (i = 1; i < c.length - 1; i++) {
				if (flags[i] < 10 && c[i] != -1)
					handCounts[c[i]]++;
			}
		}
	}

	private void countHandTiles(int[] cards, int[] flags) {

		for (int i = 0; i < handCounts.length; ++i) {

			handCounts[i] = 0;

		}



		if (cards[14] == -1)
			return;

		for (int i = 1; i < cards.length; ++i) {

			if (cards[i] == -1)
				continue;

			++handCounts[cards[i]];

		}

	}

	/**
	 * With a drawn tile, slots flagged 10 or more are skipped; without one, only slots flagged
	 * above 21 are.
	 */
	private void countVisibleTiles(int[] cards, int[] flags) {

		for (int i = 0; i < handCounts.length; ++i) {

			handCounts[i] = 0;

		}



		if (cards[14] != -1) {

			for (int i = 1; i < cards.length; ++i) {

				if ((flags[i] >= 10) || (cards[i] == -1))
					continue;
				++handCounts[cards[i]];

			}

		} else {

			for (int i = 1; i < cards.length - 1; ++i) {

				if ((flags[i] > 21) || (cards[i] == -1))
					continue;
				++handCounts[cards[i]];

			}

		}

	}

	/**
	 * Assumes non-negative counts; code 0 and codes past 37 are ignored.
	 */
	boolean isEmptyHand(int[] hand) {

		int sum = 0;
		for (int i = 1; i < 38; ++i) {

			sum += hand[i];

		}

		if (sum == 0) {

			return true;

		}

		return false;

	}

	/**
	 * Fixed layout: a 3-pixel stripe at y 84, a grey panel from y 87 to the bottom, and text lines
	 * at y 90 and 105.
	 */
	private void drawInfoBar(final String leftText, final String rightText) {
		graphics.setFont(smallFont);
		graphics.setColor(187, 171, 93);
		graphics.fillRect(0, 84, GameCanvas.screenWidth, 3);

		graphics.setColor(103, 102, 100);
		graphics.fillRect(0, 87, GameCanvas.screenWidth, GameCanvas.screenHeight
				- 87);

		graphics.setColor(255, 255, 255);
		graphics.drawString(leftText, 2, 90, 0);
		graphics.drawString(rightText, 2, 105, 0);
	}

	private void loadRecords() {
		try {
			RecordStore rs = RecordStore.openRecordStore("win10", true);
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < 87; i++) {
					rs.addRecord(encodeInt(0), 0, 4);
				}
			} else {
				for (int i = 0; i < 6; i++) {
					itemCounts[i] = readInt(rs.getRecord(i + 1));
				}

				for (int i = 6; i < 87; i++) {
					fanListStates[i - 6] = readInt(rs.getRecord(i + 1));
				}
				// Decrementing after loading maps a saved 1 to 0 and a saved 0 to -1, matching the
				// test in saveGame. An exception ends loading silently, leaving later entries
				// unchanged.
				for (int i = 0; i < fanListStates.length; i++) {
					fanListStates[i]--;
				}

			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Any array not exactly 4 bytes long, or a failed read, gives 0. Bytes are big-endian, as
	 * encodeInt writes them.
	 */
	public int readInt(byte[] data) {
		int res = 0;
		if (data.length != 4)
			return res;
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(
				data, 0, data.length));
		try {
			res = input.readInt();
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Writes d as four big-endian bytes, so 258 becomes 0, 0, 1, 2.
	 */
	public byte[] encodeInt(int d) {
		byte[] res = new byte[4];
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(4);
		DataOutputStream input = new DataOutputStream(byteOutput);
		try {
			input.writeInt(d);
			res = byteOutput.toByteArray();
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Breaks at each newline, which is dropped, and where the summed character widths would exceed
	 * limit; the overflowing character starts the next line. An empty string gives one empty line,
	 * and a trailing newline adds none.
	 */
	public String[] wrapText(String srcStr, int limit, Font f) {
		Vector stringItems = null;
		stringItems = new Vector();
		boolean isNewLine = false;
		int numberOfStrings = 0;
		int currentWidth = 0;
		int stringPos = 0;
		int srcLength = srcStr.length();
		int charWidth;
		int oldPos = 0;
		char tempChar;
		do {
			currentWidth = 0;
			isNewLine = false;
			oldPos = stringPos;
			while (stringPos < srcLength) {
				tempChar = srcStr.charAt(stringPos);
				if (tempChar == '\n') {
					stringPos = stringPos + 1;
					isNewLine = true;
					break;
				} else {
					charWidth = f.stringWidth("" + srcStr.charAt(stringPos));

					currentWidth = currentWidth + charWidth;
					if (currentWidth > limit)
						break;
					stringPos++;
				}
			}
			numberOfStrings++;
			if (isNewLine) {
				stringItems.addElement(srcStr.substring(oldPos, stringPos - 1));
			} else {
				stringItems.addElement(srcStr.substring(oldPos, stringPos));
			}
		} while (stringPos < srcLength);
		String[] lines = new String[numberOfStrings];

		stringItems.copyInto(lines);
		return (lines);
	}

	private void initialize() throws Exception {

	}
}
