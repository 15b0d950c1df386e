/*
 * Article lecture screen on the shared lecture layout. It puts an ArticleTouchListener, given this
 * fragment, on the lecture view.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.R;

import unnamed.ArticleTouchListener;

public class ArticleLectureFragment extends LectureFragment
{
    public ArticleLectureFragment()
    {
        super(R.layout.lecture);
    }

    @Override
    protected void bindLectureView(View lectureView)
    {
        lectureView.setOnTouchListener(new ArticleTouchListener(this));
    }
}
