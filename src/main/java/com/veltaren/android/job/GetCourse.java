/*
 * Queued job that requires network and runs at sync priority.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

/**
 * Fetches a course from the API and stores it, keeping its my-course mark and sort order.
 */
public class GetCourse extends UdemyBaseJob
{
    /**
     * Marked transient so the injected objects are not serialized with the job; JobExecuter's
     * injector fills them again before the job runs.
     */
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient CourseModel courseModel;
    private final Long courseId;

    public GetCourse(Long courseId)
    {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded()
    {

    }

    @Override
    public void onRun()
    {
        // The course is fetched before the stored row is read. Both values are copied only when a
        // row exists, so a new course keeps the defaults of false and 0.
        Course course = apiClient.getCourse(courseId);
        Course stored = courseModel.load(courseId);
        if (stored != null)
        {
            course.setIsMyCourse(stored.getIsMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        courseModel.saveMyCourse(course);
    }

    @Override
    protected void onCancel()
    {

    }

    /**
     * A 401 or 405 answer stops retries; any other error, a network failure included, lets the
     * queue run the job again.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable)
    {
        return !isNotAuth405Exception(throwable);
    }
}
