package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs jobs on a Handler per job id, bound to the looper of the thread that first adds that id,
 * or to the main looper when that thread has none.
 */
public class HandlerScheduler implements IScheduler {

    private Context mContext = null;
    private SparseArray<Handler> jobHandlers = null;
    private SparseArray<Runnable> jobRunnables = null;



    protected HandlerScheduler(Context context)
    {
        mContext = context;
        jobHandlers = new SparseArray<>();
        jobRunnables = new SparseArray<>();
    }

    @Override
    public boolean addSchedulerJob(final Job job) {

        if (job == null) {
            return false;
        }
        final int jobId = job.getJobId();

        // Clearing first drops any queued runnable for this id, so re-adding resets the timer.
        removeSchedulerJob(jobId);


        if(job.getIntervalMillis()<=0) {
            job.getScheduledCallback().onJobScheduled(mContext, job);
            return false;
        }


        jobRunnables.put(jobId, new Runnable() {
            @Override
            public void run() {

                job.getScheduledCallback().onJobScheduled(mContext, job);
                // Each run reposts itself until the finished condition says stop, and then removes
                // the job.
                if(job.getFinishedCondition()==null ||(job.getFinishedCondition()!=null && !job.getFinishedCondition().needFinish(job)))
                {
                    jobHandlers.get(jobId).postDelayed(jobRunnables.get(jobId), job.getIntervalMillis());
                } else {
                    removeSchedulerJob(job);
                }
            }
        });
        if (jobHandlers.get(jobId) == null) {
            synchronized (HandlerScheduler.class) {
                if (jobHandlers.get(jobId) == null) {

                    // On a thread with no looper the job runs on the main looper instead.
                    Looper looper = Looper.myLooper();
                    if (looper == null) {
                        looper = Looper.getMainLooper();
                    }

                    jobHandlers.put(jobId, new Handler(looper));
                }
            }
        }
        jobHandlers.get(jobId).postDelayed(jobRunnables.get(jobId),job.getIntervalMillis());



        // Returns true so WrapScheduler.addJob records handler jobs for the registry lookups.
        return true;
    }

    @Override
    public boolean removeSchedulerJob(int jobId) {

        if(jobHandlers.get(jobId)!=null)
        {
            jobHandlers.get(jobId).removeCallbacksAndMessages(null);
        }

        jobRunnables.remove(jobId);
        WrapScheduler.getInstance().remove(jobId);


        return true;
    }

    @Override
    public boolean removeSchedulerJob(Job job) {
        return removeSchedulerJob(job.getJobId());
    }

}
