/*
 * Concrete share parameters that can be written to and rebuilt from a Parcel. writeToParcel writes
 * the four strings, then the extra map, then the media-type int, followed by at most one payload
 * chosen by that int. The Parcel constructor reads them back in the same order, so any field added
 * to one must be added at the same position in the other.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享参数
 */
public class GAShareParams extends InnerShareParams {


    public GAShareParams() {

    }

    /**
     * Used by the Parcel framework to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GAShareParams> CREATOR = new Creator<GAShareParams>() {
        @Override
        public GAShareParams createFromParcel(Parcel source) {
            return new GAShareParams(source);
        }

        @Override
        public GAShareParams[] newArray(int size) {
            return new GAShareParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.targetUrl);
        dest.writeString(this.videoUrl);
        dest.writeSerializable(this.more);
        dest.writeInt(this.objMediaType);
        // A type with no matching branch, such as the default -1, writes nothing after the type
        // int.
        if (this.bitmap != null && this.objMediaType == MediaType.TYPE_BITMAP){
            dest.writeParcelable(this.bitmap,flags);
        }else if (this.file != null && this.objMediaType == MediaType.TYPE_FILE){
            dest.writeSerializable(this.file);
        }else if (this.objMediaType == MediaType.TYPE_NET_IMGURL){
            dest.writeString(this.netImgUrl);
        }else if (this.objMediaType == MediaType.TYPE_RES_ID){
            dest.writeInt(this.resId);
        }else if (this.imgList != null && this.objMediaType == MediaType.TYPE_IMG_LIST){
            dest.writeStringList(this.imgList);
        }

    }

    protected GAShareParams(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.targetUrl = in.readString();
        this.videoUrl = in.readString();
        // readSerializable returns a Serializable, so the map is cast back; its element types are
        // not checked.
        this.more = (HashMap<String, Object>) in.readSerializable();
        this.objMediaType = in.readInt();
        if(objMediaType == MediaType.TYPE_BITMAP){
            // Bitmap's class loader is passed so the nested Parcelable can be recreated.
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }else if(objMediaType == MediaType.TYPE_FILE){
            this.file = (File) in.readSerializable();
        }else if(objMediaType == MediaType.TYPE_NET_IMGURL){
            this.netImgUrl = in.readString();
        }else if(objMediaType == MediaType.TYPE_RES_ID){
            this.resId = in.readInt();
        }else if(objMediaType == MediaType.TYPE_IMG_LIST){
            this.imgList = in.createStringArrayList();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
