/*
 * Process-wide entry point that routes each Job to the handler, alarm or JobScheduler back end by
 * its type. It keeps a registry of added jobs, keyed by id. The services and back ends read and
 * prune that registry through the no-argument getInstance, so the Context overload must run first
 * in the process.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;
import android.util.SparseArray;

public class WrapScheduler {

    private Context mContext = null;
    private static WrapScheduler wapScheduler = null;
    private HandlerScheduler handlerScheduler = null;
    private AlarmScheduler alarmScheduler = null;
    private JobSchedulerScheduler jobSchedulerScheduler = null;
    private SparseArray<Job>  scheduledJobs = null;

    public static WrapScheduler getInstance(Context context)
    {
        if(wapScheduler==null)
        {
            synchronized (WrapScheduler.class){
                if(wapScheduler==null) {
                    wapScheduler = new WrapScheduler(context);
                }
            }
        }
        return wapScheduler;
    }


    /**
     * Returns null until getInstance(Context) has run once.
     */
    protected static WrapScheduler getInstance()
    {
        return wapScheduler;
    }

    private WrapScheduler(Context context)
    {
        mContext = context.getApplicationContext();
        scheduledJobs = new SparseArray<>();
        handlerScheduler = new HandlerScheduler(mContext);
        alarmScheduler = new AlarmScheduler(mContext);
        jobSchedulerScheduler = new JobSchedulerScheduler(mContext);
    }


    public Job get(int jobId) {
        return scheduledJobs.get(jobId);
    }

    public boolean contains(int jobId) {
        return scheduledJobs.indexOfKey(jobId) >= 0;
    }

    public boolean contains(Job job) {
        return scheduledJobs.indexOfValue(job) >= 0;
    }


    public void remove(Job job) {
         scheduledJobs.remove(job.getJobId());
    }

    public void remove(int jobId) {
        scheduledJobs.remove(jobId);
    }


    public boolean addJob(Job job){

        // Rejects null jobs, ids of zero or below, and jobs without a callback. A type that
        // matches no case schedules nothing and returns false.
        if(job==null || job.getJobId()<=0 || job.getScheduledCallback()==null)
            return false;

        boolean add  = false;
        switch (job.getJobType()){
            case JobType.JOB_TYPE_ALARM:
                add = alarmScheduler.addSchedulerJob(job);
                break;

            case JobType.JOB_TYPE_HANDLER:
                add =  handlerScheduler.addSchedulerJob(job);
                break;

            case JobType.JOB_TYPE_JOBSCHEDULER:
                add = jobSchedulerScheduler.addSchedulerJob(job);
                break;

        }
        // Each back end's add first removes the id from this registry, so a job is recorded only
        // when its back end reports success.
        if(add)
            scheduledJobs.put(job.getJobId(),job);
        return add;
    }


}
