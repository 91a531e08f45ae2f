package unnamed;

import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLectureClickListener implements View.OnClickListener {
    final VideoLectureFragment fragment;
    public VideoLectureClickListener(VideoLectureFragment videoLectureFragment) {
        this.fragment = videoLectureFragment;
    }

    @Override
    public void onClick(View view) {
        // The title shows only with saved orientation 2 and the action bar background GONE.
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", 1) == 2 && fragment.mLectureActionBarBg.getVisibility() == 8) {
            fragment.showLandscapeLectureTitle();
        }
        // The controller may be null; then only the title check applies.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
