/*
 * Draws a picture scaled to cover the view, or a placeholder when there is none, over a record_bg
 * background, and outlines the view with a 2 dp frame in R.color.color_ffe666 while selected.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import co.drasafen.R;
import co.drasafen.util.CommonUtil;

public class VImage extends View {

    /**
     * A separate flag that overrides View's selection state; only onDraw reads it, and setting it
     * does not redraw.
     */
    private boolean selected;

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public VImage(Context context) {
        super(context);
        initView();
    }

    public VImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Does not redraw; the new bitmap appears at the next onDraw.
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;
    private Bitmap defaultBitmap;
    private boolean defaultBitmapFullScreen = false;
    /**
     * When true, onDraw skips the background and picture and draws only the selection frame.
     */
    private boolean backgroundHidden = false;

    public void setDefaultBitmap(Bitmap defaultBitmap, boolean fullScreen) {
        this.defaultBitmap = defaultBitmap;
        defaultBitmapFullScreen = fullScreen;
    }

    public void setBackgroundHidden(boolean hidden) {
        backgroundHidden = hidden;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!backgroundHidden) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawColor(Color.TRANSPARENT);
            // Source and destination are the same square, one screen width on each side, so the
            // background bitmap is drawn unscaled from its top-left corner.
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = CommonUtil.getScreenWidth(getContext());
            rect.bottom = CommonUtil.getScreenWidth(getContext());
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.record_bg), rect, rect, paint);


            if (bitmap != null) {
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();

                // Scaling only enlarges the bitmap: first to the canvas width, then to the canvas
                // height if it is still too short, so it covers the canvas; a bitmap larger than
                // the canvas keeps its size. E.g. 540x960 on a 1080x1080 canvas is doubled to
                // 1080x1920.
                if (width < canvas.getWidth()) {
                    float scale = canvas.getWidth() / width;
                    width *= scale;
                    height *= scale;
                }
                if (height < canvas.getHeight()) {
                    float scale = canvas.getHeight() / height;
                    width *= scale;
                    height *= scale;
                }

                // Centring crops any overflow equally on both sides; the example above is drawn at
                // top -420.
                float left = (canvas.getWidth() - width) / 2;
                float top = (canvas.getHeight() - height) / 2;

                try {
                    canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no bitmap, defaultBitmap is either stretched over the whole canvas or drawn
                // as a 30 dp square in the centre.
                if (defaultBitmapFullScreen) {
                    canvas.drawBitmap(defaultBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
                } else {
                    float width = CommonUtil.dipToPixels(getContext(), 30);
                    float height = CommonUtil.dipToPixels(getContext(), 30);
                    float left = (getWidth() - width) / 2;
                    float top = (getHeight() - height) / 2;
                    canvas.drawBitmap(defaultBitmap, null, new RectF(left, top, left + width, top + height), paint);
                }
            }
        }

        if (selected) {

            int lineWidth = CommonUtil.dipToPixels(getContext(), 2);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(getResources().getColor(R.color.color_ffe666));

            // A stroke straddles its path, so insetting it by half the line width keeps the whole
            // frame inside the view.
            float offset = lineWidth / 2.0f;
            canvas.drawRect(new RectF(offset, offset, canvas.getWidth() - offset, canvas.getHeight() - offset), paint);
        }
    }
}
