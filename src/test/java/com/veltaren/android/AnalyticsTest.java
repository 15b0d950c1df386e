/*
 * Checks that analytics events reach the log under the "Apsalar" tag as an event name, a space and
 * a JSON object of parameters, which Robolectric's ShadowLog captures. sentEvent is the common
 * check: it requires exactly one such line, matches the name and parses the rest. The tests cover
 * registering a device token, which must also be written to the UserInfo preferences, identifying
 * a user, which must log nothing without one, and a blank stored token, which must be left out of
 * the device parameters.
 */
package com.veltaren.android;

import com.google.gson.Gson;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.DeviceTokenRegistrar;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
    private UdemyApplication application;
    /**
     * Only the id is set, so every other User field keeps its Gson default; the tests expect it as
     * "7" in user_id and as the number 7 in userId.
     */
    private final User user = new Gson().fromJson("{\"id\":7}", User.class);

    @Before
    public void setUp()
    {
        application = UdemyApplication.getInstance();
    }

    private JSONObject sentEvent(String name) throws Exception
    {
        // Exactly one line is allowed, so a test may send only one event, and any earlier call in
        // the same test must log nothing.
        assertEquals(1, ShadowLog.getLogsForTag("Apsalar").size());
        String message = ShadowLog.getLogsForTag("Apsalar").get(0).msg;
        assertTrue(message.startsWith(name + " "));
        // Drops the name and its space, e.g. for "user_identify {...}" the name is 13 characters,
        // so parsing starts at index 14, the brace.
        return new JSONObject(message.substring(name.length() + 1));
    }

    @Test
    public void deviceTokenIsStoredAndRegistered() throws Exception
    {
        application.mCurrentUser = user;
        new DeviceTokenRegistrar(application, "device-1", "device_registered").run();
        assertEquals("device-1", application.getSharedPreferences("UserInfo", 0).getString("com.veltaren.android.sa.javatutorial.device_token", null));
        JSONObject params = sentEvent("device_registered");
        assertEquals("device-1", params.getString("deviceToken"));
        assertEquals("7", params.getString("user_id"));
        assertEquals("Java Tutorial", params.getString("app_name"));
        assertEquals("1.0", params.getString("app_version"));
        assertEquals("com.veltaren.android", params.getString("appid"));
    }

    @Test
    public void identifyUserSendsOnlyForAUser() throws Exception
    {
        // With no user nothing may be logged, otherwise the single-line check in sentEvent fails.
        AnalyticsHelper.identifyUser("ann@example.com", null);
        AnalyticsHelper.identifyUser("ann@example.com", user);
        JSONObject params = sentEvent("user_identify");
        assertEquals("ann@example.com", params.getString("email"));
        assertEquals(7, params.getLong("userId"));
    }

    @Test
    public void blankStoredTokenIsLeftOut() throws Exception
    {
        // A token of one space is expected to count as absent, and with a null user user_id is
        // expected to be an empty string rather than missing.
        application.addToSharedPref("com.veltaren.android.sa.javatutorial.device_token", " ");
        JSONObject params = AnalyticsHelper.getDeviceParameters(null);
        assertFalse(params.has("deviceToken"));
        assertEquals("", params.getString("user_id"));
    }
}
