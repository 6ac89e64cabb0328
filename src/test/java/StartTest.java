/*
 * Checks the first moments after start: the game builds a GameCanvas and shows a white splash in
 * phase 0. Key -5 sets the timer to 60, and key -6 moves to phase 1 with sound and music both
 * switched on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsIntroAndSoftKeyLeadsToLogoWithSoundOn() throws Exception {
		Game game = Game.start();
		assertSame(GameCanvas.class, game.canvas.getClass());
		game.frame();
		assertEquals(0, game.i("phase"));
		// The "m" splash sits on a white screen.
		assertEquals(0xffffff, game.pixel(2, 2));
		game.key(-5);
		assertEquals(60, game.i("timer"));
		game.key(-6);
		assertTrue(game.b("soundOn"));
		assertTrue(game.b("musicOn"));
		assertEquals(1, game.i("phase"));
	}
}
