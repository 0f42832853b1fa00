package com.valmevio.jslibrary;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * Current back-forward index seen by the last getPreviousUrl call that got past its early
     * return; -1 until then.
     */
    protected int lastIndex = -1;

    protected BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
        // Clears the static flag so the first page finished through this client injects the
        // script.
        BridgeUtil.IS_LOAD = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from trying to load the bridge reply URL.
        if (url.startsWith("college://")) { // 如果是返回数据
            webView.handlerReturnData(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Every new page has a fresh script context, so its finish injects the script again.
        BridgeUtil.IS_LOAD = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // An empty result injects the script. That comes from a one-entry history or an unchanged
        // index, as on reload.
        String previousUrl = getPreviousUrl(view);
        if (!TextUtils.isEmpty(previousUrl)) {
            boolean isEqual = compareHost(previousUrl, url);
            if (!isEqual) BridgeUtil.IS_LOAD = false;
        } else {
            BridgeUtil.IS_LOAD = false;
        }
        // Injects when a page started since the last injection, or the host changed or could not be
        // compared. Only a same-host finish with no new page started keeps the flag and skips it.
        if (!BridgeUtil.IS_LOAD) {
            BridgeUtil.webViewLoadLocalJs(view, "MSJSBridge.js");
            BridgeUtil.IS_LOAD = true;
        }
        super.onPageFinished(view, url);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        if (request.getUrl().toString().contains(".js")) {
            Log.d("TAGCollege", "=========== javascript" + request.getUrl());
        }
        // If the asset cannot be opened, the error is logged and the request falls through to
        // default handling.
        if (request.getUrl().toString().contains("MSJSBridge")) {
            Log.d("TAGCollege", "===========local javascript");
            try {
                return new WebResourceResponse("text/javascript", "UTF-8", webView.mContext.getAssets().open("MSJSBridge.js"));
            } catch (IOException e) {
                Log.d("CollegeWebClient", "load local js file error");
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * True only when both URLs have the same non-empty host; an empty first URL or a hostless one
     * counts as different.
     */
    private boolean compareHost(String url1, String url2) {
        if (TextUtils.isEmpty(url1)) {
            return false;
        }
        Uri uri1 = Uri.parse(url1);
        Uri uri2 = Uri.parse(url2);
        String host1 = uri1.getHost();
        if (TextUtils.isEmpty(host1)) return false;
        return host1.equals(uri2.getHost());
    }

    /**
     * At the end of the history (new load or forward) the previous entry is the one before;
     * elsewhere (after going back) it is the one after. With 3 entries, index 2 and index 0 both
     * give entry 1's URL.
     */
    private String getPreviousUrl(WebView webView) {
        String url = "";
        //获取历史记录管理的对象
        WebBackForwardList forwardList = webView.copyBackForwardList();
        int lastSize = forwardList.getSize();
        int curIndex = forwardList.getCurrentIndex();
        if (lastIndex == curIndex) {
            return "";
        }
        Log.d("CollegeTag", "the history size " + forwardList.getSize() + "");

        int previousIndex;
        if (curIndex == lastSize - 1) {//如果当前下标是列表的最后一项 证明是 前进
            Log.d("CollegeTag", "the goForward is occur");
            previousIndex = forwardList.getCurrentIndex() - 1;
        } else {
            Log.d("CollegeTag", "the back or reload is occur");//否则 证明是 返回或刷新
            previousIndex = forwardList.getCurrentIndex() + 1;
        }

        // Guards the one-entry case, whose computed previous index would be -1.
        if (forwardList.getSize() > 1) {

            WebHistoryItem historyItem = forwardList.getItemAtIndex(previousIndex);
            url = historyItem.getUrl();
        }
        //为了处理在重新加载页面（reload）,currentIndex未改变问题
        lastIndex = curIndex;
        return url;
    }
}
