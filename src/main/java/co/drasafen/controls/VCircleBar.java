/*
 * Draws a ring: a translucent full circle with an arc over it that sweeps progress/max of 360
 * degrees, starting at the top. Both setters call postInvalidate, which redraws the view on its UI
 * thread, and progress is volatile, so onDraw reads the latest value.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring: a grey track with the progress drawn clockwise from the top. Progress
 * may be set from any thread.
 */
public class VCircleBar extends View {
    private int max = 100;
    private volatile int progress = 0;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public VCircleBar(Context context) {
        this(context, null);
    }

    public VCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4dp stroke is converted to pixels with the screen density.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(255, 230, 102));
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the whole stroke stays inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (max > 0) {
            // For example, progress 25 of 100 sweeps 90 degrees; progress above max is clamped to
            // a full circle, and a max of 0 or less draws no arc and never divides by zero.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
