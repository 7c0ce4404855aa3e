/*
 * Requests a mobile-network fd from an FdProvider, retries retryable failures on the scheduler,
 * and delivers the outcome to a ResultCallback. Each run is one attempt, and a retry reschedules
 * this same instance. When a failure is final, a DualWifiProbe from the factory, if present, may
 * turn it into a dual-WiFi result. Two specific codes instead hand off to RetryRequester.
 * DoneCallback fires only once the request has finished.
 */
package com.dalvolin.common.parallel;

import android.content.Context;
import android.util.Log;

import com.dalvolin.common.ErrorCodes;
import com.dalvolin.common.Logger;
import com.dalvolin.common.net.Locales;
import com.dalvolin.common.thread.TaskExecutor;
import com.dalvolin.common.thread.TaskExecutors;

/**
 * 分流请求任务
 */
public class FdRequestTask implements Runnable {

    private final Context context;
    private final FdProvider provider;
    private final ResultCallback callback;
    private final TaskExecutor scheduler;
    private final DoneCallback doneCallback;
    private final DualWifiProbe dualWifiProbe;

    /**
     * Counts attempts across rescheduled runs of this instance and is incremented before each
     * attempt.
     */
    private int retryCount;

    public interface DoneCallback {
        void onDone();
    }

    public FdRequestTask(Context context, FdProvider provider, ResultCallback callback,
                         TaskExecutor scheduler, DoneCallback doneCallback) {
        this.context = context;
        this.provider = provider;
        this.callback = callback;
        this.scheduler = scheduler;
        this.doneCallback = doneCallback;
        this.dualWifiProbe = DualWifiProbeFactory.create(context);
    }

    @Override
    public void run() {
        // False means a retry was scheduled, so onDone and releasing the probe must wait for a
        // later run.
        if (requestFd()) {
            doneCallback.onDone();
            if (dualWifiProbe != null) {
                dualWifiProbe.release();
            }
        }
    }

    /**
     * 返回 true 表示请求结束了，无论是成功的或是失败的；返回false表示需要等待一段时间，请求会被再调度
     */
    private boolean requestFd() {
        retryCount++;
        int code = 0;
        NetworkType networkType = NetworkType.MOBILE;
        int fd;
        try {
            fd = provider.getFd(context);
        } catch (MobileNetwork.RequestException e) {
            code = e.getErrorCode();
            ErrorNotifier.getInstance().notifyError(code);
            // The check follows the increment, so at most four attempts run: failures on attempts
            // 1 to 3 wait 1.5 s, and a failure on the fourth falls through.
            if (retryCount < 4 && ErrorCodes.isRetryable(code)) {
                if (Logger.isLoggable("DalvolinParallel")) {
                    String message = String.format(Locales.DEFAULT, "Request mobile fd error #%d, retry after 1.5 seconds",
                            code);
                    Log.d("DalvolinParallel", message);
                }
                scheduler.executeDelayed(this, 1500L);
                return false;
            } else if (dualWifiProbe != null) {
                // The wifi count stands in as the fd. If it is not positive, the original error
                // code is kept with fd -1, as without a probe.
                fd = dualWifiProbe.getWifiCount();
                if (fd > 0) {
                    networkType = NetworkType.DUAL_WIFI;
                    code = 0;
                } else {
                    fd = -1;
                }
            } else {
                fd = -1;
            }
        }
        // These codes survive here only when the probe gave no positive count; the final result
        // then comes from RetryRequester, while onDone still fires right after this method
        // returns.
        if (code == 2007 || code == 2008) {
            RetryRequester.start(context, TaskExecutors.getDefault(), code, callback);
        } else {
            callback.onResult(code, fd, networkType);
        }
        return true;
    }

} // public class FdRequestTask
