/*
 * Runs the UpdateMyCourses job against the local server and checks what lands in the course table
 * and which events are posted. The test registers itself on the default EventBus and collects
 * MyCoursesUpdatedEvent and MyCoursesZeroStateEvent into one list. sync sets the bearer token,
 * queues the job and waits until the list holds at least one event; myCourses counts the stored
 * courses marked as the user's. Server accounts decide the data: token-few has courses 1 to 3,
 * token-many 1 to 120 active and 121 to 180 archived, token-none none.
 */
package com.veltaren.android;

import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest
{
    /**
     * Copy-on-write because events are added on other threads while the test reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private CourseModel courseModel;

    @Before
    public void setUp() throws Exception
    {
        AppHost.startServer();
        EventBus.getDefault().register(this);
        courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
    }

    @After
    public void tearDown()
    {
        // Unregistering keeps a finished test's instance from still collecting events during later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This EventBus finds public methods named onEvent by reflection and picks them by parameter
     * type.
     */
    public void onEvent(MyCoursesUpdatedEvent event)
    {
        events.add(event);
    }

    public void onEvent(MyCoursesZeroStateEvent event)
    {
        events.add(event);
    }

    private void sync(String token, boolean forceRefresh) throws Exception
    {
        UdemyAPIConstants.bearerToken = token;
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new UpdateMyCourses(forceRefresh, false));
        // The wait returns at once if an event is already in the list, and its result is ignored,
        // so a call that yields no event takes the full 10 s and then just returns.
        AppHost.waitUntil(() -> !events.isEmpty());
    }

    private long myCourses()
    {
        return DatabaseUtils.longForQuery(courseModel.getReadableDatabase(), "SELECT COUNT(*) FROM course WHERE is_my_course = 1", null);
    }

    private MyCoursesUpdatedEvent lastUpdate()
    {
        // The cast assumes the last event is an update; a zero-state event there throws
        // ClassCastException.
        return (MyCoursesUpdatedEvent) events.get(events.size() - 1);
    }

    @Test
    public void syncStoresMyCourses() throws Exception
    {
        sync("token-few", false);
        assertTrue(lastUpdate().success);
        assertFalse(lastUpdate().pagedLoad);
        assertEquals(3, lastUpdate().count);
        assertEquals(3, myCourses());
        // Course 3 is third in the server's list and is expected to get sort order 2, so positions
        // count from zero.
        assertEquals(2, courseModel.load(3).getSortOrder());
    }

    @Test
    public void largeListIsLoadedInPagesAndReplacesTheOldOne() throws Exception
    {
        // Course 190 is marked as the user's beforehand and lies outside user 1's 180 courses, so
        // a full sync must unmark it.
        courseModel.saveMyCourse(new Gson().fromJson("{\"id\":190,\"isMyCourse\":true}", Course.class));
        sync("token-many", false);
        // the first pages (50 active, 50 archived), then active pages 2 and 3 and archived page 2, each counting up
        assertTrue(AppHost.waitUntil(() -> events.size() == 4));
        // The first pages carry 50 active plus 50 archived courses, reported as a paged load with
        // count 100; the final count is 120 + 60 = 180.
        assertTrue(events.stream().anyMatch(e -> ((MyCoursesUpdatedEvent) e).pagedLoad && ((MyCoursesUpdatedEvent) e).count == 100));
        assertTrue(events.stream().anyMatch(e -> ((MyCoursesUpdatedEvent) e).count == 180));
        assertEquals(180, myCourses());
        assertFalse(courseModel.load(190).getIsMyCourse());
        // Course 101 is 101st among the active courses, hence order 100.
        assertEquals(100, courseModel.load(101).getSortOrder());
        // archived courses follow all active ones, and the page fetchers' threads end
        assertEquals(120, courseModel.load(121).getSortOrder());
        // Course 171 is archived, and its order 170 still equals its id minus one, so archived
        // courses continue after the 120 active ones.
        assertEquals(170, courseModel.load(171).getSortOrder());
        // Threads from Executors' default thread factory are named "pool-N-thread-M"; none may be
        // left.
        assertTrue(AppHost.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-"))));
    }

    @Test
    public void zeroStateThenNothingWithinTheTimeoutOrWithoutLogin() throws Exception
    {
        sync("token-none", false);
        // User 3 has no courses, so the first event must be the zero-state one.
        assertTrue(events.get(0) instanceof MyCoursesZeroStateEvent);
        events.clear();
        // Neither a second sync without forced refresh nor a forced one without a token may post
        // anything; each of these calls waits the full 10 s.
        sync("token-none", false);
        sync(null, true);
        assertTrue(events.isEmpty());
        // A forced refresh posts again, exactly one event.
        sync("token-none", true);
        assertEquals(1, events.size());

        // With the server down the sync must report failure; the next test's setUp starts a new
        // server.
        AppHost.stopServer();
        events.clear();
        sync("token-few", true);
        assertFalse(lastUpdate().success);
    }

    @Test
    public void offlineReadyCoursesAreFetched() throws Exception
    {
        // Course 2 is in user 2's list, course 150 is not, yet both must end up stored and the
        // preference removed.
        UdemyApplication.getInstance().getSharedPreferences("UserInfo", 0).edit()
                .putStringSet("com.veltaren.android.sa.javatutorial.offline_ready", Set.of("2", "150")).commit();
        sync("token-few", false);
        assertTrue(AppHost.waitUntil(() -> courseModel.load(150) != null));
        assertTrue(courseModel.load(2).getIsMyCourse());
        // Course 2 is second in user 2's list, hence order 1.
        assertEquals(1, courseModel.load(2).getSortOrder());
        assertFalse(UdemyApplication.getInstance().getSharedPreferences("UserInfo", 0).contains("com.veltaren.android.sa.javatutorial.offline_ready"));
    }
}
