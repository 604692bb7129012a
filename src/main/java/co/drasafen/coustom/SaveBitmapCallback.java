/*
 * Takes the bitmap given to a(Bitmap), passes it through ImageUtil.toRoundedCorners with 0, and
 * saves the result to the save path of the FilterClickListener that created it.
 */
package co.drasafen.coustom;

import android.graphics.Bitmap;

import co.drasafen.util.ImageUtil;

import org.wysaid.view.ImageGLSurfaceView;

class SaveBitmapCallback implements ImageGLSurfaceView.c {
    final FilterClickListener clickListener;

    SaveBitmapCallback(FilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void a(Bitmap bitmap) {
        bitmap = ImageUtil.toRoundedCorners(bitmap, 0);
        ImageUtil.saveBitmap(bitmap, this.clickListener.savePath);
    }
}
