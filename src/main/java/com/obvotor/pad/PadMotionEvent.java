/*
 * Parcelable stick event that adds a key code and x/y values to BaseEvent's timestamp and
 * controller ID. Base fields are parcelled first, then keyCode, x and y in the same order both
 * ways. PadServiceBinder treats key code 200 as the left stick and 201 as the right, and it drops
 * other codes.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

public class PadMotionEvent extends BaseEvent implements Parcelable {
    public static final Parcelable.Creator<PadMotionEvent> CREATOR = new PadMotionEventCreator();
    final int keyCode;
    final float x;
    final float y;

    /**
     * controllerID is handed to BaseEvent as its second argument, the same slot PadKeyEvent fills
     * with a device ID.
     */
    public PadMotionEvent(long timestamp, int controllerID, int keyCode, float x, float y) {
        super(timestamp, controllerID);
        this.keyCode = keyCode;
        this.x = x;
        this.y = y;
    }

    /**
     * Reads in writeToParcel's order after super(parcel) has consumed the base fields.
     */
    PadMotionEvent(Parcel parcel) {
        super(parcel);
        this.keyCode = parcel.readInt();
        this.x = parcel.readFloat();
        this.y = parcel.readFloat();
    }

    public int describeContents() {
        return 0;
    }

    public final int getKeyCode() {
        return this.keyCode;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.keyCode);
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
    }

    /**
     * Raw Creator that delegates to the typed create and createArray.
     */
    static class PadMotionEventCreator implements Parcelable.Creator {
        public PadMotionEvent create(Parcel source) {
            return new PadMotionEvent(source);
        }

        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        public PadMotionEvent[] createArray(int size) {
            return new PadMotionEvent[size];
        }

        public Object[] newArray(int i) {
            return createArray(i);
        }
    }
}
