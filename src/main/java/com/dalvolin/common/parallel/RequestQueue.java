/*
 * Serializes fd requests so only one FdRequestTask runs at a time. Callbacks queue in FIFO order,
 * and the head stays queued while its task runs.
 */
package com.dalvolin.common.parallel;

import android.content.Context;

import com.dalvolin.common.thread.TaskExecutor;
import com.dalvolin.common.thread.TaskExecutors;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 分流请求队列
 */
public class RequestQueue {

    private final Context context;
    private final FdProvider provider;
    private final Queue<ResultCallback> pending = new LinkedList<>();
    private final TaskExecutor scheduler;

    public RequestQueue(Context context, FdProvider provider) {
        this.scheduler = TaskExecutors.getDefault();
        this.context = context;
        this.provider = provider;
    }

    public void enqueue(ResultCallback requestItem) {
        boolean isFirst;
        synchronized (pending) {
            pending.add(requestItem);
            // A size of 1 means the queue was empty, so no task is running and this item must be
            // started; otherwise the running task's onDone will reach it.
            isFirst = (pending.size() == 1);
        }
        if (isFirst) {
            dispatch(requestItem);
        }
    }

    private void dispatch(ResultCallback requestItem) {
        Runnable task = new FdRequestTask(context, provider, requestItem, scheduler,
                new FdRequestTask.DoneCallback() {
            public void onDone() {
                ResultCallback next;
                synchronized (pending) {
                    // The finished head is removed only now, so enqueue sees a non-empty queue
                    // until the request completes, retries included.
                    pending.poll();
                    next = pending.peek();
                }
                if (next != null) {
                    dispatch(next);
                }
            }
        });
        scheduler.execute(task);
    }

}
