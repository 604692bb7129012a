/*
 * Calls TagView.layoutTags once, on the first global layout callback. It sets hasLaidOut
 * beforehand so every later callback does nothing.
 */
package co.drasafen.coustom.tag;

import android.view.ViewTreeObserver;

/**
 * 首次全局布局完成后布局一次标签
 */
class TagViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TagView view;

    TagViewLayoutListener(TagView tagView) {
        this.view = tagView;
    }

    @Override
    public void onGlobalLayout() {
        if (!this.view.hasLaidOut) {
            this.view.hasLaidOut = true;
            this.view.layoutTags();
        }

    }
}
