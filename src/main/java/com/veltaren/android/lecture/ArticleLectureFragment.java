/*
 * Shows an article lecture in a WebView, whose touch listener is given this fragment.
 */
package com.veltaren.android.lecture;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import unnamed.ArticleLandscapeTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected View createContentView(Context context) {
        WebView webView = new WebView(context);
        webView.setOnTouchListener(new ArticleLandscapeTouchListener(this));
        return webView;
    }
}
