/*
 * Launches the splash screen with or without a stored login and a deep link, against the local
 * server, and checks that it always goes on to HomeActivity. start stores the token and an email
 * when given, builds the splash, waits until it finishes and returns the intent it started. The
 * tests then compare the signed-in user, the stored login preferences,
 * UdemyAPIConstants.bearerToken and the link carried to HomeActivity.
 */
package com.veltaren.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.veltaren.android.client.helper.UdemyAPIConstants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    private static final String TOKEN = "com.veltaren.android.sa.javatutorial.user.bearer_token";
    private static final String EMAIL = "com.veltaren.android.sa.javatutorial.user.logged_in_user_email";
    private UdemyApplication application;

    @Before
    public void setUp() throws Exception
    {
        AppHost.startServer();
        application = UdemyApplication.getInstance();
    }

    private Intent start(String token, String link) throws Exception
    {
        if (token != null)
        {
            application.addToSharedPref(TOKEN, token);
            application.addToSharedPref(EMAIL, "ann@example.com");
        }
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Asserting the wait fails the test cleanly if the splash never finishes, before
        // getNextStartedActivity is read.
        assertTrue(AppHost.waitUntil(splash::isFinishing));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void storedLoginOfKnownUserOpensHomeSignedIn() throws Exception
    {
        // token-many is user 1 on the server; the link must pass through to HomeActivity and the
        // first Apsalar event must be user_identify.
        Intent home = start("token-many", "veltaren://course/5");
        assertEquals(1L, UdemyApplication.getCurrentUser(application).getId().longValue());
        assertEquals("veltaren://course/5", home.getDataString());
        assertTrue(ShadowLog.getLogsForTag("Apsalar").get(0).msg.startsWith("user_identify"));
    }

    @Test
    public void noLoginOpensHomeWithTheLinkUnlessItNeedsAUser() throws Exception
    {
        assertNull(start(null, null).getData());
        assertEquals("veltaren://course/5", start(null, "veltaren://course/5").getDataString());
        // With this preference set, a link must be dropped when nobody is signed in.
        application.getSharedPreferences("UserInfo", 0).edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        assertNull(start(null, "veltaren://course/5").getData());
        assertNull(UdemyAPIConstants.bearerToken);
        assertNull(UdemyApplication.getCurrentUser(application));
    }

    @Test
    public void refusedLoginIsRemovedAndOtherErrorsKeepIt() throws Exception
    {
        // "unknown" matches no server account, so /users/me gets 401, and the stored token, email
        // and in-memory login must all be cleared.
        start("unknown", null);
        assertNull(UdemyApplication.getCurrentUser(application));
        assertNull(application.getStringFromSharedPref(TOKEN));
        assertNull(application.getStringFromSharedPref(EMAIL));
        assertNull(UdemyAPIConstants.bearerToken);
        assertNull(application.mLoggedUserEmail);

        // A failed connection is not a refusal: the login must stay stored and in use, with no
        // user loaded.
        AppHost.stopServer();
        start("token-many", null);
        assertNull(UdemyApplication.getCurrentUser(application));
        assertEquals("token-many", application.getStringFromSharedPref(TOKEN));
        assertEquals("token-many", UdemyAPIConstants.bearerToken);
    }

    @Test
    public void hiddenSplashDoesNothing() throws Exception
    {
        // The splash is paused right after setup; even after 2 s of looper time it must neither
        // finish nor start an activity.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
