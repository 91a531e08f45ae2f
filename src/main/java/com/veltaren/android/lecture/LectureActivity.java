/*
 * Adds the chosen lecture fragment into the window's content view when the activity is first
 * created.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Shows the lecture fragment that the "lecture_type" extra names: article, pdf, video or mashup.
 */
public class LectureActivity extends Activity {

    public static final String EXTRA_LECTURE_TYPE = "lecture_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the existing fragment, so adding again
        // would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, createFragment(getIntent().getStringExtra(EXTRA_LECTURE_TYPE))).commit();
        }
    }

    /**
     * Any value not handled, including a missing extra (null) or "video", gives
     * VideoLectureFragment.
     */
    static Fragment createFragment(String type) {
        if ("article".equals(type)) {
            return new ArticleLectureFragment();
        } else if ("pdf".equals(type)) {
            return new PDFLectureFragment();
        } else if ("mashup".equals(type)) {
            return new VideoMashupLectureFragment();
        }
        return new VideoLectureFragment();
    }
}
