package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Sound effects 0..9 and the music 10, played from /sound/N.wav while the sound is on. */
public final class Sound {

    private static Player[] players = new Player[11];

    /** loops: times to play, -1 endless. */
    public static void play(int id, int loops) {
        if (!Game.soundOn || id < 0 || id >= players.length) {
            return;
        }
        try {
            if (players[id] == null) {
                InputStream in = Sound.class.getResourceAsStream("/sound/" + id + ".wav");
                if (in == null) {
                    return;
                }
                players[id] = Manager.createPlayer(in, "audio/x-wav");
                players[id].realize();
            } else {
                players[id].stop();
            }
            players[id].setLoopCount(loops == 0 ? 1 : loops);
            players[id].start();
        } catch (Exception e) {
            if (players[id] != null) {
                players[id].close();
            }
            players[id] = null;
        }
    }

    public static void stopAll() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }
}
