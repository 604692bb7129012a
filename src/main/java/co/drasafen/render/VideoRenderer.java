package co.drasafen.render;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * Plain stand-in for the app's GL video renderer, which is not in the first commit: it hands the
 * player the cell's own output texture, so the track's video is drawn straight into the cell's
 * TextureView, scaled to the view; it crops nothing to the cell.
 */
public class VideoRenderer {
    private SurfaceTexture output;

    public VideoRenderer(Context context, SurfaceTexture output, int cellIndex, int width, int height) {
        this.output = output;
    }

    public void start() {
    }

    public void pause() {
    }

    public void release() {
        output = null;
    }

    /**
     * The texture the player draws into; null once released.
     */
    public SurfaceTexture getSurfaceTexture() {
        return output;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
    }
}
