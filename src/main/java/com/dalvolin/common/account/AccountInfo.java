/*
 * Holds an immutable snapshot of one account (phone account id, user id, service id, user status,
 * config and credit), and in static fields the process-wide current account from which getCurrent
 * builds such snapshots. setCurrent replaces the whole current account and notifies the registered
 * listener. setCurrentUserId switches the user and silently clears the rest. setConfigForUser only
 * fills config for the user already current, so it has to come after setCurrent, which resets
 * config. Snapshots are written to a Parcel and to JSON in a fixed field order, and
 * createFromParcel reads the parcel back in that same order.
 */
package com.dalvolin.common.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.ObjectUtils2;
import com.dalvolin.common.net.Locales;
import com.dalvolin.common.utils.JsonWriteHelper;

import lombok.SneakyThrows;

/**
 * 描述用户账号信息
 * <p>
 * 包括映射的“手机账号”ID，业务账号ID，付费状态等。
 */
public class AccountInfo implements Parcelable, JsonSerializable {

    /**
     * 映射的“手机账号”ID
     */
    public final String phoneAccountId;

    /**
     * 业务账号ID
     */
    public final String userId;

    /**
     * 游戏或应用的ID
     */
    public final String serviceId;

    /**
     * 手机在该业务下的付费状态
     */
    public final int userStatus;

    /**
     * 运营配置数据
     */
    public final String config;

    /**
     * Not public. equals, hashCode, serialize and the parcel all carry it, but toString leaves it
     * out.
     */
    final Credit credit;

    /**
     * Package-private, so code outside this package gets instances from getCurrent or from the
     * parcel CREATOR.
     */
    AccountInfo(String phoneAccountId, String userId, String serviceId, int userStatus, String config,
                Credit credit) {
        this.phoneAccountId = phoneAccountId;
        this.userId = userId;
        this.serviceId = serviceId;
        this.userStatus = userStatus;
        this.config = config;
        this.credit = credit;
    }

    /**
     * 注册账号信息发生改变的监听
     */
    public interface AccountListener {

        /**
         * 当phoneAccountId 值发生改变
         *
         * @param phoneAccountId 新的phoneAccountId的值
         */
        void onPhoneAccountIdChanged(String phoneAccountId);

        /**
         * 当账号信息（userId、serviceId、userStatus）发生改变时
         *
         * @param userId     改变后的业务账号ID
         * @param serviceId  改变后的游戏ID
         * @param userStatus 改变后手机在该业务下的付费状态
         */
        void onAccountChanged(String userId, String serviceId, int userStatus);
    }

    /**
     * Read and written only through the synchronized getListener and setListener. Null means no
     * one is notified.
     */
    private static AccountListener listener = null;

    private static synchronized AccountListener getListener() {
        return listener;
    }

    /**
     * 注册账号信息发生改变的监听；传入null取消
     */
    public static synchronized void setListener(AccountListener l) {
        listener = l;
    }


    /**
     * Current account state for the whole process, shared by every caller and accessed through the
     * static accessors below.
     */
    private static String currentPhoneAccountId;
    private static String currentUserId;
    private static String currentServiceId;
    private static int currentUserStatus;
    private static String currentConfig;
    private static String currentTicket;
    private static Credit currentCredit;

    /**
     * Builds a fresh immutable copy of the current static values, so later setter calls do not
     * change the returned object.
     */
    public static AccountInfo getCurrent() {
        return new AccountInfo(
                getCurrentPhoneAccountId(),
                getCurrentUserId(),
                getCurrentServiceId(),
                getCurrentUserStatus(),
                getCurrentConfig(),
                getCurrentCredit()
        );
    }

    public static synchronized String getCurrentPhoneAccountId() {
        return currentPhoneAccountId;
    }

    public static synchronized void setCurrentPhoneAccountId(String phoneAccountId) {
        currentPhoneAccountId = phoneAccountId;
        // The callback runs while this thread still holds the class lock. getListener takes that
        // same lock again without blocking, because Java monitors are reentrant.
        AccountListener l = getListener();
        if (l != null) {
            l.onPhoneAccountIdChanged(phoneAccountId);
        }
    }

    /**
     * Synchronized, and notifies no listener. It clears every per-user field so a new user
     * never inherits the previous user's service, status, config, ticket or credit.
     */
    public static synchronized void setCurrentUserId(String userId) {
        currentUserId = userId;
        currentServiceId = null;
        currentUserStatus = 0;
        currentConfig = null;
        currentTicket = null;
        currentCredit = null;
    }


    public static synchronized void setCurrent(String userId, String serviceId, int userStatus, String ticket,
                                               Credit credit) {
        currentUserId = userId;
        currentServiceId = serviceId;
        currentUserStatus = userStatus;
        // Config is reset even for the same user. A config must therefore be supplied afterwards
        // through setConfigForUser with this userId.
        currentConfig = null;
        currentTicket = ticket;
        currentCredit = credit;
        // The listener receives only userId, serviceId and userStatus. Ticket and credit are
        // stored but not passed on.
        AccountListener l = getListener();
        if (l != null) {
            l.onAccountChanged(userId, serviceId, userStatus);
        }
    }

    public static synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public static synchronized String getCurrentServiceId() {
        return currentServiceId;
    }

    public static synchronized int getCurrentUserStatus() {
        return currentUserStatus;
    }

    public static synchronized String getCurrentConfig() {
        return currentConfig;
    }

    public static Credit getCurrentCredit() {
        return currentCredit;
    }

    public static synchronized void setConfigForUser(String userId, String config) {
        // Applies only to the user who is already current. For example, after setCurrent("u1",
        // ...), a call to setConfigForUser("u2", c) changes nothing. A null userId is always
        // ignored, even when the current user id is also null.
        if (userId != null && userId.equals(currentUserId)) {
            currentConfig = config;
        }
    }

    @Override
    public String toString() {
        // Credit is not included, although equals and hashCode do compare it.
        return String.format(Locales.WHATEVER, "[phoneAccountId=%s, userId=%s, serviceId=%s, userStatus=%d, config=%s]",
                phoneAccountId, userId, serviceId, userStatus, config);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof AccountInfo)) {
            return false;
        }
        AccountInfo that = (AccountInfo) o;
        // The cheap int comparison comes first. Each object field is then compared
        // null-tolerantly, so two nulls count as equal.
        if (this.userStatus != that.userStatus) {
            return false;
        }
        if (!ObjectUtils2.isEqual(this.phoneAccountId, that.phoneAccountId)) {
            return false;
        }
        if (!ObjectUtils2.isEqual(this.userId, that.userId)) {
            return false;
        }
        if (!ObjectUtils2.isEqual(this.serviceId, that.serviceId)) {
            return false;
        }
        if (!ObjectUtils2.isEqual(this.config, that.config)) {
            return false;
        }
        return ObjectUtils2.isEqual(this.credit, that.credit);
    }

    @Override
    public int hashCode() {
        // Starts from userStatus and XORs in the hash of each non-null field. For example,
        // userStatus 2 with only userId set, whose hash is 5, gives 2 ^ 5 = 7. Equal objects have
        // equal fields, so they always get the same hash.
        int result = this.userStatus;
        Object[] os = new Object[] { phoneAccountId, userId, serviceId, config, credit };
        for (Object o : os) {
            if (o != null) {
                result ^= o.hashCode();
            }
        }
        return result;
    }

    @SneakyThrows
    @Override
    public void serialize(JsonWriter out) {
        // @SneakyThrows lets IOException from JsonWriter escape without a throws clause. Two JSON
        // keys differ from the field names: phoneAccountId is written as "id" and userStatus as
        // "stat".
        out.beginObject();
        JsonWriteHelper.writeString(out, "id", phoneAccountId);
        JsonWriteHelper.writeString(out, "userId", userId);
        JsonWriteHelper.writeString(out, "serviceId", serviceId);
        out.name("stat").value(userStatus);
        JsonWriteHelper.writeString(out, "config", config);
        JsonWriteHelper.writeObject(out, "credit", credit);
        out.endObject();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(phoneAccountId);
        parcel.writeString(userId);
        parcel.writeString(serviceId);
        parcel.writeInt(userStatus);
        parcel.writeString(config);
        // Writes a marker int: -1 for no credit, or 0 followed by the credit's own parcel data.
        // createFromParcel depends on this marker to know whether credit data follows.
        if (credit == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(0);
            credit.writeToParcel(parcel, 0);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    public final static Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {

        @Override
        public AccountInfo createFromParcel(Parcel parcel) {
            // Reads must follow the exact order of writeToParcel. Any mismatch shifts every later
            // value.
            String phoneAccountId = parcel.readString();
            String userId = parcel.readString();
            String serviceId = parcel.readString();
            int userStat = parcel.readInt();
            String config = parcel.readString();
            Credit credit = null;
            // Any non-negative marker means credit data follows. writeToParcel only ever writes 0
            // or -1.
            if (parcel.readInt() >= 0) {
                credit = Credit.CREATOR.createFromParcel(parcel);
            }
            return new AccountInfo(phoneAccountId, userId, serviceId, userStat, config, credit);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };


}
