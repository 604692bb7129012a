/*
 * Sets up one thumbnail view when a() runs: it shows the frame bitmap, applies the filter config
 * string, then passes the view a BitmapCallback. That callback files a bitmap in the owner's
 * thumbBitmaps under this index, the key onTouchEvent later looks it up by.
 */
package co.drasafen.coustom;

import android.graphics.Bitmap;

import org.wysaid.view.ImageGLSurfaceView;

class FilterReadyCallback implements ImageGLSurfaceView.b {
    final VideoTrimTimeSelectView owner;
    final ImageGLSurfaceView filterView;
    final Bitmap bitmap;
    final String filterConfig;
    final int index;

    FilterReadyCallback(VideoTrimTimeSelectView owner, ImageGLSurfaceView filterView, Bitmap bitmap, String filterConfig, int index) {
        this.owner = owner;
        this.filterView = filterView;
        this.bitmap = bitmap;
        this.filterConfig = filterConfig;
        this.index = index;
    }

    @Override
    public void a() {
        this.filterView.setImageBitmap(this.bitmap);
        this.filterView.setFilterWithConfig(this.filterConfig);
        this.filterView.a(new BitmapCallback(this));
    }
}
