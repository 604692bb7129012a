/*
 * A square TextureView that plays media through a MediaPlayer drawing onto its surface. Each time
 * a surface texture becomes available, it is wrapped in a Surface and given to the player, and a
 * fresh player is made if the last one was released. When the texture is destroyed, both are
 * released and nulled. Completion and preparation are passed on to an optional MediaStateListener,
 * and state records RESET for a new player and COMPLETE after playback ends.
 */
package co.drasafen.recorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class VideoPlayTextureView extends TextureView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Starts as RESET, goes back to RESET with each new player, and becomes COMPLETE in
     * onCompletion.
     */
    private PlayerState state = PlayerState.RESET;
    private MediaStateListener stateListener;
    private boolean change = true;

    public void setChange(boolean change) {
        this.change = change;
    }

    public enum PlayerState {
        RESET(5),
        PREPARE(1),
        COMPLETE(2),
        PLAY(3),
        PAUSE(4);

        private int code;

        PlayerState(int i) {
            this.code = i;
        }

    }

    public VideoPlayTextureView(Context context) {
        super(context);
        initPlayer(context);
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer(context);
    }

    /**
     * The first player exists before any surface does; surface is set only once
     * onSurfaceTextureAvailable runs, which makes a new player after a destroy.
     */
    private void initPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        setSurfaceTextureListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width and heightMeasureSpec is ignored, so a 720-pixel width measures
        // 720x720.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        // The player is null only after onSurfaceTextureDestroyed, so a view shown again gets a
        // new one.
        if (mediaPlayer == null) {
            initPlayer(getContext());
            state = PlayerState.RESET;
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player and surface are released here; returning true lets the view release the
        // texture.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Replaces any earlier listener; null stops the callbacks, since both are null-checked.
     */
    public void setMediaStateLitenser(MediaStateListener listen) {
        this.stateListener = listen;
    }

    public interface MediaStateListener {
        void onPlaybackPrepared();
        void onPlaybackCompleted();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (stateListener != null) {
            // The listener runs before state becomes COMPLETE.
            stateListener.onPlaybackCompleted();
        }
        state = PlayerState.COMPLETE;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback isn't started and state isn't changed here; the listener decides what follows.
        if (stateListener != null) {
            stateListener.onPlaybackPrepared();
        }
    }
}
