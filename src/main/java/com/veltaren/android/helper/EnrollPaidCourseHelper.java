/*
 * Completes a paid course purchase. It enrolls the user through the API with the course's local
 * price, stores the returned course as one of the user's courses, consumes the purchase through
 * the payment controller, and reports the outcome on the event bus. Its dependencies are injected
 * from the application's object graph when the helper is constructed.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {

    @Inject
    UdemyAPI.UdemyAPIClient udemyAPIClient;

    @Inject
    PaymentController paymentController;

    @Inject
    EventBus eventBus;

    @Inject
    CourseModel courseModel;

    @Inject
    UdemyApplication application;

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    public void enrollToCourse(final String orderId, final String token, final long courseId, long priceId, String couponCode, String paymentProviderId, String payload) {
        Boolean isSuccess = false;
        String exception = "";
        try {
            Course course = courseModel.load(courseId);
            String countryCode = application.getStringFromSharedPref("com.veltaren.android.sa.spritekit.country");

            // A blank stored country falls back to US, and a blank course currency falls back to
            // USD.
            if (StringUtils.isBlank(countryCode)) {
                countryCode = "US";
            }
            String currency;
            if (StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())) {
                currency = course.getLocalPriceCurrencyCode();
            } else {
                currency = "USD";
            }

            // The stored price is in millionths of the currency unit, so 19990000 micros becomes
            // 19.99. A missing amount is sent as 0.
            Float price = 0F;
            if (course.getLocalPriceAmountMicros() != null) {
                price = course.getLocalPriceAmountMicros() / 1000000F;
            }

            Course enrolledCourse = udemyAPIClient.enrollPaidCourse(courseId, token, priceId, couponCode, paymentProviderId, price, currency, countryCode, payload);
            enrolledCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolledCourse);

            if(enrolledCourse != null) {
                // This is reached only after the enroll call and the save succeed, so a failed
                // enrollment leaves the purchase unconsumed.
                paymentController.consume(orderId, token);
            }

            isSuccess = true;

        } catch (Throwable t) {
            L.e(t);
            exception = t.getMessage();
        } finally {
            // Posted once per call: on success the message is empty, and on failure it is the
            // exception's message, which may be null.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, isSuccess, exception));
        }
    }
}
