/*
 * Draws a right triangle filled with one fixed light colour, with corners at the view's top-left,
 * top-right and bottom-left, so the diagonal runs from bottom-left to top-right and the
 * lower-right half stays transparent.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DOppositeBgView extends View {
    Paint paint;
    public DOppositeBgView(Context context) {
        super(context);
        initPaint();
    }

    public DOppositeBgView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public DOppositeBgView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

    }

    void initPaint(){
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is set up again on every draw, using the FILL style, so the whole path area is
        // painted.
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#ebe8e3"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The path goes bottom-left, then top-right, then top-left, then back to the start.
        Path path = new Path();
        path.moveTo(0,getHeight());
        path.lineTo(getWidth(),0);
        path.lineTo(0,0);
        path.lineTo(0,getHeight());
        canvas.drawPath(path,paint);
    }
}
