package com.quadania.mobileappsdk.http.httpservice.utils;

import okhttp3.MediaType;

import java.net.URLConnection;

/**
 * Content type of an upload, guessed from its file name.
 */
public class ZTMime {
  public static MediaType guessMimeType(String fileName) {
    String type = null;
    try {
      type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
    } catch (Throwable e) {
    }
    return MediaType.parse(type == null ? "application/octet-stream" : type);
  }
}
