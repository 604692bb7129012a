/*
 * Draws an ImageSpan's drawable vertically centered in its text line. getSize reports the
 * drawable's width and, when font metrics are passed in, rewrites them so the line makes room
 * around the image. draw then shifts the canvas so the image sits midway between the line's top
 * and bottom.
 */
package co.drasafen.coustom.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A custom Span to center the image on the text line.
 */
public class CenteredImageSpan extends ImageSpan {

    /**
     * Constructor. Sets the image.
     *
     * @param drawable The Image.
     */
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * Calculate the span size.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The ascent and descent are set so the line is as tall as the drawable, centered a
            // quarter font height above the baseline. Example: drawable 40, font 20 gives top 15
            // and bottom 25, so ascent is -25 and descent is 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The width is bounds.right, which equals the drawable's width when its bounds start at x
        // = 0.
        return rect.right;
    }

    /**
     * Render the span on screen.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // The save and restore pair keeps the translation from leaking into later drawing on the
        // same canvas.
        canvas.save();
        int drawableHeight = drawable.getBounds().bottom;
        int lineHeight = bottom - top;
        // Example: a line from 0 to 60 with a drawable 40 tall gives centerY 20 and transY 10, so
        // the image spans 10 to 50.
        int centerY = lineHeight - drawableHeight;
        int transY = top + centerY / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
