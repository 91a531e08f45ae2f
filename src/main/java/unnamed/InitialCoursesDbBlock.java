/*
 * Adds only a constructor, so running it uses CoursesDbBlock's run, which passes the whole list to
 * the job course model's setMyCourses.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * The first pages replace the stored my-courses, as a whole list does; the later pages are added to them.
 */
public class InitialCoursesDbBlock extends CoursesDbBlock {

    public InitialCoursesDbBlock(UpdateMyCourses updateMyCourses, List<Course> list) {
        super(updateMyCourses, list);
    }
}
