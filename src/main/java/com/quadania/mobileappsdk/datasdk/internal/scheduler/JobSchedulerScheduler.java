/*
 * Schedules jobs as periodic JobScheduler jobs that run JobSchedulerService. The Job's id serves
 * as the JobInfo id, so cancel and the service's registry lookup refer to the same job. Each add
 * cancels any earlier job with that id first, and the platform then starts the service once per
 * period until the job is cancelled.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

public class JobSchedulerScheduler implements IScheduler {

    private Context mContext = null;
    private JobScheduler jobScheduler = null;
    private ComponentName mServiceComponent = null;
    private SparseArray<JobSchedulerBean> jobAlarms = null;

    public JobSchedulerScheduler(Context context) {
        this.mContext = context.getApplicationContext();
        // Tries to start the service up front. A refused start is swallowed, so construction does
        // not fail.
        statService();
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mServiceComponent = new ComponentName(mContext, JobSchedulerService.class);
    }

    public void statService(){
        // start the job scheduler service.
        Intent startServiceIntent = new Intent(mContext, JobSchedulerService.class);
        try {
            mContext.startService(startServiceIntent);
        } catch (IllegalStateException e) {
            // Background starts are refused on newer platforms; JobScheduler binds the service when a job runs.
        }
    }

    public void stopService(){
        //Stop the job scheduler service.
        Intent stopServiceIntent = new Intent(mContext, JobSchedulerService.class);
        mContext.stopService(stopServiceIntent);
    }


    @Override
    public boolean addSchedulerJob(final Job job) {
        if (job == null)
            return false;


        int jobId = job.getJobId();
        removeSchedulerJob(jobId);
        JobInfo.Builder jobBuilder = new JobInfo.Builder(jobId, mServiceComponent);
        // NETWORK_TYPE_ANY makes each run wait for some network connection; the job's interval is
        // passed straight through as the period.
        jobBuilder.setPeriodic(job.getIntervalMillis()).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // schedule returns RESULT_SUCCESS or RESULT_FAILURE, and only success lets
        // WrapScheduler.addJob record the job.
        int result = jobScheduler.schedule(jobBuilder.build());
        return result == JobScheduler.RESULT_SUCCESS;
    }

    @Override
    public boolean removeSchedulerJob(int jobId) {
        // Cancelling an id that has no pending job does nothing, and the registry entry is dropped
        // either way.
        jobScheduler.cancel(jobId);
        WrapScheduler.getInstance().remove(jobId);

        return true;
    }

    @Override
    public boolean removeSchedulerJob(Job job) {

        return removeSchedulerJob(job.getJobId());
    }


    protected class JobSchedulerBean {
        protected Job job = null;
        protected JobInfo.Builder jobBuilder = null;

        public JobSchedulerBean(Job job, JobInfo.Builder jobBuilder) {
            this.job = job;
            this.jobBuilder = jobBuilder;
        }
    }
}
