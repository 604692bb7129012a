/*
 * A HorizontalScrollView that never takes touches away from its children and calls an optional
 * listener's onFling whenever its scroll offset is queried or changes. The callback therefore
 * fires over and over during any scroll, not only during flings.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewEx extends HorizontalScrollView {

    private OnFlingListener flingListener;

    public HorizontalScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlingListener(OnFlingListener flingListener) {
        this.flingListener = flingListener;
    }
    @Override
    protected int computeHorizontalScrollOffset() {
        // The framework also queries this offset when it draws scrollbars, so the callback can
        // fire without any movement.
        if (flingListener != null) {
            flingListener.onFling();
        }
        return super.computeHorizontalScrollOffset();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (flingListener != null) {
            flingListener.onFling();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnFlingListener {
        void onFling();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children always receive the full touch stream. This view scrolls only from events that
        // reach its own onTouchEvent.
        return false;
    }
}
