/*
 * Runnable for UdemyBaseJob.runSyncDbBlock, so the clear and the saves commit together or not at
 * all.
 */
package unnamed;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Saves a full list of my courses: a stored course that is not in it stops being one of mine.
 */
public class SaveCoursesBlock implements Runnable
{
    final CourseModel  courseModel;
    final List<Course> courses;


    public SaveCoursesBlock( UpdateMyCourses job, List<Course> courses )
    {
        // Takes the job's injected CourseModel at construction, so the job must already be
        // injected when this block is built.
        this.courseModel = job.courseModel;
        this.courses = courses;
    }


    @Override
    public void run()
    {
        // Clearing first means a course missing from courses stays stored but unmarked; an empty
        // list unmarks every course.
        courseModel.clearMyCourses();
        for( Course course : courses )
        {
            course.setIsMyCourse( true );
            courseModel.saveMyCourse( course );
        }
    }
}
