/*
 * Shows pages that need a per-host session id. Before a URL is shown, a cookie for its host and
 * port is looked up or fetched, then user parameters and that cookie, as "sid", are added to the
 * query. initUrl, goBack and intercepted links all go through loadUrlWithCookie. On a cache miss
 * it sends a request on a background thread and posts loadUrl back to the main thread through
 * mainHandler. History is the shared config list: goBack shortens it and shouldOverrideUrlLoading
 * adds to it. sessionCookie and cookieEnabled are written to the parcel; cookieCache is not.
 */
package com.valmevio.weblib.weblogic;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valmevio.weblib.http.ParamsArrayList;
import com.valmevio.weblib.http.RequestBuilder;
import com.valmevio.weblib.http.RequestManager;
import com.valmevio.weblib.sdk.factory.WebServiceFactory;
import com.valmevio.weblib.sdk.service.WebService;
import com.valmevio.weblib.utils.LogUtil;
import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.webview.configcache.ConfigCache;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Response;

public class OaWebLogic extends DefaultWebLogic {
    /**
     * The worker thread in loadUrlWithCookie posts loadUrl here, because the WebView may only be
     * touched on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()); //主线程
    /**
     * The key is the host followed by the port text, and Uri.getPort gives -1 when the URL names
     * no port, so "h" becomes "h-1". A stored value can be null when a response had no cookies;
     * containsKey still matches it, so that host is not fetched again.
     */
    public HashMap<String, String> cookieCache = new HashMap<>();
    public String sessionCookie;
    public boolean cookieEnabled=true;

    public OaWebLogic() {
    }


    @Override
    public void goBack() {
        // history ends with the current page, so dropping the last entry exposes the previous one.
        // For example, [A, B, C] becomes [A, B] and B is reloaded. With one entry or none, the
        // list is cleared and the activity finishes.
        hasLoadError = false;
        int size = history.size();
        if (size > 1) {
            history.remove(size - 1);
            loadUrlWithCookie(history.get(size - 2));
        } else {
            history.clear();
            host.getContext().finish();
        }
    }

    @Override
    public void initUrl(String url) {
        // history now refers to the shared config list, so the clear below also empties that
        // shared list.
        history = ConfigCache.getInstance().getConfig().urlHistory;
        //同步SSO
        utils.syncSSOCookies(webView, ConfigCache.getInstance().getConfig().ssoCookies);

        // The list is reset so that the first URL is its only entry.
        history.clear();
        history.add(url);
        Uri uri =
                Uri.parse(url);
        String host = uri.getHost();
        String port = String.valueOf(uri.getPort());

        loadUrlWithCookie(url);
    }

    @Override
    public void loadUrl(String url) {
        String lastUrl = null;
        if (history.size() > 0) {
            lastUrl = history.get(history.size() - 1);
        }
        // The address is rebuilt from utils.getRealUrl(url) plus the generated parameter string,
        // and sid is always the last parameter.
        String params = utils.getUrlParameter(url, ConfigCache.getInstance().getConfig().userInfo.userName, ConfigCache.getInstance().getConfig().clientType, ConfigCache.getInstance().getConfig().userInfo.msData);
        String realUrl = utils.getRealUrl(url);
        params = params + "&sid=" + Uri.encode(sessionCookie);
        url = realUrl + "?" + params;
        LogUtil.d("weblib", "loadURL:" + realUrl);
        webView.loadUrl(url);


    }

    public void loadUrlWithCookie(final String url) {
        Uri uri =
                Uri.parse(url);
        final String host = uri.getHost();
        final String port = String.valueOf(uri.getPort());
        // On a cache hit the page loads at once on the calling thread.
        if (cookieCache.containsKey(host + port)) {
            sessionCookie = cookieCache.get(host + port);
            loadUrl(url);
        } else {
            // Without a network connection nothing is requested and nothing is loaded.
            if(utils.isNetworkConnected( webView.getContext())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request blocks, so it runs off the main thread; the form fields come
                        // from buildParams.
                        Response resp = RequestManager.getInstance().executeForResponse(RequestBuilder.buildRequest(url, buildParams(OaWebLogic.this,url)));
                        if (resp != null && resp.isSuccessful()) {
                            List<Cookie> cookies = Cookie.parseAll(resp.request().url(), resp.headers());
                            // When several cookies come back, the last one becomes the session
                            // value; an empty list gives null.
                            sessionCookie = cookies.isEmpty() ? null : cookies.get(cookies.size() - 1).value();
                            cookieCache.put(host + port, sessionCookie);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl(url);
                                }
                            });
                        } else {
                            // A failed request still loads the page with the earlier
                            // sessionCookie. Nothing is cached, so the next call tries again.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl(url);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }


    @Override
    public void setWebSettings(WebSettings settings) {

        // Text zoom is fixed at 100 before the base settings are applied.
        settings.setTextZoom(100);
        super.setWebSettings(settings);
    }


    /**
     * Returning true cancels the WebView's own load of url.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {//返回true表示不由webview加载该URL
        // URLs with this scheme prefix go to webView.handlerReturnData and are never loaded.
        if (url.startsWith("college://")) {
            webView.handlerReturnData(url);
            return true;
        }
        LogUtil.d("weblib", "url:" + url);
        Uri uri = Uri.parse(url);

        if (url.startsWith("http")) {
            WebView.HitTestResult result = null;
            if (view != null) {
                result = view.getHitTestResult();
            }
            // History is updated only when an earlier http URL is known, it differs from url, and
            // a hit-test result exists. If lastHttpUrl is null, the whole branch is skipped.
            if (!(lastHttpUrl != null && !lastHttpUrl.equals(url)  && result != null)) {
            } else {
                if (!history.contains(url)) {
                    String lastUrl;
                    if (history.size() > 0) {

                        lastUrl = history.get(history.size() - 1);

                        // Both URLs are compared through utils.getRealUrl, so two URLs that map to
                        // the same value add no entry.
                        if (!(utils.getRealUrl(lastUrl)).equals(utils.getRealUrl(url))) {
                            history.add(url);
                        }
                    }
                }
                lastHttpUrl = url;

            }
            // Hosts containing this substring are reloaded through the cookie path, and the
            // WebView's own navigation is cancelled; other http URLs load normally.
            if (uri.getHost().contains("examplecorp")) {
                loadUrlWithCookie(url);
                return true;
            }
            return false;

        }
        else if (TextUtils.equals(uri.getScheme(), "mis")) {
            WebService webService = WebServiceFactory.getInstance().createService(uri.getHost());
            if (webService != null) {
                String params = url.substring(url.indexOf("=") + 1);
                webService.execute(webView.getContext(), params, ConfigCache.getInstance().getConfig());
            }
            return true;
        } else {
            // Other schemes go to the system. A failure, such as no matching activity, is printed
            // and ignored.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: base fields first, then the cookie string,
        // then the flag byte.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sessionCookie);
        dest.writeByte(this.cookieEnabled ? (byte) 1 : (byte) 0);
    }

    public OaWebLogic(Parcel in) {
        super(in);
        this.sessionCookie = in.readString();
        this.cookieEnabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OaWebLogic> CREATOR = new Parcelable.Creator<OaWebLogic>() {
        @Override
        public OaWebLogic createFromParcel(Parcel source) {
            return new OaWebLogic(source);
        }

        @Override
        public OaWebLogic[] newArray(int size) {
            return new OaWebLogic[size];
        }
    };


    /**
     * Both userName and account carry the configured user name, and msData is always empty.
     */
    public static ParamsArrayList buildParams(OaWebLogic logic, String url){
        ParamsArrayList params = new ParamsArrayList();
        params.addString("userName", ConfigCache.getInstance().getConfig().userInfo.userName);
        params.addString("clientType", ConfigCache.getInstance().getConfig().clientType);
        params.addString("msData", "");
        params.addString("account",ConfigCache.getInstance().getConfig().userInfo.userName);

        return params;
    }



}
