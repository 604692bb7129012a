/*
 * Carries one frame's bytes and timestamp across a Parcel, plus a label that the constructors
 * leave null. writeToParcel and readFromParcel must keep the same field order. size is written
 * before the bytes and sets the array that readByteArray fills.
 */
package co.drasafen.recorder;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedFrames implements Parcelable {
    byte[] data = null;
    long timestamp = 0;
    String label = null;
    int size = 0;

    public static final Parcelable.Creator<SavedFrames> CREATOR = new SavedFramesCreator();

    /**
     * An empty frame has size 0 and a zero-length array, so it parcels the same way as a frame
     * with null data.
     */
    public SavedFrames() {
        this.size = 0;
        this.data = new byte[size];
        this.timestamp = 0;
        this.label = null;
    }

    public SavedFrames(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
        // size is written ahead of data and used to allocate the array when reading back
        this.size = data != null ? data.length : 0;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 接口默认方法
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(timestamp);
        out.writeInt(size);
        out.writeByteArray(data != null ? data : new byte[0]);
        out.writeString(label);
    }

    final void readFromParcel(Parcel parcel) {
        timestamp = parcel.readLong();
        size = parcel.readInt();
        // Parcel.readByteArray throws if this length differs from the one written.
        data = new byte[size];
        parcel.readByteArray(data);
        label = parcel.readString();
    }
}
