/*
 * Checks how the my-courses refresh stores the user's enrolled courses; each test logs in a fresh
 * account with its bearer token and collects every event-bus event. Courses and enrolments are set
 * up on the API server replacement, then either MainActivity is built, which starts the refresh
 * itself, or an UpdateMyCourses job is queued directly. The tests wait for a total count of
 * received events and then check the local course model, preferences and the on-screen course
 * list.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.UpdateMyCourses;
import com.veltaren.stubs.ApiServer;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCoursesTest extends RunningApp {

    private static final String OFFLINE_READY = KEY + "offline_ready";

    private ApiServer.Account ann;
    private Events events;
    private CourseModel courseModel;

    @Before
    public void logIn() {
        ann = server.addUser("ann@example.com", "secret");
        UdemyAPIConstants.bearerToken = ann.token();
        events = listen();
        courseModel = new CourseModel(app);
    }

    /**
     * Adds free USD courses with consecutive ids from firstId, each enrolled for ann as active or
     * archived.
     */
    private void addCourses(long firstId, int count, boolean archived) {
        for (long id = firstId; id < firstId + count; id++) {
            server.addCourse(id, "Course " + id, 0, "USD");
            server.enrol(ann.id(), id, archived);
        }
    }

    /**
     * eventsAfter is the total received so far, not the count for this call, since the event list
     * keeps growing across refreshes.
     */
    private void refresh(int eventsAfter) throws InterruptedException {
        jobs().addJob(new UpdateMyCourses(true, false));
        await(() -> events.received.size() == eventsAfter);
    }

    @Test
    public void openingCoursesStoresEveryPage() throws Exception {
        addCourses(1, 60, false);
        addCourses(101, 2, true);
        server.addCourse(500, "Offline", 0, "USD");
        // Course 500 is on the server but not enrolled; marked offline-ready, it gets loaded once
        // the main screen starts, and the mark is cleared afterwards.
        prefs().edit().putStringSet(OFFLINE_READY, Collections.singleton("500")).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> events.received.size() == 2 && courseModel.load(500) != null);

        List<Course> mine = courseModel.getMyCourses();
        // 60 active plus 2 archived courses; course 500 is stored but not counted as mine.
        assertEquals(62, mine.size());
        for (int i = 0; i < 60; i++) {
            assertEquals(Long.valueOf(i + 1), mine.get(i).getId());
        }
        // Active courses come first in server order, ids 1 to 60 at indexes 0 to 59, then the
        // archived ones, so index 61 holds 102.
        assertEquals(Long.valueOf(102), mine.get(61).getId());
        assertTrue(((MyCoursesUpdatedEvent) events.received.get(1)).isSuccess);
        assertFalse(prefs().contains(OFFLINE_READY));
        await(() -> main.courseList.getText().toString().contains("Course 60"));
    }

    @Test
    public void noCoursesGivesZeroState() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> events.received.size() == 1);

        assertTrue(events.received.get(0) instanceof MyCoursesZeroStateEvent);
        await(() -> main.courseList.getText().toString().equals("You have no courses yet"));
    }

    @Test
    public void droppedCourseStopsBeingMine() throws Exception {
        addCourses(1, 2, false);
        refresh(1);
        // remove(1) with an int takes out the element at index 1, the enrolment in course 2, not a
        // matching value.
        server.enrolments.remove(1);
        // The second refresh waits for a second event in total.
        refresh(2);

        assertEquals(1, courseModel.getMyCourses().size());
        // Course 2 stays stored locally but is no longer marked as mine.
        assertFalse(courseModel.load(2).isMyCourse());
    }

    @Test
    public void nothingIsFetchedWithoutBearerToken() throws Exception {
        addCourses(1, 2, false);
        // Without a token no event or course may arrive; as there is no outcome to wait for, the
        // test idles a fixed second.
        UdemyAPIConstants.bearerToken = null;
        jobs().addJob(new UpdateMyCourses(true, false));
        idle(1000);

        assertTrue(events.received.isEmpty());
        assertTrue(courseModel.getMyCourses().isEmpty());
    }
}
