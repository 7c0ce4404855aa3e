/*
 * Sends collected analytics data over HTTP POST and keeps whatever could not be sent. A single
 * event map becomes a query-style string, is passed through GADCAESUtils.encrypt and is posted as
 * one URL-encoded "data" field; when the device is offline or the upload fails, the map is
 * converted to JSON and handed to GADCFile. Saved files are posted as multipart bodies and are
 * deleted once the server answers with code 0. Two synchronous calls post parameters in the same
 * encrypted way: one stores a per-openid result in shared preferences, the other raises one of two
 * events. All endpoints pass through url() so a system property can redirect them, and https
 * connections get the socket factory from GADCSSLContext and a GADCSafeHostVerifier.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GADCUploader {
    /**
     * Endpoint constants must begin with HOST, because url() cuts exactly HOST.length() characters
     * from the front before adding the override base.
     */
    private final static String HOST_CONTENT = "https://collect.analytics.example/dm/collectV3";
    private final static String HOST_FILE = "https://collect.analytics.example/dm/multiCollect";
    private static final String HOST_MPAYRECOMM = "https://collect.analytics.example/dataapi/mpayRecommV3";
    private static final String HOST_LOGINSEARCH = "https://collect.analytics.example/dataapi/loginSearchV3";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String FILE_CONTENT_TYPE = "multipart/form-data";
    private static final String CHARSET = "UTF-8";
    /**
     * 60 000 ms, used for both the connect and the read timeout of the collect uploads; the two
     * synchronous calls use 10 000 ms instead.
     */
    private static final int TIME_OUT = 60 * 1000;
    private static final String HOST = "https://collect.analytics.example";

    /**
     * The system property "gadc.collect.url" (scheme://host[:port]) points the uploads at another
     * server, such as one on this machine.
     */
    private static URL url(String address) throws MalformedURLException {
        String base = System.getProperty("gadc.collect.url");
        // Worked example: with the property set to base B, HOST_CONTENT becomes B +
        // "/dm/collectV3"; when the property is unset, the constant is used as it is.
        return new URL(base == null ? address : base + address.substring(HOST.length()));
    }

    public static void uploadFile(Context context, File file) {
        // When offline the file is left as it is and nothing is queued, so it stays on disk for a
        // later attempt.
        if (!GADCNetWork.isConnected(context)) {
            return;
        }
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    // Runs on the shared pool; any Throwable from the upload is dropped, so the
                    // caller never learns the outcome.
                    GADCLog.d("【" + file.getAbsolutePath() + "】size is " + file.length() + "， uploadFile...");
                    doUploadFile(file);
                } catch (Throwable e) {
                }
            }
        });
    }

    public static void uploadSingleContent(final Context context, final Map<String, String> content) {
        // When offline the map is saved straight away instead of being sent.
        if (!GADCNetWork.isConnected(context)) {
            GADCLog.i("current network is unconnected, write content into file.");
            writeIntoFileFailed(context, content);
            return;
        }
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // doUploadSingleContent saves the map itself when the upload fails, so the
                    // returned boolean is not needed here.
                    doUploadSingleContent(context, content);
                } catch (Throwable e) {
                }
            }
        });
    }

    private static boolean doUploadSingleContent(final Context context, final Map<String, String> content) {
        HttpURLConnection connection;
        DataOutputStream outputStream;

        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // Entries are joined as key=value pairs with "&", in the map's iteration order.
        for (Map.Entry<String, String> e : content.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            String key = e.getKey();
            sb.append(key).append("=");
            // Only the extra_data and base_data values are URL-encoded; for example {a=1,
            // extra_data="x y"} gives "a=1&extra_data=x+y", while other values are appended
            // unchanged.
            if (key.equals("extra_data") || key.equals("base_data")) {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(e.getValue()), CHARSET));
                } catch (UnsupportedEncodingException e1) {
                    sb.append(e.getValue());
                }
            } else {
                sb.append(e.getValue());
            }
        }
        try {
            URL url = url(HOST_CONTENT);
            connection = (HttpURLConnection) url.openConnection();
            // ssl ca check
            if (connection instanceof HttpsURLConnection) {
                // Only reached for https URLs; an http base given through gadc.collect.url skips
                // the custom socket factory and host verifier.
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GADCLog.e("sslSocketFactory is null...");
                    // Saves the content, like the other failure paths.
                    writeIntoFileFailed(context, content);
                    return false;
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"collect.analytics.example"}));
            }
            connection.setReadTimeout(TIME_OUT);
            connection.setConnectTimeout(TIME_OUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", FORM_CONTENT_TYPE);
            outputStream = new DataOutputStream(connection.getOutputStream());
            // The whole pair string is encrypted and then URL-encoded again, so the body holds
            // exactly one form field named data.
            String msg = "data=" + URLEncoder.encode(GADCAESUtils.encrypt(sb.toString()), CHARSET);
            outputStream.write(msg.getBytes(CHARSET));

            outputStream.flush();
            // Success needs both HTTP 200 and a server code of 0; any other status, a non-zero
            // code or an exception falls through to saving the map and returning false.
            if (connection.getResponseCode() == 200) {
                UploadSuccessBean successBean = parseUploadBean(connection.getInputStream());
                if (successBean.code == 0) {
                    GADCLog.i("content upload success");
                    return true;
                } else {
                    GADCLog.e("content upload success " + successBean.msg);
                }
            }
        } catch (MalformedURLException e) {
            GADCLog.e(e, "upload content error.");
        } catch (Exception e) {
            GADCLog.e(e, "upload content error.");
        }
        writeIntoFileFailed(context, content);
        return false;
    }

    private static void writeIntoFileFailed(final Context context, final Map<String, String> content) {
        try {
            // Write errors are logged and not rethrown, so this can be called from any failure
            // path without ending the caller.
            GADCFile.write(context, GADCMap2Json.mapS2Json(content));
        } catch (Exception e) {
            GADCLog.e(e, "write new line into file error in writeIntoFileFailed");
        }
    }

    /**
     * Static synchronized, so the pool uploads at most one file at a time.
     */
    private static synchronized boolean doUploadFile(File file) {
        HttpURLConnection connection;
        DataOutputStream outputStream;
        // A fresh random boundary per request; the header carries it bare and the body lines
        // prefix it with "--".
        final String BOUNDARY = UUID.randomUUID().toString().toUpperCase();
        try {
            URL url = url(HOST_FILE);
            connection = (HttpURLConnection) url.openConnection();
            // ssl ca check
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GADCLog.e("sslSocketFactory is null...");
                    return false;
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"collect.analytics.example"}));
            }
            connection.setReadTimeout(TIME_OUT);
            connection.setConnectTimeout(TIME_OUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", FILE_CONTENT_TYPE + ";boundary=" + BOUNDARY);
            // A null or missing file returns false before any body is written.
            if (file != null && file.exists()) {
                OutputStream stream = connection.getOutputStream();
                outputStream = new DataOutputStream(stream);
                StringBuffer stringBuffer = new StringBuffer();
                // The part is always named dmfile with filename file.zip, whatever the name of the
                // file on disk; a blank line ends the part headers.
                stringBuffer.append("--").append(BOUNDARY).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"dmfile\"; filename=\"file.zip\"").append("\r\n")
                        .append("Content-Type: application/zip; charset=" + CHARSET).append("\r\n").append("\r\n");
                outputStream.write(stringBuffer.toString().getBytes());
                InputStream fis = new FileInputStream(file);
                try {
                    // The file is streamed in 1024-byte chunks, so it is never held in memory as a
                    // whole.
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    fis.close();
                }
                // The CRLF closes the file data, and the boundary followed by "--" marks the end
                // of the multipart body.
                outputStream.write("\r\n".getBytes());
                StringBuffer stringBuffer2 = new StringBuffer();
                stringBuffer2.append("--").append(BOUNDARY).append("--").append("\r\n");
                outputStream.write(stringBuffer2.toString().getBytes());
                outputStream.flush();
                if (connection.getResponseCode() == 200) {
                    UploadSuccessBean successBean = parseUploadBean(connection.getInputStream());
                    if (successBean.code == 0) {
                        // The file is deleted only after code 0; on any other result it stays on
                        // disk so it can be sent again.
                        file.delete();
                        GADCLog.i("【" + file.getAbsolutePath() + "】upload success");
                        return true;
                    } else {
                        GADCLog.e("【" + file.getAbsolutePath() + "】upload success" + successBean.msg);
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            GADCLog.e(e, "upload file【 " + file.getAbsolutePath() + "】error.");
        } catch (Exception e) {
            GADCLog.e(e, "upload file【 " + file.getAbsolutePath() + "】error.");
        }
        return false;
    }

    private static UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {
        // Lines are joined with "\n" and the whole body is parsed as one JSON object.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
        StringBuilder builder = new StringBuilder();
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            builder.append(inputLine).append("\n");
        }
        UploadSuccessBean successBean = null;
        try {
            JSONObject json = new JSONObject(builder.toString());
            // optInt gives 0 when "code" is absent, so a JSON body without a code field reads as
            // success.
            successBean = new UploadSuccessBean(json.optInt("code"), json.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON becomes code -1 with msg "failed", which every caller treats
            // as a failure.
            successBean = new UploadSuccessBean(-1, "failed");
        }
        return successBean;
    }

    /**
     * Posts the encrypted parameters to the mpay recommendation endpoint and stores
     * the returned result per openid in the shared preferences.
     */
    public static boolean doMpayRecomm(final Context context, Map<String, String> content) {
        HttpURLConnection connection;
        DataOutputStream outputStream;
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> e : content.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            String key = e.getKey();
            sb.append(key).append("=");
            // Unlike the single-content upload, every value here is URL-encoded before the pair
            // string is encrypted.
            try {
                sb.append(URLEncoder.encode(String.valueOf(e.getValue()), CHARSET));
            } catch (Throwable e1) {
                sb.append(e.getValue());
            }

        }
        GADCLog.d("GADCSDKApi:doMpayRecomm-" + sb.toString());
        try {
            URL url = url(HOST_MPAYRECOMM);
            connection = (HttpURLConnection) url.openConnection();
            // ssl ca check
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GADCLog.e("sslSocketFactory is null...");
                    return false;
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"collect.analytics.example"}));
            }
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", FORM_CONTENT_TYPE);
            outputStream = new DataOutputStream(connection.getOutputStream());
            String msg = "data=" + URLEncoder.encode(GADCAESUtils.encrypt(sb.toString()), CHARSET);
            outputStream.write(msg.getBytes(CHARSET));

            outputStream.flush();
            if (connection.getResponseCode() == 200) {
                GADCLog.i("doMpayRecomm success ");
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), CHARSET));
                StringBuilder builder = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    // Lines are joined without separators, which is enough for a JSON body.
                    builder.append(inputLine);
                }
                GADCLog.d("doMpayRecomm success " + builder.toString());
                JSONObject json = new JSONObject(builder.toString());
                // This check is stricter than parseUploadBean: "code" must be present and equal to
                // 0.
                if (json.has("code") && json.optInt("code") == 0) {
                    // getJSONObject throws when "result" is missing; the outer catch then logs the
                    // error and reports code "3000".
                    JSONObject result = json.getJSONObject("result");
                    String resultString = GADCPreferences.getZTSharedPrefs(context, "mpayrecomm_page_result");
                    JSONObject jsonobject = null;
                    try {
                        // A missing or unreadable stored value starts a new empty object, so one
                        // bad saved value cannot block later results.
                        jsonobject = new JSONObject(resultString);
                    } catch (Throwable e) {
                        jsonobject = new JSONObject();
                    }
                    // Worked example: stored {"u1":{...}} with openid "u2" becomes
                    // {"u1":{...},"u2":result}; an existing entry for the same openid is
                    // overwritten.
                    String openid = content.get("openid");
                    if (!TextUtils.isEmpty(openid)) {
                        jsonobject.put(openid, result);//key: openid, only stored when present
                    }
                    // The preference is written back and true is returned even when openid is
                    // empty and nothing was added.
                    GADCPreferences.setZTSharedPrefs(context, "mpayrecomm_page_result", jsonobject.toString());
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including JSON errors, is logged and reported through upload with
            // code "3000" instead of being thrown.
            GADCLog.e(e, "doMpayRecomm  error.");
            upload(context, "3000", e);
        }
        return false;
    }

    private static void upload(Context context, String code, Throwable e) {
        try {
            // When the message is null, org.json's put drops the msg key, so the event carries
            // only the code.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", e.getMessage());
            jsonObject.put("code", code);
            // Reporting failures are printed and swallowed, so reporting an error can never throw
            // back into the network call that caught it.
            GADCSDKApi.instance(context).event("pt.2001", jsonObject.toString(), 1, true);
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    /**
     * Builds and sends its request exactly like doMpayRecomm, but posts to the login-search
     * endpoint and reports errors with code "3001".
     */
    public static boolean dologinSearch(final Context context, Map<String, String> content, String uname) {
        HttpURLConnection connection;
        DataOutputStream outputStream;
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> e : content.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            String key = e.getKey();
            sb.append(key).append("=");
            try {
                sb.append(URLEncoder.encode(String.valueOf(e.getValue()), CHARSET));
            } catch (Throwable e1) {
                sb.append(e.getValue());
            }

        }
        GADCLog.d("GADCSDKApi:dologinSearch-" + sb.toString());
        try {
            URL url = url(HOST_LOGINSEARCH);
            connection = (HttpURLConnection) url.openConnection();
            // ssl ca check
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GADCLog.e("sslSocketFactory is null...");
                    return false;
                }
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"collect.analytics.example"}));
            }
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", FORM_CONTENT_TYPE);
            outputStream = new DataOutputStream(connection.getOutputStream());
            String msg = "data=" + URLEncoder.encode(GADCAESUtils.encrypt(sb.toString()), CHARSET);
            outputStream.write(msg.getBytes(CHARSET));

            outputStream.flush();
            if (connection.getResponseCode() == 200) {
                GADCLog.i("dologinSearch success ");
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), CHARSET));
                StringBuilder builder = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    builder.append(inputLine);
                }
                GADCLog.d("dologinSearch success " + builder.toString());
                JSONObject json = new JSONObject(builder.toString());
                if (json.has("code") && json.optInt("code") == 0) {
                    // A missing "result" object throws here and ends in the catch below, which
                    // reports code "3001".
                    JSONObject result = json.getJSONObject("result");
                    // result code 1 reports "pt_1010", anything else reports "1010"
                    if (result.has("code") && result.optInt("code") == 1) {
                        // uname is passed unchanged as the value of the raised event.
                        IGADCBase.getInstance().onGAEvent("pt_1010", uname);
                        return false;
                    } else {
                        IGADCBase.getInstance().onGAEvent("1010", uname);
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Throwable e) {
            GADCLog.e(e, "dologinSearch  error.");
            upload(context, "3001", e);
        }
        return false;
    }

    /**
     * Holds the server's reply code and message; 0 means accepted, and -1 is set locally when the
     * body cannot be parsed.
     */
    public static class UploadSuccessBean implements Serializable {
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
