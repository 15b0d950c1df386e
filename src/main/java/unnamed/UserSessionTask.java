/*
 * Background check of the stored login, started from the splash. doInBackground calls the API
 * synchronously off the main thread and notes whether a failure was a 401. onPostExecute, back on
 * the main thread, then either sets the user or clears the login before leaving the splash. The
 * task injects itself in its constructor, so the object graph must exist before it is built.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Asks the API for the user of the stored login. A known user is kept and the home screen opens;
 * a refused login (401) is removed, and the app goes on without a user.
 */
public class UserSessionTask extends AsyncTask<Void, Void, User>
{
    @Inject UdemyAPI.UdemyAPIClient apiClient;

    final SplashStartTask task;
    final SplashActivity  activity;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
     * across the two threads.
     */
    boolean               unauthorized;


    public UserSessionTask( SplashStartTask task, SplashActivity activity )
    {
        this.task = task;
        this.activity = activity;
        UdemyApplication.getObjectGraph().inject( this );
    }


    @Override
    protected User doInBackground( Void... params )
    {
        try
        {
            return apiClient.getMe();
        }
        catch( RetrofitError e )
        {
            L.e( e );
            // Only a 401 counts. Other statuses, and network errors with no response, keep the
            // login stored and only skip the user.
            unauthorized = e.getResponse() != null && e.getResponse().getStatus() == 401;
            return null;
        }
    }


    @Override
    protected void onPostExecute( User user )
    {
        if( user != null )
        {
            // The user is set before the home screen starts, since HomeActivity shows the email
            // only when mCurrentUser is set.
            activity.application.mCurrentUser = user;
            AnalyticsHelper.identifyUser( activity.application.mLoggedUserEmail, user );
            SplashActivity.continueWithDeeplink( activity );
            return;
        }
        if( unauthorized )
        {
            // Clears both the stored and the in-memory copies, so neither later requests nor the
            // next launch send the refused token.
            activity.application.removeFromSharedPref( "com.veltaren.android.sa.javatutorial.user.bearer_token" );
            activity.application.removeFromSharedPref( "com.veltaren.android.sa.javatutorial.user.logged_in_user_email" );
            UdemyAPIConstants.bearerToken = null;
            activity.application.mLoggedUserEmail = null;
        }
        SplashActivity.continueWithoutUser( activity );
    }
}
