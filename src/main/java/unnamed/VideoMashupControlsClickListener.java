/*
 * Click handler for a video mashup lecture view. It first calls showLandscapeLectureTitle when the
 * saved orientation is landscape and the action bar background is GONE, then shows the fragment's
 * controller whatever the orientation.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupControlsClickListener implements View.OnClickListener
{
    final VideoMashupLectureFragment fragment;


    public VideoMashupControlsClickListener( VideoMashupLectureFragment fragment )
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick( View view )
    {
        if( fragment.getUserSharedPreferences().getInt( "com.veltaren.android.sa.javatutorial.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT ) == Configuration.ORIENTATION_LANDSCAPE )
        {
            if( fragment.mLectureActionBarBg.getVisibility() == View.GONE )
            {
                fragment.showLandscapeLectureTitle();
            }
        }

        // The controller is only shown when it exists, so a null controller leaves the click
        // without effect here.
        if( fragment.controller != null )
        {
            fragment.controller.show();
        }
    }
}
