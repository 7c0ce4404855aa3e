package com.quadania.mobileappsdk.http.httpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZTHttpServiceTest {
  private MockWebServer server;

  /** Records what the service hands back, and on which thread. */
  static class Recorder extends ZTDefaultAsynCallback<ZTHttpBaseBean> {
    volatile ZTHttpBaseBean bean;
    volatile Integer serverError;
    volatile Throwable netError;
    volatile Boolean finished;
    volatile boolean onMain;
    volatile boolean progressDone;

    @Override public void onSuccess(ZTHttpBaseBean api) {
      bean = api;
      onMain = Looper.myLooper() == Looper.getMainLooper();
    }

    @Override public void onServerFailure(int errorCode, String errorMsg) {
      serverError = errorCode;
    }

    @Override public void onNetFailure(Throwable e) {
      netError = e;
    }

    @Override public void onProgress(long current, long total, boolean done) {
      progressDone |= done;
    }

    @Override public void onFinish(Request request, boolean isSuccess) {
      finished = isSuccess;
    }

    Recorder await() throws InterruptedException {
      long end = System.currentTimeMillis() + 10000;
      while (finished == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      assertNotNull("no callback", finished);
      return this;
    }
  }

  @Before
  public void setUp() throws Exception {
    ZTHttpService.initZtHttpClient(null, RuntimeEnvironment.getApplication());
    server = new MockWebServer();
    server.start(InetAddress.getByName("127.0.0.1"), 0);
  }

  @After
  public void tearDown() throws Exception {
    ZTDomainSwitch.getInstance().setServerList(null);
    server.shutdown();
  }

  @Test
  public void getSendsParamsAndDeliversTheReplyOnTheMainThread() throws Exception {
    server.enqueue(new MockResponse().setBody("hello").addHeader("X-A", "b"));
    Recorder cb = new Recorder();
    ZTHttpService.get().url(server.url("/x").toString()).addParams("a", "1 2").enqueue(cb);

    cb.await();
    assertEquals(Boolean.TRUE, cb.finished);
    assertEquals("hello", cb.bean.rawResponse);
    assertEquals(200, cb.bean.errorCode);
    assertEquals("b", cb.bean.rawHeaders.get("X-A"));
    assertTrue(cb.onMain);
    assertEquals("/x?a=1+2", server.takeRequest().getPath());
  }

  @Test
  public void serverErrorGoesToOnServerFailure() throws Exception {
    server.enqueue(new MockResponse().setResponseCode(404));
    Recorder cb = new Recorder();
    ZTHttpService.get().url(server.url("/missing").toString()).enqueue(cb);

    cb.await();
    assertEquals(Integer.valueOf(404), cb.serverError);
    assertEquals(Boolean.FALSE, cb.finished);
    assertNull(cb.bean);
  }

  @Test
  public void postSendsAFormAndExecuteReturnsTheReply() throws Exception {
    server.enqueue(new MockResponse().setBody("{\"code\":0}"));
    ZTSynResponse res = ZTHttpService.post().url(server.url("/p").toString())
        .addParams("k", "v").addHeader("X-GAME-ID", "5014").execute();

    assertEquals(200, res.code);
    assertEquals("{\"code\":0}", res.rawBody);
    RecordedRequest request = server.takeRequest();
    assertEquals("POST", request.getMethod());
    assertEquals("k=v", request.getBody().readUtf8());
    assertEquals("5014", request.getHeader("X-GAME-ID"));
  }

  @Test
  public void postBodySendsItsBodyAsJson() throws Exception {
    server.enqueue(new MockResponse().setBody("{\"code\":0}"));
    Recorder cb = new Recorder();
    ZTHttpService.postBody().url(server.url("/b").toString()).postBody("{\"a\":1}").enqueue(cb);

    assertEquals(Boolean.TRUE, cb.await().finished);
    RecordedRequest request = server.takeRequest();
    assertEquals("{\"a\":1}", request.getBody().readUtf8());
    assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
  }

  @Test
  public void aServerErrorOnADomainIsRetriedOnItsIp() throws Exception {
    ZTDomainSwitch.getInstance().setServerList(new JSONObject("{\"localhost\":[\"127.0.0.1\"]}"));
    server.enqueue(new MockResponse().setResponseCode(503));
    server.enqueue(new MockResponse().setBody("from ip"));
    Recorder cb = new Recorder();
    ZTHttpService.get().url("http://localhost:" + server.getPort() + "/y?next=localhost").enqueue(cb);

    cb.await();
    assertEquals("from ip", cb.bean.rawResponse);
    assertEquals(2, server.getRequestCount());
    server.takeRequest();
    RecordedRequest retried = server.takeRequest();
    assertEquals("localhost", retried.getHeader("Host"));
    assertEquals("/y?next=localhost", retried.getPath());
  }

  @Test
  public void aFailedCallReachesOnNetFailureWithItsTimingLog() throws Exception {
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int port = closed.getLocalPort();
    closed.close();
    Recorder cb = new Recorder();
    ZTHttpService.get().url("http://127.0.0.1:" + port + "/z").enqueue(cb);

    cb.await();
    assertNotNull(cb.netError);
    assertEquals(Boolean.FALSE, cb.finished);
    String log = ZTEventListener.getCallLog();
    assertTrue(log, log.contains("callStart") && log.contains("callFailed"));
  }

  @Test
  public void aDownloadWithoutAUrlIsANetFailure() {
    Recorder cb = new Recorder();
    ZTHttpService.download().url("").enqueue(cb);
    assertNotNull(cb.netError);
  }

  @Test
  public void cancelByTagStopsTheCall() throws Exception {
    server.enqueue(new MockResponse().setBody("late").setHeadersDelay(5, TimeUnit.SECONDS));
    Recorder cb = new Recorder();
    ZTHttpService.get().url(server.url("/slow").toString()).tag("t1").enqueue(cb);
    ZTHttpService.cancelByTag("t1");

    cb.await();
    assertNotNull(cb.netError);
    assertNull(cb.bean);
  }

  @Test
  public void postFileUploadsTheFileAndReportsProgress() throws Exception {
    File file = File.createTempFile("upload", ".txt");
    FileOutputStream out = new FileOutputStream(file);
    out.write(new byte[10000]);
    out.close();
    server.enqueue(new MockResponse().setBody("ok"));
    Recorder cb = new Recorder();
    ZTHttpService.postFile().url(server.url("/f").toString()).file(file).enqueue(cb);

    cb.await();
    assertTrue(cb.progressDone);
    RecordedRequest request = server.takeRequest();
    assertEquals(10000, request.getBodySize());
    assertEquals("text/plain", request.getHeader("Content-Type"));
  }

  @Test
  public void onlyATrustedCertificateIsAccepted() throws Exception {
    HeldCertificate trusted = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
    HeldCertificate untrusted = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setCertificateEntry("trusted", trusted.certificate());
    File file = File.createTempFile("trust", ".p12");
    FileOutputStream out = new FileOutputStream(file);
    store.store(out, "pw".toCharArray());
    out.close();
    System.setProperty("javax.net.ssl.trustStore", file.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "pw");
    // the desktop JVM's default verifier refuses every host; Android's is okhttp's
    HostnameVerifier jvm = HttpsURLConnection.getDefaultHostnameVerifier();
    HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    MockWebServer other = new MockWebServer();
    try {
      server.useHttps(new HandshakeCertificates.Builder().heldCertificate(trusted).build().sslSocketFactory(), false);
      server.enqueue(new MockResponse().setBody("secret"));
      Recorder ok = new Recorder();
      ZTHttpService.get().url("https://localhost:" + server.getPort() + "/s").enqueue(ok);
      assertEquals("secret", ok.await().bean.rawResponse);

      other.useHttps(new HandshakeCertificates.Builder().heldCertificate(untrusted).build().sslSocketFactory(), false);
      other.enqueue(new MockResponse().setBody("secret"));
      other.start(InetAddress.getByName("127.0.0.1"), 0);
      Recorder cb = new Recorder();
      ZTHttpService.get().url("https://localhost:" + other.getPort() + "/s").enqueue(cb);
      cb.await();
      assertTrue(String.valueOf(cb.netError), cb.netError instanceof SSLHandshakeException);
      assertNull(cb.bean);
    } finally {
      HttpsURLConnection.setDefaultHostnameVerifier(jvm);
      System.clearProperty("javax.net.ssl.trustStore");
      other.shutdown();
    }
  }
}
