package com.college.signimpl;

import static com.dortefen.college.scanner.impl.ScanTestSupport.await;
import static com.dortefen.college.scanner.impl.ScanTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.college.signimpl.activitys.SignInSuccess;
import com.college.signimpl.http.ok.ApiWrapperUtils;
import com.dortefen.college.scanner.impl.ScanTestSupport;
import com.dortefen.college.scanner.impl.activity.TestScanActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmevio.utilimpl.cookie.CookieProcess;
import com.valmevio.utilimpl.lib.model.CookieBean;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.weblib.webview.commonconfig.DefaultConfig;
import com.valmevio.wbyiqi.RouteCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(AppTestRunner.class)
public class SignInTest {
    /**
     * Scanned payload. Its header fields travel as HTTP headers (sign S1, timestamp 1700000000),
     * the body is posted as JSON, and courseName "Java" is the title the dialog falls back to when
     * the server gives no course name.
     */
    private static final String SIGN = "{\"header\":{\"timestamp\":1700000000,\"sign\":\"S1\",\"key\":\"K1\",\"nonce\":\"123\"},"
            + "\"body\":{\"taskId\":\"7\",\"courseId\":\"9\",\"courseName\":\"Java\"}}";
    private MockWebServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the OS pick a free port on loopback.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The base URL is static, so setUp resets it for every test.
        // failedSignInLetsTheScannerScanAgain points it elsewhere.
        ApiWrapperUtils.setBaseUrl(server.url("/").toString());
        // Through the app's cookie store, which keeps the CookieManager of its first use.
        CookieProcess.getInstance().clearCookie();
        // The first test compares the whole cookie header with daxue_session_id=s2, so after
        // clearCookie this entry must be the only cookie in the store.
        CookieProcess.getInstance().setCookie("https://college.example/",
                new Gson().fromJson("{\"key\":\"daxue_session_id\",\"value\":\"s2\"}", CookieBean.class));
        // The pop view goes to the current activity, as the scanner would be after a scan.
        host = Robolectric.buildActivity(SignInSuccess.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void trainingSignPostsAndShowsTheSuccessPopView() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"employeeName\":\"张三\","
                + "\"courseName\":\"Java 入门\",\"signPeople\":\"3\",\"totalPeople\":\"10\"}}"));
        RouteCall.run(host, "college://training/sign", SIGN);
        // The dialog appears only after the network reply comes back on another thread, so the
        // test waits for it instead of asserting right away.
        await(() -> ShadowDialog.getLatestDialog() != null);

        // takeRequest blocks until the server has recorded the call, so the request's method,
        // path, headers and body can be read here.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The base URL ends in "/", so the recorded path is "/" followed by SIGN_IN_PATH.
        assertEquals("/" + ApiWrapperUtils.SIGN_IN_PATH, request.getPath());
        assertEquals("daxue_session_id=s2", request.getHeader("cookie"));
        assertEquals("S1", request.getHeader("sign"));
        assertEquals("1700000000", request.getHeader("timestamp"));
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("7", body.get("taskId").getAsString());

        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        // The title comes from the reply's courseName "Java 入门", not from SIGN's "Java", so a
        // successful reply's data wins.
        assertEquals("Java 入门", ((TextView) pop.findViewById(R.id.title)).getText().toString());
        assertEquals("张三", ((TextView) pop.findViewById(R.id.study_name)).getText().toString());
        assertEquals("3", ((TextView) pop.findViewById(R.id.current_number)).getText().toString());
        assertEquals("10", ((TextView) pop.findViewById(R.id.total_number)).getText().toString());
        // Clicking close must dismiss the dialog.
        pop.findViewById(R.id.close).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void refusedSignInShowsTheServerMessage() throws Exception {
        // HTTP 200 with code 500 inside. The server's msg goes to R.id.msg, while the title falls
        // back to SIGN's courseName "Java".
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"不在签到时间内\"}"));
        RouteCall.run(host, "college://training/sign", SIGN);
        await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("Java", ((TextView) pop.findViewById(R.id.title)).getText().toString());
        assertEquals("不在签到时间内", ((TextView) pop.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void numericIdsStayWholeInTheRequestAndTheDetailLink() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"employeeName\":\"张三\"}}"));
        // The replaces turn "7" and "9" into bare numbers, and the exact body string then shows
        // they are posted as 7 and 9, not as 7.0 or quoted strings.
        RouteCall.run(host, "college://training/sign", SIGN.replace("\"7\"", "7").replace("\"9\"", "9"));
        await(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("{\"taskId\":7,\"courseId\":9,\"courseName\":\"Java\"}", server.takeRequest().getBody().readUtf8());
        ShadowDialog.getLatestDialog().findViewById(R.id.detail).performClick();
        DefaultConfig page = shadowOf(host).getNextStartedActivity().getParcelableExtra("webConfig");
        // The detail page URL ends with taskId 7 and then courseId 9 from the payload.
        assertEquals("https://college.example/app#/sigin/7/9", page.url);
    }

    @Test
    public void unreadableErrorAnswerShowsTheErrorView() throws Exception {
        // An HTML 502 body cannot be parsed as JSON. The error dialog still shows, titled from
        // SIGN's courseName.
        server.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>"));
        RouteCall.run(host, "college://training/sign", SIGN);
        await(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("Java", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void failedSignInLetsTheScannerScanAgain() throws Exception {
        // Camera permission is granted so that scanner.open can show the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestScanActivity scanner = Robolectric.buildActivity(TestScanActivity.class).setup().get();
        // Nothing listens on loopback port 1, so the sign request fails to connect. The test then
        // waits until the scanner stops reporting isShow.
        ApiWrapperUtils.setBaseUrl("http://127.0.0.1:1/");
        scanner.open();
        RouteCall.run(scanner, "college://training/sign", SIGN);
        await(() -> !scanner.isShow());

        // Signed out, the toast says so and the scanner scans again as well.
        CookieProcess.getInstance().clearCookie();
        scanner.open();
        RouteCall.run(scanner, "college://training/sign", SIGN);
        // Asserted straight after run with no await, so the signed-out toast and the scanner's
        // state are set before run returns, without any network call.
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isShow());
    }

    @Test
    public void signInResultOpensAndJinjiangAnswersTheUrl() throws Exception {
        // openSignInResult starts an activity. awaitStarted returns its intent, and building
        // SignInSuccess from it shows the course name passed in.
        RouteCall.run(host, "college://training/openSignInResult", "{\"courseName\":\"Java\"}");
        Intent started = awaitStarted(shadowOf(host));
        SignInSuccess page = Robolectric.buildActivity(SignInSuccess.class, started).setup().get();
        assertEquals("Java", ((TextView) page.findViewById(R.id.sign_success_course)).getText().toString());

        // jinjiang answers success with option "finish" and the url as content. An object without
        // url fails with a message containing "msg does not exist".
        RouteCall jinjiang = RouteCall.run(host, "college://signin/jinjiang", "{\"url\":\"https://m.example/x\"}");
        assertEquals("finish", jinjiang.success.get("option"));
        assertEquals("https://m.example/x", jinjiang.success.get("content"));
        assertTrue(RouteCall.run(host, "college://signin/jinjiang", "{}").fail.contains("msg does not exist"));
    }
}
