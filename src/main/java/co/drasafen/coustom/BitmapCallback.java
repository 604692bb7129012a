/*
 * Stores each bitmap passed to a(Bitmap) in the owning view's thumbBitmaps map under the
 * FilterReadyCallback's index, creating the map on first use; a repeated index replaces the
 * earlier entry.
 */
package co.drasafen.coustom;

import android.graphics.Bitmap;

import java.util.HashMap;

import org.wysaid.view.ImageGLSurfaceView;

class BitmapCallback implements ImageGLSurfaceView.c {
    final FilterReadyCallback readyCallback;

    BitmapCallback(FilterReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public void a(Bitmap bitmap) {
        if(this.readyCallback.owner.thumbBitmaps == null) {
            this.readyCallback.owner.thumbBitmaps = new HashMap<>();
        }

        this.readyCallback.owner.thumbBitmaps.put(this.readyCallback.index, bitmap);
    }
}
