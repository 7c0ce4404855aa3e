/*
 * Parcelable description of one gamepad: identity strings, the mode and mouse bytes, a controller
 * ID and a map of pressed keys. writeToParcel and the Parcel constructor handle the same fields in
 * the same order, so adding a field means changing both at the same place in the sequence.
 * controllerID is not in the parcel, so a copy read from a Parcel holds CONTROLLERID_NONE.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

public class PadInfo implements Parcelable {

    /**
     * Values used by mode and mouse. MODE_NONE is the default for both until set.
     */
    public static final byte MODE_NONE = (byte) -1;
    public static final byte MODE_DINPUT = (byte) 0;
    public static final byte MODE_XINPUT = (byte) 1;
    /**
     * Matches the default of controllerID, which is initialised with the same -1 literal.
     */
    public static final int CONTROLLERID_NONE = -1;
    /**
     * Required by Parcelable to rebuild instances, and it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<PadInfo> CREATOR = new PadInfoCreator();
    protected String extra = "";
    protected String factory = "";
    protected String hardware = "";
    protected String id = "";
    /**
     * Maps a key code to its pressed flag and is read by isKeysDown. Besides its empty default, it
     * is filled only when read from a Parcel.
     */
    protected HashMap<Integer, Boolean> keysMap = new HashMap<>();
    protected String mac = "";
    protected byte mode = MODE_NONE;
    protected byte mouse = MODE_NONE;
    protected String name = "";
    protected String produceDate = "";
    protected String type = "";
    protected String version = "";
    protected String uuid = "";
    protected String vendorID = "";
    protected String venderName = "";
    protected String productID = "";
    protected String productName = "";
    protected int controllerID = -1;

    /**
     * Leaves every string empty, both mode bytes at MODE_NONE and controllerID at -1.
     */
    protected PadInfo() {

    }

    /**
     * Sets only these five fields, and the others keep their defaults. A null argument is stored
     * as given.
     */
    public PadInfo(String name, String version, String type, String mac, String extra) {
        this.name = name;
        this.version = version;
        this.type = type;
        this.mac = mac;
        this.extra = extra;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and any mismatch shifts
     * every later value.
     */
    PadInfo(Parcel parcel) {
        this.name = parcel.readString();
        this.version = parcel.readString();
        this.type = parcel.readString();
        this.mac = parcel.readString();
        this.extra = parcel.readString();
        this.keysMap = parcel.readHashMap(null);
        this.hardware = parcel.readString();
        this.id = parcel.readString();
        this.factory = parcel.readString();
        this.produceDate = parcel.readString();
        this.mode = parcel.readByte();
        this.mouse = parcel.readByte();
        this.uuid = parcel.readString();
        this.vendorID = parcel.readString();
        this.venderName = parcel.readString();
        this.productID = parcel.readString();
        this.productName = parcel.readString();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMac() {
        return this.mac;
    }

    /**
     * Builds a display name from the stored one. An empty or null name gives "New GamePad". A name
     * that starts with "NewGame" or "Newgame" is returned unchanged. Otherwise, when either word
     * appears later, only the text before it is returned: for "PadNewgame", indexOf("NewGame") is
     * -1 and indexOf("Newgame") is 3, so "Pad" is returned. A name with neither word is returned
     * as is.
     */
    public String getName() {
        if (TextUtils.isEmpty(this.name)) {
            return "New GamePad";
        } else {
            if ((!this.name.startsWith("NewGame")) && (!this.name.startsWith("Newgame"))) {
                int index = this.name.indexOf("NewGame");
                // The index cannot be 0 here, because the startsWith checks already ruled out a
                // leading match.
                if (index > 0) {
                    return this.name.substring(0, index);
                }
                index = this.name.indexOf("Newgame");
                if (index > 0) {
                    return this.name.substring(0, index);
                }
                if (TextUtils.isEmpty(this.name)) {
                    this.name = "New GamePad";
                }
            }
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHardware() {
        return this.hardware;
    }

    public void setHardware(String mHardware) {
        this.hardware = mHardware;
    }

    public String getProduceDate() {
        return this.produceDate;
    }

    public void setProduceDate(String mProduceDate) {
        this.produceDate = mProduceDate;
    }

    public String getID() {
        return this.id;
    }

    public void setID(String mID) {
        this.id = mID;
    }

    public String getFactory() {
        return this.factory;
    }

    public void setFactory(String mFactory) {
        this.factory = mFactory;
    }

    public int getControllerID() {
        return this.controllerID;
    }

    public void setControllerID(int mControllerID) {
        this.controllerID = mControllerID;
    }

    public byte getMode() {
        return this.mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMouse() {
        return this.mouse;
    }

    public void setMouse(byte mouse) {
        this.mouse = mouse;
    }

    public String getUUID() {
        return this.uuid;
    }

    public String getVenderName() {
        return this.venderName;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public String getVendorID() {
        return this.vendorID;
    }

    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductID() {
        return this.productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * Returns true only if every code in keyArray is in keysMap and mapped to true. A missing code
     * counts as not pressed. For example, with {10:true, 11:false} and [10, 11], the loop stops at
     * 11 and returns false. An empty array returns true.
     */
    public boolean isKeysDown(int[] keyArray) {
        boolean keysDown = true;
        for (int i : keyArray) {
            if ((!this.keysMap.containsKey(i)) || (!this.keysMap.get(i))) {
                keysDown = false;
                break;
            }
        }
        return keysDown;
    }

    /**
     * Write order must mirror the Parcel constructor: the strings, then keysMap, more strings, the
     * two mode bytes and the remaining identity strings. controllerID is not written.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.version);
        parcel.writeString(this.type);
        parcel.writeString(this.mac);
        parcel.writeString(this.extra);
        parcel.writeMap(this.keysMap);
        parcel.writeString(this.hardware);
        parcel.writeString(this.id);
        parcel.writeString(this.factory);
        parcel.writeString(this.produceDate);
        parcel.writeByte(this.mode);
        parcel.writeByte(this.mouse);
        parcel.writeString(this.uuid);
        parcel.writeString(this.vendorID);
        parcel.writeString(this.venderName);
        parcel.writeString(this.productID);
        parcel.writeString(this.productName);
    }

    /**
     * Raw Creator: createFromParcel and newArray delegate to the typed create and createArray.
     */
    static class PadInfoCreator implements Parcelable.Creator {
        public PadInfo create(Parcel source) {
            return new PadInfo(source);
        }

        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        public PadInfo[] createArray(int size) {
            return new PadInfo[size];
        }

        public Object[] newArray(int i) {
            return createArray(i);
        }
    }
}
