package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.job.JobParameters;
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
        // Returning false reports the work as done. The periodic job itself is not cancelled here,
        // so it will run again.
        if(job.getFinishedCondition()!=null &&job.getFinishedCondition().needFinish(job))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
