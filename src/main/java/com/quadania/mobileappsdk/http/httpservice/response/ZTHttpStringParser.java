package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * Reads the whole body as text; null when there is no body or it cannot be read.
 */
public class ZTHttpStringParser implements ZTHttpBaseParser {
  @Override
  public Object parse(Response response) {
    try {
      return response.body() == null ? null : response.body().string();
    } catch (Throwable e) {
      return null;
    }
  }
}
