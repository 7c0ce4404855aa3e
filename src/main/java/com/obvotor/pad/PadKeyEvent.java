/*
 * Parcelable key event that adds a key code, an action and a pressure value to BaseEvent's
 * timestamp and device ID. The base class writes and reads its own fields first, then the key
 * code, action and pressure follow in that order in both directions. PadServiceBinder turns action
 * 0 into key down, 1 into key up and -1 into a pressure report.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

public class PadKeyEvent extends BaseEvent implements Parcelable {

    /**
     * Required by Parcelable, and it rebuilds events through the Parcel constructor.
     */
    public static final Parcelable.Creator<PadKeyEvent> CREATOR = new PadKeyEventCreator();
    final int action;
    final int keyCode;
    final float pressure;

    public PadKeyEvent(long timestamp, int deviceID, int keyCode, int action, float pressure) {
        super(timestamp, deviceID);
        this.keyCode = keyCode;
        this.action = action;
        this.pressure = pressure;
    }

    /**
     * super(parcel) must consume the base fields before keyCode, action and pressure are read in
     * the order writeToParcel wrote them.
     */
    PadKeyEvent(Parcel parcel) {
        super(parcel);
        this.keyCode = parcel.readInt();
        this.action = parcel.readInt();
        this.pressure = parcel.readFloat();
    }

    public int describeContents() {
        return 0;
    }

    public final int getAction() {
        return this.action;
    }

    public final int getKeyCode() {
        return this.keyCode;
    }

    public final float getPressure() {
        return this.pressure;
    }

    /**
     * Base fields go first so the Parcel constructor can read them through super(parcel).
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.keyCode);
        parcel.writeInt(this.action);
        parcel.writeFloat(this.pressure);
    }

    /**
     * Raw Creator whose untyped methods delegate to the typed create and createArray.
     */
    static class PadKeyEventCreator implements Parcelable.Creator {
        public PadKeyEvent create(Parcel source) {
            return new PadKeyEvent(source);
        }

        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        public PadKeyEvent[] createArray(int size) {
            return new PadKeyEvent[size];
        }

        public Object[] newArray(int i) {
            return createArray(i);
        }
    }
}
