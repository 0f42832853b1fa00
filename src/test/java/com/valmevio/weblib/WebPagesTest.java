package com.valmevio.weblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonParser;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.weblib.delegate.impl.LocationSettingPlugin;
import com.valmevio.weblib.ui.WebActivity;
import com.valmevio.weblib.weblogic.CollegeLogic;
import com.valmevio.weblib.weblogic.MyWelfareWebLogic;
import com.valmevio.weblib.weblogic.OaWebLogic;
import com.valmevio.weblib.webview.commonconfig.DefaultConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class WebPagesTest {

    /**
     * Most pages open on this URL; the "next" pages below share its host, which is why the script
     * must be injected again on each page and not just once per host.
     */
    static final String PAGE = "https://college.example/course?id=7";

    /** Records the last answer a provider gave. */
    static class Answer implements IRequestCallBack {
        /**
         * Set to "fail", "progress" or "success" by whichever callback ran last, so only the
         * latest outcome survives.
         */
        String kind;
        /**
         * Only onProgress and onSuccess write this, so after an onFail it still holds the earlier
         * map, or null.
         */
        HashMap map;
        /**
         * Only onFail writes the error text; success and progress leave it as it was.
         */
        String desc;

        @Override
        public void onFail(String requestId, String errorCode, String errorDesc, HashMap map) {
            kind = "fail";
            desc = errorDesc;
        }

        @Override
        public void onProgress(String requestId, Object quantity, HashMap map) {
            kind = "progress";
            this.map = map;
        }

        @Override
        public void onSuccess(String requestId, Object data, HashMap map) {
            kind = "success";
            this.map = map;
        }
    }

    /**
     * Builds the argument map providers read: a RequestProviderBean under the key "requestBean",
     * with the fixed callId "c1" and the given mode. The json text is parsed with Gson into a
     * JsonElement. A null json gives null data rather than a JSON null, and text that is not valid
     * JSON makes parseString throw.
     */
    static HashMap<Object, Object> request(String mode, String json) {
        RequestProviderBean bean = new RequestProviderBean();
        bean.callId = "c1";
        bean.mode = mode;
        bean.data = json == null ? null : JsonParser.parseString(json);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        return map;
    }

    /**
     * The route is passed as the assertion message so a failing lookup names the route. onCreate
     * always runs in "native" mode, and the returned Answer holds whatever the provider reported
     * by the time onCreate returned.
     */
    static Answer call(String route, Activity activity, String json) {
        FakeActivityDelegate provider = Router.build(route).navigation(activity);
        assertNotNull(route, provider);
        Answer answer = new Answer();
        provider.onCreate(activity, request("native", json), answer, null);
        return answer;
    }

    /**
     * The url is spliced into the JSON unescaped, so it must not contain quotes or backslashes.
     * needClose is written as a bare JSON boolean. Going through the real route means WebActivity
     * gets exactly the extras the provider put on the intent.
     */
    static WebActivity openPage(String url, boolean needClose) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        call("college://web/openWeb", host, "{\"url\":\"" + url + "\",\"title\":\"课程\",\"needClose\":" + needClose + "}");
        // getNextStartedActivity removes the intent it returns from the queue; null means the
        // provider started nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void openWebShowsThePageWithTitleBackAndClose() {
        WebActivity web = openPage(PAGE, true);
        assertEquals(PAGE, shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals("课程", web.getTitleTV().getText().toString());
        assertEquals(View.VISIBLE, web.getCloseButton().getVisibility());
        // The back button starts hidden because the WebView cannot go back on its first page yet.
        assertEquals(View.GONE, web.mGoBackBtn.getVisibility());
        // After a second page the back button shows and goes back in the WebView.
        shadowOf(web.getWebView()).setCanGoBack(true);
        shadowOf(web.getWebView()).getWebViewClient().onPageFinished(web.getWebView(), PAGE);
        assertEquals(View.VISIBLE, web.mGoBackBtn.getVisibility());
        web.mGoBackBtn.performClick();
        assertEquals(1, shadowOf(web.getWebView()).getGoBackInvocations());

        // A fresh host is used so that no intent left in the queue from earlier can hide the fact
        // that an empty url starts nothing.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        call("college://web/openWeb", host, "{\"url\":\"\"}");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void pageRouteOpensWebActivity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // PAGE is URL-encoded because its own "?" and "=" would otherwise split the route's query;
        // the assertion at the end checks that the activity ends up with the decoded form.
        Router.build("mis://web/WebActivity?url=" + java.net.URLEncoder.encode(PAGE, "UTF-8") + "&title=News").go(host);
        Intent intent = null;
        // The route may start the activity only after posted work has run, so this polls up to 200
        // times at 10 ms (about 2 s), idling the main looper each time, and stops as soon as an
        // intent appears.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(intent);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("News", web.getTitleTV().getText().toString());
        assertEquals(PAGE, web.mWebConfig.url);
    }

    static String bridgeCall(WebActivity web, String route, String identifier, String json) throws Exception {
        String url = route + "?identifier=" + identifier + "&callback=cb"
                + (json == null ? "" : "&data=" + URLEncoder.encode(json, "UTF-8"));
        assertTrue(shadowOf(web.getWebView()).getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), url));
        ShadowLooper.idleMainLooper();
        return shadowOf(web.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void bridgeCallReachesProviderAndAnswersThePage() throws Exception {
        WebActivity web = openPage(PAGE, false);
        // The answer's JSON sits inside a single-quoted JS string with its double quotes
        // backslash-escaped; each \\\" in the Java literal is \" in the real script.
        assertEquals("javascript:window.JSBridge.Callback('cb','id1','{\\\"result\\\":\\\"1\\\"}')",
                bridgeCall(web, "college://system/screenSetting", "id1", "{\"keepScreenOn\":\"0\"}"));
        // An unknown route still gets an answer, with the error code -10001 inside the JSON data.
        String js = bridgeCall(web, "college://nothing/here", "id2", null);
        assertTrue(js, js.startsWith("javascript:window.JSBridge.Callback('cb','id2','{") && js.contains("-10001"));

        // The page's request for the bridge script is answered from the asset.
        WebResourceResponse script = shadowOf(web.getWebView()).getWebViewClient().shouldInterceptRequest(web.getWebView(),
                new WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse("https://college.bridge.com/college/MSJSBridge.js"); }
                    public boolean isForMainFrame() { return false; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
                });
        String text = new String(script.getData().readAllBytes(), "UTF-8");
        assertTrue(text.contains("college://") && text.contains("Callback"));
    }

    @Test
    public void newIntentLoadsTheNewPage() {
        WebActivity web = openPage(PAGE, false);
        // onNewIntent is called directly on the running activity, so the same WebView must load
        // the new URL and the title must change from the intent alone.
        Intent next = WebActivity.newIntent(web, new DefaultConfig.Builder().setUrl("https://college.example/next")
                .setTitle("Next").setWebLogic(new CollegeLogic()).build());
        web.onNewIntent(next);
        assertEquals("https://college.example/next", shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals("Next", web.getTitleTV().getText().toString());
    }

    @Test
    public void titleBarProviders() throws Exception {
        WebActivity web = openPage(PAGE, false);
        // college://app: one item shows as the right button, and a tap answers its key.
        Answer answer = call("college://app", web, "{\"itemData\":[{\"key\":\"share\",\"text\":\"分享\"}],\"directionType\":\"vertical\"}");
        assertEquals(View.VISIBLE, web.navKeyImageView.getVisibility());
        web.navKeyImageView.performClick();
        assertEquals("share", answer.map.get("key"));
        // The page's bridge script calls it as college://app/ (target app, no action).
        bridgeCall(web, "college://app/", "n1", "{\"itemData\":[{\"key\":\"more\",\"text\":\"更多\"}]}");
        web.navKeyImageView.performClick();
        ShadowLooper.idleMainLooper();
        String tapped = shadowOf(web.getWebView()).getLastEvaluatedJavascript();
        assertTrue(tapped, tapped.startsWith("javascript:window.JSBridge.Callback('cb','n1','{") && tapped.contains("more"));

        shadowOf(web.getWebView()).setCanGoBack(true);
        shadowOf(web.getWebView()).getWebViewClient().onPageFinished(web.getWebView(), PAGE);
        assertEquals(View.VISIBLE, web.mGoBackBtn.getVisibility());
        // hideBackButton answers with empty data ('') and hides the button even though the WebView
        // can still go back.
        assertEquals("javascript:window.JSBridge.Callback('cb','h1','')",
                bridgeCall(web, "college://app/hideBackButton", "h1", "{\"hide\":true}"));
        assertEquals(View.GONE, web.mGoBackBtn.getVisibility());

        // Two buttons side by side; once hidden, a tap on the other one is ignored.
        call("college://app", web, "{\"itemData\":[{\"key\":\"share\"},{\"key\":\"edit\"}],\"directionType\":\"horizontal\"}");
        web.hideRightBtn();
        web.anyNavImageView.performClick();

        bridgeCall(web, "college://web/close", "w1", null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void locationAndScreenProviders() throws Exception {
        WebActivity web = openPage(PAGE, false);
        LocationManager locationManager = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(false);
        // With location turned off in the shadow LocationManager, the answer's data carries isOpen
        // "0".
        assertTrue(bridgeCall(web, "college://location/getAuthorityState", "l1", null).contains("isOpen\\\":\\\"0"));

        // Location off and no permission: the permissions are asked for and the answer follows
        // their result.
        bridgeCall(web, "college://location/openSystemLocationPage", "l2", null);
        // Robolectric only records the permission request, so the result below is delivered by
        // hand.
        assertTrue(shadowOf(web).getLastRequestedPermission() != null);
        // With results granted, granted, denied, the answer to "l2" still carries result "1".
        web.onRequestPermissionsResult(100, LocationSettingPlugin.LOCATIONGPS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web.getWebView()).getLastEvaluatedJavascript(),
                shadowOf(web.getWebView()).getLastEvaluatedJavascript().contains("'l2','{\\\"result\\\":\\\"1"));

        assertTrue(bridgeCall(web, "college://system/screenSetting", "s1", "{\"keepScreenOn\":\"1\"}").contains("'s1'"));
        // The flag is tested with a bitmask because the window may carry other flags too.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void everyPageGetsTheBundledBridgeScript() {
        WebActivity web = openPage(PAGE, false);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getWebView().getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web.getWebView()).getWebViewClient();
        // The history entry gives the WebView a current URL before the page callbacks run.
        shadowOf(web.getWebView()).pushEntryToHistory(PAGE);
        client.onPageStarted(web.getWebView(), PAGE, null);
        client.onPageFinished(web.getWebView(), PAGE);
        assertTrue(shadowOf(web.getWebView()).getLastEvaluatedJavascript().contains("isCollegeBridge"));
        // The next page on the same host has a new script context and gets the script too.
        web.getWebView().evaluateJavascript("1", null);
        shadowOf(web.getWebView()).pushEntryToHistory("https://college.example/next");
        client.onPageStarted(web.getWebView(), "https://college.example/next", null);
        client.onPageFinished(web.getWebView(), "https://college.example/next");
        assertTrue(shadowOf(web.getWebView()).getLastEvaluatedJavascript().contains("isCollegeBridge"));

        HashMap<String, String> params = new HashMap<>();
        params.put("text", "a\nb");
        // The Java string holds a real newline. JSON turns it into \n, and escaping for the
        // single-quoted JS string doubles that backslash and escapes the quotes, giving
        // show('{\"text\":\"a\\nb\"}').
        web.getWebView().callJSFunction("show", params, null);
        assertEquals("javascript:show('{\\\"text\\\":\\\"a\\\\nb\\\"}')", shadowOf(web.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void downloadNoAppOpensLeavesThePage() {
        WebActivity web = openPage(PAGE, false);
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // opening the blob download finds no app; confirming the dialog must still leave the page
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web.getWebView()).getDownloadListener().onDownloadStart("blob:https://college.example/1", "", "", "", 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(web.isFinishing());
    }

    /**
     * Session pages load only after a request to their server, so this polls up to 300 times at 10
     * ms. It returns null if nothing was loaded in that time.
     */
    static String loadedUrl(WebActivity web) throws Exception {
        for (int i = 0; i < 300 && shadowOf(web.getWebView()).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(web.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void sessionPagesAskTheirOwnServerForTheSession() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer answers in queue order: the first response gives the welfare page its
        // JSESSIONID "a+b", and the empty second response serves the OA page.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "JSESSIONID=a+b; Path=/; HttpOnly"));
        server.enqueue(new MockResponse());
        server.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, WebActivity.newIntent(host, new DefaultConfig.Builder()
                .setUrl(server.url("/welfare").toString()).setWebLogic(new MyWelfareWebLogic()).build())).setup().get();
        // The session id comes back URL-encoded, so "a+b" is appended as "&sid=a%2Bb".
        assertTrue(loadedUrl(web), loadedUrl(web).endsWith("&sid=a%2Bb"));

        // An OA page's link to an outside host loads as it is, without the user's session.
        web = Robolectric.buildActivity(WebActivity.class, WebActivity.newIntent(host, new DefaultConfig.Builder()
                .setUrl(server.url("/oa").toString()).setWebLogic(new OaWebLogic()).build())).setup().get();
        // Waits for the OA page to finish loading before checking how links are handled.
        loadedUrl(web);
        // Returning false lets the WebView load the outside URL itself.
        assertFalse(shadowOf(web.getWebView()).getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), "https://outside.example/"));
        server.shutdown();
    }
}
