package com.veltaren.android;

import android.content.SharedPreferences;

import com.android.vending.billing.BillingService;
import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
    private static final String CAN_BUY = "com.veltaren.android.sa.javatutorial.can_buy_courses";
    private final List<CourseEnrollCompleteEvent> events = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;
    private CourseModel courseModel;

    @Before
    public void setUp() throws Exception
    {
        AppHost.startServer();
        EventBus.getDefault().register(this);
        prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", 0);
        courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        // Every test acts as user 2, the token-few account.
        UdemyAPIConstants.bearerToken = "token-few";
    }

    @After
    public void tearDown()
    {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CourseEnrollCompleteEvent event)
    {
        events.add(event);
    }

    private void checkFraud(long userId) throws Exception
    {
        // Removing the key first makes the wait see a fresh write instead of the previous result.
        prefs.edit().remove(CAN_BUY).commit();
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new GetFraudUserJob(userId));
        AppHost.waitUntil(() -> prefs.contains(CAN_BUY));
    }

    @Test
    public void fraudCheckSetsWhetherTheUserCanBuy() throws Exception
    {
        // The server answers 200 only for flagged user 3 and 404 with no body for others, so user
        // 3 must be refused and user 1 allowed.
        checkFraud(3);
        assertFalse(prefs.getBoolean(CAN_BUY, true));
        checkFraud(1);
        assertTrue(prefs.getBoolean(CAN_BUY, false));

        // With the server down nothing is written; the wait runs its full 10 s.
        AppHost.stopServer();
        checkFraud(3);
        assertFalse(prefs.contains(CAN_BUY));
    }

    @Test
    public void paidEnrollmentSavesTheCourseAndConsumesThePurchase()
    {
        // 19990000 micros is 19.99 in EUR.
        courseModel.saveMyCourse(new Gson().fromJson("{\"id\":8,\"localPriceCurrencyCode\":\"EUR\",\"localPriceAmountMicros\":19990000}", Course.class));
        BillingService.recordPurchase("payload-8");
        new EnrollPaidCourseHelper().enrollToCourse("payload-8", "purchased", 8, 0, null, "course_8", "google_play");
        // The event is read right after the call with no wait, so it must already be in the list.
        assertTrue(events.get(0).success);
        assertTrue(courseModel.load(8).getIsMyCourse());
        assertEquals(19990000L, courseModel.load(8).getLocalPriceAmountMicros().longValue());
    }

    @Test
    public void enrollmentFailsWithoutPurchaseOrCourse()
    {
        courseModel.saveMyCourse(new Gson().fromJson("{\"id\":9}", Course.class));
        new EnrollPaidCourseHelper().enrollToCourse("payload-9", "purchased", 9, 0, null, "course_9", "google_play");
        assertFalse(events.get(0).success);
        assertEquals("Item not owned: payload-9", events.get(0).message);
        assertEquals("USD", courseModel.load(9).getLocalPriceCurrencyCode());

        // Course 7 was never saved locally, so enrollment must fail and leave no row for it.
        new EnrollPaidCourseHelper().enrollToCourse("payload-7", "purchased", 7, 0, null, "course_7", "google_play");
        assertFalse(events.get(1).success);
        assertNull(courseModel.load(7));
    }
}
