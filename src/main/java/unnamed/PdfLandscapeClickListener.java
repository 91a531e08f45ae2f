package unnamed;

import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLandscapeClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;


    public PdfLandscapeClickListener(PDFLectureFragment pDFLectureFragment) {
        this.fragment = pDFLectureFragment;
    }

    @Override
    public void onClick(View view) {
        // Shows the landscape title only when the saved orientation is 2 (default 1) and the
        // action bar background is GONE.
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.spritekit.user.lecture_orientation", 1) == 2 && fragment.mLectureActionBarBg.getVisibility() == 8) {
            fragment.showLandscapeLectureTitle();
        }
    }
}
