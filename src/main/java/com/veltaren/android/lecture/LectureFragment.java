/*
 * Lays out a lecture as a title bar above a content view that each subclass supplies. onCreateView
 * saves the current orientation into the shared "UserInfo" preferences, hides the bar in landscape
 * and adds the content below it. showLandscapeLectureTitle lets subclass listeners bring the bar
 * back. createVideoView sets up a video view and its MediaController.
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
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A lecture's title bar above its content view; in landscape the bar starts hidden.
 */
public abstract class LectureFragment extends Fragment {

    /**
     * This is the title TextView itself; it is null until onCreateView runs, so
     * showLandscapeLectureTitle must not be called before that.
     */
    public View mLectureActionBarBg;

    // Only the video lectures have a controller.
    public MediaController controller;

    protected abstract View createContentView(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation = getResources().getConfiguration().orientation;
        // The value is stored on every view creation, so the key always holds the orientation of
        // the latest lecture shown.
        getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", orientation).commit();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(getActivity().getTitle());
        mLectureActionBarBg = title;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        layout.addView(mLectureActionBarBg);
        // The content takes the full width and all remaining height below the bar.
        layout.addView(createContentView(getActivity()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public SharedPreferences getUserSharedPreferences() {
        // This is the same file UdemyApplication uses, so keys written here share its namespace.
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }

    protected VideoView createVideoView(Context context) {
        VideoView videoView = new VideoView(context);
        controller = new MediaController(context);
        // The controller is anchored to the video view and drives its playback.
        controller.setAnchorView(videoView);
        controller.setMediaPlayer(videoView);
        return videoView;
    }
}
