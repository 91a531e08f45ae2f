/*
 * Declares the paged course-list endpoints; page and page_size go in the query string and each
 * reply is one page.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.MyCoursesRequest20;

import retrofit.http.GET;
import retrofit.http.Query;

public class UdemyAPI20 {

    public interface UdemyAPI20Client {

        @GET("/me/courses")
        MyCoursesRequest20 getMyCourses(@Query("page") int page, @Query("page_size") int pageSize);

        @GET("/me/archived-courses")
        MyCoursesRequest20 getMyArchivedCourses(@Query("page") int page, @Query("page_size") int pageSize);
    }
}
