import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one sound file from the jar root. Type 0 is MIDI music that loops and keeps playing when
 * play() is called again; type 1 is a WAV effect that each play() starts from the beginning.
 * Without a sound device nothing plays and nothing is thrown.
 */
public class SoundPlayer {

	/** Loudness 0..100, applied on each play(). */
	public static int volume = 80;

	/** While false, play() stops the player instead of playing it. */
	public static boolean enabled = true;

	private Player player;
	private final boolean music;

	public SoundPlayer(String file, int type) {
		music = type == 0;
		try {
			InputStream in = getClass().getResourceAsStream(file.startsWith("/") ? file : "/" + file);
			player = Manager.createPlayer(in, music ? "audio/midi" : "audio/x-wav");
			if (player != null) {
				player.realize();
				if (music) {
					player.setLoopCount(-1);
				}
			}
		} catch (Throwable e) {
			player = null;
		}
	}

	public void play() {
		if (player == null) {
			return;
		}
		try {
			if (!enabled) {
				player.stop();
				return;
			}
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(volume);
			}
			if (music) {
				if (player.getState() != Player.STARTED) {
					player.start();
				}
			} else {
				player.stop();
				player.setMediaTime(0);
				player.start();
			}
		} catch (Throwable e) {
		}
	}

	public void release() {
		if (player != null) {
			try {
				player.stop();
			} catch (Throwable e) {
			}
			player.close();
			player = null;
		}
	}
}
