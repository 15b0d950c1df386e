/*
 * Retrofit interceptor that runs before every API request. It queues a SetupVisitJob when the last
 * visit refresh is more than thirty minutes old, then adds the bearer and visit headers from
 * static fields. The fields are static so that UdemyApplication can restore them at start and
 * VisitSetupCallback can update them without holding this object.
 */
package com.veltaren.android.client.helper;

import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import javax.inject.Inject;

import retrofit.RequestInterceptor;

public class UdemyAPIRequestInterceptor implements RequestInterceptor
{
    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    public static final long VISIT_REFRESH_PERIOD = 30 * 60 * 1000L;

    public static String visitToken;
    public static String visitorToken;
    public static long visitLastRefreshTime;

    private final JobExecuter jobExecuter;

    @Inject
    public UdemyAPIRequestInterceptor(JobExecuter jobExecuter)
    {
        this.jobExecuter = jobExecuter;
    }

    @Override
    public void intercept(RequestFacade request)
    {
        // No visit yet leaves the timer at 0. SetupVisitJob.onAdded restarts the timer, so its
        // own request queues no other job.
        if (System.currentTimeMillis() - visitLastRefreshTime > VISIT_REFRESH_PERIOD)
        {
            jobExecuter.addJob(new SetupVisitJob());
        }
        // Each header is added only when its value is set, so a request made before sign-in, or
        // before any visit exists, goes out without that header.
        if (UdemyAPIConstants.bearerToken != null)
        {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (visitToken != null)
        {
            request.addHeader("X-Visit-Token", visitToken);
        }
        if (visitorToken != null)
        {
            request.addHeader("X-Visitor-Token", visitorToken);
        }
    }
}
