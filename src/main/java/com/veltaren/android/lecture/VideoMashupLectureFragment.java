/*
 * Video lecture with the parent's controller setup. Its click listener replaces the parent's,
 * because a view keeps only one OnClickListener.
 */
package com.veltaren.android.lecture;

import android.view.View;

import unnamed.VideoMashupControlsClickListener;

public class VideoMashupLectureFragment extends VideoLectureFragment
{
    @Override
    protected void bindLectureView(View lectureView)
    {
        super.bindLectureView(lectureView);
        lectureView.setOnClickListener(new VideoMashupControlsClickListener(this));
    }
}
