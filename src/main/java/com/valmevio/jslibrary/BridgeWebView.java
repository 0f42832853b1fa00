/*
 * A WebView base class for hybrid pages that exchange calls with page JavaScript. The constructors
 * pass a fixed context to the WebView and configure its settings once in init. Subclasses supply
 * handlerReturnData and recycle, and they may override the client factory. Native code calls into
 * the page with callJSFunction, or answers bridge requests with callJSCallback; both escape the
 * payload into a single-quoted JavaScript string literal.
 */
package com.valmevio.jslibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;

public abstract class BridgeWebView extends WebView {


    protected Context mContext;
    /**
     * setCallback stores this for subclasses; nothing in this class invokes it.
     */
    protected CallBackFunction mCallback;
    private Gson gson;
    public static final String toLoadJs = "MSJSBridge.js";
    /**
     * Captured once per instance and used by callJSFunction to choose between loadUrl and
     * evaluateJavascript.
     */
    final int version = Build.VERSION.SDK_INT;

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The fixed context goes to the WebView while mContext keeps the caller's context, so
        // getContext() and mContext can differ.
        super(getFixedContext(context), attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        this.mContext = context;
        init();
    }

    public BridgeWebView(Context context) {
        super(getFixedContext(context));
        this.mContext = context;
        init();
    }

    public static Context getFixedContext(Context context) {
        // Only on API 21 and 22 does the view get a new configuration context; other versions use
        // the passed context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return context.createConfigurationContext(new Configuration());
        return context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        // getContext() returns the context handed to the superclass, so the download listener is
        // attached only when that context is an Activity.
        if (getContext() instanceof Activity) {
            this.setDownloadListener(new MyDownLoadListener((Activity) getContext()));
        }
        WebSettings webSetting = this.getSettings();


        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        //按优先级加载网络和本地缓存数据
        setCacheMode(webSetting);
        //不允许https页面加载http资源
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        //文字大小默认100%
        webSetting.setTextZoom(100);

        //缓存开启
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setGeolocationEnabled(true);

        // One app-private directory named database backs the geolocation data, the web databases
        // and the app cache.
        String dir = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(dir);
        //设置数据库路径
        webSetting.setDatabasePath(dir);

        // 应用可以有缓存
        webSetting.setAppCachePath(dir);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }


        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents follows the app's debuggable flag, so it is on
            // only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)));
        }
    }

    protected void setCacheMode(WebSettings webSetting) {
        // The network is checked once, when init runs. When online, the default policy applies;
        // when offline, cached content is preferred even if it is stale.
        if (BridgeUtil.checkNetwork(getContext())) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    public void setMyWebViewClient() {
        this.setWebViewClient(generateBridgeWebViewClient());
    }

    /**
     * Subclasses can override this factory to supply their own client; setMyWebViewClient installs
     * whatever it returns.
     */
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void injectJsCode() {
        // Runs the MSJSBridge.js asset in the page that is currently loaded, so the injected code
        // is not kept across a new page load.
        BridgeUtil.webViewLoadLocalJs(this, toLoadJs);
    }


    public void setCallback(CallBackFunction mCallback) {
        this.mCallback = mCallback;
    }

    public abstract void handlerReturnData(String url);

    public abstract void recycle();

    public void callJSCallback(String callback, String identifier, String backMsg) {
        // Example: the backMsg it's becomes it\'s, so the argument stays one single-quoted
        // JavaScript string. A null callback or identifier arrives as the text null through
        // String.valueOf.
        evaluateJavascript("javascript:" +
                        String.format("window.JSBridge.Callback('%s','%s','%s')",
                                replaceEscapeCharacter(String.valueOf(callback)),
                                replaceEscapeCharacter(String.valueOf(identifier)),
                                replaceEscapeCharacter(backMsg))
                , new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
    }

    private String replaceEscapeCharacter(String backMsg) {
        // Backslashes are escaped first; otherwise the backslashes added for quotes and line
        // breaks would be doubled. U+2028 and U+2029 are escaped because older JavaScript engines
        // treat them as line terminators inside string literals.
        return String.valueOf(backMsg.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029"));
    }

    public void callJSFunction(String function, HashMap params, JSCallBack callBack) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        // With null or empty params, the function is called with an empty string argument, as in
        // fn('').
        String paramStr = "";
        if (params != null && params.size() > 0) {
            if (gson == null) {
                gson = new Gson();
            }
            // Example: params with a=1 serialize to {"a":1}. Escaping turns each double quote into
            // backslash-quote, and inside the single-quoted literal the page gets back the
            // original {"a":1} as its one string argument.
            paramStr = replaceEscapeCharacter(gson.toJson(params));
        }

        // Below API 18 the call goes through loadUrl, and no return value reaches callBack. At API
        // 18 and above, the evaluateJavascript branch forwards the script's result to callBack
        // when one is given.
        if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.loadUrl("javascript:" + function + "('" + paramStr + "')");
        } else {


//			evaluateJavascript方法只能在Android 4.4以上版本使用

            evaluateJavascript("javascript:" + function + "('" + paramStr + "')",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                            if (callBack != null) {
                                callBack.jsCallback(value);
                            }
                        }
                    });
        }


    }

    /**
     * Uses the same version-based dispatch as the overload above, but calls the function with no
     * arguments.
     */
    public void callJSFunction(String function,  JSCallBack callBack) {
        if (TextUtils.isEmpty(function)) {
            return;
        }


        if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.loadUrl("javascript:" + function + "()");
        } else {


//			evaluateJavascript方法只能在Android 4.4以上版本使用

            evaluateJavascript("javascript:" + function + "()",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                            if (callBack != null) {
                                callBack.jsCallback(value);
                            }
                        }
                    });
        }


    }

    /**
     * 释放WebView
     */
    @Override
    public void destroy() {
        // mContext is already null when recycle runs, and the subclass cleanup in recycle finishes
        // before the WebView itself is destroyed.
        this.mContext = null;
        this.recycle();
        super.destroy();
    }
}
