/*
 * On each finished touch (ACTION_UP), reveals the article fragment's landscape lecture title when
 * the saved lecture orientation is landscape and the action bar background is gone.
 */
package unnamed;

import android.content.res.Configuration;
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
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
