/*
 * A text view that shrinks its font so both its text and its hint fit its padded width on one
 * line. Size changes, text changes and measuring all call autoResize, which binary-searches a
 * fitting size for each string and applies the smaller one. The upper bound is the text size
 * captured at construction.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoTextView extends ATextView {
    /**
     * Set a maximum text size to fit.
     * 设置合适的字体大小
     */
    private float maxTextSize = 0;
    /**
     * Scratch paint copied from the view's paint before each search, so trial sizes never change
     * the paint used for drawing.
     */
    private Paint measurePaint = new Paint();

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        measurePaint.set(this.getPaint());
        maxTextSize = measurePaint.getTextSize();
    }

    public void clearDisplayName() {
        mContactName = "";
    }

    public void setContactAddress(String address, String name) {
        setText(address);
        mContactName = name;
    }

    public void setDisplayedName(String name) {
        mContactName = name;
    }

    private String getHintText() {
        return  getHint() != null ? getHint().toString() : "";
    }

    private String mContactName;

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the current width, so nothing is resized until the view has been laid out with a
        // positive width.
        clearDisplayName();
        autoResize(this.getWidth(), this.getHeight());
        super.onTextChanged(s, start, before, count);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {//自动适应
            autoResize(this.getWidth(), this.getHeight());
        }
    }

    /**
     * 自适应宽度
     */
    private float fitTextSize(String text, int width, int height) {
        // Bisects between 2 and maxTextSize until the bounds are within half a pixel, returning
        // lo, the largest size known to fit; with max 40 it tests 21 first, then 11.5 or 30.5.
        // Height is compared to the font size itself, not to a measured line height.
        float hi = maxTextSize;
        float lo = 2;
        final float threshold = 0.5f; // How close we have to be

        int targetWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = height - this.getPaddingTop() - this.getPaddingBottom();

        measurePaint.set(this.getPaint());

        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            measurePaint.setTextSize(size);
            if (measurePaint.measureText(text) >= targetWidth || size >= targetHeight)
                hi = size; // too big
            else
                lo = size; // too small
        }
        return lo;
    }

    private void autoResize(int width, int height) {
        if (width > 0) {
            float hiHintSize = fitTextSize(getHintText(), width, height);
            float hiDisplaySize = fitTextSize(getText().toString(), width, height);
            // Keeps the smaller of the two sizes, e.g. hint 18 and text 24 gives 18.
            float hiSize = !(hiDisplaySize < hiHintSize) ? hiHintSize : hiDisplaySize;
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, hiSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width comes from the spec size rather than the measured width, so the fit uses the full
        // space the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = getMeasuredHeight();

        autoResize(width, height);

        setMeasuredDimension(width, height);
    }
}
