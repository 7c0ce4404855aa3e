/*
 * Work that runs each time a job fires, given a context and the job.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;

public interface JobScheduledCallback {

    void onJobScheduled(Context contexts, Job job);
}
