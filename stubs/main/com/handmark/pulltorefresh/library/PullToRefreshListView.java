/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshListView
 * (com.handmark.pulltorefresh.library, not served by Maven Central): PullToRefreshBase around a ListView.
 * Like the library's list extras, the list holds an empty header row and footer row of its own, which
 * the screens count in item positions and getFooterViewsCount(). An empty view set on the list goes
 * into the list's frame.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs) {
            @Override
            public void setEmptyView(View emptyView) {
                addEmptyViewToFrame(emptyView);
                super.setEmptyView(emptyView);
            }
        };
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        listView.addFooterView(new FrameLayout(context), null, false);
        return listView;
    }
}
