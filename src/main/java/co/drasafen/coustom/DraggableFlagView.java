/*
 * Draws a red dot at the view's centre and, while it is dragged or springing back, a thick line
 * from the centre to a second dot at the scaled drag offset. Touch events store the drag offset
 * from the centre. On release, the distance decides between hiding the view and starting a
 * ValueAnimator whose updates go to DraggableFlagUpdateListener. Every touch event is consumed.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * A red flag dot that can be dragged away from its centre. Released within three radii it springs
 * back (animatedValue runs 100 to 0, the share of the drag still shown); released farther it is
 * dismissed (hidden).
 */
public class DraggableFlagView extends View {
	static final int DURATION = 300;

	/**
	 * Percent of the drag offset that is drawn: 100 follows the finger, 0 puts the second dot back
	 * on the centre.
	 */
	int animatedValue;
	private boolean dragging;
	private float dragX, dragY;
	private ValueAnimator springBack;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DraggableFlagView(Context context) {
		this(context, null);
	}

	public DraggableFlagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.RED);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels a running spring-back so its updates stop before the new drag
			// starts.
			if (springBack != null) {
				springBack.cancel();
				springBack = null;
			}
			dragging = true;
			dragX = 0;
			dragY = 0;
			animatedValue = 100;
			// Keeps the parent, such as a scrolling list, from taking the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragX = event.getX() - getWidth() / 2f;
			dragY = event.getY() - getHeight() / 2f;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// For example, a 40px view has radius 20, so a release farther than 60px from the
			// centre hides the view. A tap with no move leaves the offset at 0 and springs back.
			if (Math.hypot(dragX, dragY) > 3 * radius()) {
				setVisibility(View.GONE);
			} else {
				ValueAnimator animator = ValueAnimator.ofFloat(100, 0);
				animator.setDuration(DURATION);
				animator.addUpdateListener(new DraggableFlagUpdateListener(this));
				animator.addListener(new DraggableFlagAnimListener(this));
				animator.start();
				springBack = animator;
			}
			break;
		}
		return true;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
		canvas.drawCircle(cx, cy, r, paint);
		// For example, a drag of (60, 0) at animatedValue 50 draws the second dot 30px right of
		// the centre.
		float x = cx + dragX * animatedValue / 100f, y = cy + dragY * animatedValue / 100f;
		if (dragging || animatedValue > 0) {
			// The stroke width only affects the line, since the paint keeps its default FILL style
			// for the circles.
			paint.setStrokeWidth(r);
			canvas.drawLine(cx, cy, x, y, paint);
			canvas.drawCircle(x, y, r, paint);
		}
	}
}
