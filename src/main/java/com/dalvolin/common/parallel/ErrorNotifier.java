/*
 * Process-wide singleton that passes an error code to every registered ErrorListener;
 * FdRequestTask reports each failed fd attempt here before it decides whether to retry.
 */
package com.dalvolin.common.parallel;

import com.dalvolin.common.ListenerManager;

import java.util.List;

/**
 * 加速错误通知中心<br>
 * 可以向本类注册监听者，每当出现错误时，就会收到它的回调。
 */
public class ErrorNotifier extends ListenerManager<ErrorNotifier.ErrorListener> {

    private final static ErrorNotifier INSTANCE = new ErrorNotifier();

    private ErrorNotifier() {
    }

    public static ErrorNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyError(int errorCode) {
        List<ErrorListener> list = getListeners();
        // Listeners run synchronously on the caller's thread, in the order getListeners returns
        // them; with none registered the code is dropped.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ErrorListener listener : list) {
            listener.onError(errorCode);
        }
    }

    /**
     * 错误监听者
     */
    public interface ErrorListener {
        /**
         * 出现错误时，会收到此回调
         * @param errorCode 错误代码
         */
        void onError(int errorCode);
    }

} // public class ErrorNotifier
