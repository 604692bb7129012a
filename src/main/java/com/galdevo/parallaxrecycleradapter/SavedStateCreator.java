/*
 * Parcelable.Creator that rebuilds HeaderLayoutManagerFixed.SavedState from a Parcel. The
 * raw-typed createFromParcel and newArray forward to typed helpers, so callers get SavedState
 * objects and SavedState[] arrays.
 */
package com.galdevo.parallaxrecycleradapter;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel in) {
        return createSavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public HeaderLayoutManagerFixed.SavedState createSavedState(Parcel in) {
        return new HeaderLayoutManagerFixed.SavedState(in);
    }

    public HeaderLayoutManagerFixed.SavedState[] newSavedStateArray(int size) {
        // The new array's elements are null until the caller fills them.
        return new HeaderLayoutManagerFixed.SavedState[size];
    }
}
