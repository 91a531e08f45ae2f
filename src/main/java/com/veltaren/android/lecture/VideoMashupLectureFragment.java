/*
 * Works like the plain video fragment except for the listener: the inherited video view gets a
 * VideoMashupLectureClickListener bound to this fragment.
 */
package com.veltaren.android.lecture;

import android.content.Context;
import android.view.View;

import unnamed.VideoMashupLectureClickListener;

public class VideoMashupLectureFragment extends LectureFragment {

    @Override
    protected View createContentView(Context context) {
        View videoView = createVideoView(context);
        videoView.setOnClickListener(new VideoMashupLectureClickListener(this));
        return videoView;
    }
}
