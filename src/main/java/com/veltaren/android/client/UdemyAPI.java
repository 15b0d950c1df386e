/*
 * Retrofit interface for the base API endpoint. Methods with a return type run synchronously on
 * the calling thread and throw RetrofitError on failure. getVisitHash returns void and hands its
 * result to the Callback instead. Form-encoded posts send each @Field as a form parameter.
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

public class UdemyAPI
{
    public interface UdemyAPIClient
    {
        @GET("/users/me")
        User getMe();

        @FormUrlEncoded
        @POST("/visits")
        void getVisitHash(@Field("utm_id") String utmId, @Field("utm_source") String utmSource, @Field("utm_term") String utmTerm, @Field("utm_medium") String utmMedium,
                          @Field("utm_matchtype") String utmMatchtype, @Field("utm_content") String utmContent, @Field("utm_name") String utmName, Callback<Visit> callback);

        @GET("/fraud-users/{id}")
        User checkFraudUser(@Path("id") Long userId);

        /**
         * The course and offer ids are primitive longs and must always be given; price is a boxed
         * Float, so it can be null and then left out.
         */
        @FormUrlEncoded
        @POST("/courses/{id}/enrollments")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("order_status") String orderStatus, @Field("offer_id") long offerId, @Field("promo_code") String promoCode,
                                @Field("purchased_product") String purchasedProduct, @Field("price") Float price, @Field("currency") String currency,
                                @Field("country") String country, @Field("payment_source") String paymentSource);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") Long courseId);
    }
}
