package com.quadania.mobileappsdk.http.httpservice.utils;

import java.io.IOException;

/**
 * Thrown by a synchronous request that has no URL (or no body to post).
 */
public class ZTRequestUrlEmptyException extends IOException {
  public ZTRequestUrlEmptyException(String message) {
    super(message);
  }
}
