/*
 * Gives every ZTAsynCallback hook an empty body, so a subclass overrides only the ones it needs.
 * The type argument must be written where the subclass extends this class directly, because
 * ZTAsynCallback reads it from there.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {
  @Override
  public void onStart(Request request) {
    startTime = System.currentTimeMillis();
  }

  public void onProgress(long currentLength, long totalLength, boolean done) {}

  public void onSuccess(T api) {}

  public void onSuccess(Response response, T api) {}

  public void onNetFailure(Throwable e) {}

  public void onServerFailure(int errorCode, String errorMsg) {}

  public void onFinish(Request request, boolean isSuccess) {}
}
