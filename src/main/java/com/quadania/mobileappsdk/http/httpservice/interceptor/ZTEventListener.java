/*
 * Builds a per-call timing log from OkHttp's event callbacks. FACTORY creates one listener for
 * each call, stamped with its creation time and prefixed with the request URL. Each callback
 * appends an entry of the form "elapsed seconds-event | " to that listener's own buffer. The
 * newest listener also publishes its buffer through the static field read by getCallLog. Nothing
 * here prints the log; callers fetch it as a string.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;

/**
* print request time log detail use EventListener!
*/
public class ZTEventListener extends EventListener {
    private static final String TAG = "ZTEventListener";

    /**
     * Taken when the factory creates the listener, so every offset, including callStart's, counts
     * from creation rather than from the start of the call.
     */
    private long callStartNanos;

    /**
     * Static, so each new listener replaces the buffer returned by getCallLog; each listener
     * writes only into its own buffer, so events from several calls do not mix.
     */
    private static StringBuffer callLog;

    /**
     * Appends go through StringBuffer, whose methods are synchronized, so callbacks on different
     * threads do not interleave inside one entry.
     */
    private final StringBuffer eventLog;

    /**
     * OkHttp calls create once per Call. Without a request URL, the listener starts with no URL
     * prefix.
     */
    public static final Factory FACTORY = new Factory() {
        public EventListener create(Call call) {
            EventListener listener = null;
            if (call.request() != null && call.request().url() != null) {
                listener = new ZTEventListener(call.request().url(), System.nanoTime());
            } else {
                listener = new ZTEventListener(null, System.nanoTime());
            }
            return listener;
        }
    };

    public ZTEventListener(HttpUrl url, long nanostart){
        callStartNanos = nanostart;
        eventLog = new StringBuffer();
        // Publishing happens at construction, so while several calls run, getCallLog returns the
        // log of whichever call was created last, even if it is still incomplete.
        callLog = eventLog;
        try {
            if (url != null) {
                eventLog.append(url.toString()).append(" | ");
            }
        } catch (Throwable tr) {
            Log.e(TAG,"ZTEventListener: exception");
        }
    }

    private void recordEventLog(String eventInfo) {
        try {
            // Example: 1,234,567,890 ns elapsed gives 1.23456789 seconds, written as
            // "1.235-callStart".
            long tE =  System.nanoTime()- callStartNanos;
            String timeLogString = String.format(Locale.CHINA,"%.3f-%s",tE / 1000000000d,eventInfo);
            eventLog.append(timeLogString).append(" | ");
        } catch (Throwable e) {
            try {
                // If formatting fails, the entry is still kept, as "callLogTimeEception--event",
                // without a time.
                String timeLogString = String.format(Locale.CHINA,"%s--%s","callLogTimeEception" ,eventInfo);
                eventLog.append(timeLogString).append(" | ");
            } catch (Throwable e1) {
                //not need do anything
            }
        }

        if (eventInfo.contains("callEnd")) {
        }else if (eventInfo.contains("callFailed")) {
        }
    }

    /**
     * Returns null until the first listener is built; otherwise it returns a snapshot of that
     * buffer at this moment.
     */
    public static String getCallLog() {
        if (callLog != null) {
            return callLog.toString();
        }
        return null;
    }

    @Override public void callStart(Call call) {
        super.callStart(call);
        recordEventLog("callStart");
    }

    @Override public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // Entries include the encoded path, so the log shows which request each step belongs to.
        recordEventLog("dnsStart -" + call.request().url().encodedPath() + "-"+domainName);
    }

    @Override public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Errors raised while building this entry, such as a null address list, are printed and
        // the entry is skipped, so they do not leave the callback.
        try {
            recordEventLog("dnsEnd: -" + call.request().url().encodedPath() + "-" + inetAddressList.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        try {
            recordEventLog("connectStart-" + call.request().url().encodedPath() + "-" + inetSocketAddress.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEventLog("secureCount-" + call.request().url().encodedPath() + "-");
    }

    @Override public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEventLog("secureConnectEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                     Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        try {
            recordEventLog("connectEnd:-" + call.request().url().encodedPath() + "-" + inetSocketAddress + ",protocol=" + protocol.name());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                        Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        try {
            // The proxy is logged here rather than the target address; a null exception message
            // appears as "null".
            recordEventLog("connectFailed:-" + call.request().url().encodedPath() + "-" + proxy.toString() + ",ioe=" + ioe.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        try {
            // The socket's string form shows the endpoints the acquired connection uses.
            recordEventLog("connectionAcquired:-" + call.request().url().encodedPath() + "-" + connection.socket().toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventLog("connectionReleased-" + call.request().url().encodedPath() + "-");
    }

    @Override public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEventLog("requestHeaderStart-" + call.request().url().encodedPath() + "-");
    }

    @Override public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        try {
            recordEventLog("requestHeadersEnd-" + call.request().url().encodedPath() + "-");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEventLog("requestBodyStart-" + call.request().url().encodedPath() + "-");
    }

    @Override public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // The byte count is not recorded, only the fact that the body was finished.
        recordEventLog("requestBodyEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEventLog("responseHeadersStart-" + call.request().url().encodedPath() + "-");
    }

    @Override public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEventLog("responseHeadersEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEventLog("responseBodyStart-" + call.request().url().encodedPath() + "-");
    }

    @Override public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEventLog("responseBodyEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override public void callEnd(Call call) {
        super.callEnd(call);
        // The callEnd and callFailed entries are the terminal events, and recordEventLog checks
        // for these names.
        recordEventLog("callEnd-" + call.request().url().encodedPath() + "-");
    }

    @Override public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        try {
            recordEventLog("callFailed:-" + call.request().url().encodedPath() + "-" + ioe.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
