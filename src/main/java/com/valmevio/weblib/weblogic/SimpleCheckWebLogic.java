/*
 * Before each load it syncs the SSO cookies, then rebuilds the URL as utils.getRealUrl(url) + "?"
 * + the user parameters taken from the config cache. Unlike OaWebLogic, it adds no session id and
 * does no cookie fetch. History handling comes from DefaultWebLogic, and parceling uses only the
 * base class fields.
 */
package com.valmevio.weblib.weblogic;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.webview.configcache.ConfigCache;

public class SimpleCheckWebLogic extends DefaultWebLogic {

    public SimpleCheckWebLogic() {
    }


    @Override
    public void loadUrl(String url) {
        utils.syncSSOCookies(webView, ConfigCache.getInstance().getConfig().ssoCookies);
        String lastUrl = null;
        if (history.size() > 0) {
            lastUrl = history.get(history.size() - 1);
        }
        // The parameters are computed from the original url, before utils.getRealUrl rebuilds it.
        // The result follows the last "?", so the query is replaced rather than added to.
        String params = utils.getUrlParameter(url, ConfigCache.getInstance().getConfig().userInfo.userName, ConfigCache.getInstance().getConfig().clientType, ConfigCache.getInstance().getConfig().userInfo.msData);
        String realUrl = utils.getRealUrl(url);
        url = realUrl + "?" + params;

        webView.loadUrl(url);
    }

    public SimpleCheckWebLogic(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SimpleCheckWebLogic> CREATOR = new Parcelable.Creator<SimpleCheckWebLogic>() {
        @Override
        public SimpleCheckWebLogic createFromParcel(Parcel source) {
            return new SimpleCheckWebLogic(source);
        }

        @Override
        public SimpleCheckWebLogic[] newArray(int size) {
            return new SimpleCheckWebLogic[size];
        }
    };
}
