/*
 * Mutable holder for one set of probe readings, with public fields filled in by callers. Numeric
 * fields start at -1 and string fields at "-1", except cid, so an unset value stays visible in
 * output. toString labels fields j1 to j28 in its own order, which differs from declaration order,
 * and gives inPvp and delays no number.
 */
package com.tencent.mna.network.probe;

public class JumpValuesInfo {
    public boolean inPvp = false;
    public int reTestDelay = -1;
    public int level = -1;
    public int linkSpeed = -1;
    public int neighTerminalNum = -1;
    public int currentApNum = -1;
    public double latitude = -1;
    public double longitude = -1;
    public int neighApNum = -1;
    public int searchApNum = -1;
    public int sinr = -1;
    public int rsrp = -1;
    public int rsrq = -1;
    public int lastNetType = -1;
    public int wifiChannelId = -1;
    public String delays = "-1";
    public long timestamp = -1;
    public int netType = -1;
    public int stage = -1;
    public int usePing = -1;
    public String pingIp = "-1";
    /**
     * cid defaults to four zero parts joined by underscores instead of -1.
     */
    public String cid = "0_0_0_0";
    public int dbm = -1;
    public int nextHop = -1;
    public int modifiedDirectDelay = -1;
    public int modifiedForwardDelay = -1;
    public int routerDelay = -1;
    public int dispatchMasterDelay = -1;
    public int edgeDelay = -1;
    public int lastDelay = -1;

    /**
     * Only inPvp is set, so every other field keeps its default.
     */
    public JumpValuesInfo(boolean inPvp) {
        this.inPvp = inPvp;
    }

    /**
     * Sets reTestDelay from the parameter; the one-argument constructor leaves it at -1.
     */
    public JumpValuesInfo(boolean inPvp, int retestDelay) {
        this.inPvp = inPvp;
        this.reTestDelay = retestDelay;
    }

    @Override
    public String toString() {
        // Only the string fields are wrapped in single quotes. The doubles print in Java's default
        // double form, so an unset latitude shows as -1.0.
        return "JumpValuesInfo{" +
                "isInPvp=" + inPvp +
                ", delays='" + delays + '\'' +
                ", j1_timestamp=" + timestamp +
                ", j2_curNetType=" + netType +
                ", j3_stage=" + stage +
                ", j4_modifiedDirectDelay=" + modifiedDirectDelay +
                ", j5_modifiedForwardDelay=" + modifiedForwardDelay +
                ", j6_routerDelay=" + routerDelay +
                ", j7_dispatchMasterDelay=" + dispatchMasterDelay +
                ", j8_edgeDelay=" + edgeDelay +
                ", j9_reTestDelay=" + reTestDelay +
                ", j10_lastDelay=" + lastDelay +
                ", j11_level=" + level +
                ", j12_c_neighTerminalNum=" + neighTerminalNum +
                ", j13_c_wifiChannelId=" + wifiChannelId +
                ", j14_c_currentApNum=" + currentApNum +
                ", j15_c_neighApNum=" + neighApNum +
                ", j16_c_searchApNum=" + searchApNum +
                ", j17_linkSpeed=" + linkSpeed +
                ", j18_lastNetType=" + lastNetType +
                ", j19_c_longitude=" + longitude +
                ", j20_c_latitude=" + latitude +
                ", j21_dbm=" + dbm +
                ", j22_nexthop=" + nextHop +
                ", j23_c_sinr=" + sinr +
                ", j24_cid='" + cid + '\'' +
                ", j25_rsrp=" + rsrp +
                ", j26_rsrq=" + rsrq +
                ", j27_useping=" + usePing +
                ", j28_pingip='" + pingIp + '\'' +
                '}';
    }
}
