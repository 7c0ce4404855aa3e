package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * Turns a response into the object that ZTAsynCallback hands on; null means the parse failed.
 */
public interface ZTHttpBaseParser {
  Object parse(Response response);
}
