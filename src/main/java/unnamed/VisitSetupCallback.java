/*
 * Receives the visit setup answer and writes its tokens in two places: the interceptor's static
 * fields, used by every following request, and shared preferences, from which UdemyApplication
 * restores them on the next start. The job passed in supplies the application for these writes and
 * for the refresh timer.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for SetupVisitJob. It saves the visit, visitor and country values from the
 * response.
 */
public class VisitSetupCallback implements Callback
{
    final SetupVisitJob job;

    public VisitSetupCallback( SetupVisitJob job )
    {
        this.job = job;
    }


    @Override
    public void success( Object visit, Response response )
    {
        // Callback is used without a type argument, so the body arrives as an Object and is cast
        // to Visit.
        handleVisit( (Visit) visit, response );
    }


    public void handleVisit( Visit visit, Response response )
    {
        // A null visit or a blank hash leaves the previous visit token and refresh timer
        // untouched.
        if( visit != null && StringUtils.isNotBlank( visit.getHash() ) )
        {
            //We have a visit token, save it for all the API Calls!
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            // The in-memory token is set first, so requests made from this point on carry it.
            job.application.addToSharedPref( "com.veltaren.android.sa.javatutorial.visit", UdemyAPIRequestInterceptor.visitToken );

            //We have a visit, so set up the visit refresh timer
            SetupVisitJob.updateVisitRefreshTimer( job.application );

            // Visitor and country are each saved only when present and non-blank. A missing one
            // keeps its earlier stored value.
            if( visit.getVisitor() != null && StringUtils.isNotBlank( visit.getVisitor().getHash() ) )
            {
                // When a response has no visitor, the earlier visitor token keeps being sent
                // alongside the new visit token.
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref( "com.veltaren.android.sa.javatutorial.visitor", UdemyAPIRequestInterceptor.visitorToken );
            }

            if( visit.getCountry() != null && StringUtils.isNotBlank( visit.getCountry().getId() ) )
            {
                // The country is only stored here; it is not put on the interceptor, so it changes
                // no request header.
                job.application.addToSharedPref( "com.veltaren.android.sa.javatutorial.country", visit.getCountry().getId() );
            }
        }
    }


    @Override
    public void failure( RetrofitError error )
    {
        // Failures are only logged, and the stored tokens stay as they were.
        L.e( error );
    }
}
