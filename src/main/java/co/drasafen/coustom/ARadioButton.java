/*
 * A radio button that applies the app-wide typeface, when one is set, from every constructor;
 * exceptions raised while doing so are logged rather than thrown.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import co.drasafen.APP;

import com.android.wave.annotation.utils.DLog;

public class ARadioButton extends RadioButton {
    public ARadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    public ARadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTypeface();
    }

    public ARadioButton(Context context) {
        super(context);

        initTypeface();
    }

    /**
     * Called last in each constructor, after the superclass has applied XML attributes, so the
     * shared typeface replaces any typeface given there.
     */
    void initTypeface() {
        try {
            if (null != APP.typeface) {
                this.setTypeface(APP.typeface);//设置字体
            }
        } catch (Exception e) {
            DLog.e(e.toString());
        }
    }
}
