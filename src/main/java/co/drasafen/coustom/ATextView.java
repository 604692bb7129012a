/*
 * A text view base class that applies the app-wide typeface when present and caches its text size
 * and paint at construction; AutoTextView builds on it.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import co.drasafen.APP;

import com.android.wave.annotation.utils.DLog;

public class ATextView extends TextView {
    private float textSize;
    private Paint paint;
    String prefix = "";

    public ATextView(Context context) {
        super(context);

        init();
    }

    public ATextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    void init() {
        try {
            if (null != APP.typeface) {
                this.setTypeface(APP.typeface);//设置字体
            }
        } catch (Exception e) {
            DLog.e(e.toString());
        }

        // Captured once, after the typeface and any XML text size are applied; later setTextSize
        // calls do not update this cached value.
        textSize = this.getTextSize();
        paint = this.getPaint();
        paint.setTextSize(this.getTextSize());
    }

    private Canvas measureCanvas = new Canvas();
    private float offsetX = 0;
    private float offsetY = 0;

}
