package com.privolor.lib;

class NoOpAnimatorListener extends com.a.a.b {
    private final SwipeListView swipeListView;

    NoOpAnimatorListener(SwipeListView swipeListView) {
        this.swipeListView = swipeListView;
    }

    /**
     * Does nothing, so an opened row keeps the status openItem already set.
     */
    @Override
    public void a(com.a.a.a animator) {
    }
}
