/*
 * Tests the scanner module's QR routes against a local MockWebServer. createQR answers a PNG data
 * URI whose code is read back with decode. openCreateQR fetches a public key, signs and encrypts
 * the route data, and opens the page that draws it. popView shows and closes a bottom sheet. setUp
 * points ApiWrapperUtils at the server and clears cookies before each test, and tearDown shuts the
 * server down. Native graphics mode makes bitmaps hold real pixels, which decode needs.
 */
package com.dortefen.college.scanner.impl;

import static com.dortefen.college.scanner.impl.ScanTestSupport.await;
import static com.dortefen.college.scanner.impl.ScanTestSupport.awaitStarted;
import static com.dortefen.college.scanner.impl.ScanTestSupport.decode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.college.scanner.impl.activity.CreateQRCodeActivity;
import com.dortefen.college.scanner.impl.http.ok.ApiWrapperUtils;
import com.dortefen.college.scanner.impl.providers.ScannerCreateProvider;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmevio.scanimpl.R;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.RouteCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
    private MockWebServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; server.url then yields a base URL that carries
        // it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ApiWrapperUtils.setBaseUrl(server.url("/").toString());
        // Clearing cookies removes any session left by an earlier test, so the first openCreateQR
        // call below starts without one.
        CookieManager.getInstance().removeAllCookies(null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void createQRAnswersADataUriOfTheRouteCode() throws Exception {
        RouteCall call = RouteCall.run(activity, "college://scanner/createQR",
                "{\"size\":240,\"url\":\"https://m.example/a?b=1&c=#d\",\"target\":\"signin\",\"action\":\"jinjiang\"}");
        // The answer arrives later than run returns, so the test waits until success is set.
        await(() -> call.success != null);

        String dataUri = (String) call.success.get("base64");
        assertTrue(dataUri.startsWith("data:image/png;base64,"));
        // The Base64 payload starts after the first comma of the data URI.
        byte[] image = Base64.decode(dataUri.substring(dataUri.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(240, bitmap.getWidth());
        Uri code = Uri.parse(decode(bitmap));
        assertEquals("college", code.getScheme());
        assertEquals("signin", code.getAuthority());
        assertEquals("/jinjiang", code.getPath());
        assertEquals("{\"url\":\"https://m.example/a?b\\u003d1\\u0026c\\u003d#d\"}", code.getQueryParameter("data"));
        assertEquals("https://m.example/a?b=1&c=#d",
                JsonParser.parseString(code.getQueryParameter("data")).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void openCreateQRSignsTheRouteAndShowsItsCode() throws Exception {
        String request = "{\"title\":\"签到码\",\"subtitle\":\"Java 入门\",\"desc\":\"请扫码签到\",\"isEncrypt\":1,"
                + "\"router\":{\"target\":\"training\",\"action\":\"sign\",\"data\":{\"taskId\":\"7\",\"courseName\":\"Java\"}}}";
        // Before any session cookie is set, the route only toasts, and no request reaches the
        // server.
        RouteCall.run(activity, "college://scanner/openCreateQR", request);
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // The test makes its own 2048-bit RSA pair so it holds the private key; the public half is
        // served Base64-encoded in data.publicKey.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"publicKey\":\""
                + Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}}"));
        // With the session cookie set, the route goes on and sends that cookie as the cookie
        // header of the key request.
        CookieManager.getInstance().setCookie("https://college-portal.example/", "daxue_session_id=s1");
        RouteCall.run(activity, "college://scanner/openCreateQR", request);
        // awaitStarted polls, since the page starts only after the key fetch.
        Intent started = awaitStarted(shadowOf(activity));

        RecordedRequest recorded = server.takeRequest();
        assertEquals("/" + ApiWrapperUtils.PUBLIC_KEY_PATH, recorded.getPath());
        assertEquals("daxue_session_id=s1", recorded.getHeader("cookie"));
        assertEquals(CreateQRCodeActivity.class.getName(), started.getComponent().getClassName());
        String msg = started.getStringExtra("msg");
        Uri code = Uri.parse(msg);
        assertEquals("college://training/sign", code.getScheme() + "://" + code.getAuthority() + code.getPath());
        JsonObject data = JsonParser.parseString(code.getQueryParameter("data")).getAsJsonObject();
        JsonObject header = data.getAsJsonObject("header");
        assertEquals(JsonParser.parseString("{\"taskId\":\"7\",\"courseName\":\"Java\"}"), data.getAsJsonObject("body"));
        // The nonce must be 32 digits, each from 1 to 9.
        assertTrue(header.get("nonce").getAsString().matches("[1-9]{32}"));

        // The server recovers the AES key with its private key and checks the signature with it.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The header key is the AES key, RSA-encrypted with PKCS#1 padding and Base64-encoded;
        // decrypted, it is 32 characters.
        String aesKey = new String(rsa.doFinal(Base64.decode(header.get("key").getAsString(), Base64.DEFAULT)), "UTF-8");
        assertEquals(32, aesKey.length());
        // TreeMap sorts the keys, so the text is courseName=Java&nonce=…&taskId=7&timestamp=…&
        // followed by key= and the AES key, and the header sign must equal HMACSHA256 of it keyed
        // with that AES key.
        Map<String, String> signed = new TreeMap<>();
        signed.put("taskId", "7");
        signed.put("courseName", "Java");
        signed.put("nonce", header.get("nonce").getAsString());
        signed.put("timestamp", header.get("timestamp").getAsString());
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(aesKey);
        assertEquals(ScannerCreateProvider.HMACSHA256(text.toString(), aesKey), header.get("sign").getAsString());

        // The started intent builds the page, which shows the title and subtitle and draws msg as
        // a QR code.
        CreateQRCodeActivity page = Robolectric.buildActivity(CreateQRCodeActivity.class, started).setup().get();
        assertEquals("签到码", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        assertEquals("Java 入门", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ImageView qrcode = page.findViewById(R.id.qrcode);
        // The image is set after setup returns, so the test waits for a drawable.
        await(() -> qrcode.getDrawable() != null);
        assertEquals(msg, decode(((BitmapDrawable) qrcode.getDrawable()).getBitmap()));
    }

    @Test
    public void popViewShowsAndClosesTheBottomSheet() {
        FakeActivityDelegate pop = Router.build("college://scanner/popView").navigation(activity);
        LinearLayout content = new LinearLayout(activity);
        HashMap<Object, Object> open = new HashMap<>();
        open.put("requestBean", new RequestProviderBean());
        open.put("method", "openPopView");
        open.put("view", content);
        // openPopView with a view shows a dialog holding that view, which the root view check
        // confirms by matching the dialog window's decor view.
        pop.onCreate(activity, open, null, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertSame(sheet.getWindow().getDecorView(), content.getRootView());

        HashMap<Object, Object> close = new HashMap<>();
        close.put("requestBean", new RequestProviderBean());
        close.put("method", "close");
        // The same delegate closes the sheet it showed before, with no activity passed in.
        pop.onCreate(null, close, null, null);
        assertFalse(sheet.isShowing());
        assertNotNull(sheet);
    }
}
