/*
 * Runs when a close animation started by SwipeListView.animateClose ends. It clears the list's
 * swipe status and tracked row, then passes the animated view to the optional close callback.
 */
package com.privolor.lib;

import android.view.View;

class CloseAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    private final SwipeListView swipeListView;
    private final SwipeListView.OnCloseListener onCloseListener;
    private final View itemView;

    CloseAnimatorListener(SwipeListView swipeListView, SwipeListView.OnCloseListener onCloseListener, View itemView) {
        this.swipeListView = swipeListView;
        this.onCloseListener = onCloseListener;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        // The reset runs before the callback, so the callback already sees the list as closed.
        swipeListView.resetSwipe();
        if (onCloseListener != null) {
            onCloseListener.onClose(itemView);
        }
    }

}
