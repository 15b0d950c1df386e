/*
 * Starts the app from the command line the way the launcher would, under Robolectric, against the
 * local server. An optional stored login and a deep link come from system properties; it then
 * waits for the splash screen to finish and prints which activity it opened, with its link, and
 * which user is signed in.
 */
package com.veltaren.android;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.android.dao.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would: mvn -q test -Dtest=AppLauncher [-Dtoken=.. -Demail=..] [-Dlink=..]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
    @Test
    public void launch() throws Exception
    {
        AppHost.startServer();
        UdemyApplication application = UdemyApplication.getInstance();
        // The login is stored only when a token is given; the email is stored as passed, even if
        // that property is missing.
        if (System.getProperty("token") != null)
        {
            application.addToSharedPref("com.veltaren.android.sa.javatutorial.user.bearer_token", System.getProperty("token"));
            application.addToSharedPref("com.veltaren.android.sa.javatutorial.user.logged_in_user_email", System.getProperty("email"));
        }
        String link = System.getProperty("link");
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The wait's result is ignored, so after 10 s the state is printed even if the splash
        // never finished.
        AppHost.waitUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        User user = UdemyApplication.getCurrentUser(application);
        // A null intent means the splash started no activity, printed as "nothing".
        System.out.println("Opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName() + " with link " + next.getData()));
        System.out.println("Signed-in user: " + (user == null ? "none" : user.getId()));
    }
}
