/*
 * Splash screen that posts a SplashStartTask on a main-thread Handler half a second after
 * creation. That task, and the UserSessionTask it works with, later call one of the static
 * continue methods, which open HomeActivity and finish the splash. The public application and
 * deeplink fields and isVisible let those helpers read the splash's state.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashStartTask;

public class SplashActivity extends Activity
{
    /**
     * Delay in milliseconds before SplashStartTask runs.
     */
    private static final long SPLASH_DELAY = 500;

    public UdemyApplication application;
    public boolean deeplink;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // Recorded once at creation: true when the launching intent carries a data URI.
        deeplink = getIntent().getData() != null;
        new Handler().postDelayed(new SplashStartTask(this), SPLASH_DELAY);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause()
    {
        // visible is true only between onResume and onPause, so isVisible is false while the
        // splash is in the background.
        visible = false;
        super.onPause();
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Opens the home screen with the link the splash was opened with, if any.
     */
    public static void continueWithDeeplink(SplashActivity activity)
    {
        activity.startActivity(new Intent(activity, HomeActivity.class).setData(activity.getIntent().getData()));
        activity.finish();
    }

    /**
     * The new intent has no data, so any link the splash was opened with is dropped.
     */
    public static void continueWithoutUser(SplashActivity activity)
    {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
