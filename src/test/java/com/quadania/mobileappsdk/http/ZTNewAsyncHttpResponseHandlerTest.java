package com.quadania.mobileappsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZTNewAsyncHttpResponseHandlerTest {
	private MockWebServer server;
	private Activity activity;

	class Handler extends ZTNewAsyncHttpResponseHandler {
		volatile JSONObject json;
		volatile boolean done;

		Handler() {
			super(activity);
		}

		@Override
		public void handleHttpResponse(JSONObject jsonData) {
			json = jsonData;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			done = true;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			done = true;
		}

		Handler await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	@Test
	public void aReplyFromTheSdkServerReachesTheJsonHandler() throws Exception {
		server.enqueue(new MockResponse().setBody("{\"code\":0}").addHeader("X-SDK-Server", "1"));
		RequestParams params = new RequestParams();
		params.put("account", "a b");
		params.put("token", null);
		Handler handler = new Handler();
		new AsyncHttpClient().get(server.url("/login").toString(), params, handler);

		assertEquals(0, handler.await().json.getInt("code"));
		assertEquals("/login?account=a+b", server.takeRequest().getPath());
	}

	@Test
	public void aReplyWithoutTheServerHeaderIsShownAsAFailure() throws Exception {
		server.enqueue(new MockResponse().setBody("{\"detail\":\"bad sign\"}"));
		Handler handler = new Handler();
		new AsyncHttpClient().get(server.url("/login").toString(), null, handler);

		assertNull(handler.await().json);
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals("bad sign", ShadowToast.getTextOfLatestToast());
	}
}
