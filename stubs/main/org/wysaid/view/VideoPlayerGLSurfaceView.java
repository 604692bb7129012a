/*
 * Plays the video through a plain MediaPlayer on a SurfaceView and only stores the filter config.
 * The library decodes onto a GL texture and draws each frame through that filter.
 */
package org.wysaid.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for android-gpuimage-plus's VideoPlayerGLSurfaceView (a GL filter video player):
 * plays the video unfiltered on its surface. Members of the app's build of it: setPlayStatus
 * ("allow_play" / "disallow_play"), setStartTime/setEndTime (ms, the range played), a(int) =
 * seek, a() = release, c() = pause, d() = resume.
 */
public class VideoPlayerGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PlayPreparedCallback {
        void playPrepared(MediaPlayer player);
    }

    public interface PlayCompletionCallback {
        void playComplete(MediaPlayer player);

        boolean playFailed(MediaPlayer player, int what, int extra);
    }

    private MediaPlayer player;
    private String filterConfig;
    private boolean allowPlay = true;
    private int startTime = 0;
    private int endTime = -1;
    private final Handler handler = new Handler();
    private final Runnable rangeWatcher = new Runnable() {
        @Override
        public void run() {
            if (player != null && endTime > startTime && player.isPlaying()
                    && player.getCurrentPosition() >= endTime) {
                player.seekTo(startTime);
            }
            handler.postDelayed(this, 100);
        }
    };

    public VideoPlayerGLSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoUri(Uri uri, final PlayPreparedCallback preparedCallback,
                            final PlayCompletionCallback completionCallback) {
        a();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Without a prepared callback, nothing starts playback in this stub. The library
                // starts the player itself when no callback is given.
                if (preparedCallback != null) {
                    preparedCallback.playPrepared(mp);
                }
                handler.post(rangeWatcher);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionCallback != null) {
                    completionCallback.playComplete(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return completionCallback != null && completionCallback.playFailed(mp, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            if (completionCallback != null) {
                completionCallback.playFailed(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setPlayStatus(String status) {
        allowPlay = "allow_play".equals(status);
    }

    public void setStartTime(int ms) {
        startTime = ms;
    }

    public void setEndTime(int ms) {
        endTime = ms;
    }

    /** seek */
    public void a(int ms) {
        if (player != null) {
            player.seekTo(ms);
            if (allowPlay && !player.isPlaying()) {
                player.start();
            }
        }
    }

    /** release */
    public void a() {
        handler.removeCallbacks(rangeWatcher);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** pause */
    public void c() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** resume */
    public void d() {
        if (player != null && allowPlay && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
