/*
 * Shows topic pages using the WebView's own back stack. The user parameters are added only to a
 * page loaded while there is nothing to go back to. Links with http or https stay in the WebView,
 * and anything else goes to the system. The settings turn on default caching with an app cache
 * stored in the app's private directory.
 */
package com.valmevio.weblib.weblogic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.webview.configcache.ConfigCache;

public class TopicWebLogic extends SimpleWebLogic {
    public TopicWebLogic() {
    }

    @Override
    public void goBack() {
        hasLoadError = false;
        if (webView.canGoBack()) {
            webView.goBack();
            // The current index and URL are read after going back, but nothing is done with them.
            int index = webView.copyBackForwardList().getCurrentIndex();
            String url = webView.copyBackForwardList().getItemAtIndex(index).getUrl();

        } else {
            host.getContext().finish();
        }
    }

    @Override
    public void loadUrl(String url) {
        utils.syncSSOCookies(webView, ConfigCache.getInstance().getConfig().ssoCookies);
        // The parameters are added only while there is no back history, so "h/t" becomes "h/t?"
        // plus the parameters. Later loads use url as given.
        if (!webView.canGoBack()) {
            String params = utils.getUrlParameter(url, ConfigCache.getInstance().getConfig().userInfo.userName, ConfigCache.getInstance().getConfig().clientType, ConfigCache.getInstance().getConfig().userInfo.msData);
            url = url + "?" + params;
        }

        webView.loadUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both web schemes return false so the WebView loads them itself. Every other scheme falls
        // through to the system, and the load is always cancelled.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void setWebSettings(WebSettings settings) {
        super.setWebSettings(settings);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // LOAD_DEFAULT uses cached pages by the usual HTTP cache rules. The app cache lives in the
        // private "cache" directory and is capped at 1024 * 1024 * 5 = 5,242,880 bytes. Form data
        // is not saved, and file access is turned off.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCachePath(webView.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(false);
    }

    public TopicWebLogic(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TopicWebLogic> CREATOR = new Parcelable.Creator<TopicWebLogic>() {
        @Override
        public TopicWebLogic createFromParcel(Parcel source) {
            return new TopicWebLogic(source);
        }

        @Override
        public TopicWebLogic[] newArray(int size) {
            return new TopicWebLogic[size];
        }
    };
}
