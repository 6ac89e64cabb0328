import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image cut into frames. Frame k of n is, unless a caller sets it otherwise, the k-th of n
 * equal columns: frames[k] = {x, y, width, height}.
 */
public class Sprite {

	public static final int TRANS_NONE = 0;

	private final Image image;
	public int[][] frames;

	/** The frame that draw shows. */
	public int frameIndex;

	/** A step counter of the callers' own; never the drawn frame. */
	public int frame;

	/** Top-left corner of the drawn frame. */
	public int x;
	public int y;

	/** Moved by update; positive speedX slides the sprite to the right. */
	public int speedX = 12;
	public int speedY;

	/** Direction 6 makes update move the sprite down. */
	public int direction;

	public int lifeTime;
	public int counter;
	public boolean shaking;
	public int shakeCount;

	public Sprite(Image image, int n) {
		this.image = image;
		int w = image.getWidth() / n;
		frames = new int[n][4];
		for (int k = 0; k < n; k++) {
			frames[k][0] = k * w;
			frames[k][1] = 0;
			frames[k][2] = w;
			frames[k][3] = image.getHeight();
		}
	}

	public void draw(Graphics g) {
		int[] f = frames[frameIndex];
		g.drawRegion(image, f[0], f[1], f[2], f[3], TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void update() {
		x += speedX;
		y += direction == 6 ? Math.abs(speedY) : speedY;
	}
}
