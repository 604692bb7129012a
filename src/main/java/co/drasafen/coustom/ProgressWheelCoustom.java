/*
 * Draws a grey rim circle and, only while spinning is true, a 60-degree bar whose start is
 * progress degrees clockwise from the top. The spin fields are package-visible, and the handler is
 * a ProgressWheelHandler built with this view.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a bar on it. While spinning, ProgressWheelHandler moves the bar spinSpeed
 * degrees every delayMillis ms; progress is the bar's angle in degrees (0..360).
 */
public class ProgressWheelCoustom extends View {
	static final int BAR_LENGTH = 60;

	boolean spinning;
	int progress;
	int spinSpeed = 2;
	int delayMillis = 10;
	Handler handler = new ProgressWheelHandler(this);

	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressWheelCoustom(Context context) {
		this(context, null);
	}

	public ProgressWheelCoustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 4 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.parseColor("#E3E3E3"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(Color.parseColor("#EECE7C"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The inset is a whole stroke width, so the ring has half a stroke of margin inside the
		// view.
		float inset = rimPaint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (spinning) {
			// Subtracting 90 moves angle 0 from three o'clock to the top; for example, progress 90
			// draws the bar from three o'clock to 60 degrees past it.
			canvas.drawArc(bounds, progress - 90, BAR_LENGTH, false, barPaint);
		}
	}
}
