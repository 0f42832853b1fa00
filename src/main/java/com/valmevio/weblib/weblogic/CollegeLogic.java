/*
 * Page strategy driven through DefaultConfig: initUrl attaches the shared URL history and loads,
 * every load first copies the config's SSO cookies into the cookie store, and navigation requests
 * are sorted by scheme. ConfigCache must hold the current config before initUrl or loadUrl runs.
 */
package com.valmevio.weblib.weblogic;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valmevio.jslibrary.BridgeUtil;
import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.webview.configcache.ConfigCache;

/**
 * Logic of the college's own pages (college://web/openWeb): the URL is loaded as given, the
 * WebView's history serves back, college:// calls go to the JS bridge, http(s) stays in the page
 * and other schemes go to the system.
 */
public class CollegeLogic extends DefaultWebLogic {

    public CollegeLogic() {
    }

    public CollegeLogic(Parcel in) {
        super(in);
    }

    @Override
    public void initUrl(String url) {
        // Takes the config's own list, so entries added through history also appear in the config.
        history = ConfigCache.getInstance().getConfig().urlHistory;
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        utils.syncSSOCookies(webView, ConfigCache.getInstance().getConfig().ssoCookies);
        webView.loadUrl(url);
    }

    @Override
    public void goBack() {
        hasLoadError = false;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no history left, back closes the host activity instead.
            host.getContext().finish();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeUtil.COLLEGE_OVERRIDE_SCHEMA)) {
            webView.handlerReturnData(url);
            return true;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https")) {
            return false;
        }
        if (TextUtils.equals(uri.getScheme(), "mis")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            // For example, tel: opens the dialer; a missing handler throws, the exception is
            // logged, and returning true still keeps the WebView from loading the URL.
            webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Found by class name when DefaultConfig's readParcelable restores webLogic, so the concrete
     * class must keep it.
     */
    public static final Parcelable.Creator<CollegeLogic> CREATOR = new Parcelable.Creator<CollegeLogic>() {
        @Override
        public CollegeLogic createFromParcel(Parcel source) {
            return new CollegeLogic(source);
        }

        @Override
        public CollegeLogic[] newArray(int size) {
            return new CollegeLogic[size];
        }
    };
}
