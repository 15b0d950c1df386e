/*
 * Unlike SaveCoursesBlock, this block clears nothing, so earlier pages keep their marks and this
 * page's courses are added to them.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Adds one later page of a paged load to my courses.
 */
public class SavePageCoursesBlock implements Runnable
{
    final List<Course> courses;


    public SavePageCoursesBlock( UpdateMyCourses.CoursePageFetcher fetcher, List<Course> courses )
    {
        this.courses = courses;
    }


    @Override
    public void run()
    {
        // Looked up from the graph when the block runs, instead of being taken from a job.
        CourseModel courseModel = UdemyApplication.getObjectGraph().get( CourseModel.class );
        for( Course course : courses )
        {
            course.setIsMyCourse( true );
            // Each save replaces the whole row, so a course that is already stored takes this
            // page's values for every column.
            courseModel.saveMyCourse( course );
        }
    }
}
