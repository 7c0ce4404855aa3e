/*
 * Runs one API request on a worker thread and reports the outcome through the request's listener.
 * It retries up to a set number of attempts. Subclasses supply the opened connection; run then
 * follows 301, 302 and 303 redirects, reads the body of non-GET requests, parses it as JSON and
 * sends an analytics event. Failed HTTP codes and thrown exceptions reach the listener only on the
 * last attempt, while a received usable response ends the loop at once.
 */
package com.dorrarex.SDK;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

abstract class ApiRequestTask implements Runnable {
	protected ApiRequest2 request;
	protected final SSLContext sslContext;
	/**
	 * Number of attempts; run counts it down and treats the value 1 as the last attempt.
	 */
	protected int retryCount;
	protected String endpoint;

	ApiRequestTask(ApiRequest2 request, SSLContext sc, int count, String endpoint) {
		sslContext = sc;
		retryCount = count;
		this.request = request;
		this.endpoint = endpoint;
		// Below API level 8, HTTP keep-alive is switched off through a process-wide system
		// property, so every later connection is affected, not just this task's.
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Called once per attempt, so each retry gets a fresh connection built from the same request.
	 */
	protected abstract HttpURLConnection openConnection2(ApiRequest2 request) throws MalformedURLException;

	@Override
	public void run() {
		// Taken once before all attempts, so the time sent to analytics also covers earlier failed
		// attempts.
		long startTime = System.currentTimeMillis();
		if (request != null) {
			// The attempt counter is checked after each failed attempt, so at least one request is made
			for (int i = this.retryCount; ; i--) {
				HttpURLConnection connection = null;
				int httpCode = 0;
				InputStream inputStream = null;
				BufferedInputStream bufferedInputStream = null;
				boolean isConnected = true;
				try {
					connection = this.openConnection2(this.request);
					Logger2.debug("Dorrarex", "URL request "+connection.getURL().toString() + "method " + connection.getRequestMethod());
					if (connection != null) {
						// httpCode keeps the code of the first response until the redirects below
						// are followed; it is then set to the final code, which the success test uses.
						httpCode = connection.getResponseCode();
					}
					// Taken after the first response code, before redirects are followed and the
					// body is read.
					long endTime = System.currentTimeMillis();
					if (connection == null) {
						this.request.getListener().onResponse(null, null, new Error(ErrorCode.NETWORK_ERROR_CODE_API.toString()));
						break;
					}
					// 获取从网页上面的跳转码

					while (isConnected) {
						switch (connection.getResponseCode()) {
						case 200:
							// OK
							isConnected = false;
							break;
						case HttpURLConnection.HTTP_MOVED_TEMP:
						case HttpURLConnection.HTTP_MOVED_PERM:
						case HttpURLConnection.HTTP_SEE_OTHER: {
							// Get the redirect URL
							String url = connection.getHeaderField("location");
							// for application-level cookies
							String cookies = connection.getHeaderField("Set-Cookie");
							// open the new connection
							connection.disconnect();
							// The replacement is a new HttpURLConnection whose request method is
							// the default GET, so a redirected request later takes the GET branch
							// and its body is not read.
							connection = (HttpURLConnection) new URL(url).openConnection();
							connection.setRequestProperty("User-Agent", DeviceUtils.getUserAgent());
							connection.setRequestProperty("x-clad-version", "2.5.2");
							if (cookies != null) {
								// Only the previous hop's Set-Cookie value is forwarded, as the
								// Cookie header.
								connection.setRequestProperty("Cookie", cookies);
							}
							connection.connect();
							break;
						}
						default:
							isConnected = false;
							break;
						}
					}
					httpCode = connection.getResponseCode();
					ResponseHeaders response = null;
					boolean success;
					JSONObject responseJSON = null;
					// 获取httpcode
					response = new ResponseHeaders();
					// Codes 200 through 399 count as success, and headers are recorded only then;
					// otherwise the error stream is read.
					if (httpCode >= 200 && httpCode < 400) {
						response.setHeaders(connection.getHeaderFields());
						inputStream = connection.getInputStream();
						success = true;
					} else {
						inputStream = connection.getErrorStream();
						success = false;
					}

					bufferedInputStream = new BufferedInputStream(inputStream);
					ByteArrayOutputStream baos = null;
					if (!connection.getRequestMethod().toUpperCase().equals("GET")) {
						// Capacity comes from Content-Length plus one, so 120 gives 121; an
						// unknown length reports -1 and gives 0, and the buffer grows as bytes
						// arrive.
						baos = new ByteArrayOutputStream(connection.getContentLength() + 1);
						for (int c = bufferedInputStream.read(); c != -1; c = bufferedInputStream.read()) {
							baos.write(c);
						}
					} else {
						baos = new ByteArrayOutputStream();
					}
					Logger2.debug("DorrarexAPI", "HTTP response code was " + httpCode + " from submitting event data: " + this.request.getName());
					// With retryCount 3, attempts run with i at 3, 2 and 1, and only the failure
					// at i equal to 1 reaches the listener, with the error body as its message.
					if (!success) {
						if (i == 1) {
							this.request.getListener().onResponse(response, null, new Error(baos.toString("UTF-8")));
						}
						// retry while attempts remain
						if (i > 1) {
							// continue skips the check at the loop end but still runs finally and
							// the i-- step.
							continue;
						}
						break;
					}
					// A response was received: no further retries from here on
					i = 1;
					Object jsonObj = null;
					if (!connection.getRequestMethod().toUpperCase().equals("GET")) {
						try {
							JSONTokener tokener = new JSONTokener(baos.toString());
							if (tokener != null) {
								jsonObj = tokener.nextValue();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							this.request.getListener().onResponse(response, null, null);
							break;
						}

						if (jsonObj instanceof JSONObject) {
							responseJSON = new JSONObject(baos.toString("UTF-8"));
						} else if (jsonObj instanceof JSONArray) {
							responseJSON = new JSONObject();
							responseJSON.put("array", new JSONArray(baos.toString("UTF-8")));
							try {
								this.request.getListener().onResponse(response, responseJSON, null);
								Logger2.debug("DorrarexAPI", "request " + this.request.getName() + " success");
							} catch (Exception e) {
								e.printStackTrace();
								this.request.getListener().onResponse(response, null, new Error(baos.toString("UTF-8")));
							}
							break;
						} else {
							this.request.getListener().onResponse(response, null, new Error(baos.toString("UTF-8")));
							break;
						}

						try {
							// 埋点
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("url", connection.getURL());
							map.put("statusCode", connection.getResponseCode());
							// If the body lacks a "request" object or its requestID, the exception
							// lands in the catch below, and the listener gets the raw body as an
							// error.
							map.put("requestid", this.request.getBody().optJSONObject("request").getString("requestID"));
							if (NetworkUtils.isNetworkAvailable(Dorrarex.sharedInstance().getAppContext())) {
								if (NetworkUtils.isWifi(Dorrarex.sharedInstance().getAppContext())) {
									map.put("networkType", PreloadNetworkType.WIFI);
								}
								if (NetworkUtils.isMobile(Dorrarex.sharedInstance().getAppContext())) {
									map.put("networkType", PreloadNetworkType.MOBILE);
								}
							}
							// 耗时
							long timeSpent = endTime - startTime;
							Analytics.track("network", map, 2, timeSpent);
							// The status string must parse as a number that is a multiple of 1000,
							// so "2000" passes and "2001" gives an error; a non-numeric status
							// throws and is handled by the catch below.
							if (responseJSON != null && responseJSON.has("status")
									&& Long.parseLong(responseJSON.getString("status")) % 1000 == 0) {
								this.request.getListener().onResponse(response, responseJSON, null);
								Logger2.debug("DorrarexAPI", "request " + this.request.getName() + " success");
							} else {
								this.request.getListener().onResponse(response, null, new Error(baos.toString("UTF-8")));
								Logger2.warn("Dorrarex", ErrorCode.API_ERROR_ALTHOUGH_SUCCESS.toString(), responseJSON.optString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							this.request.getListener().onResponse(response, null, new Error(baos.toString("UTF-8")));
						}
						break;
					}else {
						// For GET, the listener receives only the headers, with neither JSON nor
						// an error.
						this.request.getListener().onResponse(response, null, null);
						break;
					}
				} catch (UnknownHostException e) {
					Error returnedError = new Error(e.getMessage());
					if (i == 1) {
						this.request.getListener().onResponse(null, null, returnedError);
					}
				} catch (RuntimeException e) {
					Error returnedError = new Error(e.getMessage());
					if (i == 1) {
						this.request.getListener().onResponse(null, null, returnedError);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger2.error("DorrarexAPI", ErrorCode.API_ERROR_WHILE_SUBMIT_EXCEPTION.toString(), e.getMessage());
					Error returnedError = new Error(e.getMessage());
					if (i == 1) {
						this.request.getListener().onResponse(null, null, returnedError);
					}
				} catch (Error e) {
					Error returnedError = new Error(e.getMessage());
					if (i == 1) {
						this.request.getListener().onResponse(null, null, returnedError);
					}
				} finally {
					if (bufferedInputStream != null) {
						try {
							bufferedInputStream.close();
						} catch (IOException e) {
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Ends the loop after the last attempt, including one cut short by an exception.
				if (i <= 1) {
					break;
				}
			}
		}
	}
}
