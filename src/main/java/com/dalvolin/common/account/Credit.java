package com.dalvolin.common.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;

import lombok.SneakyThrows;

/**
 * 用户在该业务下的余额
 */
public class Credit implements Parcelable, JsonSerializable {

    public final int balance;

    public Credit(int balance) {
        this.balance = balance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Credit && ((Credit) o).balance == balance;
    }

    @Override
    public int hashCode() {
        return balance;
    }

    @SneakyThrows
    @Override
    public void serialize(JsonWriter out) {
        out.beginObject();
        out.name("balance").value(balance);
        out.endObject();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {

        @Override
        public Credit createFromParcel(Parcel parcel) {
            return new Credit(parcel.readInt());
        }

        @Override
        public Credit[] newArray(int size) {
            return new Credit[size];
        }
    };
}
