/*
 * Adapter observer for HorizontalListView. On change it sets dataChanged and clears the low-data
 * flag and pressed state. On invalidation it resets the view instead. Either way it invalidates
 * and requests a new layout.
 */
package co.drasafen.controls;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    HorizontalDataObserver(HorizontalListView paramHorizontalListView) {
        this.listView = paramHorizontalListView;
    }

    public void onChanged() {
        this.listView.dataChanged = true;
        this.listView.lowDataNotified = false;
        this.listView.clearPressedState();
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    public void onInvalidated() {
        this.listView.lowDataNotified = false;
        this.listView.clearPressedState();
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
