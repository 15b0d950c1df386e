/*
 * Builds analytics payloads from device, app and locale state, reading all of it through the
 * UdemyApplication singleton, and reports a signed-in user to the Apsalar SDK. getDeviceParameters
 * fills one JSONObject under fixed keys. If any step throws, it returns null, so callers must
 * handle null. identifyUser sends the email and numeric user id as a "user_identify" event, and
 * only from the main app. Neither method keeps state between calls.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper
{


    public static JSONObject getDeviceParameters(String userId)
    {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null userId is written as an empty string, so the "user_id" key is always present
            // in a returned payload.
            if (userId == null) {
                jsonObj.put("user_id", "");
            } else {
                jsonObj.put("user_id", userId);
            }
            // get android id
            String androidId =  Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            jsonObj.put("udid", androidId);

            // The token is read here but added only at the end, and only when it is not blank, so
            // a missing token leaves the "deviceToken" key out rather than empty.
            String deviceToken = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("com.veltaren.android.sa.javatutorial.device_token", null);

            PackageManager pm = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo appInfo = null;
            // A failed package lookup is swallowed, so appInfo stays null and "app_name" falls
            // back to "(unknown)" instead of aborting the whole payload.
            try {
                // get application info
                appInfo = pm.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (final Exception e) {

            }
            // get app name
            final String applicationName = (appInfo != null ? (String) pm.getApplicationLabel(appInfo) : "(unknown)");
            jsonObj.put("app_name", applicationName);

            // get package name
            jsonObj.put("appid", UdemyApplication.getInstance().getPackageName());

            String macAddr = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ipAddr = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();

            jsonObj.put("mac", macAddr);       // mac_address
            jsonObj.put("ip_address", ipAddr);  // ip_address

            // get model
            jsonObj.put("device", Build.MODEL);

            // get os version
            jsonObj.put("system_version", Build.VERSION.RELEASE);
            // Unlike the label lookup above, a failure here is not caught locally, so it reaches
            // the outer catch and the method returns null.
            jsonObj.put("app_version", UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);

            // get user system name
            jsonObj.put("system_name", "Android OS");
            jsonObj.put("country", Locale.getDefault().getCountry());
            jsonObj.put("lang", Locale.getDefault().getLanguage());
            jsonObj.put("timezone", TimeZone.getDefault().getDisplayName());
            // getRawOffset is in milliseconds and ignores daylight saving; for example, a zone
            // five hours behind UTC gives -18000000.
            jsonObj.put("gmtoffset", TimeZone.getDefault().getRawOffset());
            // These three keys are always sent with fixed values.
            jsonObj.put("a_id", "");
            jsonObj.put("v_id", "");
            jsonObj.put("ate", "0");

            if (StringUtils.isNotBlank(deviceToken))
            {
                jsonObj.put("deviceToken", deviceToken);
            }
        } catch (Throwable t) {
            // Any Throwable, including one from JSONObject.put, discards the partly built payload.
            L.e(t);
            jsonObj = null;
        }
        return jsonObj;
    }

    public static void identifyUser(String email, User user)
    {
        // Nothing is sent for a null user or when the app is not the main app.
        if (user != null && UdemyApplication.getInstance().isMainApp())
        {
            try
            {
                JSONObject apsalarIdentifier = new JSONObject();
                apsalarIdentifier.put("email", email);
                // longValue() unboxes the id, so a user with a null id throws here, and the event
                // is not sent; the catch only logs it.
                apsalarIdentifier.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", apsalarIdentifier);
            }
            catch (Throwable t)
            {
                L.e(t);
            }
        }

    }
}
