/*
 * Checks the in-game pause menu and the sound switches. Most tests reach the player's turn with
 * calm hands, open the menu with the left soft key, and set dialogIndex directly to pick one of
 * the four rows of page 1: resume, options, save and restart. Options is page 2. player reads
 * SoundPlayer's private Player by reflection so a test can inspect its state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseTest {

	private static Player player(Object sound) throws Exception {
		Field f = SoundPlayer.class.getDeclaredField("player");
		f.setAccessible(true);
		return (Player) f.get(sound);
	}

	@Test
	public void softKeyOneOpensThePauseMenuOverTheFrozenTableAndClosesIt() throws Exception {
		Game game = Game.toTable().calm();
		game.key(-6);
		assertTrue(game.b("inMenu"));
		assertEquals(1, game.i("menuPage"));
		int frame = game.i("frame");
		int[] hand = game.a("playerHand").clone();
		// Up from row 1 gives row 0.
		game.set("dialogIndex", 1).key(-1);
		assertEquals(0, game.i("dialogIndex"));
		// Twenty frames change neither frame nor the last hand tile, so the table is frozen while
		// the menu is open.
		game.frames(20);
		assertEquals(frame, game.i("frame"));
		assertEquals(hand[14], game.a("playerHand")[14]);
		assertNotNull(game.get("pauseMenuImage"));
		game.key(-6);
		assertFalse(game.b("inMenu"));
	}

	@Test
	public void highlightWrapsOverTheFourRows() throws Exception {
		Game game = Game.toTable().calm();
		game.key(-6).set("dialogIndex", 0);
		// The rows wrap: up from 0 gives 3 and down gives 0 again. Two presses of 2 move forward
		// to 2.
		game.key(-1);
		assertEquals(3, game.i("dialogIndex"));
		game.key(-2);
		assertEquals(0, game.i("dialogIndex"));
		game.key(50).key(50);
		assertEquals(2, game.i("dialogIndex"));
	}

	@Test
	public void rowsResumeOptionsSaveAndRestart() throws Exception {
		Game game = Game.toTable().calm();
		// Row 0 resumes. Row 1 opens page 2 on options row 1, where right mutes sound and fire
		// closes. Row 2 saves, as a start that keeps the store sees count 3. Row 3 restarts to
		// phase 1, screen 0, and drops tileBackSprite.
		game.key(-6).set("dialogIndex", 0).key(-5);
		assertFalse(game.b("inMenu"));
		game.key(-6).set("dialogIndex", 1).key(-5);
		assertTrue(game.b("inMenu"));
		assertEquals(2, game.i("menuPage"));
		assertEquals(1, game.i("menuItem"));
		game.key(-4);
		assertFalse(game.b("soundOn"));
		game.key(-5);
		assertFalse(game.b("inMenu"));
		game.a("itemCounts")[5] = 3;
		game.key(-6).set("dialogIndex", 2).key(-5);
		assertFalse(game.b("inMenu"));
		assertEquals(3, Game.start(false).a("itemCounts")[5]);
		game.key(-6).set("dialogIndex", 3).key(-5);
		assertEquals(1, game.i("phase"));
		assertEquals(0, game.i("screen"));
		assertNull(game.get("tileBackSprite"));
	}

	@Test
	public void softKeyTwoActsAsFireExceptOnTheResumeRow() throws Exception {
		Game game = Game.toTable().calm();
		// On row 0, soft key two does nothing. On row 1 it opens options, and another press closes
		// the menu. On page 1, row 3 restarts.
		game.key(-6).set("dialogIndex", 0).key(-7);
		assertTrue(game.b("inMenu"));
		game.set("dialogIndex", 1).key(-7);
		assertEquals(2, game.i("menuPage"));
		game.key(-7);
		assertFalse(game.b("inMenu"));
		game.key(-6).set("menuPage", 1).set("dialogIndex", 3).key(-7);
		assertEquals(1, game.i("phase"));
	}

	@Test
	public void starMutesAndRestoresSound() throws Exception {
		Game game = Game.toTable();
		// Star toggles SoundPlayer.enabled each time it is pressed.
		game.key(42);
		assertFalse(SoundPlayer.enabled);
		game.key(42);
		assertTrue(SoundPlayer.enabled);
	}

	@Test
	public void muteGatesEveryPlayerAndMusicIsNotRestartedWhilePlaying() throws Exception {
		// Booting through Game lets a Player be made. A second play keeps the music STARTED,
		// disabling stops it, enabling restarts it, and release clears the field.
		Game.start();
		SoundPlayer music = new SoundPlayer("/long.mid", 0);
		Player p = player(music);
		music.play();
		assertEquals(Player.STARTED, p.getState());
		music.play();
		assertEquals(Player.STARTED, p.getState());
		SoundPlayer.enabled = false;
		music.play();
		assertTrue(p.getState() != Player.STARTED);
		SoundPlayer.enabled = true;
		music.play();
		assertEquals(Player.STARTED, p.getState());
		music.release();
		assertNull(player(music));
	}

	@Test
	public void hidingTheGameReleasesItsSoundsAndTheMenuMusicComesBack() throws Exception {
		Game game = Game.toMenu();
		assertNotNull(game.get("menuMusic"));
		// hideNotify frees menuMusic, and the next frame builds it again.
		game.canvas.hideNotify();
		assertNull(game.get("menuMusic"));
		game.frame();
		assertNotNull(game.get("menuMusic"));
	}
}
