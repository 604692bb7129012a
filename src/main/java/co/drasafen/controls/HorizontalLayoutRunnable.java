/*
 * Runnable that asks the given HorizontalListView for a new layout, so the request can be posted
 * for later.
 */
package co.drasafen.controls;

class HorizontalLayoutRunnable implements Runnable {
    final HorizontalListView listView;

    HorizontalLayoutRunnable(HorizontalListView paramHorizontalListView) {
        this.listView = paramHorizontalListView;
    }

    public void run() {
        this.listView.requestLayout();
    }
}
