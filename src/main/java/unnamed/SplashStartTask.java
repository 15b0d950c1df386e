/*
 * Decides how the splash screen continues. If a bearer token is stored, it copies the token and
 * saved user email into memory and starts UserSessionTask. Otherwise it clears both and continues
 * either with the deeplink or without a user.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashStartTask implements Runnable
{
    final SplashActivity activity;


    public SplashStartTask( SplashActivity activity )
    {
        this.activity = activity;
    }


    @Override
    public void run()
    {
        // When the activity is no longer visible, nothing happens, so a late run does not navigate
        // away.
        if( activity.isVisible() )
        {
            SharedPreferences userSettings = UdemyApplication.getInstance().getSharedPreferences( "UserInfo", Context.MODE_PRIVATE );
            if( userSettings.contains( "com.veltaren.android.sa.javatutorial.user.bearer_token" ) )
            {
                // contains() is checked first, so the token is only read when its key exists.
                UdemyAPIConstants.bearerToken = userSettings.getString( "com.veltaren.android.sa.javatutorial.user.bearer_token", null );
                activity.application.mLoggedUserEmail = userSettings.getString( "com.veltaren.android.sa.javatutorial.user.logged_in_user_email", null );

                new UserSessionTask( this, activity ).execute();
            }
            else
            {
                // no stored session, so clear the in-memory user state
                UdemyAPIConstants.bearerToken = null;
                activity.application.mLoggedUserEmail = null;

                // The deeplink route needs a pending deeplink, the "deeplink_needs_logged_in_user"
                // preference false or absent, and isUfbApp() false; any other case continues
                // without a user.
                if( activity.deeplink && !userSettings.getBoolean( "deeplink_needs_logged_in_user", false ) && !activity.application.isUfbApp() )
                {
                    SplashActivity.continueWithDeeplink( activity );
                }
                else
                {
                    SplashActivity.continueWithoutUser( activity );
                }
            }
        }
    }
}
