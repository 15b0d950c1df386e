/*
 * Click handler for a PDF lecture view: it calls showLandscapeLectureTitle only when the saved
 * lecture orientation is landscape and the fragment's action bar background is GONE; otherwise the
 * click does nothing.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfTitleClickListener implements View.OnClickListener
{
    final PDFLectureFragment fragment;


    public PdfTitleClickListener( PDFLectureFragment fragment )
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick( View view )
    {
        // A missing orientation preference defaults to portrait, which skips the title.
        if( fragment.getUserSharedPreferences().getInt( "com.veltaren.android.sa.javatutorial.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT ) == Configuration.ORIENTATION_LANDSCAPE )
        {
            if( fragment.mLectureActionBarBg.getVisibility() == View.GONE )
            {
                fragment.showLandscapeLectureTitle();
            }
        }
    }
}
