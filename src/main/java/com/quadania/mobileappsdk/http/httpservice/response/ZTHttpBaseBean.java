package com.quadania.mobileappsdk.http.httpservice.response;

import java.util.Map;

/**
 * Result of a request: the HTTP code and message, the raw body text and the response headers.
 */
public class ZTHttpBaseBean {
  public int errorCode;
  public String errorMsg;
  public String rawResponse;
  public Map<String, Object> rawHeaders;
}
