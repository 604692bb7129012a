/*
 * Scroll position survives recreation as two ints in SavedState: saving reads the first attached
 * child, restoring hands the pair to scrollToPositionWithOffset, and an empty list saves
 * NO_POSITION so restore does nothing. The OrientationHelper interface lets that measurement use
 * the same calls whether the list runs vertically or horizontally.
 */
package com.galdevo.parallaxrecycleradapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Linear layout manager for the parallax list: smooth scrolls go through HeaderSmoothScroller, and
 * the saved state keeps the first visible position with its offset from the start edge, measured
 * by the OrientationHelper of the current orientation.
 */
public class HeaderLayoutManagerFixed extends LinearLayoutManager {

    public HeaderLayoutManagerFixed(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    OrientationHelper orientationHelper() {
        // A new helper is built on every call, so it always follows the current orientation.
        return getOrientation() == HORIZONTAL ? new HorizontalHelper(this) : new VerticalHelper(this);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The state argument is not used; a fresh scroller is made for each request.
        HeaderSmoothScroller scroller = new HeaderSmoothScroller(this, recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState();
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        state.anchorPosition = first == null ? RecyclerView.NO_POSITION : getPosition(first);
        if (first != null) {
            OrientationHelper helper = orientationHelper();
            // Example: padding start 16 and the first child's decorated start at -40 give -56, so
            // restore places that item 56 px before the padded edge.
            state.anchorOffset = helper.getDecoratedStart(first) - helper.getStartAfterPadding();
        }
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState && ((SavedState) state).anchorPosition != RecyclerView.NO_POSITION) {
            scrollToPositionWithOffset(((SavedState) state).anchorPosition, ((SavedState) state).anchorOffset);
        }
    }

    interface OrientationHelper {
        int getEndAfterPadding();

        void offsetChildren(int amount);

        int getStartAfterPadding();

        int getDecoratedMeasurement(View view);

        int getDecoratedMeasurementInOther(View view);

        int getDecoratedEnd(View view);

        int getDecoratedStart(View view);

        int getTotalSpace();
    }

    static class SavedState implements Parcelable {
        /**
         * Parcelable requires this static CREATOR field to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        int anchorPosition;
        int anchorOffset;

        SavedState() {
        }

        /**
         * Reads in the same order writeToParcel writes; swapping either side would mix up position
         * and offset.
         */
        SavedState(Parcel in) {
            anchorPosition = in.readInt();
            anchorOffset = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(anchorPosition);
            dest.writeInt(anchorOffset);
        }
    }
}
