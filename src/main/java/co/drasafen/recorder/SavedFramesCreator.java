/*
 * Rebuilds SavedFrames from a Parcel by filling an empty instance through readFromParcel. It
 * implements the raw Creator interface, so the overrides return Object and delegate to the typed
 * methods.
 */
package co.drasafen.recorder;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedFramesCreator implements Parcelable.Creator {

    public SavedFrames createSavedFrames(Parcel parcel) {
        SavedFrames model = new SavedFrames();
        model.readFromParcel(parcel);
        return model;
    }

    public SavedFrames[] newSavedFramesArray(int size) {
        return new SavedFrames[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSavedFrames(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newSavedFramesArray(i);
    }
}
