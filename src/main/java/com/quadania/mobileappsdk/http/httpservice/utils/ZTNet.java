package com.quadania.mobileappsdk.http.httpservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check before a request is sent.
 */
public class ZTNet {
  /**
   * True when the active network is connected; without a context, or when the state cannot be
   * read, the request is let through.
   */
  public static boolean isOnline(Context context) {
    if (context == null) {
      return true;
    }
    try {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm.getActiveNetworkInfo();
      return info != null && info.isConnected();
    } catch (Throwable e) {
      return true;
    }
  }
}
