/*
 * Keeps all of SimpleWebLogic's behavior but copies the configured SSO cookies into the WebView
 * before every load and leaves the URL unchanged. Its Parcel constructor reads nothing, so a
 * restored instance holds no parceled state.
 */
package com.valmevio.weblib.weblogic;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.webview.configcache.ConfigCache;

public class SSOWebLogic extends SimpleWebLogic {

    public SSOWebLogic() {
    }


    @Override
    public void loadUrl(String url) {
        utils.syncSSOCookies(webView, ConfigCache.getInstance().getConfig().ssoCookies);
        webView.loadUrl(url);
    }

    public SSOWebLogic(Parcel in) {
    }

    public static final Parcelable.Creator<SSOWebLogic> CREATOR = new Parcelable.Creator<SSOWebLogic>() {
        @Override
        public SSOWebLogic createFromParcel(Parcel source) {
            return new SSOWebLogic(source);
        }

        @Override
        public SSOWebLogic[] newArray(int size) {
            return new SSOWebLogic[size];
        }
    };
}
