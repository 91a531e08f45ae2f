/*
 * On each click, shows the video lecture fragment's landscape title when the saved orientation is
 * landscape and the action bar background is hidden. It then shows the fragment's controller if
 * one exists.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLectureClickListener implements View.OnClickListener {
    final VideoLectureFragment fragment;
    public VideoLectureClickListener(VideoLectureFragment videoLectureFragment) {
        this.fragment = videoLectureFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
        // Runs on every click, independent of the title check.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
