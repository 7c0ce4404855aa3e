package com.obvotor.pad.storage;

/**
 * One connection of a pad: its address, its hardware uuid and when it connected.
 */
public class DeviceRecord {
    private String mac;
    private String uuid;
    private long time;

    String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    String getUuid() {
        return uuid;
    }

    long getTime() {
        return time;
    }
}
