/*
 * Singleton wrapper around the job queue's JobManager. Its injector fills every job from the
 * application's object graph, so jobs the queue rebuilds from storage get their transient @Inject
 * fields back.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobExecuter
{
    private final JobManager jobManager;

    @Inject
    public JobExecuter(UdemyApplication application)
    {
        jobManager = new JobManager(application, new Configuration.Builder(application).injector(new DependencyInjector()
        {
            @Override
            public void inject(BaseJob job)
            {
                // The graph is fetched through the static accessor at inject time, so
                // UdemyApplication.onCreate must have created it before any job is added.
                UdemyApplication.getObjectGraph().inject(job);
            }
        }).build());
    }

    /**
     * Injects the job, calls its onAdded and queues it.
     */
    public void addJob(Job job)
    {
        jobManager.addJob(job);
    }
}
