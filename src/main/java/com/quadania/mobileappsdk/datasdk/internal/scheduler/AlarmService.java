/*
 * Handles the alarm intents armed by AlarmScheduler. It reads the job id from the extras, looks
 * the job up in the WrapScheduler registry and runs its callback with the application context. It
 * then either stops the job or arms its next alarm through the listener that AlarmScheduler
 * attached.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class AlarmService extends IntentService {

    public static final String ACTION = "giant.wrappedscheduler.scheduleService";
    public static final String ALARM_JOB_ID = "ALARM_JOB_ID";

    public AlarmService(String name) {
        super(name);
    }

    public AlarmService() {
        super("alarm_scheduler");
    }

    @Override
    protected void onHandleIntent( Intent intent) {

        if(intent != null && intent.getAction().equals(ACTION)) {
            Bundle args = intent.getExtras();
            // A missing id reads as -1. Ids of zero or below are ignored, as is any id the
            // registry no longer holds.
            int jobId = args.getInt(ALARM_JOB_ID, -1);
            if (jobId <= 0) {
                return;
            }
            Job job = WrapScheduler.getInstance().get(jobId);
            if(job == null)
                return;
            job.getScheduledCallback().onJobScheduled(this.getBaseContext().getApplicationContext(), job);


            if(job.getFinishedCondition()!=null &&job.getFinishedCondition().needFinish(job)){
                if(job.getAlarmSchedulerAssistListener() != null)
                    job.getAlarmSchedulerAssistListener().stop(jobId);
            } else {
                if(job.getAlarmSchedulerAssistListener() != null)
                    job.getAlarmSchedulerAssistListener().repeat(jobId);
            }

        }

    }

}
