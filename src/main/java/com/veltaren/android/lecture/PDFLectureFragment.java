/*
 * PDF lecture screen on the shared lecture layout; a click on the lecture view goes to a
 * PdfTitleClickListener given this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.R;

import unnamed.PdfTitleClickListener;

public class PDFLectureFragment extends LectureFragment
{
    public PDFLectureFragment()
    {
        super(R.layout.lecture);
    }

    @Override
    protected void bindLectureView(View lectureView)
    {
        lectureView.setOnClickListener(new PdfTitleClickListener(this));
    }
}
