/*
 * Mutable description of one scheduled job, built through chained setters: its id, which back end
 * runs it, the repeat interval, the callback to run, an optional condition that ends repetition,
 * and an exact-alarm flag. The alarm back end attaches its assist listener here so that
 * AlarmService can reach it from the job alone.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import java.util.concurrent.atomic.AtomicInteger;

public final class Job {

    /**
     * Shared across all jobs. incrementAndGet makes the first generated id 1, so every generated
     * id is positive.
     */
    private static final AtomicInteger atomIncreseJobId = new AtomicInteger();

    private int jobId = -1;
    private int jobType = JobType.JOB_TYPE_HANDLER;
    private long intervalMillis = 0;
    private JobScheduledCallback scheduledCallback = null;
    private JobFinishedCondition finishedCondition = null;
    private boolean isAlarmExact = false;
    private AlarmScheduler.AlarmSchedulerAssistListener _alarmSchedulerAssistListener = null;

    protected AlarmScheduler.AlarmSchedulerAssistListener getAlarmSchedulerAssistListener() {
        return _alarmSchedulerAssistListener;
    }

    protected void setAlarmSchedulerStopListener( AlarmScheduler.AlarmSchedulerAssistListener alarmSchedulerStopListener) {
        _alarmSchedulerAssistListener = alarmSchedulerStopListener;
    }

    public int getJobId() {
        // Assigns the id lazily: a job with no explicit id takes the next counter value on the
        // first call and keeps it afterwards.
        if(jobId<=-1)
            jobId = atomIncreseJobId.incrementAndGet();
        return jobId;
    }

    public Job setJobId(int jobId) {
        // Any value of -1 or below draws a fresh id. A value of 0 is kept as given, and
        // WrapScheduler.addJob then rejects the job.
        this.jobId = jobId <= -1 ? atomIncreseJobId.incrementAndGet() : jobId;
        return this;
    }

    public int getJobType() {
        return jobType;
    }

    public Job setJobType(int jobType) {
        this.jobType = jobType;

        return this;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public Job setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;

        return this;
    }

    public JobScheduledCallback getScheduledCallback() {
        return scheduledCallback;
    }

    public Job setScheduledCallback(JobScheduledCallback scheduledCallback) {
        this.scheduledCallback = scheduledCallback;

        return this;
    }

    public JobFinishedCondition getFinishedCondition() {
        return finishedCondition;
    }

    public Job setFinishedCondition(JobFinishedCondition finishedCondition) {
        this.finishedCondition = finishedCondition;

        return this;
    }

    public boolean isAlarmExact() {
        return isAlarmExact;
    }
    //设置精准闹钟，只对ALARM类型的Job有效
    public void setAlarmExact(boolean alarmExact) {
        isAlarmExact = alarmExact;
    }

    @Override
    public String toString() {
        return "Job{" +
                "jobId=" + jobId +
                ", jobType=" + jobType +
                ", intervalMillis=" + intervalMillis +
                ", isAlarmExact=" + isAlarmExact +
                '}';
    }
}
