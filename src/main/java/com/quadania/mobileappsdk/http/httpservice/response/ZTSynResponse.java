package com.quadania.mobileappsdk.http.httpservice.response;

/**
 * Result of a synchronous request: code, message, body text and the headers as text.
 */
public class ZTSynResponse {
  public int code;
  public String message;
  public String rawBody;
  public String resHeader;
}
