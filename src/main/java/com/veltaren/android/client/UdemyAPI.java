/*
 * Declares the Retrofit 1 endpoints for login, course lookup, paid enrollment, fraud check and
 * visit creation. Synchronous methods return the parsed body or throw RetrofitError, while
 * getVisitHash is asynchronous and answers through its Callback. Every call carries the headers
 * added by UdemyAPIRequestInterceptor.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public class UdemyAPI {

    public interface UdemyAPIClient {

        @FormUrlEncoded
        @POST("/login")
        User login(@Field("email") String email, @Field("password") String password);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") Long courseId);

        @FormUrlEncoded
        @POST("/courses/{id}/enroll")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("token") String token, @Field("price_id") long priceId,
                                @Field("coupon_code") String couponCode, @Field("payment_provider_id") String paymentProviderId,
                                @Field("price") Float price, @Field("currency") String currency,
                                @Field("country") String countryCode, @Field("payload") String payload);

        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        @FormUrlEncoded
        @POST("/visits")
        void getVisitHash(@Field("utm_id") String utmId, @Field("utm_source") String utmSource, @Field("utm_term") String utmTerm,
                          @Field("utm_medium") String utmMedium, @Field("utm_matchtype") String utmMatchType,
                          @Field("utm_content") String utmContent, @Field("utm_name") String utmName, Callback<Visit> callback);
    }
}
