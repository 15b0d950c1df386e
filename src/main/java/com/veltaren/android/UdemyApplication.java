/*
 * Application object holding process-wide state: a static instance, the Dagger object graph, the
 * signed-in user's email and fetched User, and helpers over the private "UserInfo" shared
 * preferences. getInstance and getObjectGraph return null until onCreate has run, since both are
 * set only there. At start it restores the stored visit tokens and refresh time into
 * UdemyAPIRequestInterceptor's static fields, so the first request already carries the earlier
 * visit. It also reads the build flavour from a boolean resource and wraps the current Wi-Fi
 * details.
 */
package com.veltaren.android;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.SetupVisitJob;

import dagger.ObjectGraph;

import org.json.JSONObject;

public class UdemyApplication extends Application
{
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    public User mCurrentUser;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        // instance is set first; AppModule then receives this application to back its providers.
        objectGraph = ObjectGraph.create(new AppModule(this));

        // the visit of an earlier run goes back into the interceptor
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.javatutorial.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.javatutorial.visitor");
        // Restored before any request runs, so the interceptor's refresh check compares against
        // the earlier run's time instead of the field's default of 0.
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
    }

    public static UdemyApplication getInstance()
    {
        return instance;
    }

    public static ObjectGraph getObjectGraph()
    {
        return objectGraph;
    }

    public static User getCurrentUser(UdemyApplication application)
    {
        return application.mCurrentUser;
    }

    public static void sendDeviceRegistration(UdemyApplication application, String eventName, JSONObject params)
    {
        Apsalar.event(eventName, params);
    }

    public void addToSharedPref(String key, String value)
    {
        // commit writes synchronously and blocks the caller until the write is done. All three
        // helpers use the same "UserInfo" file that LectureFragment and Utils also read.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key)
    {
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().remove(key).commit();
    }

    public String getStringFromSharedPref(String key)
    {
        // Returns null when the key has never been stored or has been removed.
        return getSharedPreferences("UserInfo", MODE_PRIVATE).getString(key, null);
    }

    public boolean isUfbApp()
    {
        // Comes from a resource, so the value is fixed for each build; isMainApp is its negation.
        return getResources().getBoolean(R.bool.ufb_app);
    }

    public boolean isMainApp()
    {
        return !isUfbApp();
    }

    public NetworkInfo getNetworkInfo()
    {
        // Wraps the Wi-Fi connection info as it is at this call; the wrapper reads fields from it
        // only when asked.
        return new NetworkInfo(((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo());
    }

    public static class NetworkInfo
    {
        private final WifiInfo wifiInfo;

        NetworkInfo(WifiInfo wifiInfo)
        {
            this.wifiInfo = wifiInfo;
        }

        public String getMacAddress()
        {
            return wifiInfo.getMacAddress();
        }

        public String getIpAddress()
        {
            return Formatter.formatIpAddress(wifiInfo.getIpAddress());
        }
    }
}
