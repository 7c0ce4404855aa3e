/*
 * Parcelable sensor event holding a float array whose length is fixed at construction, plus its
 * own timestamp alongside BaseEvent's. The parcel carries the base fields, the array length, the
 * array and the timestamp, and the reading constructor sizes the array from that length before
 * filling it.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

public class PadSensorEvent extends BaseEvent implements Parcelable {
    /**
     * Anonymous raw Creator whose untyped methods delegate to the typed create and createArray.
     */
    public static final Parcelable.Creator<PadSensorEvent> CREATOR = new Parcelable.Creator() {
        public PadSensorEvent create(Parcel in) {
            return new PadSensorEvent(in);
        }

        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        public PadSensorEvent[] createArray(int size) {
            return new PadSensorEvent[size];
        }

        public Object[] newArray(int i) {
            return createArray(i);
        }
    };
    /**
     * The reference is final, but the elements are not, so callers fill the readings after
     * construction.
     */
    public final float[] values;
    public long timestamp;

    /**
     * values starts as valueSize zeros. A negative valueSize makes the array allocation throw.
     */
    public PadSensorEvent(long timestamp, int controllerID, int valueSize) {
        super(timestamp, controllerID);
        this.values = new float[valueSize];
        this.timestamp = timestamp;
    }

    protected PadSensorEvent(Parcel in) {
        super(in);
        // The length must be read first because readFloatArray fills an already-sized array.
        int size = in.readInt();
        this.values = new float[size];
        in.readFloatArray(this.values);
        this.timestamp = in.readLong();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The length is written before the array so the reader can allocate it first.
        dest.writeInt(this.values.length);
        dest.writeFloatArray(this.values);
        dest.writeLong(this.timestamp);
    }

    public int describeContents() {
        return 0;
    }
}
