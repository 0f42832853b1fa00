/*
 * A plain WebView driver. It loads URLs as given after syncing the SSO cookies, uses the WebView's
 * own back stack, and decides per link whether the WebView, the system or handlerReturnData
 * handles it. TopicWebLogic and SSOWebLogic build on it.
 */
package com.valmevio.weblib.weblogic;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.valmevio.cofigkit.kit.ConfigStorage;
import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.webview.configcache.ConfigCache;

public class SimpleWebLogic extends DefaultWebLogic {

    public SimpleWebLogic() {
    }


    @Override
    public void goBack() {
        hasLoadError = false;
        // Back navigation relies on the WebView back stack, not on history, and the activity
        // finishes once that stack is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            host.getContext().finish();
        }
    }

    @Override
    public void initUrl(String url) {
        // history refers to the shared config list but is left unchanged here.
        history = ConfigCache.getInstance().getConfig().urlHistory;
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        utils.syncSSOCookies(webView, ConfigCache.getInstance().getConfig().ssoCookies);

        webView.loadUrl(url);
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Returning true for an unparsable URL cancels the load.
        if (uri == null) {
            return true;
        }
        if (url.startsWith("college://")) {
            webView.handlerReturnData(url);
            return true;
        }
        boolean inner = false;
        // A host matches when it ends with any configured inner host. For example, "a.b.com"
        // matches the entry "b.com". Matching hosts load in the WebView whatever their scheme.
        if (uri.getHost() != null) {
            for (int i = 0; i < ConfigCache.getInstance().getConfig().innerHosts.length; i++) {
                if (uri.getHost().endsWith(ConfigCache.getInstance().getConfig().innerHosts[i])) {
                    inner = true;
                    break;
                }
            }
        }
        if (inner) {
            return false;
        }
        // Non-inner https URLs load in the WebView, while non-inner plain http URLs are blocked
        // without any handler.
        if (uri.getScheme() != null && uri.getScheme().equals("https")) {
            return false;
        }
        if (uri.getScheme() != null && uri.getScheme().equals("http")) {
            return true;
        }
        // Any other scheme, or a URL with no scheme, is passed to the system as ACTION_VIEW. A
        // failure is printed and the load is still cancelled.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            ConfigStorage.Companion.getInstance().getIsDebug();
            e.printStackTrace();
        }
        return true;

    }

    public SimpleWebLogic(Parcel in) {
    }

    public static final Parcelable.Creator<SimpleWebLogic> CREATOR = new Parcelable.Creator<SimpleWebLogic>() {
        @Override
        public SimpleWebLogic createFromParcel(Parcel source) {
            return new SimpleWebLogic(source);
        }

        @Override
        public SimpleWebLogic[] newArray(int size) {
            return new SimpleWebLogic[size];
        }
    };
}
