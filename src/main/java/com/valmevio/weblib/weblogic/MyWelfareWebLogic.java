/*
 * A DefaultWebLogic variant that loads pages as GET URLs carrying user parameters and a session
 * id, and uses the WebView's own back stack for navigation. On the first load of a host and port
 * it requests the URL on a background thread. The value of the last cookie in the response becomes
 * the session id, which is cached per host and port in cookieMap. loadUrl is then posted back to
 * the main thread. Link routing sends http links through this cookie step, lets two hosts load
 * directly, runs mis links as web services and passes other schemes to external activities.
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

public class MyWelfareWebLogic extends DefaultWebLogic {
    public MyWelfareWebLogic() {
        super();
    }

    public MyWelfareWebLogic(Parcel in) {
        super(in);
        // Reads the session id and then the cookieReady byte, in the same order writeToParcel
        // writes them after the parent's data.
        sessionCookie = in.readString();
        cookieReady = in.readByte() != 0;
    }

    @Override
    public void initUrl(String url) {
        //设置历史记录
        history = ConfigCache.getInstance().getConfig().urlHistory;
        // SSO cookies are copied into the WebView before the first request so the page receives
        // them.
        utils.syncSSOCookies(webView, ConfigCache.getInstance().getConfig().ssoCookies);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String port = String.valueOf(uri.getPort());
        //加载url
        loadUrlWithCookie(url);
    }

    @Override
    public void goBack() {
        hasLoadError = false;

        // The WebView's back list is used instead of the history list, and the activity finishes
        // at the first page.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            webUI.getContext().finish();
        }
    }

    @Override
    public void loadUrl(String url) {
        String params = utils.getUrlParameter(url,ConfigCache.getInstance().getConfig().userInfo.userName, ConfigCache.getInstance().getConfig().clientType, ConfigCache.getInstance().getConfig().userInfo.msData);
        String realUrl = utils.getRealUrl(url);
        if(realUrl.endsWith("/")) {
            realUrl = realUrl.substring(0, realUrl.length() - 1);
        }
        String fullUrl = realUrl + "?" + params + "&sid=" + Uri.encode(sessionCookie);
        LogUtil.d("weblib", "loadURL:" + realUrl);
        webView.loadUrl(fullUrl);
    }

    public void loadUrlWithCookie(final String url) {
        Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        final String port = String.valueOf(uri.getPort());
        // The key joins host and port. Uri.getPort returns -1 when the URL has no port, so "a.com"
        // gives "a.com-1".
        if(cookieMap.containsKey(host + port)) {
            sessionCookie = cookieMap.get(host + port);
            loadUrl(url);
        } else if(utils.isNetworkConnected(webView.getContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request runs off the main thread because it blocks on the network; its
                    // form fields come from buildParams.
                    Response response = RequestManager.getInstance().executeForResponse(RequestBuilder.buildRequest(url, buildParams(MyWelfareWebLogic.this, url)));
                    if(response != null && response.isSuccessful()) {
                        List<Cookie> cookies = Cookie.parseAll(response.request().url(), response.headers());
                        // A response with no cookies stores null. The host is still cached, so
                        // later loads of that host skip the request and send no useful sid.
                        sessionCookie = cookies.isEmpty() ? null : cookies.get(cookies.size() - 1).value();
                        cookieMap.put(host + port, sessionCookie);
                        // sessionCookie and cookieMap are written on the worker thread, and
                        // loadUrl is posted to the main looper so the WebView is touched only on
                        // its own thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadUrl(url);
                            }
                        });

                    } else {
                        // A failed or null response still loads the page, using whatever
                        // sessionCookie held before, possibly null.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sessionCookie);
        dest.writeByte(cookieReady ? (byte) 1 : (byte) 0);
    }

    @Override
    public void setWebSettings(WebSettings webSettings) {
        // Text zoom is fixed at 100 so that system font scaling does not resize page text; the
        // parent then adds the user agent and media settings.
        webSettings.setTextZoom(100);
        super.setWebSettings(webSettings);
    }

    /**
     * Sends the user name as both "userName" and "account", the client type, and an empty msData.
     */
    public static ParamsArrayList buildParams(MyWelfareWebLogic logic, String url) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("userName", ConfigCache.getInstance().getConfig().userInfo.userName);
        params.addString("clientType", ConfigCache.getInstance().getConfig().clientType);
        params.addString("msData", "");
        params.addString("account", ConfigCache.getInstance().getConfig().userInfo.userName);
        return params;
    }

    /**
     * Bound to the main looper so results from the worker thread can reach the WebView.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cache kept per instance; it is not parceled, so an instance rebuilt from a parcel starts
     * empty.
     */
    public HashMap<String, String> cookieMap = new HashMap<String, String>();

    public String sessionCookie;
    /**
     * Starts true and is carried through the Parcel along with sessionCookie.
     */
    public boolean cookieReady = true;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("weblib", "url:" + url);
        Uri webPage = Uri.parse(url);
        if(url.startsWith("http")) {
            WebView.HitTestResult result = null;
            if (null != view) {
                result = view.getHitTestResult();
            }
            // Links to these two hosts are left for the WebView (return false) and skip the
            // parameter and cookie handling.
            if(webPage.getHost().contains("guanaitong.com") || webPage.getHost().contains("passport.company.example")) {
                return false;
            }
            loadUrlWithCookie(url);
            return true;
        }
        // mis links are handled as in the parent: the host selects the service and the text after
        // the first "=" is its argument.
        if (TextUtils.equals(webPage.getScheme(), "mis")) {
            WebService webService = WebServiceFactory.getInstance().createService(webPage.getHost());
            if (webService != null) {
                webService.execute(webView.getContext(), url.substring(url.indexOf("=") + 1), ConfigCache.getInstance().getConfig());
            }
            return true;
        } else {
            // Any other scheme is offered to an external app via ACTION_VIEW. If startActivity
            // throws, for example because no app handles the link, the exception is printed and
            // the link is still consumed.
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
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    /**
     * Rebuilds instances through the parcel constructor, restoring the session id and cookieReady.
     */
    public static final Parcelable.Creator<MyWelfareWebLogic> CREATOR = new Parcelable.Creator<MyWelfareWebLogic>() {
        @Override
        public MyWelfareWebLogic createFromParcel(Parcel source) {
            return new MyWelfareWebLogic(source);
        }

        @Override
        public MyWelfareWebLogic[] newArray(int size) {
            return new MyWelfareWebLogic[size];
        }
    };
}
