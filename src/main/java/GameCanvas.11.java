import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

	public static int screenWidth;
	public static int screenHeight;

	private Image dialog2Img;

	private Thread t;

	private int y = 0;

	private Image imgbg5;

	private Sprite effect;

	private int opponentModel[];

	private Sprite map;

	private Sprite cursor;

	private boolean isYourTurn;

	private boolean isStudy = false;

	private int action = 1;

	private boolean isShowAction = false;

	private int index = 0;

	private Image dialog;
	private Image dialog1;

	private int exitFlag = 0;

	private int A[];

	private int tileFlags[];

	private int actionH[];

	public Graphics g;

	private void drawupDialog() {
		if (dialog1 == null) {
			dialog1 = loadImage("exitc");
		}
		if (dialog == null) {
			dialog = loadImage("exitmid");
		}
		if (dialog2Img == null) {
			dialog2Img = loadImage("shuo");
		}
		
		if (dialog != null) {
			// Centered on the screen; with a width of 176, x = (176 - 85) / 2 = 45.
			g.drawImage(dialog, (screenWidth - dialog.getWidth()) / 2, (screenHeight - dialog.getHeight()) / 2, 0);
		}
		
		if(dialog1 != null && dialog2Img != null) {
			g.drawRegion(dialog1, 0, 0, 85, 113, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10, 0);
			
			// exitFlag 0 to 3 picks the highlighted row; rows are 28 pixels tall, and the last is
			// 29.
			switch(exitFlag) {
			case 0:
				g.drawRegion(dialog1, 85, 0, 83, 28, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10, 0);
				// The arrow alternates between +90 and +95 every three frames of y.
				g.drawImage(dialog2Img, (y % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10, 0);
				break;
			case 1:
				g.drawRegion(dialog1, 85, 28, 83, 28, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10 + 28, 0);
				g.drawImage(dialog2Img, (y % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10 + 28, 0);
				break;
			case 2:
				g.drawRegion(dialog1, 85, 56, 83, 28, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10 + 56, 0);
				g.drawImage(dialog2Img, (y % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10 + 56, 0);
				break;
			case 3:
				g.drawRegion(dialog1, 85, 84, 83, 29, 0, (screenWidth - 85) / 2, (screenHeight - 113) / 2 - 10 + 84, 0);
				g.drawImage(dialog2Img, (y % 6) < 3 ? (screenWidth - 85) / 2 + 90 : (screenWidth - 85) / 2 + 95, (screenHeight - 113) / 2 - 10 + 84, 0);
				break;
			}	
			
			y++;
			// Wrapping at 500 keeps the counter bounded.
			y = y % 500;
		}


	}
	
	private void drawCursor() {
		if(cursor != null) {
			// Slots are 1-based and step by the frame width minus one, so neighbouring tiles
			// overlap by a pixel; with a 25-pixel frame, slot 3 sits at 6 + 2*24 + 2 = 56. map
			// must be set whenever cursor is.
			cursor.x = 6 + (index - 1) * (map.frames[0][2] - 1) + 2;
			// Slot 14 is drawn 6 pixels further right than the regular step, set apart from slots
			// 1 to 13.
			if(index == 14) {
				cursor.x = 6 + 13 * (map.frames[0][2] - 1) + 2 + 6;
			}
			cursor.y = screenHeight - 58;
			cursor.draw(g);
		}
	}
	
	
	// Marks the hand tiles that take part in the selected action with the tile at slot 14.
	private void drawAction() {
		if(isStudy) {
			int j = 0;
			// Slot 14 is cleared on every call, before any marker is drawn.
			tileFlags[14] = 0;
			switch(action) {
			case 1:
				
				// A last digit of 8 allows only the two tiles below it; a digit of 3 to 7 is
				// checked the same way below.
				if((A[14] % 10) == 8) {
					if(actionH[A[14] + 1] > 0) {
						// k counts down from 2, so A[14]-2 must be found before A[14]-1 when
						// scanning upward; slots with a flag of 10 or more are skipped and the
						// last slot is never searched.
						for(int i = 1, k = 2; i < tileFlags.length - 1; i++) {
							if((A[i] == A[14] - k) && (tileFlags[i] < 10)) {
								k--;
								if(cursor != null) {
									cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
									cursor.y = screenHeight - 58;
									cursor.draw(g);
								}
							}
							
							if(k == 0) {
								break;
							}
						}
					}
					
				}
				
				if(((A[14] % 10) > 2) && ((A[14] % 10) < 8)) {
					if(actionH[A[14] - 2] > 0 && actionH[A[14] - 1] > 0) {
						for(int i = 1, k = 2; i < tileFlags.length - 1; i++) {
							if((A[i] == A[14] - k) && (tileFlags[i] < 10)) {
								k--;
								if(cursor != null) {
									cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
									cursor.y = screenHeight - 58;
									cursor.draw(g);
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
				if((A[14] % 10) == 2) {
					if(actionH[A[14] - 1] > 0) {
						int i;
						for(i = 1; (A[i] != A[14] - 1) || (tileFlags[i] > 10); i++) {
							if(i >= tileFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(g);
						}
						
						for(i = 1; (A[i] != A[14] + 1) || (tileFlags[i] > 10); i++) {
							if(i >= tileFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(g);
						}
					}
					
				}
				j = 0;
				
				if((A[14] % 10) == 8) {
					if(actionH[A[14] + 1] > 0) {
						int i;
						for(i = 1; (A[i] != A[14] - 1) || (tileFlags[i] > 10); i++) {
							if(i >= tileFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(g);
						}
						
						for(i = 1; (A[i] != A[14] + 1) || (tileFlags[i] > 10); i++) {
							if(i >= tileFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(g);
						}
					}
					
				}
				
				if(((A[14] % 10) > 2) && ((A[14] % 10) < 8)) {
					
					if(actionH[A[14] - 1] > 0 && actionH[A[14] + 1] > 0) {
						int i;
						for(i = 1; (A[i] != A[14] - 1) || (tileFlags[i] > 10); i++) {
							if(i >= tileFlags.length - 1)
								break;
							
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(g);
						}
						
						for(i = 1; (A[i] != A[14] + 1) || (tileFlags[i] > 10); i++) {
							if(i >= tileFlags.length - 1)
								break;
						}
						if(cursor != null) {
							cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
							cursor.y = screenHeight - 58;
							cursor.draw(g);
						}
					}
					
					
				}
				
				
				
				break;
			case 3:
				
				if((A[14] % 10) == 2) {
					// k counts up, so A[14]+1 must come before A[14]+2 in slot order; the loop
					// ends once both are marked.
					for(int i = 1, k = 1; i < tileFlags.length - 1; i++) {
						if((A[i] == A[14] + k) && (tileFlags[i] < 10)) {

							k++;
							if(cursor != null) {
								cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
								cursor.y = screenHeight - 58;
								cursor.draw(g);
							}
						}
						
						if(k == 3) {
							break;
						}
					}
				}
				
				if(((A[14] % 10) > 2) && ((A[14] % 10) < 8)) {
					if(actionH[A[14] + 1] > 0 && actionH[A[14] + 2] > 0) {
						for(int i = 1, k = 1; i < tileFlags.length - 1; i++) {
							if((A[i] == A[14] + k) && (tileFlags[i] < 10)) {
								k++;
								if(cursor != null) {
									cursor.x = 6 + (i - 1) * (map.frames[0][2] - 1) + 2;
									cursor.y = screenHeight - 58;
									cursor.draw(g);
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
		if(isShowAction) {
			drawCursor();
		}
	}

	private void resetState3() {

	}

	private void cleanup() {

	}

}
