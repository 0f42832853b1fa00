/*
 * Drives the scanner route end to end under Robolectric. The openScanner delegate gets a native
 * request bean, the page it starts for result is built from the started intent, and QR frames are
 * pushed into that page's camera with feed. When a scan ends the page, the test hands its result
 * back through onActivityResult so the RouteCall holds the answer. Order matters: onCreate must
 * start the page before startScanner pops the started intent, and the page must be finishing
 * before its result is read.
 */
package com.dortefen.college.scanner.impl;

import static com.dortefen.college.scanner.impl.ScanTestSupport.await;
import static com.dortefen.college.scanner.impl.ScanTestSupport.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeView;
import com.google.gson.JsonObject;
import com.valmevio.scanimpl.R;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.RouteCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * The scanner page (TestScanActivity) asks for the camera through the permission area, so it and
 * the scanner route table are built only together with that area; until then this test is
 * skipped. The page is reached by the class name in the started intent.
 */
@RunWith(AppTestRunner.class)
public class OpenScannerTest {

    /**
     * Pops the next activity the caller started for result, checks request code 2 and the page
     * class, then builds that page with the same intent. Each call consumes one started intent, so
     * every scan round needs its own onCreate first.
     */
    @SuppressWarnings("unchecked")
    private static Activity startScanner(ShadowActivity caller) throws Exception {
        ShadowActivity.IntentForResult started = caller.getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        // The page class is loaded by the name in the intent's component, hence the unchecked
        // cast.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        assertEquals("com.dortefen.college.scanner.impl.activity.TestScanActivity", page.getName());
        // setup takes the page through create, start and resume, so its views and camera exist
        // before any frame is fed.
        return Robolectric.buildActivity(page, started.intent).setup().get();
    }

    @Test
    public void scannedRouteCodeRunsTheRouteAndItsAnswerComesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.setupActivity(Activity.class);

        // The delegate is driven by hand: onCreate starts the page, and onActivityResult later
        // gives the page's result back.
        FakeActivityDelegate open = Router.build("college://scanner/openScanner").navigation(caller);
        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = "native";
        bean.data = new JsonObject();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        RouteCall answer = new RouteCall();
        open.onCreate(caller, map, answer, null);
        Activity scanner = startScanner(shadowOf(caller));
        QRCodeView view = scanner.findViewById(R.id.zxingview);

        // An http link is not accepted: the page toasts its wrong-code text and keeps scanning
        // instead of finishing.
        feed(view, "https://m.example/x");
        await(() -> "二维码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The jinjiang route answers its url as the content; the caller expects JSON object text.
        String code = new Uri.Builder().scheme("college").authority("signin").path("jinjiang")
                .appendQueryParameter("data", "{\"url\":\"{\\\"room\\\":\\\"101\\\"}\"}").toString();
        // The data parameter is JSON whose url is itself JSON text; the route answers that url
        // string, so the content becomes {"room":"101"}.
        feed(view, code);
        await(scanner::isFinishing);
        // Request code 2 matches the one startScanner checked, and the delegate turns the result
        // intent into answer.success.
        open.onActivityResult(caller, 2, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("{\"room\":\"101\"}", answer.success.get("content"));
        assertEquals(true, answer.success.get("isSuccess"));

        // Text that is no link comes back as it is.
        open.onCreate(caller, map, answer, null);
        // Reuses the same map and answer object; the second onCreate starts a new page instance
        // with its own camera.
        Activity second = startScanner(shadowOf(caller));
        feed(second.findViewById(R.id.zxingview), "{\"seat\":\"A1\"}");
        await(second::isFinishing);
        open.onActivityResult(caller, 2, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertEquals("{\"seat\":\"A1\"}", answer.success.get("content"));

        // The sign-in module's entry opens the same scanner.
        RouteCall.run(caller, "college://signin/openScanner", null);
        assertTrue(startScanner(shadowOf(caller)).getIntent().getComponent().getClassName().endsWith("TestScanActivity"));
    }

    /**
     * Feeds route data that is no JSON, a bare route code and text holding a percent sign, and
     * expects a toast or a result each time, never an exception.
     */
    @Test
    public void badRouteDataOrPercentSignsAreAnsweredWithoutACrash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.setupActivity(Activity.class);
        FakeActivityDelegate open = Router.build("college://scanner/openScanner").navigation(caller);
        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = "native";
        bean.data = new JsonObject();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        open.onCreate(caller, map, new RouteCall(), null);
        Activity scanner = startScanner(shadowOf(caller));
        QRCodeView view = scanner.findViewById(R.id.zxingview);

        // Route data that is no JSON makes a wrong code, and the scanner goes on.
        feed(view, "college://signin/jinjiang?data={url");
        // The data value {url is not JSON, so the page toasts and stays open for the next frame.
        await(() -> "二维码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A percent sign followed by a space cannot be percent-decoded, yet it must come back
        // unchanged as the content.
        feed(view, "100% sure");
        await(scanner::isFinishing);
        assertEquals("100% sure", shadowOf(scanner).getResultIntent().getStringExtra("content"));

        // A route code without data runs the route with none; jinjiang answers its failure.
        open.onCreate(caller, map, new RouteCall(), null);
        Activity second = startScanner(shadowOf(caller));
        feed(second.findViewById(R.id.zxingview), "college://signin/jinjiang");
        await(second::isFinishing);
        // isSuccess is read with a default of true, so a missing extra fails the assertion just as
        // a true one would.
        Intent result = shadowOf(second).getResultIntent();
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertEquals("msg does not exist", result.getStringExtra("content"));

        // The sign-in route without data answers its failure too.
        open.onCreate(caller, map, new RouteCall(), null);
        Activity third = startScanner(shadowOf(caller));
        feed(third.findViewById(R.id.zxingview), "college://training/sign");
        await(third::isFinishing);
        assertEquals("参数错误", shadowOf(third).getResultIntent().getStringExtra("content"));
    }
}
