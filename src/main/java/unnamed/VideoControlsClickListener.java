/*
 * Click handler for a video lecture view. With the saved orientation landscape and the action bar
 * background GONE, it calls showLandscapeLectureTitle; then, in any orientation, it shows the
 * fragment's controller.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoControlsClickListener implements View.OnClickListener
{
    final VideoLectureFragment fragment;


    public VideoControlsClickListener( VideoLectureFragment fragment )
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

        // The controller can be null, and this check keeps the click from throwing in that case.
        if( fragment.controller != null )
        {
            fragment.controller.show();
        }
    }
}
