/*
 * Base fragment for the lecture screens. Each subclass passes its layout. onCreateView inflates
 * that layout, finds the title bar background, hides it when the stored lecture orientation is
 * landscape, and then hands the lecture view to the subclass. The title bar field is public, so
 * code holding the fragment can reach it.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.R;

/**
 * What the lecture screens share: the title bar, hidden while the user reads in landscape.
 */
public abstract class LectureFragment extends Fragment
{
    public View mLectureActionBarBg;
    private final int layout;

    protected LectureFragment(int layout)
    {
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(layout, container, false);
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        // Portrait is the default when nothing is stored. The preference is read once per view
        // creation, so a change takes effect only when the view is next created.
        if (getUserSharedPreferences().getInt("com.veltaren.android.sa.javatutorial.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE)
        {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        // Called after inflation, so every layout passed in must contain lecture_view.
        bindLectureView(view.findViewById(R.id.lecture_view));
        return view;
    }

    /**
     * Sets the lecture's tap listener on its view.
     */
    protected abstract void bindLectureView(View lectureView);

    public SharedPreferences getUserSharedPreferences()
    {
        // getActivity returns null while the fragment is detached, so this works only while it is
        // attached.
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle()
    {
        // Works only after onCreateView has set the field.
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }
}
