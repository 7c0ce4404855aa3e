package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Headers;
import okhttp3.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a bean of the callback's type and fills it with the code, message, body text and headers
 * of the response; null when the type cannot be made or the body cannot be read.
 */
public class ZTHttpBeanParser implements ZTHttpBaseParser {
  private final Type mType;

  public ZTHttpBeanParser(Type type) {
    this.mType = type;
  }

  @Override
  public Object parse(Response response) {
    try {
      // a type variable stands for its bound, the base bean
      Class<?> type = mType instanceof Class ? (Class<?>) mType : ZTHttpBaseBean.class;
      ZTHttpBaseBean bean = (ZTHttpBaseBean) type.newInstance();
      bean.errorCode = response.code();
      bean.errorMsg = response.message();
      bean.rawResponse = response.body() == null ? null : response.body().string();
      Map<String, Object> rawHeaders = new HashMap<String, Object>();
      Headers headers = response.headers();
      for (int i = 0; i < headers.size(); i++) {
        // a repeated header keeps all its values as a list; a single one stays a plain string
        List<String> values = headers.values(headers.name(i));
        rawHeaders.put(headers.name(i), values.size() == 1 ? values.get(0) : values);
      }
      bean.rawHeaders = rawHeaders;
      return bean;
    } catch (Throwable e) {
      return null;
    }
  }
}
