package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the request builders: URL, tag, params, headers and the callback thread; each builder
 * sends the request in its own way.
 */
public abstract class ZTHttpRequestBuilder<T extends ZTHttpRequestBuilder<T>> {
  protected String url;
  protected Object tag;
  protected Map<String, Object> headers;
  protected Map<String, String> params;
  protected boolean isMainDo = true;
  protected MediaType mediaType;
  protected String postBody;

  public T url(String url) {
    this.url = url;
    return (T) this;
  }

  public T tag(Object tag) {
    this.tag = tag;
    return (T) this;
  }

  public T postBody(String postBody) {
    this.postBody = postBody;
    return (T) this;
  }

  public T mediaType(MediaType mediaType) {
    this.mediaType = mediaType;
    return (T) this;
  }

  public T addParams(String key, String value) {
    if (params == null) {
      params = new LinkedHashMap<String, String>();
    }
    params.put(key, value);
    return (T) this;
  }

  public T addParams(Map<String, String> params) {
    if (params != null) {
      for (Map.Entry<String, String> e : params.entrySet()) {
        addParams(e.getKey(), e.getValue());
      }
    }
    return (T) this;
  }

  public T addHeader(String key, String value) {
    if (headers == null) {
      headers = new LinkedHashMap<String, Object>();
    }
    headers.put(key, value);
    return (T) this;
  }

  public T addHeader(Map<String, Object> headers) {
    if (headers != null) {
      for (Map.Entry<String, Object> e : headers.entrySet()) {
        addHeader(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
      }
    }
    return (T) this;
  }

  public T setMainDo(boolean isMainDo) {
    this.isMainDo = isMainDo;
    return (T) this;
  }

  public abstract void enqueue(ZTAsynCallback callback);

  public abstract ZTSynResponse execute() throws IOException;

  /**
   * The URL as it is sent: trimmed, and null stays null.
   */
  protected String rebuildUrl(String url) {
    return url == null ? null : url.trim();
  }

  /**
   * Appends the params to the URL as a URL-encoded query.
   */
  protected String appendParams(String url, Map<String, String> params) {
    if (url == null || params == null || params.isEmpty()) {
      return url;
    }
    StringBuilder sb = new StringBuilder(url);
    sb.append(url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?");
    boolean first = true;
    for (Map.Entry<String, String> e : params.entrySet()) {
      if (!first) {
        sb.append("&");
      }
      first = false;
      sb.append(encode(e.getKey())).append("=").append(encode(e.getValue()));
    }
    return sb.toString();
  }

  protected void appendParams(FormBody.Builder builder, Map<String, String> params) {
    for (Map.Entry<String, String> e : params.entrySet()) {
      if (e.getKey() != null && e.getValue() != null) {
        builder.add(e.getKey(), e.getValue());
      }
    }
  }

  protected void appendHeaders(Request.Builder builder, Map<String, Object> headers) {
    for (Map.Entry<String, Object> e : headers.entrySet()) {
      if (e.getKey() != null && e.getValue() != null) {
        builder.header(e.getKey(), e.getValue().toString());
      }
    }
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    } catch (Exception e) {
      return s;
    }
  }
}
