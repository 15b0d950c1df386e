/*
 * Background job that requests a new visit hash from the API and passes along the campaign (utm)
 * values saved in preferences. When the job is queued, onAdded resets the refresh timer and clears
 * the stored visit along with the interceptor's static visit token. onRun then copies the utm
 * values into fields, removes the utm keys listed in Constants and starts getVisitHash with a
 * VisitSetupCallback built on this job. The static timer helpers share the last refresh time with
 * UdemyAPIRequestInterceptor through its static field and the "UserInfo" preferences. The job is
 * never re-run after an error.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitSetupCallback;

public class SetupVisitJob extends UdemyBaseJob
{
    @Inject public UdemyApplication application;
    @Inject  UdemyAPI.UdemyAPIClient apiClient;

    /**
     * These are filled by loadUtmParameters just before the request and remain null until onRun.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchtype = null;

    public SetupVisitJob()
    {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        //update last refresh timer and clear the stored visit
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.javatutorial.visit");
        // The interceptor's static token is cleared alongside the stored visit, so neither copy of
        // the old visit remains.
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun()
    {
        try
        {
            // Loading must come before removal, because the request is sent the field values read
            // here. The keys are removed before the request is made, so a request that fails does
            // not leave the same values to be sent again.
            loadUtmParameters();
            // remove all utm from shared pref
            removeUtmParameters();
            //load data from api
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium,utmMatchtype,utmContent, utmName, new VisitSetupCallback(this));
        }
        catch (Throwable t)
        {
            // Errors are only logged, and shouldReRunOnThrowable returns false, so a failed visit
            // setup is not retried by this job.
            L.e(t);
        }
    }

    @Override
    protected void onCancel()
    {
        
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * Writes the same timestamp to the interceptor's static field and to preferences. The value
     * read back by getVisitRefreshTimer therefore matches the in-memory one and outlives the
     * process. commit() writes synchronously.
     */
    public static void updateVisitRefreshTimer(Context context)
    {
        //this is used in the interceptor
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences.Editor sharedPref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        sharedPref.putLong("com.veltaren.android.sa.javatutorial.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        sharedPref.commit();
    }

    public static long getVisitRefreshTimer(Context context)
    {
        // Returns 0 when no refresh has been recorded yet.
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getLong("com.veltaren.android.sa.javatutorial.visit_refresh_timer", 0);
    }

    // load utm params from shared pref into the fields
    private void loadUtmParameters()
    {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchtype = application.getStringFromSharedPref("utm_matchtype");
    }

    private void removeUtmParameters()
    {
        // Removes each key named in Constants.UTM_CONSTANTS_ARRAY, not only the seven keys loaded
        // above.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++)
        {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
