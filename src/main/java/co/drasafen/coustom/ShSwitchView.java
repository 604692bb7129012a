/*
 * Draws a switch from three rates, each in 0..1: knobMoveRate sets the track colour and knob
 * position, innerContentRate the size of the white inner shape, and knobExpandRate the knob's
 * width. Each rate has a Float getter and a setter that invalidates, and the three ObjectAnimators
 * drive them through the ShSwitch property objects. isOn is the committed state, previewOn the
 * side shown during a gesture, and originalOn the state the listener check compares against.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * An on/off switch: a rounded track with a round knob. A tap toggles it and a drag previews the
 * side the finger is on (ShSwitchGestureListener). setOn changes the state without telling the
 * listener; only a gesture that really changes the state does.
 */
public class ShSwitchView extends View {

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean on);
	}

	static final int ON_COLOR = Color.parseColor("#53B450");
	static final int OFF_COLOR = Color.parseColor("#E3E3E3");
	static final int DURATION = 300;

	boolean isOn, originalOn, previewOn;
	// 1 shows the white inner content (the off look), 0 hides it
	float innerContentRate = 1;
	// 0 is a round knob, 1 a knob stretched while the finger is down
	float knobExpandRate;
	// 0 is the knob at the left (off), 1 at the right (on)
	float knobMoveRate;
	/**
	 * Half the view width, refreshed on every size change.
	 */
	float centerX;

	ObjectAnimator innerContentAnimator, knobExpandAnimator, knobMoveAnimator;
	OnSwitchStateChangeListener onSwitchStateChangeListener;

	private GestureDetector gestureDetector;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		gestureDetector = new GestureDetector(context, new ShSwitchGestureListener(this));
		// Each animator is built once with fixed end values; onTouchEvent sets new start and end
		// values before each start, so an animation begins from the current rate.
		innerContentAnimator = ObjectAnimator.ofFloat(this, new ShSwitchAlphaProperty(this, Float.class, "innerContentRate"), 1, 0);
		innerContentAnimator.setDuration(DURATION);
		knobExpandAnimator = ObjectAnimator.ofFloat(this, new ShSwitchRadiusProperty(this, Float.class, "knobExpandRate"), 0, 1);
		knobExpandAnimator.setDuration(DURATION);
		knobMoveAnimator = ObjectAnimator.ofFloat(this, new ShSwitchOffsetProperty(this, Float.class, "knobMoveRate"), 0, 1);
		knobMoveAnimator.setDuration(DURATION);
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		// All three states agree and the rates jump to their end positions with no animation.
		isOn = on;
		previewOn = on;
		originalOn = on;
		knobMoveRate = on ? 1 : 0;
		innerContentRate = on ? 0 : 1;
		knobExpandRate = 0;
		invalidate();
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		onSwitchStateChangeListener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	Float getAlphaRate() {
		return innerContentRate;
	}

	void setAlphaRate(Float rate) {
		innerContentRate = rate;
		invalidate();
	}

	Float getOffsetRate() {
		return knobMoveRate;
	}

	void setOffsetRate(Float rate) {
		knobMoveRate = rate;
		invalidate();
	}

	Float getRadiusRate() {
		return knobExpandRate;
	}

	void setRadiusRate(Float rate) {
		knobExpandRate = rate;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled switch returns false, so its touches go to other views.
		if (!isEnabled()) {
			return false;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A drag (or a long press) ends here rather than in onSingleTapUp: the previewed side wins.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// For example, with the knob at 0.7 and previewOn true, the knob animates from 0.7 to
			// 1 over 300 ms, the inner content shrinks to 0 and the knob goes back to its round
			// width.
			isOn = previewOn;
			knobMoveAnimator.setFloatValues(knobMoveRate, isOn ? 1 : 0);
			knobMoveAnimator.start();
			innerContentAnimator.setFloatValues(innerContentRate, isOn ? 0 : 1);
			innerContentAnimator.start();
			knobExpandAnimator.setFloatValues(knobExpandRate, 0);
			knobExpandAnimator.start();
			// The listener is told only when the result differs from originalOn, so a drag that
			// ends on its starting side is silent.
			if (null != onSwitchStateChangeListener && isOn != originalOn) {
				onSwitchStateChangeListener.onSwitchStateChange(isOn);
			}
		}
		// Always consumes the event, so the gesture detector sees the whole sequence from down to
		// up.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 51x31dp; resolveSize gives exact specs their own size and caps the
		// default at an at-most size.
		int width = resolveSize((int) (51 * density), widthMeasureSpec);
		int height = resolveSize((int) (31 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		float radius = h / 2f;
		// The border is a sixteenth of the height: for example, a 62px height gives 3.875px.
		float border = h / 16f;
		paint.setStyle(Paint.Style.FILL);
		// track: green under the knob's way to the right, grey otherwise
		paint.setColor(blend(OFF_COLOR, ON_COLOR, knobMoveRate));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// inner white content, shrinking toward the centre
		if (innerContentRate > 0) {
			// Both sides scale by the rate around the centre: at 1 it fills the track inside the
			// border, and at 0 it is not drawn.
			float iw = (w - 2 * border) * innerContentRate, ih = (h - 2 * border) * innerContentRate;
			rect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(rect, ih / 2, ih / 2, paint);
		}
		// knob
		float knobH = h - 2 * border;
		// A fully expanded knob is wider by a third of (w - h): for example, w 102 and h 62 give
		// knobH 54.25 and an expanded width of about 67.6.
		float knobW = knobH + (w - h) / 3f * knobExpandRate;
		// The left edge runs from border to w - border - knobW, so a knob of any width stays
		// inside the track.
		float left = border + (w - 2 * border - knobW) * knobMoveRate;
		rect.set(left, border, left + knobW, border + knobH);
		paint.setColor(isEnabled() ? Color.WHITE : Color.parseColor("#BDBDBD"));
		canvas.drawRoundRect(rect, knobH / 2, knobH / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.parseColor("#C8C8C8"));
		canvas.drawRoundRect(rect, knobH / 2, knobH / 2, paint);
	}

	/**
	 * Interpolates each channel linearly, with the rate clamped to 0..1. For example, red at 0.5
	 * between 0xE3 (227) and 0x53 (83) gives 155. The result is always opaque.
	 */
	static int blend(int from, int to, float rate) {
		rate = Math.max(0, Math.min(1, rate));
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * rate);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * rate);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * rate);
		return Color.rgb(r, g, b);
	}
}
