package com.privolor.lib.pull;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.privolor.lib.SwipeListView;

/**
 * Pull-to-refresh around a SwipeListView. The layout's attributes are handed to the list too, so
 * its swipeFrontView, swipeRightView, swipeLeftView and swipeMode apply.
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeListView> {

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView listView = new SwipeListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
