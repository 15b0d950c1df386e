/*
 * Behaves exactly like SaveCoursesBlock: it clears every my-course mark, then saves and marks the
 * given courses.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Saves the first pages of a paged load as the new list of my courses; SavePageCoursesBlock adds
 * the later pages.
 */
public class SaveAllCoursesBlock extends SaveCoursesBlock
{
    public SaveAllCoursesBlock( UpdateMyCourses job, List<Course> courses )
    {
        super( job, courses );
    }
}
