package com.dorrarex.SDK;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A model that talks to the ad server. Each send takes one callback from getCallback(), lets the
 * request item build its body with it, and runs the request on the shared network thread: a body
 * makes a JSON POST, no body a GET. A target that is not a URL is an API name on the ads server.
 */
public abstract class BaseApiModel {
    private static final ExecutorService network = Executors.newSingleThreadExecutor();
    private static final int RETRY_COUNT = 2;

    protected Dorrarex dorrarex;
    protected Context context;
    protected Handler handler;

    BaseApiModel(Dorrarex dorrarex) {
        this.dorrarex = dorrarex != null ? dorrarex : Dorrarex.sharedInstance();
        this.context = this.dorrarex.getAppContext();
        init(context);
    }

    public void init(Context context) {
        if (context != null) {
            initHandler(context);
        }
    }

    public void initHandler(Context context) {
    }

    public ApiCallback createCallback() {
        return null;
    }

    public ApiCallback getCallback() {
        return createCallback();
    }

    void sendRequest(String url, BaseRequestItem item) {
        send(url, item);
    }

    void enqueueRequest(String url, BaseRequestItem item) {
        send(url, item);
    }

    void postRequest(String apiName, BaseRequestItem item) {
        send(apiName, item);
    }

    void sendApiRequest(String apiName, BaseRequestItem item) {
        send(apiName, item);
    }

    void sendUrlRequest(String url, BaseRequestItem item) {
        send(url, item);
    }

    private void send(String target, BaseRequestItem item) {
        final ApiCallback callback = getCallback();
        final JSONObject body = item.buildRequest(dorrarex.getAppInfo(), callback);
        ApiRequest2 request = new ApiRequest2(resolve(target), body, new ApiRequest2.Listener() {
            @Override
            public void onResponse(ResponseHeaders response, JSONObject json, Error error) {
                if (callback == null) {
                    return;
                }
                if (error != null) {
                    callback.onError(error);
                } else if (json == null && body != null) {
                    callback.onError(new Error("no JSON in the response"));
                } else {
                    callback.onSuccess(json);
                }
            }
        });
        network.execute(new HttpTask(request));
    }

    private static String resolve(String target) {
        if (target == null || target.startsWith("http") || Endpoints.adsUrl.isEmpty()) {
            return target;
        }
        try {
            return new URL(new URL(Endpoints.adsUrl), target).toString();
        } catch (MalformedURLException e) {
            return target;
        }
    }

    private static class HttpTask extends ApiRequestTask {
        HttpTask(ApiRequest2 request) {
            super(request, null, RETRY_COUNT, request.getName());
        }

        @Override
        protected HttpURLConnection openConnection2(ApiRequest2 request) throws MalformedURLException {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestProperty("User-Agent", DeviceUtils.getUserAgent());
                connection.setRequestProperty("x-clad-version", "2.5.2");
                if (request.getBody() != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try {
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(request.getBody().toString().getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                    } catch (java.io.IOException e) {
                        connection.disconnect();
                        throw e;
                    }
                }
                return connection;
            } catch (MalformedURLException e) {
                throw e;
            } catch (java.io.IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
}
