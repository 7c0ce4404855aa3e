/*
 * An immutable pad state and action code, tagged with a device MAC address, that can be passed
 * between processes as an Android Parcel. The public constructor leaves mac empty until setMac is
 * called, and Creator rebuilds events through the package-private Parcel constructor.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

public class PadStateEvent extends BaseEvent implements Parcelable {
	final int state;
	final int action;
	protected String mac = "";

	public static final Parcelable.Creator<PadStateEvent> CREATOR = new Creator();

	public PadStateEvent(long eventTime, int deviceId, int state, int action){
		super(eventTime, deviceId);
		this.state = state;
		this.action = action;
	}
	/**
	 * Reads base fields, then state, action and mac, in exactly the order writeToParcel writes
	 * them; changing one order without the other shifts every later field.
	 */
	PadStateEvent(Parcel parcel) {
		super(parcel);
		this.state = parcel.readInt();
		this.action = parcel.readInt();
		this.mac = parcel.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	public final int getAction() {
		return this.action;
	}

	public final int getState() {
		return this.state;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(this.state);
		parcel.writeInt(this.action);
		parcel.writeString(mac);
	}

	/**
	 * createFromParcel and newArray only delegate to newEvent and newEventArray.
	 */
	static class Creator implements Parcelable.Creator<PadStateEvent> {

		public PadStateEvent newEvent(Parcel parcel) {
			return new PadStateEvent(parcel);
		}

		public PadStateEvent[] newEventArray(int size) {
			return new PadStateEvent[size];
		}

		@Override
		public PadStateEvent createFromParcel(Parcel o) {
			return newEvent(o);
		}

		@Override
		public PadStateEvent[] newArray(int size) {
			return newEventArray(size);
		}
	}
}
