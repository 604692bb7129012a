/*
 * The filter config is only stored, so the bitmap set is shown and returned unfiltered. The
 * library renders the image through the filter on a GL surface and returns that result.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gpuimage-plus's ImageGLSurfaceView (a GL filter renderer): shows the
 * image unfiltered and hands back that bitmap. b = OnSurfaceCreatedCallback, c =
 * QueryResultBitmapCallback, a(c) = getResultBitmap.
 */
public class ImageGLSurfaceView extends ImageView {

    public interface b {
        void a();
    }

    public interface c {
        void a(Bitmap bitmap);
    }

    private Bitmap bitmap;
    private String filterConfig;
    private b surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(b callback) {
        surfaceCreatedCallback = callback;
        if (isAttachedToWindow()) {
            callback.a();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.a();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void a(c callback) {
        callback.a(bitmap);
    }
}
