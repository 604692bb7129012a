package co.drasafen.res;

import co.drasafen.R;

/**
 * Attribute sets of the project's custom views, taken from R.
 */
public final class StyleableAttrs {
    /**
     * CollapseOnScrollView (and StrickyScrollView): index 0 topView, index 1 dragView.
     */
    public static final int[] CollapseOnScrollView = R.styleable.CollapseOnScrollView;

    private StyleableAttrs() {
    }
}
