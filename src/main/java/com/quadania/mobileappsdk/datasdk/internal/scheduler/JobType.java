package com.quadania.mobileappsdk.datasdk.internal.scheduler;

/**
 * Values used by WrapScheduler.addJob to choose a backend; any other value schedules nothing.
 */
public abstract class JobType {

    public static final int JOB_TYPE_HANDLER = 0;
    public static final int JOB_TYPE_ALARM = 1;
    public static final int JOB_TYPE_JOBSCHEDULER = 2;
}
