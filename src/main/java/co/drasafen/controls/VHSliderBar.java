/*
 * Draws a horizontal slider from bitmaps: a bar scaled to the view width minus a 20 dp inset on
 * each side, a strip of dots whose on or off image follows isEnabled(), and a thumb. onDraw works
 * out the scaled geometry and stores the thumb's travel range in barRect. dispatchTouchEvent uses
 * that range to turn the drag x into a value, gives the value to the listener on release, and then
 * calls startSnapAnimation.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.drasafen.R;
import co.drasafen.util.CommonUtil;

import com.android.wave.annotation.utils.DLog;

/**
 * 水平进度条
 */
public class VHSliderBar extends View {
    /**
     * 进度最大值
     */
    private float maxValue = 6;
    /**
     * 进度最小值
     */
    private float minValue = 0;
    /**
     * Dragging keeps this within minValue and maxValue; setProgress does not check it.
     */
    float value = 3;
    /**
     * 滑块位图
     */
    private Bitmap thumbBitmap;
    /**
     * 进度条背景
     */
    private Bitmap barBitmap;
    /**
     * 节奏点（关）
     */
    private Bitmap dotsOffBitmap;
    /**
     * 节奏点（开）
     */
    private Bitmap dotsOnBitmap;
    /**
     * 进度条位置
     */
    RectF barRect;
    /**
     * 滑块位置
     */
    RectF knobRect;
    private float drawnWidth = 0;

    public VHSliderBar(Context context) {
        super(context);
        loadBitmaps();
    }

    public VHSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }


    public VHSliderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    /**
     * 设置最大进度
     */
    public void setMax(float max) {
        maxValue = max;
    }

    /**
     * 设置最小进度
     */
    public void setMin(float min) {
        minValue = min;
    }

    /**
     * 设置当前值
     */
    public void setProgress(float value) {
        this.value = value;
        postInvalidate();
    }


    public void setOnHSliderBarChangeListener(OnHSliderValueChangeListener listener) {
        this.listener = listener;
    }

    private OnHSliderValueChangeListener listener;

    private void loadBitmaps() {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.slider_h);
        dotsOffBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.beats_dots_off);
        dotsOnBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.beats_dots_on);
        barBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.beats_speedbar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float offsetX = CommonUtil.dipToPixels(getContext(), 20);
        RectF rect = new RectF(offsetX, 0, canvas.getWidth() - offsetX, canvas.getHeight());
        Bitmap bar = super.isEnabled() ? dotsOnBitmap : dotsOffBitmap;

        Bitmap cell = barBitmap;
        // The bar and the thumb use the same scale; e.g. a 300 px inset area and a 600 px bar
        // bitmap give 0.5, so a 40 px thumb is drawn 20 px wide.
        float scale = rect.width() / cell.getWidth();
        float wBar = cell.getWidth() * scale;
        float hBar = cell.getHeight() * scale;
        float top = (rect.height() / 2) - (hBar / 2);
        float my = top;
        float mx = rect.left;
        //背景矩形
        RectF barRect = new RectF(mx, my, mx + wBar, my + hBar);
        // The dot strip is drawn from y 0 at the unscaled height of its bitmap.
        RectF barRect2 = new RectF(mx, 0, mx + wBar, 0 + bar.getHeight());

        float wThumb = thumbBitmap.getWidth() * scale;
        float hThumb = thumbBitmap.getHeight() * scale;

        mx = barRect.left + (wThumb / 2);
        //滑动矩形
        this.barRect = new RectF(mx, barRect.top, barRect.right - (wThumb / 2), barRect.top + barRect.height());
        //每单位进度对应的像素
        float mSlider = this.barRect.width() / (maxValue - minValue);
        float val = value - minValue;
        mx = barRect.left + (mSlider * val);
        my = (rect.height() - hThumb) / 2;
        knobRect = new RectF(mx, my, mx + wThumb, my + hThumb);
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawBitmap(cell, null, barRect, p);


        canvas.drawBitmap(thumbBitmap, null, knobRect, p);
        canvas.drawBitmap(bar, null, barRect2, p);

        // Used only in the drag log message.
        drawnWidth = barRect.width();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A disabled slider returns false and leaves the touch unhandled.
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on the down event is what delivers the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE://移动时

                float x = event.getX();
                // barRect comes from onDraw, so a drag needs at least one draw first.
                if (x > barRect.right)
                    x = barRect.right;
                if (x < barRect.left)
                    x = barRect.left;

                float mSlider = barRect.width() / (maxValue - minValue);
                // The inverse of the mapping in onDraw, so the thumb centre follows the finger;
                // e.g. x 70 px into the range at 46.7 px per unit gives minValue + 1.5.
                value = minValue + (x - barRect.left) / mSlider;
                DLog.i("HSliderBar", "val:" + value + "  mSlider:" + drawnWidth + " " + x + "  ");
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:

                // The listener gets only the value at release, not each move.
                if (listener != null) {
                    listener.onHSliderValueChange(VHSliderBar.this, value);
                }
                this.startSnapAnimation();
                break;
        }

        return true;
    }

    public void startSnapAnimation() {

        // Each release starts a new thread running SliderAnimator.
        new Thread(new SliderAnimator(this)).start();
    }

    public interface OnHSliderValueChangeListener {
        public void onHSliderValueChange(VHSliderBar seekbar, float values);
    }
}
