/*
 * Page WebView that turns decoded bridge calls into processor calls. handlerReturnData decodes
 * through BridgeUtil and passes the map on, while recycle unbinds the processor, after which
 * bridge calls are dropped silently.
 */
package com.valmevio.weblib.webview.core;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.valmevio.jslibrary.BridgeUtil;
import com.valmevio.jslibrary.BridgeWebView;

import java.util.HashMap;

/**
 * The page WebView. A college:// URL the page navigates to is a bridge call: it is decoded and
 * handed to the MisJsBridgeProcessor bound through MisJsBridgeProcessor.onCreate.
 */
public class CollegeWebView extends BridgeWebView {

    private MisJsBridgeProcessor jsBridgeProcessor;

    public CollegeWebView(Context context) {
        super(context);
    }

    public CollegeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollegeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-private, so only code in this package can bind the processor.
     */
    void setJsBridgeProcessor(MisJsBridgeProcessor processor) {
        this.jsBridgeProcessor = processor;
    }

    /**
     * The activity that hosts the page, null once destroyed.
     */
    public Activity getActivity() {
        // Null whenever mContext is not an Activity, such as an application context.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    public void handlerReturnData(String url) {
        HashMap<String, Object> data = BridgeUtil.getDataFromReturnUrl(url);
        // A URL that decodes to nothing, or a call before binding or after recycle, is dropped.
        if (data == null || jsBridgeProcessor == null) {
            return;
        }
        jsBridgeProcessor.handlerJsBridgeData(data);
    }

    @Override
    public void recycle() {
        jsBridgeProcessor = null;
        removeAllViews();
    }
}
