package com.veltaren.android.event;

/**
 * Reports a finished refresh of the user's courses: whether it succeeded, whether every page was
 * fetched, and how many courses arrived.
 */
public class MyCoursesUpdatedEvent {

    public final boolean isSuccess;
    public final boolean fetchedAllCourses;
    public final int courseCount;

    public MyCoursesUpdatedEvent(boolean isSuccess, boolean fetchedAllCourses, int courseCount) {
        this.isSuccess = isSuccess;
        this.fetchedAllCourses = fetchedAllCourses;
        this.courseCount = courseCount;
    }
}
