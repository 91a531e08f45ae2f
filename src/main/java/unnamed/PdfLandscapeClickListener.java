/*
 * On each click, shows the PDF lecture fragment's landscape title when the saved lecture
 * orientation is landscape and the action bar background is hidden.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLandscapeClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;


    public PdfLandscapeClickListener(PDFLectureFragment pDFLectureFragment) {
        this.fragment = pDFLectureFragment;
    }

    @Override
    public void onClick(View view) {
        // Orientation defaults to portrait when no preference is saved, so the title stays hidden.
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
    }
}
