/*
 * Wraps a job queue whose injector fills each job's @Inject fields from the application graph
 * before the job runs.
 */
package com.veltaren.android.job;

import android.content.Context;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.veltaren.android.UdemyApplication;

public class JobExecuter {

    private final JobManager jobManager;

    public JobExecuter(Context context) {
        // UdemyApplication.getObjectGraph() must already exist; its module also has to list each
        // job class, or inject fails.
        jobManager = new JobManager(context, new Configuration.Builder(context).injector(new DependencyInjector() {
            @Override
            public void inject(BaseJob job) {
                UdemyApplication.getObjectGraph().inject(job);
            }
        }).build());
    }

    public long addJob(Job job) {
        // Returns the id that the queue gives the job.
        return jobManager.addJob(job);
    }
}
