/*
 * Completes a paid enrollment after a purchase. It prices the locally stored course, asks the API
 * to enroll, saves the returned course as one of the user's courses and consumes the purchase
 * through PaymentController. Dependencies are injected by the constructor from the application
 * object graph, so that graph must exist before construction. Failures are not thrown; each call
 * ends with one CourseEnrollCompleteEvent that carries a success flag and a message.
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

public class EnrollPaidCourseHelper
{
    @Inject UdemyAPI.UdemyAPIClient apiClient;

	@Inject PaymentController paymentController;
    @Inject EventBus eventBus;
    @Inject CourseModel courseModel;
    @Inject UdemyApplication application;


	public EnrollPaidCourseHelper()
	{
		// Fills the @Inject fields; until this runs they are null.
		UdemyApplication.getObjectGraph().inject(this);
	}

	public void enrollToCourse(String developerPayload, String orderStatus, long courseId, long offerId, String promoCode, String purchasedProduct, String paymentSource)
	{
		String message = "";
        boolean success = false;

        try
        {
            Course course = courseModel.load(courseId);
            String country = application.getStringFromSharedPref("com.veltaren.android.sa.javatutorial.country");
            // A blank or missing stored country is sent as "US".
            if (StringUtils.isBlank(country))
            {
                country = "US";
            }

            String buyingCurrencyCode;
            // A blank local currency code falls back to "USD".
            if ( StringUtils.isNotBlank(course.getLocalPriceCurrencyCode()) )
            {
                buyingCurrencyCode = course.getLocalPriceCurrencyCode();
            }
            else
            {
                buyingCurrencyCode = "USD";
            }

            Float priceAmount = 0f;
            if (course.getLocalPriceAmountMicros() != null)
            {
                // Converts micros to whole units; for example, 19990000 micros becomes 19.99.
                // Without a stored micros value, the API is sent 0.
                priceAmount = course.getLocalPriceAmountMicros() / 1000000.0f;
            }

            Course myCourse = apiClient.enrollPaidCourse(courseId, orderStatus, offerId, promoCode, purchasedProduct, priceAmount, buyingCurrencyCode, country, paymentSource);
            myCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(myCourse);

            if (myCourse != null)
            {
                // The purchase is consumed only after the enroll call and the local save have both
                // returned, so an enrollment that throws leaves it unconsumed.
                paymentController.consume(developerPayload, orderStatus);
            }
            success = true;
        } catch (Throwable t)
        {
            L.e(t);
            message = t.getMessage();
        } finally
        {
            // Posted in finally, so it goes out once per call. On failure it carries the exception
            // message; on success the message is empty.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, success, message));
        }

	}
}
