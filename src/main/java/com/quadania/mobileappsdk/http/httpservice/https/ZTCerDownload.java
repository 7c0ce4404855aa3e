/*
 * Decides whether HTTPS checks should use a certificate downloaded from the SDK server or the one
 * bundled in assets, by comparing three expiry dates: the one saved after the last download, the
 * fixed date of the bundled certificate, and the one passed in from server configuration. When a
 * download is needed, the certificate is fetched asynchronously and written to a temporary file in
 * the app's files directory, which is then renamed into place. Only after that does the code
 * record the new expiry and set the use-downloaded flag. Both values live in shared preferences
 * and are read by ZTTrustManager and ZTCertificatePinner when they are constructed, so only
 * instances built after a download completes see the new file.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.quadania.mobileappsdk.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZTCerDownload {
    /**
     * Relative path, appended to the configured API base URL to form the download address.
     */
    private static String cerdownurl = "/sdk-plugins/server_sdk_mobileztgame_com.cer";
    //默认内置证书的过期时间
    public static String time="2022-11-30";
    /**
     * Shared by all three date parses, so every expiry string is expected in a form like
     * 2022-11-30.
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The same name is resolved in the files directory by the trust manager and the pinner; the
     * download adds ".tmp" for its staging file.
     */
    public static String cerFileName="server_sdk_mobileztgame_com.cer";
    /**
     * Shared-preference keys for the use-downloaded flag, the downloaded flag and the stored
     * expiry.
     */
    private static String ISUSEDOWNLOADCER = "ISUSEDOWNLOADCER";
    private static String ISDOWNLOADCER = "ISDOWNLOADCER";
    private static String CER_EXP="CER_EXP";
    /**
     * Global switch read in checkServerTrusted; when false, server chains get only the platform's
     * default validation.
     */
    public static boolean ISOPENCERVALIDITY=true;

    /**
     * Example: if exp is "2022-11-30" (the bundled date), the bundled certificate is selected. If
     * the stored expiry is "2023-05-01" and exp is "2023-05-01", the existing download is reused.
     * Any other exp starts a new download, and the preferences change only if that download
     * succeeds.
     */
    public static void downloadCerFile(Context context,String exp){
        //取证书有效期过期时间
        String exptime = getCerExp(context);
        // Null-checked below, since no downloaded certificate's expiry may have been recorded yet.
        Date ecp1 = TimeUtils.string2Date(exptime, DEFAULT_FORMAT); //取下载文件的过期时间
        Date ecp2 = TimeUtils.string2Date(time, DEFAULT_FORMAT); //取内置证书的过期时间
        Date ecp3 = TimeUtils.string2Date(exp, DEFAULT_FORMAT); //取服务器配置的文件过期时间
        //若服务器下发的过期时间与内置证书的过期时间相同，则不使用下载的证书
        if(ecp2.compareTo(ecp3)==0){
            // Switches back to the bundled certificate but leaves any earlier downloaded file on
            // disk.
            setIsUseDownloadCer(context, false);
            return;
        }
        //若上次过期时间相同，则返回不在下载证书
        if (null!=ecp1 &&ecp1.compareTo(ecp3)==0) {
            //如果证书过期时间相同,设置使用外部证书
            setIsUseDownloadCer(context, true);
            // No network call is made; the file from the earlier download with this expiry is
            // reused.
            return;
        }
        //只有当 内置证书的过期时间与下发证书的过期时间不同，且曾经下载过的证书过期时间与下发证书的过期时间也不同，才会进行下载
        //结论就是，要么没有下载过证书，要么下载过，但是过期时间与新下发的过期时间不同才会走下载逻辑
        ZTHttpService.download().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + cerdownurl)
                .setMainDo(false)
                .enqueue(new ZTAsynCallback() {
                    // The lifecycle callbacks are empty; all download work happens in
                    // onInterceptResponse.
                    @Override
                    public void onStart(Request request) {

                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean result) {

                    }

                    @Override
                    public void onSuccess(Response response,ZTHttpBaseBean result) {

                    }

                    @Override
                    public void onServerFailure(int code, String msg) {

                    }

                    @Override
                    public void onNetFailure(Throwable e) {
                    }

                    @Override
                    public void onProgress(long progress, long total, boolean done) {

                    }

                    @Override
                    public void onFinish(Request request, boolean isSuccess) {

                    }

                    // Returns true on every path, whether the save succeeded, the response was
                    // rejected or an exception was swallowed.
                    @Override
                    public boolean onInterceptResponse(Call call, Response response) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            // Resolves to the app's files directory, the same place the readers
                            // look through their own context.
                            File file = new File(IZTLibBase.getInstance().getActivity().getFilesDir(), cerFileName);
                            // Writing to a staging file means a partial download never overwrites
                            // a working certificate.
                            File tmpFile = new File(IZTLibBase.getInstance().getActivity().getFilesDir(), cerFileName + ".tmp");
                            ResponseBody body = response.body();
                            // A non-2xx status or missing body leaves the preferences untouched,
                            // so the next call with the same exp tries again.
                            if (!response.isSuccessful() || body == null) {
                                response.close();
                                return true;
                            }
                            is = body.byteStream();
                            body.contentLength();
                            fos = new FileOutputStream(tmpFile);

                            // Copies the body in 2048-byte chunks until the stream reports end of
                            // input.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // Closed before the rename so all bytes are on disk; the second close
                            // in finally has no effect on an already closed stream.
                            fos.close();
                            // If the rename fails, the staging file is removed and neither the
                            // expiry nor the flag is changed.
                            if (!tmpFile.renameTo(file)) {
                                tmpFile.delete();
                                return true;
                            }
                            //下载成功,将新的过期时间改成下载文件的最新的过期时间
                            setCerExp(context, exp);
                            //将是否使用下载的证书该为true
                            setIsUseDownloadCer(context, true);
                        } catch (Throwable e) {
                        } finally {
                            // Closes both streams on every path and ignores errors from close.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (Throwable e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (Throwable e) {
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Read by both certificate loaders to choose between the downloaded file and the bundled
     * asset.
     */
    public static void setIsUseDownloadCer( Context context, boolean isUseDownloadCer) {
        ZTSharedPrefs.putPair(context, ISUSEDOWNLOADCER, Boolean.valueOf(isUseDownloadCer));
    }

    public static boolean isUseDownloadCer( Context context) {
        return ZTSharedPrefs.getBoolean(context, ISUSEDOWNLOADCER);
    }
    public static void setIsDownloadCer( Context context, boolean isDownloadCer) {
        ZTSharedPrefs.putPair(context, ISDOWNLOADCER, Boolean.valueOf(isDownloadCer));
    }

    public static boolean isDownloadCer( Context context) {
        return ZTSharedPrefs.getBoolean(context, ISDOWNLOADCER);
    }
    /**
     * Stores the expiry string exactly as it was passed in; downloadCerFile parses it on the next
     * call.
     */
    public static void setCerExp( Context context, String exp) {
        ZTSharedPrefs.putPair(context, CER_EXP, exp);
    }
    public static String getCerExp( Context context) {
        return ZTSharedPrefs.getString(context, CER_EXP);
    }
}
