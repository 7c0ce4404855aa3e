/*
 * Turns OkHttp's asynchronous callbacks into hooks for network failure, server failure, success
 * and finish. The constructor reads the type argument the subclass gave and picks a parser. With a
 * type argument, the body is parsed into that bean type; without one, the body is kept as a raw
 * string together with the status and headers. onResponse and onFailure run the hooks on the main
 * thread when isMainDo is true, and otherwise on OkHttp's callback thread. Every path that reaches
 * the hooks ends with onFinish, which gets true only after the pair of onSuccess calls.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBeanParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpStringParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ZTAsynCallback<T extends ZTHttpBaseBean> implements Callback {

  private Type mClassType;
  private ZTHttpBaseParser mZtHttpBaseParser;
  protected boolean isMainDo = true;  //结果是否在主线程处理，由调用者决定
  protected long startTime;  //请求开始时间


  public ZTAsynCallback() {
    try {
      Type superClass = getClass().getGenericSuperclass();
      // Reads the type argument given to the class's direct parent, so new
      // ZTDefaultAsynCallback<SomeBean>(){} yields SomeBean. A raw subclass, or a subclass one
      // level further down, makes the cast fail and falls back to string parsing.
      mClassType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
      mZtHttpBaseParser = new ZTHttpBeanParser(mClassType);
    } catch (Throwable e) {
      mClassType = null;
      mZtHttpBaseParser = new ZTHttpStringParser();
    }
  }

  public boolean isMainDo( ){
    return isMainDo;
  }

  public void setMainDo(boolean isMainDo){
    this.isMainDo = isMainDo;
  }

  public abstract void onStart(Request request);

  public abstract void onNetFailure(Throwable e);

  public abstract void onProgress(long currentLength, long totalLength, boolean done);

  public abstract void onServerFailure(int errorCode, String errorMsg);

  public abstract void onSuccess(T api);

  public abstract void onSuccess(Response response, T api);

  public abstract void onFinish(Request request, boolean isSuccess);

  /**
   * Returning true ends onResponse at once: no hook runs, not even onFinish, and this class does
   * not close the response.
   */
  public boolean onInterceptResponse(Call call, Response response) {

    return false;
  }

  @Override
  public final void onFailure(final Call call, final IOException e) {

    if ( isMainDo ){
      ZTHandler.getMain().execute(new Runnable() {
        @Override
        public void run() {
          onNetFailure(e);
          onFinish(call.request(), false);
        }
      });
    }
    else {
      onNetFailure(e);
      onFinish(call.request(), false);
    }
    // Each network failure is also reported as client error 2001 together with the call log; an
    // exception while reporting is only logged.
    try {
      String gid = ZTGiantTools.getGameId();
      ZTBuriedPoint.clientErrorBuriedPoint(gid, "2001", ZTEventListener.getCallLog());
    } catch (Throwable ex) {
      GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
    }
  }

  @Override
  public final void onResponse(final Call call, final Response response) {

    //网络已响应
    if (onInterceptResponse(call, response)) {
      return;
    }

    //如果此类不是以泛型结构样式存在，表示不需要结构化解析
    if (mClassType != null && !response.isSuccessful()) {
      // In bean mode a non-2xx status never reaches the parser. The body is closed first, and the
      // code and message stay readable afterwards.
      response.close();
      if ( isMainDo ){
        ZTHandler.getMain().execute(new Runnable() {
          @Override
          public void run() {
            onServerFailure(response.code(), response.message());
            onFinish(call.request(), false);
          }
        });
      }
      else {
        onServerFailure(response.code(), response.message());
        onFinish(call.request(), false);
      }
      return;
    }

    final ZTHttpBaseBean bo;
    if (mClassType != null) {
      bo = (ZTHttpBaseBean) mZtHttpBaseParser.parse(response);
    } else {
      // In string mode a non-2xx response still goes to onSuccess, with its status, such as 404,
      // in errorCode.
      String rawResponse = (String) mZtHttpBaseParser.parse(response);
      bo = new ZTHttpBaseBean();
      bo.errorCode = response.code();
      bo.errorMsg = response.message();
      bo.rawResponse = rawResponse;

      // a repeated header keeps all its values as a list; a single one stays a plain string
      Map<String, Object> rawHeaders = new HashMap<String, Object>();
      Headers headers = response.headers();
      if (headers != null && headers.size() > 0) {
        for (int i = 0; i < headers.size(); i++) {
          // values returns every value for the name, so a header sent as Set-Cookie: a and
          // Set-Cookie: b ends up stored once as [a, b].
          List<String> values = headers.values(headers.name(i));
          rawHeaders.put(headers.name(i), values.size() == 1 ? values.get(0) : values);
        }
      }
      bo.rawHeaders = rawHeaders;
    }

    // A null bean from the parser means the parse failed; this reports a server failure, and
    // onFinish gets false.
    if (bo != null) {

      if ( isMainDo ){
        ZTHandler.getMain().execute(new Runnable() {
          @Override
          public void run() {
            // Both onSuccess overloads run, the bean-only one first, and then onFinish with true.
            onSuccess((T) bo);
            onSuccess(response, (T) bo);
            onFinish(call.request(), true);
          }
        });
      }
      else {
        onSuccess((T) bo);
        onSuccess(response, (T) bo);
        onFinish(call.request(), true);
      }

    } else {

      if ( isMainDo ){
        ZTHandler.getMain().execute(new Runnable() {
          @Override
          public void run() {
            onServerFailure(response.code(), response.message());
            onFinish(call.request(), false);
          }
        });
      }
      else {
        onServerFailure(response.code(), response.message());
        onFinish(call.request(), false);
      }
    }
  }
}
