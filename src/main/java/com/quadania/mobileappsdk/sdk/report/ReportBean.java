package com.quadania.mobileappsdk.sdk.report;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * What the game passes to the report/feedback form (intent extra "ReportData").
 */
@Getter
@Setter
public class ReportBean implements Parcelable {
    private String zone_id;
    private String zone_name;
    private String role_id;
    private String role_name;
    private String feedaccount;
    private String feedtype;
    private String feedcontent;
    private String feedImgaeMax;
    private String notify_type;
    private String target_openid;
    private String target_role_id;
    private String target_role_name;
    private String feedback_type;

    public ReportBean() {
    }

    protected ReportBean(Parcel in) {
        zone_id = in.readString();
        zone_name = in.readString();
        role_id = in.readString();
        role_name = in.readString();
        feedaccount = in.readString();
        feedtype = in.readString();
        feedcontent = in.readString();
        feedImgaeMax = in.readString();
        notify_type = in.readString();
        target_openid = in.readString();
        target_role_id = in.readString();
        target_role_name = in.readString();
        feedback_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zone_id);
        dest.writeString(zone_name);
        dest.writeString(role_id);
        dest.writeString(role_name);
        dest.writeString(feedaccount);
        dest.writeString(feedtype);
        dest.writeString(feedcontent);
        dest.writeString(feedImgaeMax);
        dest.writeString(notify_type);
        dest.writeString(target_openid);
        dest.writeString(target_role_id);
        dest.writeString(target_role_name);
        dest.writeString(feedback_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {
        @Override
        public ReportBean createFromParcel(Parcel in) {
            return new ReportBean(in);
        }

        @Override
        public ReportBean[] newArray(int size) {
            return new ReportBean[size];
        }
    };
}
