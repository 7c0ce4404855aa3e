/*
 * Holds one platform's settings, copied from its config tag by parseValue, with -1 meaning an id
 * or sort id that was never set.
 */
package com.evvenia.gup.sharesdk.controller;

import android.text.TextUtils;

public class MPlatformValue {

    private int mId = -1;
    private int mSortId = -1;
    private String mAppID_Share = null;
    private String mAppID = null;
    private String mVideoSharingSwitch = null;
    private String mMShotSharingSwitch = null;
    private String mName;

    public MPlatformValue() {

    }

    /**
     * Reads through MPlatformReflect, which starts the config thread on first use; the name is
     * stored even if parsing later fails.
     */
    public void parseValue(String name) {

        String iId = MPlatformReflect.getPlatformData(name, MPlatform.MARS_ID);
        String iSortId = MPlatformReflect.getPlatformData(name, MPlatform.MARS_SORTID);
        String iShareAppId = MPlatformReflect.getPlatformData(name, MPlatform.MARS_APPID_SHARE);
        String iAppId = MPlatformReflect.getPlatformData(name, MPlatform.MARS_APPID);

        mName = name;

        try {
            // An absent or empty value keeps the current number; a non-numeric one throws and is
            // caught below.
            if (!TextUtils.isEmpty(iId)) {
                mId = Integer.parseInt(iId);
            }
            if (!TextUtils.isEmpty(iSortId)) {
                mSortId = Integer.parseInt(iSortId);
            }
            // If parsing MId or MSortId throws, these lines are skipped: with MId="a", the sort
            // id, switches and app ids all keep their previous values.
            mVideoSharingSwitch = MPlatformReflect.getPlatformData(name, MPlatform.MARS_VIDEO_SWITCH);
            mMShotSharingSwitch = MPlatformReflect.getPlatformData(name, MPlatform.MARS_SHOT_SWITCH);
            // The string fields are overwritten whenever this point is reached, with null when an
            // attribute is absent.
            mAppID_Share = iShareAppId;
            mAppID = iAppId;
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getmSortId() {
        return mSortId;
    }

    public void setmSortId(int mSortId) {
        this.mSortId = mSortId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmAppID_Share() {
        return mAppID_Share;
    }

    public void setmAppID_Share(String mAppID_Share) {
        this.mAppID_Share = mAppID_Share;
    }

    public String getmAppID() {
        return mAppID;
    }

    public void setmAppID(String mAppID) {
        this.mAppID = mAppID;
    }

    public String getmVideoSharingSwitch() {
        return mVideoSharingSwitch;
    }

    public void setmVideoSharingSwitch(String mVideoSharingSwitch) {
        this.mVideoSharingSwitch = mVideoSharingSwitch;
    }

    public String getmMShotSharingSwitch() {
        return mMShotSharingSwitch;
    }

    public void setmMShotSharingSwitch(String mMShotSharingSwitch) {
        this.mMShotSharingSwitch = mMShotSharingSwitch;
    }

}
