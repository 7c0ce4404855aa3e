/*
 * Hands every caller the same AdRequestInfo, created on the first request; getRequestInfo is
 * synchronized, so concurrent first calls cannot create two.
 */
package com.dorrarex.SDK;

public class RequestInfoHolder {
    private AdRequestInfo requestInfo = null;
    private RequestInfoHolder() {

    }

    public static RequestInfoHolder getInstance() {
        return SingletonHolder.instance;
    }


    public synchronized AdRequestInfo getRequestInfo() {
        if (requestInfo == null) {
            requestInfo = new AdRequestInfo();
        }
        return requestInfo;
    }


    /**
     * The JVM initializes this nested class once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final RequestInfoHolder instance = new RequestInfoHolder();
    }
}
