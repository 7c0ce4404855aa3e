/*
 * Builds the shared OkHttp client and hands out request builders. initZtHttpClient stores the
 * Application and an optional starting client. It must run before a pinned client is built,
 * because that path reads the Application, and before cancelByTag, which reads the current client.
 * Each getHttpClient call builds a new client that keeps the previous client's dispatcher, stores
 * it as the current client and returns it. Certificate pinning is tried only when
 * ZTGiantTools.isOverseas returns false and ZTCerDownload.ISOPENCERVALIDITY is on; every other
 * case uses ZTHttps's trust manager.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;

import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCerDownload;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCertificatePinner;
import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ChangeIpDomainIntercepter;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public class ZTHttpService {
  /**
   * When true, clients built afterwards log full request and response bodies.
   */
  public static boolean isDebug = false;
  private static OkHttpClient mZtOkHttpClient;
  private static Application mApplication;

  public static Application getApplication() {
    return mApplication;
  }

  private static OkHttpClient init(boolean isHttps) {
    synchronized (ZTHttpService.class) {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      if (mZtOkHttpClient != null) {
        // Reusing the dispatcher keeps one queue and thread pool across rebuilt clients.
        builder.dispatcher(mZtOkHttpClient.dispatcher());
      }

      try {
        // Any failure here is swallowed, so the client is still built, just without the event
        // listener.
        builder.eventListenerFactory(ZTEventListener.FACTORY);
      } catch (Throwable e) {

      }

      // This is added first, so the logging interceptor added later in debug mode runs inside it
      // and logs the request after this interceptor has handled it.
      builder.addInterceptor(new ChangeIpDomainIntercepter());

      builder.hostnameVerifier(new ZTSafeHostVerifier());

      // A new pool is made on each build: it keeps up to 3 idle connections, each for up to 2
      // minutes. Connections are therefore not shared between clients built here, while the
      // dispatcher is.
      builder.connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES));

      if (isHttps && ZTCerDownload.ISOPENCERVALIDITY) {
        CertificatePinner mCertificatePinner =
            ZTCertificatePinner.getCertificata(mApplication.getApplicationContext());
        // Without a pinner, the HTTPS branch falls back to the same trust manager setup as the
        // other branch.
        if (mCertificatePinner != null) {
          GiantSDKLog.getInstance().d("OkHttp", "mCertificatePinner");
          builder.certificatePinner(mCertificatePinner);
        } else {
          ZTTrustManager zt = ZTHttps.getZtTrustManager(false);
          SSLSocketFactory sslSocketFactory = ZTHttps.createSSLSocketFactory(zt);
          builder.sslSocketFactory(sslSocketFactory, zt);
        }
      } else {
        ZTTrustManager zt = ZTHttps.getZtTrustManager(false);
        SSLSocketFactory sslSocketFactory = ZTHttps.createSSLSocketFactory(zt);
        builder.sslSocketFactory(sslSocketFactory, zt);
      }

      builder.build();

      if (isDebug) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logging);
      }

      mZtOkHttpClient = builder.build();
      return mZtOkHttpClient;
    }
  }

  public static void initZtHttpClient(OkHttpClient ztHttpClient, Application app) {
    // A client is kept only while none exists yet, so after any getHttpClient call a passed client
    // is ignored. The Application is replaced on every call.
    if (mZtOkHttpClient == null) {
      mZtOkHttpClient = ztHttpClient;
    }

    mApplication = app;
  }

  /**
   * Any Throwable from the overseas check, or from building the pinned client, leads to one more
   * build without pinning; a failure in that build propagates to the caller.
   */
  public static OkHttpClient getHttpClient(String url) {

    try {
      if (ZTGiantTools.isOverseas()) {
        return init(false);
      } else {
        return init(true);
      }
    } catch (Throwable e) {

      return init(false);
    }
  }

  /**
   * Each builder method returns a new builder, so nothing is shared between requests.
   */
  public static ZTGetBuilder get() {
    return new ZTGetBuilder();
  }

  public static ZTPostBuilder post() {
    return new ZTPostBuilder();
  }

  public static ZTPostBodyBuilder postBody() {
    return new ZTPostBodyBuilder();
  }

  public static ZTPostFileBuilder postFile() {
    return new ZTPostFileBuilder();
  }

  public static ZTPostFormBuilder postForm() {
    return new ZTPostFormBuilder();
  }

  public static ZTDownloadBuilder download() {
    return new ZTDownloadBuilder();
  }

  /**
   * Matches with tag.equals, so tag must be non-null. This reaches calls on every client that
   * shares the current client's dispatcher.
   */
  public static void cancelByTag(Object tag) {
    // copy: the dispatcher returns unmodifiable lists
    List<Call> runningCalls = new ArrayList<Call>(mZtOkHttpClient.dispatcher().queuedCalls());
    runningCalls.addAll(mZtOkHttpClient.dispatcher().runningCalls());
    for (Call call : runningCalls) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
      }
    }
  }
}
