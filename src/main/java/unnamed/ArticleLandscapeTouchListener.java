package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLandscapeTouchListener implements View.OnTouchListener {
    final ArticleLectureFragment fragment;


    public ArticleLandscapeTouchListener(ArticleLectureFragment articleLectureFragment) {
        this.fragment = articleLectureFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts on ACTION_UP only, with saved orientation 2 and the action bar background GONE.
        if (motionEvent.getAction() == 1 && fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", 1) == 2 && fragment.mLectureActionBarBg.getVisibility() == 8) {
            fragment.showLandscapeLectureTitle();
        }
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
