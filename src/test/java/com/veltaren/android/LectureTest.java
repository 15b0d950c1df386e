/*
 * Checks that the four kinds of lecture fragment show their title bar on a tap only in landscape.
 * show builds a bare Activity, writes the chosen lecture orientation into the UserInfo preferences
 * and then adds every fragment to the content view; tap sends each fragment's lecture view a touch
 * or a click. Both tests read the fragments' mLectureActionBarBg before and after the tap, and in
 * landscape the video fragment's controller must be showing as well.
 */
package com.veltaren.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;
import com.veltaren.android.lecture.LectureFragment;
import com.veltaren.android.lecture.PDFLectureFragment;
import com.veltaren.android.lecture.VideoLectureFragment;
import com.veltaren.android.lecture.VideoMashupLectureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LectureTest
{
    /**
     * JUnit makes a new test instance for each test method, so each test gets fresh fragments.
     */
    private final LectureFragment[] fragments = {new ArticleLectureFragment(), new PDFLectureFragment(), new VideoLectureFragment(), new VideoMashupLectureFragment()};

    private void show(int orientation)
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The preference is written, synchronously, before any fragment is added, so it is already
        // stored when the fragments are created.
        activity.getSharedPreferences("UserInfo", 0).edit().putInt("com.veltaren.android.sa.javatutorial.user.lecture_orientation", orientation).commit();
        for (Fragment fragment : fragments)
        {
            // commitNow runs the transaction at once, so each fragment's view exists when tap
            // calls getView.
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    private void tap(LectureFragment fragment)
    {
        View lecture = fragment.getView().findViewById(R.id.lecture_view);
        if (fragment instanceof ArticleLectureFragment)
        {
            // The article view gets a raw ACTION_UP touch at (0, 0), with zero down and event
            // times, instead of a click.
            lecture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        else
        {
            lecture.performClick();
        }
    }

    @Test
    public void tapInLandscapeShowsTheTitleAndControls()
    {
        show(Configuration.ORIENTATION_LANDSCAPE);
        for (LectureFragment fragment : fragments)
        {
            // In landscape the title bar is expected to start hidden.
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
            tap(fragment);
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            if (fragment instanceof VideoLectureFragment)
            {
                assertTrue(((VideoLectureFragment) fragment).controller.isShowing());
            }
        }
    }

    @Test
    public void tapInPortraitLeavesTheTitleBar()
    {
        show(Configuration.ORIENTATION_PORTRAIT);
        for (LectureFragment fragment : fragments)
        {
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            // The bar is hidden by hand so a tap that showed it would be seen; it must stay
            // hidden, i.e. a portrait tap changes nothing.
            fragment.mLectureActionBarBg.setVisibility(View.GONE);
            tap(fragment);
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
        }
    }
}
