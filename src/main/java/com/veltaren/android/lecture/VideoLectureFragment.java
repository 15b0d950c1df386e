/*
 * Video lecture screen on video_lecture. A MediaController is bound to the lecture view and
 * anchored on it, and clicks on that view go to a VideoControlsClickListener.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

import unnamed.VideoControlsClickListener;

public class VideoLectureFragment extends LectureFragment
{
    public MediaController controller;

    public VideoLectureFragment()
    {
        super(R.layout.video_lecture);
    }

    @Override
    protected void bindLectureView(View lectureView)
    {
        controller = new MediaController(getActivity());
        // The cast fails unless the layout's lecture_view is a VideoView.
        controller.setMediaPlayer((VideoView) lectureView);
        controller.setAnchorView(lectureView);
        lectureView.setOnClickListener(new VideoControlsClickListener(this));
    }
}
