/*
 * Dagger module that builds the app's shared objects: the application itself, the default event
 * bus, and two Retrofit clients for the REST API that differ only in their endpoint path. Both
 * clients send every request through the same UdemyAPIRequestInterceptor, which the graph builds
 * by injection. The injects list names the classes that this graph fills with their @Inject
 * fields.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;
import retrofit.RestAdapter;
import unnamed.UserSessionTask;

@Module(injects = {UpdateMyCourses.class, GetFraudUserJob.class, SetupVisitJob.class, GetCourse.class, EnrollPaidCourseHelper.class, UserSessionTask.class, CourseModel.class, JobExecuter.class})
public class AppModule
{
    private final UdemyApplication application;

    public AppModule(UdemyApplication application)
    {
        this.application = application;
    }

    @Provides UdemyApplication provideApplication()
    {
        return application;
    }

    @Provides EventBus provideEventBus()
    {
        return EventBus.getDefault();
    }

    // Singleton, so every injection point shares one client and one RestAdapter. The base URL is
    // the api_url string resource with no path appended.
    @Provides @Singleton UdemyAPI.UdemyAPIClient provideApiClient(UdemyAPIRequestInterceptor interceptor)
    {
        return restAdapter("", interceptor).create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides @Singleton UdemyAPI20.UdemyAPI20Client provideApi20Client(UdemyAPIRequestInterceptor interceptor)
    {
        return restAdapter("/api-2.0", interceptor).create(UdemyAPI20.UdemyAPI20Client.class);
    }

    // The endpoint is built by plain concatenation. If api_url is A, the 2.0 client's getMyCourses
    // goes to A + "/api-2.0/users/me/subscribed-courses".
    private RestAdapter restAdapter(String path, UdemyAPIRequestInterceptor interceptor)
    {
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.api_url) + path).setRequestInterceptor(interceptor).build();
    }
}
