/*
 * Drives a WebView page flow with its own URL history list, which initUrl binds to the cached
 * config's urlHistory and must set up before loadUrl, goBack or shouldOverrideUrlLoading run.
 * Pages are loaded by POSTing user parameters to the real URL. Clicked http links are pushed onto
 * the history, goBack pops them, and serviceCallBack trims the stack after a payment result.
 * WebView client callbacks drive the progress bar animations, the error view, the title text and
 * the navigation back button. A MisJsBridgeProcessor created in onCreate receives activity and
 * permission results and is released in onDestroy.
 */
package com.valmevio.weblib.weblogic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.valmevio.utilimpl.lib.utils.AppUtil;
import com.valmevio.weblib.bean.UserInfo;
import com.valmevio.weblib.sdk.factory.WebServiceFactory;
import com.valmevio.weblib.sdk.service.WebService;
import com.valmevio.weblib.sdk.service.wxpayservice.Global;
import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.webview.commonconfig.DefaultConfig;
import com.valmevio.weblib.webview.configcache.ConfigCache;
import com.valmevio.weblib.webview.core.MisJsBridgeProcessor;
import com.dortefen.mobile.plugin.weblib.R;

import java.util.ArrayList;

public class DefaultWebLogic extends AbsWebLogic {
    /**
     * After initUrl this is the same list object as the config's urlHistory, with the current page
     * as its last element. serviceCallBack can later replace it with a new list.
     */
    public ArrayList<String> history;
    //记录上一个http链接
    public String lastHttpUrl = null;

    /**
     * Bar value read at the start of each onProgressChanged, used as the start point of the next
     * progress animation.
     */
    public int lastProgress;

    /**
     * Set only by onReceivedError for the main page and cleared by reLoad and goBack; while true,
     * onPageFinished keeps the error view visible.
     */
    public boolean hasLoadError;

    public MisJsBridgeProcessor jsBridge;

    public DefaultWebLogic() {

    }

    /**
     * Reads nothing from the parcel, so no state is restored here.
     */
    public DefaultWebLogic(Parcel in) {
    }

    @Override
    public void initUrl(String url) {
        // Clearing the shared list drops any earlier history, leaving the start URL as the only
        // entry.
        history = ConfigCache.getInstance().getConfig().urlHistory;
        history.clear();
        history.add(url);
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        if(history.size() > 0) {
            String lastUrl = history.get(history.size() - 1);
        }
        DefaultConfig config = ConfigCache.getInstance().getConfig();
        UserInfo info = config.userInfo;
        // The parameters built from the URL, user name, client type and msData become the POST
        // body, encoded with the platform default charset by getBytes.
        String params = utils.getUrlParameter(url,info.userName, config.clientType, info.msData);
        String realUrl = utils.getRealUrl(url);
        webView.postUrl(realUrl, params.getBytes());
    }

    @Override
    public void reLoad() {
        // The flag is cleared first so that onPageFinished can hide the error view once the reload
        // succeeds.
        hasLoadError = false;
        // Without a network the page is not reloaded; only a toast is shown.
        if(utils.isNetworkConnected(webView.getContext())) {
            webView.reload();
        } else {
            Toast.makeText(webView.getContext(), (webView.getResources().getString(R.string.web_net_error)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void goBack() {
        hasLoadError = false;
        // Example: history [A, B, C] has size 3, so C is removed and B (index size - 2 = 1) is
        // loaded; loadUrl does not push, so the history becomes [A, B]. With one entry or none,
        // the list is emptied and the activity finishes.
        int size = history.size();
        if(size > 1) {
            history.remove(size - 1);
            loadUrl(history.get(size - 2));
        } else {
            history.clear();
            webUI.getContext().finish();
        }
    }

    @Override
    public void serviceCallBack(int resultCode) {
        // Acts only while a payment result URL is pending.
        if(!TextUtils.isEmpty(Global.payResultUrl)) {
            // On success (code 0) the history collapses to a new list holding only its first
            // entry, so [A, B, C] becomes [A]. On any other code only the last entry is dropped,
            // giving [A, B].
            if(resultCode == 0 && history.size() > 1) {
                ArrayList<String> strings = new ArrayList<String>();
                strings.add(history.get(0));

                history = strings;

            }
            if(resultCode != 0 && history.size() > 1) {
                history.remove(history.size() - 1);
            }
            loadUrl(Global.payResultUrl + "&payResultCode=" + resultCode);
            // Cleared so that a later callback does nothing unless a new result URL has been set.
            Global.payResultUrl = null;
        }
    }

    @Override
    public void setWebSettings(WebSettings webSettings) {
        super.setWebSettings(webSettings);
        String ver = AppUtil.getAppVersionName(webView.getContext());
        String code = Integer.toString(AppUtil.getAppVersionCode(webView.getContext()));

        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        // Example: with version name 1.2, model M, release 10 and version code 7, the default
        // agent gains a fixed tag followed by "/1.2(M;Android;10;7)".
        String userAgent = webSettings.getUserAgentString() + " " + "ValmeVio/" + ver
                + "(" + model + ";Android;" + osVersion + ";" + code + ")";
        webSettings.setUserAgentString(userAgent);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the guard keeps older
        // devices from calling it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onCreate() {
        // Must run before onActivityResult, onRequestPermissionsResult and onDestroy, which all
        // dereference jsBridge.
        jsBridge = new MisJsBridgeProcessor();
        jsBridge.onCreate(webView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        jsBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        jsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onDestroy() {
        jsBridge.onDestroy();
    }    @Override
    public void onPageStarted(WebView view, String url, Bitmap favico
    ) {
        // Visibility and full alpha are restored because the dismiss animation fades the bar to 0
        // and sets it to GONE.
        webUI.getProgressBar().setVisibility(View.VISIBLE);
        webUI.getProgressBar().setAlpha(1.0f);
        // Only http and https starts are recorded, so shouldOverrideUrlLoading can compare a link
        // against the last started page.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            lastHttpUrl = url;
        }
    }    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL starting with "http" is consumed here (return true) and loaded through loadUrl
        // as a POST, not by the WebView itself.
        if(url.startsWith("http")) {
            WebView.HitTestResult result = null;
            if (null != view) {
                result = view.getHitTestResult();
            }
            // The URL is pushed only when it equals lastHttpUrl and a hit test result exists. It
            // is also skipped when getRealUrl gives the same value for it and for the top entry,
            // so a page with only changed parameters does not add a second entry.
            if (TextUtils.equals(lastHttpUrl, url)   //点击的记录
                    && result != null) {
                //如果页面记录中不包含该页面，且与最后一个页面不同，则入栈
                if(!history.contains(url) && history.size() > 0 && !utils.getRealUrl(history.get(history.size() - 1)).equals(utils.getRealUrl(url))) {
                    history.add(url);
                }
                lastHttpUrl = url;
            }
            loadUrl(url);
            return true;
        }
        Uri webPage = Uri.parse(url);
        if (TextUtils.equals(webPage.getScheme(), "mis")) {
            WebService webService = WebServiceFactory.getInstance().createService(webPage.getHost());
            if (webService != null) {
                webService.execute(webView.getContext(), url.substring(url.indexOf("=") + 1), ConfigCache.getInstance().getConfig());
            }
            return true;
        }
        // Any other scheme is left for the WebView to handle.
        return false;
    }    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only an error for the page currently shown marks a load error; failures of other
        // resources are ignored.
        if(TextUtils.equals(failingUrl, view.getUrl())) {
            hasLoadError = true;
            webUI.getErrorMessageView().setVisibility(View.VISIBLE);
        }
    }    @Override
    public void onPageFinished(WebView view, String url
    ) {
        // With no network the error view is always shown; otherwise it is hidden only if no
        // main-page error was recorded.
        if (!utils.isNetworkConnected(webView.getContext())) {
            webUI.getErrorMessageView().setVisibility(View.VISIBLE);
        } else {
            if(hasLoadError == false) {
                webUI.getErrorMessageView().setVisibility(View.GONE);
            }
        }
        // The back button state is updated for every finished URL.
        if(navigationView != null) {
            navigationView.supportGoBack(getGoBackAbility(url));
        }
    }    @Override
    public void onProgressChanged(WebView view, int progress) {

        // Captured before the new animation starts, so the bar animates from the value it
        // currently shows.
        lastProgress = webUI.getProgressBar().getProgress();

        // progressDone ensures repeated 100% callbacks start only one fade; the fade's end
        // listener resets it.
        if (progress >= 100 && !progressDone) {
            progressDone = true;

            webUI.getProgressBar().setProgress(progress);
            startDismissAnimation(webUI.getProgressBar().getProgress());
        } else {
            if (webUI.getProgressBar().getVisibility() != View.INVISIBLE) {
                webUI.getProgressBar().setVisibility(View.VISIBLE);
            }

            // Below 100 the bar animates from lastProgress to the new value.
            startProgressAnimation(progress);
        }
    }
    @Override
    public void onReceivedTitle(WebView view, String title) {

        String pageTitle = "";
        if(!TextUtils.isEmpty(title)) {
            //判断是否是url
            if(title.startsWith("http") && Patterns.WEB_URL.matcher(title).matches()) {
                pageTitle = ConfigCache.getInstance().getConfig().defaultTitle;
            } else {
                if(Patterns.WEB_URL.matcher("http://" + title).matches() || Patterns.WEB_URL.matcher("https://" + title).matches()) {
                    pageTitle = ConfigCache.getInstance().getConfig().defaultTitle;
                } else {
                    pageTitle = title;
                }
            }
        } else {
            pageTitle = ConfigCache.getInstance().getConfig().defaultTitle;
        }

        // When defaultTitle is empty the raw title is shown unchanged, including URL-like or empty
        // text.
        if(!TextUtils.isEmpty(ConfigCache.getInstance().getConfig().defaultTitle)) //配置了默认标题时才使用处理后的标题
            title = pageTitle;

        //在线客服页面的标题显示为自助服务
        if ("在线客服".equals(title)) {
            webUI.getTitleTV().setText("自助服务");
        } else
            webUI.getTitleTV().setText(title);

    }

    /**
     * True from the first 100% progress until the dismiss animation ends.
     */
    public boolean progressDone = false;

    /**
     * Fades the bar's alpha from 1 to 0 over 1500 ms while filling it from start to 100. Example:
     * with start 80, at fraction 0.5 the progress is 80 + 20 * 0.5 = 90. At the end the bar is
     * reset to 0 and hidden.
     */
    public void startDismissAnimation(int start) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(webUI.getProgressBar(), "alpha", 1.0f, 0.0f);
        alpha.setDuration(1500);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int offset = 100 - start;
                webUI.getProgressBar().setProgress((int) (start + offset * fraction));
            }
        });

        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                webUI.getProgressBar().setProgress(0);
                webUI.getProgressBar().setVisibility(View.GONE);
                progressDone = false;
            }
        });

        alpha.start();
    }

    public void startProgressAnimation(int newProgress) {
        // Animates the int "progress" property over 300 ms, so quick successive callbacks each
        // start a new animation from the captured lastProgress.
        ObjectAnimator animator = ObjectAnimator.ofInt(webUI.getProgressBar(), "progress", lastProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new MyInterpolator());
        animator.start();
    }

    /**
     * A square-root curve moves fast at first and slows near the end; for example, an input of
     * 0.25 gives 0.5.
     */
    public class MyInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            return (float)Math.sqrt(input);
        }

    }

    /**
     * Builds instances through the parcel constructor, which restores no fields.
     */
    public static final Parcelable.Creator<DefaultWebLogic> CREATOR = new Parcelable.Creator<DefaultWebLogic>() {
        @Override
        public DefaultWebLogic createFromParcel(Parcel source) {
            return new DefaultWebLogic(source);
        }

        @Override
        public DefaultWebLogic[] newArray(int size) {
            return new DefaultWebLogic[size];
        }
    };
}
