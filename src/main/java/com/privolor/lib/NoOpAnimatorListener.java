/*
 * Listener that SwipeListView.animateToOffset attaches to open animations. Its end callback does
 * nothing, so the open status set by openItem stays.
 */
package com.privolor.lib;

class NoOpAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    private final SwipeListView swipeListView;

    NoOpAnimatorListener(SwipeListView swipeListView) {
        this.swipeListView = swipeListView;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
    }
}
