/*
 * Retries an OkHttp request against alternative IP addresses when the first attempt throws an
 * IOException or returns a status of 500 or more. The original request goes through the chain
 * first. On failure, ZTDomainSwitch is asked whether switching is on for the host and which IPs to
 * use. Each non-empty IP gets a copy of the request with the host replaced in the URL and the
 * original name sent as the Host header. The first non-null retry response replaces the original.
 * If no response exists at all, the last caught IOException is rethrown.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.util.List;

/**
 * 当发生IOException或服务器返回>=500时，进行IP地址切换重试
 */
public class ChangeIpDomainIntercepter implements Interceptor {
    private static final String HOST_HEAD_KEY = "Host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        String originHost = originRequest.url().host();
        Response response = null;
        // Gives the final throw at the end something to throw even when no exception was caught;
        // each caught exception overwrites it, so the last failure is the one reported.
        IOException failureMessageAsException = new IOException();
        boolean requestFailed = false;

        try {
            response = chain.proceed(originRequest);
        } catch (IOException e) {
            requestFailed = true;
            failureMessageAsException = e;
        }

        // 当网络请求有错误信息时，或者返回信息>=500时
        if (requestFailed || (response != null && response.code() >= 500)) {
            try {
                if (ZTDomainSwitch.getInstance().isOpenIpSwitch(originHost)) {
                    GiantSDKLog.getInstance().i("ChangeIpDomainIntercepter:intercept-" + originHost);
                    List<String> ipLists = ZTDomainSwitch.getInstance().getIpList(originHost);
                    if (ipLists != null && ipLists.size() > 0) {
                        for (int i = 0; i < ipLists.size(); i++) {
                            String ip = ipLists.get(i);
                            if (TextUtils.isEmpty(ip)) continue;

                            String httpUrl = originRequest.url().toString();
                            Request newRequest = originRequest.newBuilder()
                                    .url(switchServer(httpUrl, originHost, ip))
                                    .addHeader(HOST_HEAD_KEY, originHost)
                                    .build();
                            try {
                                GiantSDKLog.getInstance().i("ChangeIpDomainIntercepter:intercept-" + ip);
                                Response retry = chain.proceed(newRequest);
                                // Any non-null retry is accepted, including another 5xx response,
                                // and the loop stops at the first one.
                                if (retry != null) {
                                    if (response != null) {
                                        // The earlier failed response is closed before it is
                                        // dropped so that its body and connection are released.
                                        response.close();
                                    }
                                    response = retry;
                                    break;
                                }
                            } catch (IOException e) {
                                failureMessageAsException = e;
                                //继续循环代码，不做任何处理
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                //切换过程中的任何异常都忽略
            }
        }
        //当重试结束后，response = null，终止请求
        if (response == null) {
            throw failureMessageAsException;
        }
        return response;
    }

    /**
     * 替换ip地址
     */
    private String switchServer(String oldUrl, String oldHost, String newHost) {
        if (oldUrl.contains(oldHost)) {
            // Replaces only the first occurrence of the host, which is the authority.
            int index = oldUrl.indexOf(oldHost);
            return oldUrl.substring(0, index) + newHost + oldUrl.substring(index + oldHost.length());
        } else {
            return oldUrl;
        }
    }

}
