/*
 * Holds one page of a course-list reply: count is the reported total and results holds only this
 * page's courses.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest20 {

    private long count;
    private List<Course> results;

    public long getCount() {
        return count;
    }

    public List<Course> getResults() {
        return results;
    }
}
