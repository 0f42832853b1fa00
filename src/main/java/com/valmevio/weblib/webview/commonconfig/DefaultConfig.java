/*
 * Carries one page's settings from the caller to WebActivity and, once there, connects the
 * activity's views to the web logic. It is built by Builder or withCommonConfig and parcelled
 * field by field; then bindView attaches the views, which are never parcelled. setWebViewInit,
 * setWebViewClient and setWebChromeClient prepare the WebView, after which the lifecycle methods
 * forward to webLogic. onDestroy drops the views, so the setup methods work only between bindView
 * and onDestroy.
 */
package com.valmevio.weblib.webview.commonconfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valmevio.jslibrary.BridgeUtil;
import com.valmevio.jslibrary.BridgeWebView;
import com.valmevio.jslibrary.BridgeWebViewClient;
import com.valmevio.jslibrary.JsLibWebChromeClient;
import com.valmevio.weblib.bean.UserInfo;
import com.valmevio.weblib.ui.IMainView;
import com.valmevio.weblib.ui.INavigationView;
import com.valmevio.weblib.weblogic.AbsWebLogic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Everything WebActivity needs to show a page: title, URL, the web logic and the title bar
 * options. It travels as the "webConfig" extra; the views are bound after it arrives. Its WebView
 * clients inject the JS bridge and send college:// calls to it, and pass every other event to the
 * web logic.
 */
public class DefaultConfig implements Parcelable {

    /** title */
    public String title;
    /** url */
    public String url;
    /** non-empty keeps the right nav button when going back */
    public String keepRightBtn;
    /** share data of the page */
    public String shareData;
    /** web logic */
    public AbsWebLogic webLogic;
    /** title bar and window options */
    public UIConfig uiConfig = new UIConfig();

    /**
     * CollegeLogic.initUrl takes this same list as its history through ConfigCache.
     */
    public ArrayList<String> urlHistory = new ArrayList<>();
    public UserInfo userInfo = new UserInfo();
    public String clientType;
    /** URL to cookie string, set before loading */
    public HashMap<String, String> ssoCookies = new HashMap<>();
    /**
     * Copied from title by withCommonConfig and Builder.setTitle.
     */
    public String defaultTitle;
    /** hosts (suffixes) that stay in the page */
    public String[] innerHosts = new String[0];

    /**
     * Not parcelled; set by bindView and cleared in onDestroy.
     */
    private IMainView mainView;
    private INavigationView navigationView;

    /**
     * Not Parcelable itself; its six flags travel as single bytes inside DefaultConfig's parcel.
     */
    public static class UIConfig {
        public boolean canSwipeBack;
        public boolean titleBarTransparent;
        public boolean fullScreen;
        public boolean screenHorizontal;
        public boolean canCloseWeb;
        public boolean canGoBack;
    }

    public DefaultConfig() {
    }

    /**
     * Builds a config from plain extras ("url", "title"), as the route mis://web/WebActivity?url=..
     * gives them; null without a url.
     */
    public static DefaultConfig withCommonConfig(Intent intent) {
        // A missing intent or an empty url extra gives null, e.g. an intent that carries only a
        // title.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("url"))) {
            return null;
        }
        DefaultConfig config = new DefaultConfig();
        config.url = intent.getStringExtra("url");
        config.title = intent.getStringExtra("title");
        config.defaultTitle = config.title;
        // webLogic stays null here, so one must be assigned before onCreate or any other
        // forwarding method runs.
        config.uiConfig.canGoBack = true;
        return config;
    }

    /**
     * Views are held only by reference; call this before the WebView setup methods, which read
     * mainView.
     */
    public void bindView(IMainView mainView, INavigationView navigationView) {
        this.mainView = mainView;
        this.navigationView = navigationView;
    }

    public void onCreate() {
        webLogic.onCreate();
    }

    /**
     * Lets the web logic adjust the WebView's settings; it must run after bindView.
     */
    public void setWebViewInit() {
        webLogic.setWebSettings(mainView.getWebView().getSettings());
    }

    public void setWebViewClient() {
        // getWebView returns a CollegeWebView, which is a BridgeWebView.
        BridgeWebView webView = mainView.getWebView();
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(BridgeUtil.COLLEGE_OVERRIDE_SCHEMA)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return webLogic.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // super runs first in each event, so the bridge client has handled it before the
                // logic sees it.
                super.onPageStarted(view, url, favicon);
                webLogic.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webLogic.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webLogic.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient() {
        // Same order as the page client: JsLibWebChromeClient first, then the web logic.
        mainView.getWebView().setWebChromeClient(new JsLibWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                webLogic.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webLogic.onReceivedTitle(view, title);
            }
        });
    }

    public void initUrl(String url) {
        webLogic.initUrl(url);
    }

    public void onReload() {
        webLogic.reLoad();
    }

    public void goBack() {
        webLogic.goBack();
    }

    /**
     * The logic is torn down first, while this config still holds its views; after this, any setup
     * method would fail on the null mainView.
     */
    public void onDestroy() {
        webLogic.onDestroy();
        mainView = null;
        navigationView = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        webLogic.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        webLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static class Builder {
        /**
         * One config per Builder: build returns this same instance each time, so setters called
         * after build change a config that was already built.
         */
        private final DefaultConfig config = new DefaultConfig();

        public Builder setUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            config.defaultTitle = title;
            return this;
        }

        public Builder setWebLogic(AbsWebLogic webLogic) {
            config.webLogic = webLogic;
            return this;
        }

        public Builder setNeedClose(boolean needClose) {
            config.uiConfig.canCloseWeb = needClose;
            return this;
        }

        public Builder setNeedGoBack(boolean needGoBack) {
            config.uiConfig.canGoBack = needGoBack;
            return this;
        }

        public DefaultConfig build() {
            return config;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both.
     */
    protected DefaultConfig(Parcel in) {
        title = in.readString();
        url = in.readString();
        keepRightBtn = in.readString();
        shareData = in.readString();
        // The parcel names the concrete class, whose CREATOR is looked up with this class loader;
        // a null webLogic comes back null.
        webLogic = in.readParcelable(AbsWebLogic.class.getClassLoader());
        // Booleans travel as bytes, 1 for true, and any nonzero byte reads back as true.
        uiConfig.canSwipeBack = in.readByte() != 0;
        uiConfig.titleBarTransparent = in.readByte() != 0;
        uiConfig.fullScreen = in.readByte() != 0;
        uiConfig.screenHorizontal = in.readByte() != 0;
        uiConfig.canCloseWeb = in.readByte() != 0;
        uiConfig.canGoBack = in.readByte() != 0;
        // A null list written here comes back null, not empty.
        urlHistory = in.createStringArrayList();
        // userInfo keeps the instance from its initializer; only its two fields are restored.
        userInfo.userName = in.readString();
        userInfo.msData = in.readString();
        clientType = in.readString();
        // readHashMap returns an untyped map; the cast is unchecked, so keys and values are only
        // as typed as what writeMap stored.
        ssoCookies = (HashMap<String, String>) in.readHashMap(String.class.getClassLoader());
        defaultTitle = in.readString();
        innerHosts = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(keepRightBtn);
        dest.writeString(shareData);
        dest.writeParcelable(webLogic, flags);
        dest.writeByte(uiConfig.canSwipeBack ? (byte) 1 : (byte) 0);
        dest.writeByte(uiConfig.titleBarTransparent ? (byte) 1 : (byte) 0);
        dest.writeByte(uiConfig.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(uiConfig.screenHorizontal ? (byte) 1 : (byte) 0);
        dest.writeByte(uiConfig.canCloseWeb ? (byte) 1 : (byte) 0);
        dest.writeByte(uiConfig.canGoBack ? (byte) 1 : (byte) 0);
        dest.writeStringList(urlHistory);
        dest.writeString(userInfo.userName);
        dest.writeString(userInfo.msData);
        dest.writeString(clientType);
        // writeMap stores each key and value with its type, which readHashMap relies on.
        dest.writeMap(ssoCookies);
        dest.writeString(defaultTitle);
        dest.writeStringArray(innerHosts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the system to rebuild the "webConfig" extra.
     */
    public static final Creator<DefaultConfig> CREATOR = new Creator<DefaultConfig>() {
        @Override
        public DefaultConfig createFromParcel(Parcel in) {
            return new DefaultConfig(in);
        }

        @Override
        public DefaultConfig[] newArray(int size) {
            return new DefaultConfig[size];
        }
    };
}
