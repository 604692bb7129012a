/*
 * A draggable badge that stretches a filled rubber-band shape from its resting center to the
 * finger and plays a burst animation when pulled far enough. A touch that starts on the badge sets
 * isTouching; each later event moves the anchor and control point, and onDraw rebuilds the shape
 * through updatePath while the drag lasts. The blob radius shrinks with distance, and below 9 the
 * badge is hidden, the burst is shown and later touches go to the superclass.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.drasafen.R;

public class BezierView extends RelativeLayout {
    private Path mPath;
    private Paint mPaint;
    /**
     * Center is the badge's resting point, anchor follows the finger, and the control point bends
     * both curves; these defaults hold until the first touch replaces them.
     */
    float mAnchorX = 300, mAnchorY = 300, mCenterX = 100, mCenterY = 100;
    float mControlX = 200, mControlY = 300;
    float mRadius = 20;
    boolean isTouching;
    boolean isDismissed;
    ImageView imageView;
    ImageView stamp;

    public BezierView(Context context) {
        super(context);
        init();
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A layout skips onDraw unless told otherwise, and onDraw draws the drag.
        setWillNotDraw(false);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xffff0000);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.tip_anim);
        imageView.setVisibility(View.INVISIBLE);

        stamp = new ImageView(getContext());
        stamp.setLayoutParams(params);
        stamp.setImageResource(R.mipmap.skin_tips_newmessage_ninetynine);

        addView(stamp);
        addView(imageView);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers both images on the resting point; during a drag updatePath moves the stamp to
        // the anchor instead.
        imageView.setX(mCenterX - imageView.getWidth()/2);
        imageView.setY(mCenterY - imageView.getHeight()/2);

        stamp.setX(mCenterX - stamp.getWidth()/2);
        stamp.setY(mCenterY - stamp.getHeight()/2);
        super.onLayout(changed, l, t, r, b);
    }

    private void updatePath() {
        // Radius starts at 20 and loses one pixel per 15 pixels of drag: distance 150 gives 10,
        // and beyond 165 it falls under 9 and the badge is dismissed.
        mRadius = -(float) Math.sqrt(Math.pow(mAnchorY - mCenterY, 2) + Math.pow(mAnchorX - mCenterX, 2)) / 15 + 20f;
        if (mRadius < 9) {
            isDismissed = true;

            imageView.setVisibility(View.VISIBLE);
            // Stopping before starting makes the frame animation restart from its first frame.
            imageView.setImageResource(R.drawable.tip_anim);
            ((AnimationDrawable) imageView.getDrawable()).stop();
            ((AnimationDrawable) imageView.getDrawable()).start();

            stamp.setVisibility(View.GONE);
        }

        // offsetX and offsetY form a vector of length radius perpendicular to the center-to-anchor
        // line, so the four points sit on opposite sides of both circles.
        float offsetX = (float) (mRadius * Math.sin(Math.atan((mAnchorY - mCenterY) / (mAnchorX - mCenterX))));
        float offsetY = (float) (mRadius * Math.cos(Math.atan((mAnchorY - mCenterY) / (mAnchorX - mCenterX))));

        float preControlPointX1 = mCenterX - offsetX;
        float preControlPointY1 = mCenterY + offsetY;

        float preAnchorPointX1 = mAnchorX - offsetX;
        float preAnchorPointY1 = mAnchorY + offsetY;

        float preAnchorPointX2 = mAnchorX + offsetX;
        float preAnchorPointY2 = mAnchorY - offsetY;

        float preControlPointX2 = mCenterX + offsetX;
        float preControlPointY2 = mCenterY - offsetY;

        mPath.reset();
        // The outline curves to one side of the anchor, crosses it, curves back to the center's
        // other side and closes.
        mPath.moveTo(preControlPointX1, preControlPointY1);

        mPath.quadTo(mControlX, mControlY, preAnchorPointX1, preAnchorPointY1);
        mPath.lineTo(preAnchorPointX2, preAnchorPointY2);
        mPath.quadTo(mControlX, mControlY, preControlPointX2, preControlPointY2);

        mPath.lineTo(preControlPointX1, preControlPointY1);

        stamp.setX(mAnchorX - stamp.getWidth()/2);
        stamp.setY(mAnchorY - stamp.getHeight()/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only an undismissed drag draws the shape; otherwise the canvas is just blended with
        // transparent, leaving the child images.
        if (!isDismissed && isTouching) {
            updatePath();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);
            canvas.drawPath(mPath, mPaint);
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
            canvas.drawCircle(mAnchorX, mAnchorY, mRadius, mPaint);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();

            int[] location = new int[2];
            // Shifts the stamp's drawing rect into screen coordinates so it can be tested against
            // the raw touch point.
            stamp.getDrawingRect(rect);
            stamp.getLocationOnScreen(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right += location[0];
            rect.bottom += location[1];
            if (rect.contains((int)event.getRawX(), (int)event.getRawY())) {
                isTouching = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling snaps the stamp back to the resting point, although the anchor
            // still takes this event's position below.
            isTouching = false;

            stamp.setX(mCenterX - stamp.getWidth()/2);
            stamp.setY(mCenterY - stamp.getHeight()/2);
        }

        invalidate();

        // Nothing in this class clears the dismissed flag, so once set, later touches fall to the
        // default handling.
        if (isDismissed) {
            return super.onTouchEvent(event);
        } else {
            // The control point is the midpoint of finger and center, e.g. finger (200,300) with
            // center (100,100) gives (150,200); returning true keeps the rest of the gesture
            // coming here.
            mControlX = (event.getX() + mCenterX) / 2;
            mControlY = (event.getY() + mCenterY) / 2;
            mAnchorX = event.getX();
            mAnchorY = event.getY();
            return true;
        }
    }
}
