/*
 * Wraps one shared MediaPlayer behind a lazily created singleton, so every caller of getInstance
 * drives the same player. play resets and reloads the player for each file before starting, and
 * the null checks let every method return quietly if the public player field has been set to null.
 */
package g.h.c.o.audio;

import android.media.MediaPlayer;

public class AudioPlayer {

    public MediaPlayer player;

    public static AudioPlayer instance;

    public AudioPlayer() {
        player = new MediaPlayer();
    }

    /**
     * The instance is created on the first call only; every later call returns that same object
     * and its player.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void play(String filePath) {
        if (player == null) return;
        try {
            // reset puts the player back in the idle state so setDataSource is accepted even after
            // an earlier file played or failed; prepare is synchronous and blocks until the file
            // is ready.
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

}
