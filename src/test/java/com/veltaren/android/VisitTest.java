/*
 * Checks how a visit is set up and used. The first test sends an API request through
 * GetFraudUserJob with no stored visit and expects a visit, visitor and country stored from the
 * server's answer and utm_source removed. It then passes a proxy RequestFacade to
 * UdemyAPIRequestInterceptor to check the visit and visitor tokens it sends as headers. The second
 * test calls VisitSetupCallback directly to show that a partial answer or a failure keeps what was
 * stored.
 */
package com.veltaren.android;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import unnamed.VisitSetupCallback;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VisitTest
{
    private static final String VISIT = "com.veltaren.android.sa.javatutorial.visit";
    private static final String VISITOR = "com.veltaren.android.sa.javatutorial.visitor";
    private static final String COUNTRY = "com.veltaren.android.sa.javatutorial.country";
    private UdemyApplication application;

    @Before
    public void setUp() throws Exception
    {
        AppHost.startServer();
        application = UdemyApplication.getInstance();
    }

    @Test
    public void requestWithoutVisitSetsOneUp() throws Exception
    {
        application.addToSharedPref("utm_source", "newsletter");
        // The fraud job serves only as some API request that needs a visit.
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new GetFraudUserJob(1L));
        assertTrue(AppHost.waitUntil(() -> application.getStringFromSharedPref(VISIT) != null));
        String visitor = application.getStringFromSharedPref(VISITOR);
        assertNotNull(visitor);
        // DE is the server's country when the api.country property is unset.
        assertEquals("DE", application.getStringFromSharedPref(COUNTRY));
        assertNull(application.getStringFromSharedPref("utm_source"));

        // with a fresh visit the interceptor queues nothing: it has no JobExecuter to queue with
        Map<String, String> headers = new HashMap<>();
        // The proxy records each call's first two arguments as header name and value.
        new UdemyAPIRequestInterceptor(null).intercept((RequestInterceptor.RequestFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RequestInterceptor.RequestFacade.class}, (proxy, method, args) -> headers.put((String) args[0], (String) args[1])));
        assertEquals(application.getStringFromSharedPref(VISIT), headers.get("X-Visit-Token"));
        assertEquals(visitor, headers.get("X-Visitor-Token"));
    }

    @Test
    public void answerWithoutVisitorOrCountryAndFailuresKeepWhatIsStored()
    {
        application.addToSharedPref(VISITOR, "visitor-1");
        application.addToSharedPref(COUNTRY, "FR");
        SetupVisitJob job = new SetupVisitJob();
        // The job's application is set by hand here.
        job.application = application;
        VisitSetupCallback callback = new VisitSetupCallback(job);

        // The answer has only a visit hash, so only the visit changes; visitor-1 and FR must stay.
        callback.handleVisit(new Gson().fromJson("{\"hash\":\"visit-2\"}", Visit.class), null);
        assertEquals("visit-2", application.getStringFromSharedPref(VISIT));
        assertEquals("visitor-1", application.getStringFromSharedPref(VISITOR));
        assertEquals("FR", application.getStringFromSharedPref(COUNTRY));

        // A failure must leave both the stored visit and the interceptor's static token at
        // visit-2.
        callback.failure(RetrofitError.unexpectedError("http://localhost", new RuntimeException()));
        assertEquals("visit-2", UdemyAPIRequestInterceptor.visitToken);
        assertEquals("visit-2", application.getStringFromSharedPref(VISIT));
    }
}
