/*
 * Shows, in one TextView built in code, the signed-in user's email on the first line and the
 * opening intent's data URI on the second; either line is empty when its value is absent.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The home screen the splash hands on to: it shows who is signed in and the link it was opened with.
 */
public class HomeActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UdemyApplication application = (UdemyApplication) getApplication();
        TextView text = new TextView(this);
        // mCurrentUser, not the email, decides whether the email is shown, so a stored email
        // without a fetched user gives a blank first line.
        text.setText((application.mCurrentUser != null ? application.mLoggedUserEmail : "") + "\n" + (getIntent().getData() != null ? getIntent().getData() : ""));
        setContentView(text);
    }
}
