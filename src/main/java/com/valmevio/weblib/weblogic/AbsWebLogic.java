/*
 * Base of the strategies a page host delegates to: DefaultConfig's WebView clients forward page
 * events to the abstract callbacks, and its lifecycle methods forward onCreate, initUrl, reLoad,
 * goBack and onDestroy. bindView must run before any of these, because it fills the webView,
 * webUI, host and navigationView fields they use.
 */
package com.valmevio.weblib.weblogic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valmevio.weblib.ui.IMainView;
import com.valmevio.weblib.ui.INavigationView;
import com.valmevio.weblib.webview.core.CollegeWebView;

/**
 * How a page is loaded and navigated, and how its WebView events are handled. It travels inside
 * DefaultConfig as a Parcelable; the views are bound again after it arrives, so nothing is
 * parcelled here and subclasses parcel only their own fields after super.
 */
public abstract class AbsWebLogic implements Parcelable {

    /**
     * Cached from the main view in bindView, so it stays null until then.
     */
    public CollegeWebView webView;

    public IMainView webUI;

    /**
     * Same object as webUI; bindView sets both together.
     */
    public IMainView host;

    public INavigationView navigationView;

    public AbsWebLogic() {
    }

    /**
     * Reads nothing, matching writeToParcel; a subclass reads its own fields here in the order it
     * writes them.
     */
    public AbsWebLogic(Parcel in) {
    }

    public void bindView(IMainView mainView, INavigationView navigationView) {
        this.webUI = mainView;
        this.host = mainView;
        this.navigationView = navigationView;
        this.webView = mainView.getWebView();
    }

    /**
     * Whether the back button is hidden on url; by default the host decides from the WebView's
     * history.
     */
    public boolean getGoBackAbility(String url) {
        // The base never hides it.
        return false;
    }

    public abstract void initUrl(String url);

    public abstract void loadUrl(String url);

    public abstract void reLoad();

    public abstract void goBack();

    public abstract void serviceCallBack(int resultCode);

    public abstract void onCreate();

    public abstract void onDestroy();

    /**
     * Called by DefaultConfig.setWebViewInit with the WebView's settings; the base leaves them
     * unchanged.
     */
    public void setWebSettings(WebSettings webSettings) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    public abstract void onPageFinished(WebView view, String url);

    public abstract void onProgressChanged(WebView view, int progress);

    public abstract void onReceivedTitle(WebView view, String title);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
