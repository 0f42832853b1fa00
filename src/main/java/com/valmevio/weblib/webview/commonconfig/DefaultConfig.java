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
    public String b;
    /** url */
    public String e;
    /** non-empty keeps the right nav button when going back */
    public String g;
    /** share data of the page */
    public String j;
    /** web logic */
    public AbsWebLogic k;
    /** title bar and window options */
    public UIConfig l = new UIConfig();

    public ArrayList<String> urlHistory = new ArrayList<>();
    public UserInfo userInfo = new UserInfo();
    public String clientType;
    /** URL to cookie string, set before loading */
    public HashMap<String, String> ssoCookies = new HashMap<>();
    public String defaultTitle;
    /** hosts (suffixes) that stay in the page */
    public String[] innerHosts = new String[0];

    private IMainView mainView;
    private INavigationView navigationView;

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
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("url"))) {
            return null;
        }
        DefaultConfig config = new DefaultConfig();
        config.e = intent.getStringExtra("url");
        config.b = intent.getStringExtra("title");
        config.defaultTitle = config.b;
        config.l.canGoBack = true;
        return config;
    }

    public void bindView(IMainView mainView, INavigationView navigationView) {
        this.mainView = mainView;
        this.navigationView = navigationView;
    }

    public void onCreate() {
        k.onCreate();
    }

    public void setWebViewInit() {
        k.setWebSettings(mainView.getWebView().getSettings());
    }

    public void setWebViewClient() {
        BridgeWebView webView = mainView.getWebView();
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(BridgeUtil.COLLEGE_OVERRIDE_SCHEMA)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return k.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                k.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                k.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                k.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient() {
        mainView.getWebView().setWebChromeClient(new JsLibWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                k.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                k.onReceivedTitle(view, title);
            }
        });
    }

    public void initUrl(String url) {
        k.initUrl(url);
    }

    public void onReload() {
        k.reLoad();
    }

    public void goBack() {
        k.goBack();
    }

    public void onDestroy() {
        k.onDestroy();
        mainView = null;
        navigationView = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        k.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        k.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static class Builder {
        private final DefaultConfig config = new DefaultConfig();

        public Builder setUrl(String url) {
            config.e = url;
            return this;
        }

        public Builder setTitle(String title) {
            config.b = title;
            config.defaultTitle = title;
            return this;
        }

        public Builder setWebLogic(AbsWebLogic webLogic) {
            config.k = webLogic;
            return this;
        }

        public Builder setNeedClose(boolean needClose) {
            config.l.canCloseWeb = needClose;
            return this;
        }

        public Builder setNeedGoBack(boolean needGoBack) {
            config.l.canGoBack = needGoBack;
            return this;
        }

        public DefaultConfig build() {
            return config;
        }
    }

    protected DefaultConfig(Parcel in) {
        b = in.readString();
        e = in.readString();
        g = in.readString();
        j = in.readString();
        k = in.readParcelable(AbsWebLogic.class.getClassLoader());
        l.canSwipeBack = in.readByte() != 0;
        l.titleBarTransparent = in.readByte() != 0;
        l.fullScreen = in.readByte() != 0;
        l.screenHorizontal = in.readByte() != 0;
        l.canCloseWeb = in.readByte() != 0;
        l.canGoBack = in.readByte() != 0;
        urlHistory = in.createStringArrayList();
        userInfo.userName = in.readString();
        userInfo.msData = in.readString();
        clientType = in.readString();
        ssoCookies = (HashMap<String, String>) in.readHashMap(String.class.getClassLoader());
        defaultTitle = in.readString();
        innerHosts = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(b);
        dest.writeString(e);
        dest.writeString(g);
        dest.writeString(j);
        dest.writeParcelable(k, flags);
        dest.writeByte(l.canSwipeBack ? (byte) 1 : (byte) 0);
        dest.writeByte(l.titleBarTransparent ? (byte) 1 : (byte) 0);
        dest.writeByte(l.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(l.screenHorizontal ? (byte) 1 : (byte) 0);
        dest.writeByte(l.canCloseWeb ? (byte) 1 : (byte) 0);
        dest.writeByte(l.canGoBack ? (byte) 1 : (byte) 0);
        dest.writeStringList(urlHistory);
        dest.writeString(userInfo.userName);
        dest.writeString(userInfo.msData);
        dest.writeString(clientType);
        dest.writeMap(ssoCookies);
        dest.writeString(defaultTitle);
        dest.writeStringArray(innerHosts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
