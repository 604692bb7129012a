/*
 * A plain LinearLayout subclass with only pass-through constructors, so it lays out its children
 * exactly as LinearLayout does.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoPlayVideo extends LinearLayout {



    public AutoPlayVideo(Context context) {
        super(context);
    }

    public AutoPlayVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayVideo(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

}
