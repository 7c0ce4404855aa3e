/*
 * Checked after each run; true ends the job's repetition.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

public interface JobFinishedCondition {

    boolean needFinish(Job job);
}
