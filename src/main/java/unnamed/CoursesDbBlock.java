/*
 * A Runnable holding an UpdateMyCourses job and a course list; running it hands the whole list to
 * the job's courseModel.setMyCourses in one call.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class CoursesDbBlock implements Runnable {
    final UpdateMyCourses job;
    final List<Course> courses;

    public CoursesDbBlock(UpdateMyCourses updateMyCourses, List<Course> list) {
        this.job = updateMyCourses;
        this.courses = list;
    }

    @Override
    public void run() {
        job.courseModel.setMyCourses(courses);
    }
}
