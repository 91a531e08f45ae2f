/*
 * Opens LectureActivity once per lecture type and taps its content to check the overlay behind the
 * title. In portrait a tap leaves the action-bar background visible; after switching Robolectric
 * to landscape the background starts hidden, a tap shows it, and only video and mashup lectures
 * also show their media controller. The portrait loop has to run first, because setQualifiers
 * changes the configuration for every activity built later in the test.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.lecture.LectureActivity;
import com.veltaren.android.lecture.LectureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    private static final String[] TYPES = {"article", "pdf", "video", "mashup"};

    private LectureFragment open(String type) {
        Intent intent = new Intent().putExtra(LectureActivity.EXTRA_LECTURE_TYPE, type);
        LectureActivity activity = Robolectric.buildActivity(LectureActivity.class, intent).setup().get();
        // The activity places its fragment in android.R.id.content.
        return (LectureFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void tap(LectureFragment fragment) {
        // The content view is taken as the child at index 1 of the fragment's root.
        View content = ((ViewGroup) fragment.getView()).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP touch is dispatched as well as a click, so a listener reacting to either
        // one is reached.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        content.performClick();
    }

    @Test
    public void tapInLandscapeShowsTheTitle() {
        for (String type : TYPES) {
            LectureFragment fragment = open(type);
            tap(fragment);
            assertEquals(type, View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
        }
        RuntimeEnvironment.setQualifiers("+land");
        for (String type : TYPES) {
            LectureFragment fragment = open(type);
            assertEquals(type, View.GONE, fragment.mLectureActionBarBg.getVisibility());

            tap(fragment);

            assertEquals(type, View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            // controller may be null for types without one, which counts as not showing.
            assertEquals(type, type.equals("video") || type.equals("mashup"), fragment.controller != null && fragment.controller.isShowing());
        }
    }
}
