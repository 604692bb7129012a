/*
 * A text field that, when built, attaches an enter-key listener bound to itself and applies the
 * app-wide typeface when one is set; all three constructors run the same init.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import co.drasafen.APP;

import com.android.wave.annotation.utils.DLog;

public class AEditText extends EditText {
    boolean editable = true;

    public AEditText(Context context) {
        super(context);
        init();
    }

    public AEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    void init() {
        // Any exception from listener setup or typeface assignment is logged and swallowed, so it
        // does not abort construction.
        try {
            this.setOnEditorActionListener(new EnterKeyListener(AEditText.this));
            if (null != APP.typeface) {
                this.setTypeface(APP.typeface);//设置字体
            }
        } catch (Exception e) {
            DLog.e(e.toString());
        }
    }
}
