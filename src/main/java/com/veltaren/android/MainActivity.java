/*
 * Lists the user's course titles, first from the local database and then again whenever a
 * background refresh reports back over the event bus. onCreate draws what is already stored,
 * registers for events and queues an UpdateMyCourses job. The event handlers then redraw the list
 * or show the zero-state text.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The user's courses, one title a line in their sort order.
 */
public class MainActivity extends Activity {

    @Inject
    CourseModel courseModel;

    @Inject
    EventBus eventBus;

    @Inject
    JobExecuter jobExecuter;

    TextView courseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdemyApplication.getObjectGraph().inject(this);
        courseList = new TextView(this);
        setContentView(courseList);
        showCourses();
        // Registration comes after the first draw and is undone in onDestroy, so the bus does not
        // keep a destroyed activity or deliver to it.
        eventBus.register(this);
        jobExecuter.addJob(new UpdateMyCourses());
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus finds handlers by the onEventMainThread name and calls them on the main thread, so
     * they may touch views directly.
     */
    public void onEventMainThread(MyCoursesUpdatedEvent event) {
        showCourses();
    }

    public void onEventMainThread(MyCoursesZeroStateEvent event) {
        // A later MyCoursesUpdatedEvent redraws from the database and replaces this text.
        courseList.setText("You have no courses yet");
    }

    private void showCourses() {
        StringBuilder titles = new StringBuilder();
        for (Course course : courseModel.getMyCourses()) {
            titles.append(course.getTitle()).append('\n');
        }
        // The trim drops the trailing newline after the last title; an empty course list leaves
        // the view blank.
        courseList.setText(titles.toString().trim());
    }
}
