/*
 * Holds one process-wide map from host names to lists of IP address strings and answers lookups
 * against it. The map stays null until setServerList is called; until then every lookup returns an
 * empty list and isOpenIpSwitch returns false. DEF_SERVER_LIST is a built-in map in the shape
 * getIpList reads: each key a host name, each value an array of address strings. Nothing in this
 * class reads it.
 */
package com.quadania.mobileappsdk.http.httpservice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZTDomainSwitch {

  private JSONObject serverList;

  public static final String DEF_SERVER_LIST =
      "{\n"
          + " \"apis.sdk.vendor.example\": [\n"
          + "  \"203.0.113.1\",\n"
          + "  \"203.0.113.2\"\n"
          + " ],\n"
          + " \"channel.sdk.vendor.example\": [\n"
          + "  \"203.0.113.3\",\n"
          + "  \"203.0.113.4\"\n"
          + " ],\n"
          + " \"passport-api.sdk.vendor.example\": [\n"
          + "  \"203.0.113.3\",\n"
          + "  \"203.0.113.4\"\n"
          + " ],\n"
          + " \"pay.sdk.vendor.example\": [\n"
          + "  \"203.0.113.3\",\n"
          + "  \"203.0.113.4\"\n"
          + " ],\n"
          + " \"abd-apis.sdk.vendor.example\": [\n"
          + "  \"203.0.113.5\"\n"
          + " ],\n"
          + " \"abd-passport-api.sdk.vendor.example\": [\n"
          + "  \"203.0.113.5\"\n"
          + " ],\n"
          + " \"abd-pay.sdk.vendor.example\": [\n"
          + "  \"203.0.113.5\"\n"
          + " ]\n"
          + "}";

  public static final String SERVER_LIST_SPKEY = "server_list_spkey";

  private static class SingletonHolder {
    /**
     * Created once, the first time getInstance touches SingletonHolder.
     */
    private static ZTDomainSwitch INSTANCE = new ZTDomainSwitch();
  }

  private ZTDomainSwitch() {}

  public static ZTDomainSwitch getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public List<String> getIpList(String domain) {

    // A new list is built on each call, so callers can change it without touching the stored JSON.
    // It comes back empty when no map is set, when the host is missing, or when reading fails.
    List<String> serverList = new ArrayList<String>();
    try {
      if (this.serverList == null) {
        return serverList;
      }

      if (!this.serverList.has(domain)) {
        return serverList;
      }

      JSONArray list = this.serverList.getJSONArray(domain);
      for (int i = 0; i < list.length(); i++) {
        // Each entry is turned into text with toString, so a numeric entry such as 80 comes back
        // as "80".
        serverList.add(list.get(i).toString());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return serverList;
  }

  public void setServerList(JSONObject serverList) {
    // The object is stored without copying; passing null clears the map.
    this.serverList = serverList;
  }

  public JSONObject getServerList() {
    // Returns the stored object itself, so edits made by a caller change what later lookups see.
    return this.serverList;
  }

  public boolean hasServerList() {
    return this.serverList != null;
  }

  public boolean isOpenIpSwitch(String key) {
    boolean isOpenIpSwitch;
    try {
      // JSONObject.get throws for a missing key, which lands in the catch. The result is therefore
      // true only when a map is set and it holds the key.
      isOpenIpSwitch =
          ZTDomainSwitch.getInstance().hasServerList() && this.serverList.get(key) != null;
    } catch (Throwable e) {
      isOpenIpSwitch = false;
    }

    return isOpenIpSwitch;
  }
}
