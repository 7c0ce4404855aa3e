/*
 * Add and remove operations shared by the three scheduling back ends.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

public interface IScheduler {

    boolean addSchedulerJob(Job job);
    boolean removeSchedulerJob(int jobId);
    boolean removeSchedulerJob(Job job);
}
