/*
 * Shares one MediaPlayer through a static field, reached via a lazily created singleton or the
 * static helpers. initPlayer resets and releases any existing player and creates a new one. play2
 * then gives it a source, starts asynchronous preparation and turns on looping. release pauses,
 * resets and releases the player, then clears the field. The static queries return -1 or false
 * while no player exists.
 */
package co.drasafen.media;

import android.media.MediaPlayer;
import android.util.Log;

public class MediaPlayerManager {
    private String TAG = "MediaControl1";
    private static MediaPlayerManager instance = null;

    /**
     * Boxed flag: setEnabled(null) makes isEnabled throw when it unboxes the value.
     */
    private Boolean enabled = true;
    private static MediaPlayer player = null;

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized MediaPlayerManager getInstance() {
        if(instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public void initPlayer() {
        try {
            if (player != null) {
                player.reset();
            }

            if (player != null) {
                player.release();
            }

            if (player != null) {
                player = null;
            }

            if(player == null)
                player = new MediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
            initPlayer();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Call initPlayer first; any exception here, a null player included, is only logged. Playback
     * does not start here, because prepareAsync returns at once and preparation finishes later.
     */
    public void play2(String url) {
        try {
            player.setDataSource(url);
            player.prepareAsync();
            player.setLooping(true);
        } catch (Exception e) {
            Log.e(TAG, TAG + "play()-----> " + e.getLocalizedMessage());
        }
    }

    /**
     * The field is set to null even when teardown throws, so the next initPlayer always builds a
     * fresh player.
     */
    public static void release() {
        try {
            if (player != null) {
                player.pause();
            }
            if (player != null) {
                player.reset();
            }

            if (player != null) {
                player.release();
            }
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
        }
        System.gc();
    }

    public static int getCurrentPosition() {
        if (player == null) {
            return -1;
        } else {
            return player.getCurrentPosition();
        }
    }

    public static int getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return -1;
        }
    }

    public static boolean isPlaying() {
        boolean bResult = false;
        try {
            if (player != null) {
                bResult = player.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }
}
