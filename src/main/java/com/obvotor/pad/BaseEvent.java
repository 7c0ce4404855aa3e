package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of the pad events: when the event happened and which controller sent it. Subclasses
 * parcel these two fields first.
 */
public abstract class BaseEvent implements Parcelable {
    final long eventTime;
    final int controllerID;

    public BaseEvent(long eventTime, int controllerID) {
        this.eventTime = eventTime;
        this.controllerID = controllerID;
    }

    BaseEvent(Parcel parcel) {
        this.eventTime = parcel.readLong();
        this.controllerID = parcel.readInt();
    }

    public final long getEventTime() {
        return this.eventTime;
    }

    public final int getControllerID() {
        return this.controllerID;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.eventTime);
        parcel.writeInt(this.controllerID);
    }
}
