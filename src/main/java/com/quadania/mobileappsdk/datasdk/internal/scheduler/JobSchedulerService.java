package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // Jobs missing from the registry, such as after a process restart, finish at once without
        // running.
        Job job = WrapScheduler.getInstance().get(params.getJobId());

        if(job == null)
            return false;

        job.getScheduledCallback().onJobScheduled(this.getBaseContext().getApplicationContext(),job);
        // The callback has done its work, so false reports this run done. A finished job is
        // cancelled; any other periodic job runs again.
        if(job.getFinishedCondition()!=null &&job.getFinishedCondition().needFinish(job))
        {
            ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).cancel(params.getJobId());
            WrapScheduler.getInstance().remove(job);
            return false;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
