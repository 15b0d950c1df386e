package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleTouchListener implements View.OnTouchListener
{
    final ArticleLectureFragment fragment;


    public ArticleTouchListener( ArticleLectureFragment fragment )
    {
        this.fragment = fragment;
    }


    /**
     * Only ACTION_UP triggers the check, so a tap restores the title once rather than on every
     * move event. A missing orientation preference counts as portrait.
     */
    @Override
    public boolean onTouch( View view, MotionEvent motionEvent )
    {
        // if the ActionBar is hidden, then when we tap anywhere on screen we need to display it back, but
        // only if we are in landscape mode
        if( motionEvent.getAction() == MotionEvent.ACTION_UP && fragment.getUserSharedPreferences().getInt( "com.veltaren.android.sa.javatutorial.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT ) == Configuration.ORIENTATION_LANDSCAPE )
        {
            if( fragment.mLectureActionBarBg.getVisibility() == View.GONE )
            {
                fragment.showLandscapeLectureTitle();
            }
        }

        // Returning false leaves the touch unconsumed, so the view still receives and handles the
        // event.
        return false;
    }
}
