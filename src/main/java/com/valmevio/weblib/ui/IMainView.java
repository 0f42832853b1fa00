/*
 * AbsWebLogic.bindView keeps this view as both webUI and host and caches getWebView; DefaultConfig
 * installs its WebView clients on getWebView; CollegeLogic finishes getContext when back has no
 * history left.
 */
package com.valmevio.weblib.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.valmevio.weblib.webview.core.CollegeWebView;

/**
 * The page host as the web logics see it: its activity and the views they drive.
 */
public interface IMainView {

    Activity getContext();

    CollegeWebView getWebView();

    ProgressBar getProgressBar();

    View getErrorMessageView();

    TextView getTitleTV();

    AppBarLayout getAppBarLayout();

    ImageButton getCloseButton();
}
