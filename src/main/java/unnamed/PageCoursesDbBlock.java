/*
 * Unlike CoursesDbBlock, which hands a whole list over in one call, this Runnable saves each
 * course of its list separately through the fetcher's course model; an empty list saves nothing.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class PageCoursesDbBlock implements Runnable {
    final UpdateMyCourses.CoursePageFetcher fetcher;
    final List<Course> courses;

    public PageCoursesDbBlock(UpdateMyCourses.CoursePageFetcher coursePageFetcher, List<Course> list) {
        this.fetcher = coursePageFetcher;
        this.courses = list;
    }

    @Override
    public void run() {
        for (Course course : courses) {
            fetcher.getCourseModel().saveMyCourse(course);
        }
    }
}
