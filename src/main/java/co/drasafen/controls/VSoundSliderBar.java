/*
 * Vertical slider for an integer value between minProgress and maxProgress, drawn as two columns
 * of five ticks with a rounded gradient bar and a knob bitmap between them. onDraw derives
 * trackRect from the view size and the knob radius and places the knob according to progress.
 * dispatchTouchEvent uses the same trackRect and pixels per unit to turn a drag height back into
 * progress. The listener gets the value on release.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.drasafen.APP;
import co.drasafen.R;
import co.drasafen.util.CommonUtil;

import com.android.wave.annotation.utils.DLog;

import java.math.BigDecimal;

public class VSoundSliderBar extends View {
    /**
     * 进度最大值
     */
    private int maxProgress = 12;
    /**
     * 进度最小值
     */
    private int minProgress = -12;
    /**
     * 当前值
     */
    private int progress = maxProgress;

    /**
     * When false, every touch is consumed and ignored.
     */
    private boolean canTouch = true;
    /**
     * 进度条区域
     */
    private RectF trackRect;
    private Bitmap knobBitmap;
    /**
     * Half the knob height; trackRect is inset by this at top and bottom so the knob stays inside
     * the view at both ends.
     */
    private float knobRadius;

    public VSoundSliderBar(Context context) {
        super(context);
        initKnob();
    }

    public VSoundSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKnob();
    }


    public VSoundSliderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKnob();
    }

    /**
     * 设置最大进度
     */
    public void setMax(int max) {
        maxProgress = max;
    }

    /**
     * 设置最小进度
     */
    public void setMin(int min) {
        minProgress = min;
    }

    /**
     * 设置当前值
     */
    public void setProgress(int value) {
        this.progress = value;
        postInvalidate();
    }


    /**
     * 状态改变接口
     */
    public void setmVolumeBarChangeListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private OnProgressChangedListener listener;

    private void initKnob() {
        knobBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.knob_slider);
        knobRadius = knobBitmap.getHeight() / 2;
    }

    private static final int[] gradientColors = {Color.rgb(255, 184, 3), Color.rgb(255, 246, 227)};

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textSize = CommonUtil.dipToPixels(getContext(), 10);

        // The track spans the full width and is inset vertically by the knob radius.
        trackRect = new RectF(0, knobRadius, canvas.getWidth(), canvas.getHeight() - knobRadius);
        //绘制刻度
        Paint p = new Paint();
        p.setTypeface(APP.typeface);
        p.setStrokeWidth(2);
        p.setTextSize(textSize);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.LEFT);
        p.setAntiAlias(true);

        float rightEndX = trackRect.right;

        //右侧刻度
        float rightLineLeft = rightEndX - CommonUtil.dipToPixels(getContext(), 10);

        //左侧刻度
        float leftLineRight = rightLineLeft - knobBitmap.getWidth() - CommonUtil.dipToPixels(getContext(), 4);
        float leftLineLeft = leftLineRight - CommonUtil.dipToPixels(getContext(), 10);


        // Five ticks at quarter intervals from top to bottom, e.g. every 60 px on a 240 px track.
        float step = trackRect.height() / 4;
        for (int i = 0; i <= 4; i++) {
            float y = trackRect.top + (i * step);
            p.setColor(Color.WHITE);
            // Each tick is a white line shifted up by half the stroke, with a black one shifted
            // down below it.
            canvas.drawLine(leftLineLeft, y - (p.getStrokeWidth() / 2), leftLineRight, y - (p.getStrokeWidth() / 2), p);
            canvas.drawLine(rightLineLeft, y - (p.getStrokeWidth() / 2), rightEndX, y - (p.getStrokeWidth() / 2), p);

            p.setColor(Color.BLACK);
            canvas.drawLine(leftLineLeft, y + (p.getStrokeWidth() / 2), leftLineRight, y + (p.getStrokeWidth() / 2), p);
            canvas.drawLine(rightLineLeft, y + (p.getStrokeWidth() / 2), rightEndX, y + (p.getStrokeWidth() / 2), p);
            p.setColor(Color.rgb(209, 209, 209));
        }
        //圆角渐变背景
        float radius = CommonUtil.dipToPixels(getContext(), 3);
        float gh = CommonUtil.dipToPixels(getContext(), 8);
        // gw is half of the gap left after the 8 dp bar width, so starting the bar at
        // leftLineRight + gw centres it in the gap.
        float gw = (rightLineLeft - leftLineRight - gh) / 2;
        float gl = leftLineRight + gw;
        float gr = gl + gh;
        // Extended past both track ends by the corner radius.
        RectF gRect = new RectF(gl, trackRect.top - radius, gr, trackRect.bottom + radius);
        Paint gPaint = new Paint();
        // The gradient is in canvas coordinates, from (0,0) to the bar's width and height and
        // mirrored beyond, so the bar's colours depend on where it sits.
        gPaint.setShader(new LinearGradient(0, 0, gRect.width(), gRect.height(), gradientColors, null, Shader.TileMode.MIRROR));
        gPaint.setStyle(Paint.Style.FILL);
        gPaint.setAntiAlias(true);
        canvas.drawRoundRect(gRect, radius, radius, gPaint);

        //滑块
        float fPerProgress = trackRect.height() / ((float) Math.abs(minProgress) + maxProgress);
        // Number of units above the bottom value.
        int tp = Math.abs(minProgress - progress);
        // Puts the knob's centre tp units above trackRect.bottom; e.g. progress 0 gives tp = 12,
        // so the centre sits 120 px above the bottom.
        float mvY = trackRect.top + trackRect.height() - (fPerProgress * tp) - (knobBitmap.getHeight() / 2);

        // Centres the knob horizontally on the gradient bar.
        float mvX = (gr - gl) / 2 + gl - (knobBitmap.getWidth() / 2);
        canvas.drawBitmap(knobBitmap, mvX, mvY, p);

    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!canTouch)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down event delivers the move and up events that follow.
                return true;
            case MotionEvent.ACTION_MOVE://移动时

                float y = event.getY();
                // Clamping y to the track keeps the computed progress between minProgress and
                // maxProgress.
                if (y > trackRect.bottom)
                    y = trackRect.bottom;
                if (y < trackRect.top)
                    y = trackRect.top;

                // Progress 0 maps to the same height at which onDraw places it.
                float fPerProgress = trackRect.height() / ((float) Math.abs(minProgress) + maxProgress);
                float yTrackCenter = trackRect.bottom - fPerProgress * Math.abs(minProgress);

                // Above the zero point gives positive values and below gives negative ones. The
                // quotient is rounded to the nearest unit, so 25 px above at 10 px per unit gives 3.
                if (y < yTrackCenter) {
                    progress = Math.round((yTrackCenter - y) / fPerProgress);
                } else {
                    progress = -Math.round((y - yTrackCenter) / fPerProgress);
                }
                BigDecimal big = new BigDecimal(progress);
                big = big.setScale(0, BigDecimal.ROUND_HALF_UP);
                progress = big.intValue();
                DLog.i("VSoundSliderBar", "progress:" + progress);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:

                // Only the final progress is reported, on release.
                if (listener != null) {
                    listener.onProgressChanged(VSoundSliderBar.this, progress);
                }
                break;
        }

        return true;
    }

    public interface OnProgressChangedListener {
        public void onProgressChanged(VSoundSliderBar seekbar, int progress);
    }
}
