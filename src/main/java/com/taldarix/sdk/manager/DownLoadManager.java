/*
 * Downloads an APK through the system DownloadManager into the app's external files directory,
 * then launches the package installer for it. download() first reuses an earlier file when a
 * marker file records the same URL and the APK still exists. Otherwise it obtains DownloadManager
 * on first use, registers DownBroadcastReceiver, and enqueues a request. On completion the
 * receiver writes the URL to the marker, starts installation, and resets the downloading flag and
 * id. All state lives in one process-wide singleton, so only one download runs at a time, and
 * installation happens only while a listener is set.
 */
package com.taldarix.sdk.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.taldarix.sdk.proguard.AppContextHolder;
import com.taldarix.sdk.proguard.FileHashUtils;

import java.io.File;

public class DownLoadManager {

    /**
     * Target APK path, set by download() to taldarix.apk under the external files directory;
     * createRequest, installApk and the validity check all rely on it being set first.
     */
    private String savePath;

    private DownLoadManager() {

    }

    public static DownLoadManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The destination is savePath, so download() must set savePath before calling this. The
     * completion notification stays visible, and roaming downloads are refused.
     */
    private DownloadManager.Request createRequest(String url) {
        DownloadManager.Request request;
        Uri uri = Uri.parse(url);
        request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle("Taldarix");
        request.setDescription("下载");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(new File(savePath)));
        return request;
    }

    /**
     * Declares no methods; installApk only checks whether a listener is set, so any instance
     * enables installation and clearListener disables it.
     */
    public interface DownLoadListener {
    }

    private DownLoadListener listener;

    public void setListener(DownLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation guarantees it is created once.
     */
    private static class SingletonHolder {
        private static final DownLoadManager instance = new DownLoadManager();

        public static DownLoadManager getInstance() {
            return instance;
        }
    }


    /**
     * 是否正在下载
     */
    private boolean downloading = false;
    /**
     * 下载id
     */
    private long downloadId = -1;
    /**
     * 下载管理器
     */
    private DownloadManager downloadManager;

    private String downloadUrl;

    /**
     * True only when the marker file exists, FileHashUtils.readFile of it equals the URL now
     * requested, and the APK at savePath exists. A different URL therefore forces a fresh download
     * even if an older APK remains.
     */
    private boolean isDownloadedFileValid() {
        File file = getDownloadFile();
        return file != null && file.exists()
                && FileHashUtils.readFile(file).equals(downloadUrl)
                && new File(savePath).exists();
    }

    /**
     * Marker file named download_path beside the APK. It is null when external storage is
     * unavailable, which makes the validity check fail and skips recording.
     */
    private File getDownloadFile() {
        File externalFilesDir = AppContextHolder.getContext().getExternalFilesDir("taldarix");
        if (externalFilesDir == null) {
            return null;
        }
        return new File(externalFilesDir, "download_path");
    }

    /**
     * 下载apk
     */
    public void download(String url) {
        // Without an application context nothing can be shown or queued, so the call only logs.
        if (AppContextHolder.getContext() == null) {
            Log.e("DownLoadManager", "Fanbook下载异常");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(AppContextHolder.getContext(), "Fanbook下载异常", Toast.LENGTH_LONG).show();
            return;
        }
        // A second call while a download is in flight is rejected; only reset() in the receiver
        // clears this flag.
        if (downloading) {
            Toast.makeText(AppContextHolder.getContext(), "Fanbook正在下载中,请稍后", Toast.LENGTH_LONG).show();
            return;
        }

        // Stored before the validity check so that the check, and later recordDownloadUrl, compare
        // against and write this URL.
        this.downloadUrl = url;

        // savePath is computed once and then kept for the singleton's lifetime.
        if (TextUtils.isEmpty(savePath)) {
            File externalFilesDir = AppContextHolder.getContext().getExternalFilesDir("taldarix");
            if (externalFilesDir == null) {
                return;
            }
            savePath = externalFilesDir.getPath() + File.separator + "taldarix.apk";
        }

        // 判断文件已经下载完，且合法，就直接安装文件
        if (isDownloadedFileValid()) {
            installApk();
            return;
        }

        // Runs only while downloadManager is null, so the completion receiver is registered once
        // per process.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) AppContextHolder.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            AppContextHolder.getContext().registerReceiver(new DownBroadcastReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        DownloadManager.Request request = createRequest(url);

        if (request == null) {
            return;
        }

        Toast.makeText(AppContextHolder.getContext(), "Fanbook已开始下载,请稍候", Toast.LENGTH_LONG).show();

        // The receiver queries status by this id on every completion broadcast.
        downloading = true;
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * 安装apk文件
     */
    private void installApk() {
        // Installation is skipped while no listener is set, and the downloaded file stays for a
        // later call.
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        File file = new File(savePath);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri;
            // From Android N a file URI may not be exposed to another app. A FileProvider content
            // URI is built instead, with an authority derived from the host package name, and a
            // provider must be declared with that authority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = AppContextHolder.getContext().getPackageName() + ".provider.TaldarixProvider";
                contentUri = FileProvider.getUriForFile(AppContextHolder.getContext(), authority, file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * 重置下载状态
     */
    private void reset() {
        downloading = false;
        downloadId = -1;
    }

    /**
     * Handles every download-complete broadcast by looking up the tracked id, so completions of
     * unrelated downloads just re-read the current status.
     */
    public class DownBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 means no download is tracked, as after reset().
            if (downloadId == -1) {
                return;
            }
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                cursor = downloadManager.query(query);
                // An empty cursor means the tracked download no longer exists, so the state is
                // reset to allow a new download.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            // 下载中...
                            break;
                        // The marker is written before installation so a later download() can
                        // reuse the file, and the state is reset last.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            //完成
                            Toast.makeText(context, "已下载完成Fanbook,请安装", Toast.LENGTH_LONG).show();
                            cursor.close();
                            // 记录已下载文件
                            recordDownloadUrl();
                            // 安装
                            installApk();
                            // 重置下载状态
                            reset();
                            break;
                        // On failure no marker is written, so the next download() starts over.
                        case DownloadManager.STATUS_FAILED:
                            cursor.close();
                            reset();
                            break;
                        default:
                            break;
                    }
                } else {
                    reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * While cleared, a finished download is not installed until download() is called again with a
     * listener set.
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Writes the URL into the marker file that isDownloadedFileValid compares against; this is
     * skipped when external storage is unavailable.
     */
    private void recordDownloadUrl() {
        File file = getDownloadFile();
        if (file != null) {
            FileHashUtils.writeFile(file, downloadUrl);
        }
    }

}
