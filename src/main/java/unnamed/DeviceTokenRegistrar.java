/*
 * Registers a device token: it builds device parameters for the current user, adds the token,
 * saves it in the "UserInfo" preferences, then sends a registration event named by eventName. Any
 * Throwable is caught and passed to L.e, so run() does not throw.
 */
package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable
{
    final UdemyApplication application;
    final String           deviceToken;
    final String           eventName;


    public DeviceTokenRegistrar( UdemyApplication application, String deviceToken, String eventName )
    {
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }


    @Override
    public void run()
    {
        try
        {
            // The user id string is passed only when both a current user and its id are non-null;
            // otherwise null is passed instead.
            JSONObject params = AnalyticsHelper.getDeviceParameters( UdemyApplication.getCurrentUser( application ) != null && UdemyApplication.getCurrentUser( application ).getId() != null ? UdemyApplication.getCurrentUser( application )
                    .getId()
                    .toString() : null );
            params.put( "deviceToken", deviceToken );

            // commit() writes synchronously, so the token is stored before the registration is
            // sent.
            application.getSharedPreferences( "UserInfo", Context.MODE_PRIVATE )
                    .edit()
                    .putString( "com.veltaren.android.sa.javatutorial.device_token", deviceToken )
                    .commit();

            UdemyApplication.sendDeviceRegistration( application, eventName, params );
        }
        catch( Throwable e )
        {
            L.e( e );
        }
    }
}
