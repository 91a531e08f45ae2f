package com.veltaren.android.event;

/**
 * Reports the end of an enrollment attempt for one course. isSuccess is boxed and may be null, and
 * exception holds text rather than a Throwable.
 */
public class CourseEnrollCompleteEvent {

    public final long courseId;
    public final Boolean isSuccess;
    public final String exception;

    public CourseEnrollCompleteEvent(long courseId, Boolean isSuccess, String exception) {
        this.courseId = courseId;
        this.isSuccess = isSuccess;
        this.exception = exception;
    }
}
