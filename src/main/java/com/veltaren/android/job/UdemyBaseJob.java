/*
 * Turns a network flag, a priority and an optional delay into queue parameters for every job. It
 * also offers a check that subclasses use to decide retries.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int delayMs) {
        this(new Params(priority.value).setRequiresNetwork(requiresNetwork).delayInMs(delayMs));
    }

    UdemyBaseJob(Params params) {
        super(params);
    }

    protected boolean isNotAuth405Exception(Throwable throwable) {
        // The response is null for errors that never got a reply, such as a lost connection, so
        // those are not counted as 405.
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }
}
