/*
 * On each click, shows the video mashup fragment's landscape title when the saved orientation is
 * landscape and the action bar background is hidden. It then shows the fragment's controller if
 * one exists.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupLectureClickListener implements View.OnClickListener {
    final VideoMashupLectureFragment fragment;


    public VideoMashupLectureClickListener(VideoMashupLectureFragment videoMashupLectureFragment) {
        this.fragment = videoMashupLectureFragment;
    }

    @Override
    public void onClick(View view) {
        // Orientation defaults to portrait when unset, which skips the title.
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
