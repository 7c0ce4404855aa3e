/*
 * Schedules jobs as one-shot RTC_WAKEUP alarms that start AlarmService, keeping each job's
 * PendingIntent in a map keyed by job id so the alarm can be cancelled later. addSchedulerJob
 * attaches a listener to the job; after each run AlarmService calls its repeat to arm the next
 * alarm one interval ahead, or its stop to cancel the alarm and drop the job from both this map
 * and the WrapScheduler registry.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

public class AlarmScheduler implements IScheduler {

    private Context mContext = null;
    /**
     * Maps a job id to its Job and PendingIntent; an entry exists only between a successful add
     * and the matching remove.
     */
    private SparseArray<AlarmBean> jobAlarms = null;
    private AlarmManager alarmManager = null;



    protected AlarmScheduler(Context context) {
        mContext = context;
        jobAlarms = new SparseArray<>();
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

    }



    //片尾托付回调接口
    public interface AlarmSchedulerAssistListener {
        /**
         * AlarmService calls stop when the job's finish condition holds and repeat otherwise.
         */
        boolean stop(int jobId);
        void repeat(int jobId);
    }


    @Override
    public boolean addSchedulerJob(final Job _job) {
        if (_job == null)
            return false;

        _job.setAlarmSchedulerStopListener(new AlarmSchedulerAssistListener() {
            @Override
            public boolean stop(int jobId) {
                return removeSchedulerJob(jobId);
            }

            @Override
            public void repeat(int jobId) {
                // A job that was already removed has no entry, so repeat does nothing and the
                // alarm chain ends.
                AlarmBean b = jobAlarms.get(jobId);
                if (b != null) {
                    if (b.job.isAlarmExact()) {
                        // From KitKat on, a plain set may be deferred by the system, so exact jobs
                        // need setExact there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + b.job.getIntervalMillis(), b.pendingIntent);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + b.job.getIntervalMillis(), b.pendingIntent);
                        }
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + b.job.getIntervalMillis(), b.pendingIntent);
                    }
                }

            }
        });


        final int jobId = _job.getJobId();
        // Clears any earlier alarm for the same id. This also drops the id from the WrapScheduler
        // registry, which addJob refills only when this method returns true.
        removeSchedulerJob(jobId);


        // A zero or negative interval runs the callback once, immediately, and returns false, so
        // the job is never recorded.
        if (_job.getIntervalMillis() <= 0) {
            _job.getScheduledCallback().onJobScheduled(mContext, _job);
            return false;
        }

        Intent intent = new Intent(mContext, AlarmService.class);

        intent.setAction(AlarmService.ACTION);

        Bundle args = new Bundle();
        args.putInt(AlarmService.ALARM_JOB_ID, _job.getJobId());

        intent.putExtras(args);
        // Using the job id as the request code gives each job its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, jobId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        jobAlarms.put(jobId, new AlarmBean(_job, pendingIntent));

        // Example: a job with interval 60000 added at time T fires AlarmService near T+60000; each
        // later alarm is set from the moment repeat runs, not from T.
        if (_job.isAlarmExact()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _job.getIntervalMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _job.getIntervalMillis(), pendingIntent);
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _job.getIntervalMillis(), pendingIntent);
        }

        return true;

    }


    @Override
    public boolean removeSchedulerJob(int jobId) {
        // An unknown id just falls through, and the method returns true in every case.
        AlarmBean b = jobAlarms.get(jobId);
        if(b != null){
            alarmManager.cancel(b.pendingIntent);
        }
        jobAlarms.remove(jobId);
        WrapScheduler.getInstance().remove(jobId);
        return true;
    }

    @Override
    public boolean removeSchedulerJob(Job _job) {

        return removeSchedulerJob(_job.getJobId());
    }


    protected class AlarmBean {
        protected Job job = null;
        protected PendingIntent pendingIntent = null;

        public AlarmBean(Job job, PendingIntent pendingIntent) {
            this.job = job;
            this.pendingIntent = pendingIntent;
        }
    }

}
