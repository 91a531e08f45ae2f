/*
 * Builds the lecture's content as the inherited video view and gives it a
 * VideoLectureClickListener bound to this fragment as click handler.
 */
package com.veltaren.android.lecture;

import android.content.Context;
import android.view.View;

import unnamed.VideoLectureClickListener;

public class VideoLectureFragment extends LectureFragment {

    @Override
    protected View createContentView(Context context) {
        View videoView = createVideoView(context);
        videoView.setOnClickListener(new VideoLectureClickListener(this));
        return videoView;
    }
}
