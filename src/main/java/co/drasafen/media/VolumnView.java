/*
 * setProgress stores the value and invalidates, and onDraw paints a dark grey track across the
 * whole view with a white bar over it whose width is proportional to the clamped percent.
 */
package co.drasafen.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume level bar of the volume toast: filled from the left by percent (0..100).
 */
public class VolumnView extends View {
    private float percent;
    private Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VolumnView(Context context) {
        this(context, null);
    }

    public VolumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.DKGRAY);
        levelPaint.setColor(Color.WHITE);
    }

    public void setProgress(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backPaint);
        // Clamped to 0..100 first; for a 300 px wide view, 40 gives 120 px and 150 gives the full
        // 300 px.
        canvas.drawRect(0, 0, getWidth() * Math.max(0, Math.min(100, percent)) / 100f, getHeight(), levelPaint);
    }
}
