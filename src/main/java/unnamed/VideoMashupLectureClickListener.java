package unnamed;

import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupLectureClickListener implements View.OnClickListener {
    final VideoMashupLectureFragment fragment;


    public VideoMashupLectureClickListener(VideoMashupLectureFragment videoMashupLectureFragment) {
        this.fragment = videoMashupLectureFragment;
    }

    @Override
    public void onClick(View view) {
        // The title shows only when the saved orientation is 2 (default 1) and the bar background
        // is GONE.
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", 1) == 2 && fragment.mLectureActionBarBg.getVisibility() == 8) {
            fragment.showLandscapeLectureTitle();
        }
        // With no controller, a click only affects the title.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
