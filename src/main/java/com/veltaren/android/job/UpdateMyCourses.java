/*
 * Refreshes the user's enrolled and archived course lists from the version 2.0 API and saves them
 * locally. onSafeRun fetches the first page of 50 from each list and gives every course a global
 * sortOrder, with active courses ahead of archived ones, then saves them. When the capped counts
 * exceed those first pages, loopMyCourses hands the remaining pages to CoursePageFetcher tasks on
 * a four-thread pool, and each task saves and announces its page. The courses list collects
 * everything loaded, and the fetchers synchronize on it. After a successful refresh,
 * OfflineReadyCourseSync queues a GetCourse job for each stored offline-ready id.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.SaveAllCoursesBlock;
import unnamed.SaveCoursesBlock;
import unnamed.SavePageCoursesBlock;

/**
 * update my courses
 */
public class UpdateMyCourses extends LifecycleBoundJob
{
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient UdemyAPI20.UdemyAPI20Client apiClient20;
	@Inject transient EventBus eventBus;
    @Inject transient JobExecuter jobExecuter;
    @Inject transient UdemyApplication application;
    @Inject public transient CourseModel courseModel;

	/**
	 * Bypasses the timeout check in onSafeRun; only the (forceRefresh, sync) constructor sets it.
	 */
	private transient boolean forceRefresh = false;
    /**
     * Shared by onSafeRun and every CoursePageFetcher. Fetcher threads add to it only inside
     * synchronized (courses).
     */
    private transient List<Course> courses = new ArrayList<Course>();
	/**
	 * Timeout key passed to Utils.isJobTimeoutReached.
	 */
	public static final transient String KEY_PREFIX = "timeout_mycourses";
    private final Priority priority;

	public UpdateMyCourses(boolean sync) {
		// sync selects Priority.SYNC; otherwise the job runs as USER_FACING.
		super(sync, "c", sync ? Priority.SYNC : Priority.USER_FACING);

        priority = sync ? Priority.SYNC : Priority.USER_FACING;
	}

	public UpdateMyCourses(boolean sync, int groupId) {
		super(sync, "c", sync ? Priority.SYNC : Priority.USER_FACING, groupId);

        priority = sync ? Priority.SYNC : Priority.USER_FACING;
	}

    public UpdateMyCourses() {
        this(false);
    }
	
	/**
	 * forceRefresh comes first here, unlike UpdateMyCourses(boolean sync, int groupId), where the
	 * boolean is sync.
	 */
	public UpdateMyCourses(boolean forceRefresh, boolean sync) {
        this(sync);
		this.forceRefresh = forceRefresh;
	}

    public UpdateMyCourses(int groupId) {
        this(false, groupId);
    }

    @Override
    public void onAdded() {

    }

    class OfflineReadyCourseSync implements Runnable {
        @Override
        public void run() {
            SharedPreferences sharedPreferences = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (sharedPreferences.contains("com.veltaren.android.sa.javatutorial.offline_ready")) {
                    Set<String> courseIdStringSet = sharedPreferences.getStringSet("com.veltaren.android.sa.javatutorial.offline_ready", null);
                    if (courseIdStringSet != null && courseIdStringSet.size() > 0) {
                        Iterator<String> iterator = courseIdStringSet.iterator();
                        // Each stored id is queued as a GetCourse job and then removed from the
                        // set as it is read.
                        while (iterator.hasNext()) {
                            String courseId = iterator.next();
                            // for adding offline ready page courses
                            jobExecuter.addJob(new GetCourse(Long.valueOf(courseId)));

                            iterator.remove();
                        }

                        if (courseIdStringSet.size() > 0) {
                            sharedPreferences.edit().putStringSet("com.veltaren.android.sa.javatutorial.offline_ready", courseIdStringSet).commit();
                        } else {
                            sharedPreferences.edit().remove("com.veltaren.android.sa.javatutorial.offline_ready").commit();
                        }
                    } else // remove just to be safe
                    {
                        sharedPreferences.edit().remove("com.veltaren.android.sa.javatutorial.offline_ready").commit();
                    }
                }
            } catch (Throwable t) {
                // On any failure, for example an id that Long.valueOf cannot parse, the whole key
                // is removed, so the ids not yet queued are dropped.
                L.e(t);
                sharedPreferences.edit().remove("com.veltaren.android.sa.javatutorial.offline_ready").commit();
            }
        }
    }

    @Override
    protected void onSafeRun() {
        long start = System.nanoTime();

        boolean isPagedLoad = false;
        int enrolledCourses = -1;
        try
        {
            // Without a bearer token, the method returns before any request and posts no event.
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken))
            {
                return;
            }

            // When the timeout has not been reached and no refresh is forced, the method returns
            // with no request and no event.
            if (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh)
            {
                MyCoursesRequest20 myCoursesRequest20 = apiClient20.getMyCourses(1, 50);

                // archived courses are fetched separately
                MyCoursesRequest20 archivedCoursesRequest20 = apiClient20.getMyArchivedCourses(1, 50);

                // cap the number of items to fetch
                int myCoursesCount = 0;
                // The caps match the page limits in loopMyCourses: 300 active is 6 pages of 50,
                // and 100 archived is 2 pages.
                if (myCoursesRequest20.getCount() > 300) {
                    myCoursesCount = 300;
                } else {
                    myCoursesCount = myCoursesRequest20.getCount();
                }

                int archivedCoursesCount = 0;
                if (archivedCoursesRequest20.getCount() > 100) {
                    archivedCoursesCount = 100;
                } else {
                    archivedCoursesCount = archivedCoursesRequest20.getCount();
                }

                int totalSize = myCoursesCount + archivedCoursesCount;

                L.d("totalSize: " + totalSize);
                List<Course> enrolledCoursesList = myCoursesRequest20.getResults();
                int activeOnFirstPage = enrolledCoursesList.size();
                // enrolledCoursesList is the active results list itself; archived results are
                // appended after activeOnFirstPage is recorded.
                enrolledCoursesList.addAll(archivedCoursesRequest20.getResults());
                int courseSortOrder = 0;
                for (Course course:enrolledCoursesList)
                {
                    // Active page 1 gets orders 0 to 49. Archived page 1 starts after all active
                    // courses, at myCoursesCount, as the later active pages take the orders between.
                    if (courseSortOrder == activeOnFirstPage)
                    {
                        // For example, with 120 active and 30 archived, active page 1 gets 0 to 49
                        // and archived page 1 jumps to 120 to 149, leaving 50 to 119 for active
                        // pages 2 and 3.
                        courseSortOrder = myCoursesCount;
                    }
                    course.setSortOrder(courseSortOrder++);
                }

                enrolledCourses = enrolledCoursesList.size();
                // A zero-state event replaces the updated event only when both capped counts are
                // zero.
                if (myCoursesCount == 0 && archivedCoursesCount == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long middle = System.nanoTime();
                    L.d("PERF api call took %.4f ms", (middle - start) / 1000000.0);

                    // More items exist than the first pages hold; for example, 120 active plus 30
                    // archived is 150, which exceeds the 80 fetched.
                    if (totalSize > enrolledCoursesList.size()) {
                        SaveAllCoursesBlock saveAllCoursesBlock = new SaveAllCoursesBlock(this, enrolledCoursesList);
                        runSyncDbBlock(saveAllCoursesBlock);
                        // The first pages are added before any fetcher starts, so the running
                        // totals the fetchers post include them.
                        courses.addAll(enrolledCoursesList);
                        isPagedLoad = true;

                        // loopMyCourses returns after submitting the pages, so the event below is
                        // posted before later pages arrive, with isPagedLoad set and a count of
                        // first-page items only.
                        loopMyCourses(myCoursesCount, archivedCoursesCount, totalSize);
                        isPagedLoad = true;
                    } else {
                        SaveCoursesBlock saveCoursesBlock = new SaveCoursesBlock(this, enrolledCoursesList);
                        runSyncDbBlock(saveCoursesBlock);
                    }

                    long end = System.nanoTime();
                    L.d("PERF writing to disk took %.4f ms", (end - middle) / 1000000.0);

                    eventBus.post(new MyCoursesUpdatedEvent(true, isPagedLoad, enrolledCourses));

                    // Runs on its own thread, and only after a non-empty refresh.
                    Thread offlineCourseSyncThread = new Thread(new OfflineReadyCourseSync());
                    offlineCourseSyncThread.start();
                }
            }
        } catch (Throwable throwable) {
            L.e(throwable);
            // A failure event is posted for every error except a not-auth 405. enrolledCourses
            // stays -1 if the failure came before the count.
            if (!isNotAuth405Exception(throwable)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, isPagedLoad, enrolledCourses));
            }
        }
    }

    /**
     * activeCount is the capped active count and archivedCount the capped archived count.
     */
    public void loopMyCourses(long activeCount, long archivedCount, int totalSize)
    {
        // nothing is fetched if the count fits in the first page
        int page = 2;
        // itemCount is the number of items already covered; a page is submitted while it is below
        // the count. With 120 active, pages 2 and 3 are submitted and itemCount reaches 150. The
        // page bound stops active at page 6 and archived at page 2.
        int itemCount = 50;

        // only calls subsequent pages
        ExecutorService executor = Executors.newFixedThreadPool(4);

        while (itemCount < activeCount && page <= 6)
        {
            itemCount += 50;
            executor.submit(new CoursePageFetcher(page++, false, (int) activeCount));
        }

        // loop archived courses
        page = 2;
        itemCount = 50;
        while (itemCount < archivedCount && page <= 2)
        {
            itemCount += 50;
            // Archived fetchers get the capped active count so their sort orders start after every
            // active course.
            executor.submit(new CoursePageFetcher(page++, true, (int) activeCount));
        }

        // the submitted pages still run; the threads end after them
        executor.shutdown();
    }

    /**
     * Fetches one page of my courses
     *
     */
    public class CoursePageFetcher implements Runnable {

        boolean archived = false;
        int pageNumber = 0;
        int activeCount = 0;

        private CoursePageFetcher(int number, boolean archived, int activeCount)
        {
            this.pageNumber = number;
            this.archived = archived;
            this.activeCount = activeCount;
        }

        @Override
        public void run() {
            try {
                MyCoursesRequest20 myCoursesRequest20 = null;

                if (archived) {
                    myCoursesRequest20 = apiClient20.getMyArchivedCourses(pageNumber, 50);
                } else {
                    myCoursesRequest20 = apiClient20.getMyCourses(pageNumber, 50);
                }

                List<Course> myCourseList = myCoursesRequest20.getResults();
                // Page n starts at (n - 1) * 50, after the activeCount active courses when archived.
                // For example, active page 3 starts at 100.
                int courseSortOrder = (pageNumber - 1) * 50 + (archived ? activeCount : 0);
                for (Course course : myCourseList)
                {
                    course.setSortOrder(courseSortOrder++);
                }

                if (myCourseList != null) {
                    // The lock covers the list update, the database save and the event together,
                    // so each posted count includes only complete pages even with four threads.
                    synchronized (courses)
                    {
                        courses.addAll(myCourseList);

                        SavePageCoursesBlock saveCoursesBlock = new SavePageCoursesBlock(this, myCourseList);
                        UdemyBaseJob.runSyncDbBlock(saveCoursesBlock);

                        //notify with the number of courses loaded so far
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }
                }
            } catch (Throwable throwable) {
                L.e(throwable);
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable error) {
        // Re-run for any error except a not-auth 405.
        return !isNotAuth405Exception(error);
    }
}
