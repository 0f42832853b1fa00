/*
 * Tests the share providers against FakeWeChat, swapped into ShareManager.wxApi in setUp; tearDown
 * restores the real API and recycles ShareProxy after each test. Each provider's onCreate gets a
 * request map built by request(), and the test checks the SendMessageToWX requests the fake
 * records and the last answers the Recorder receives. The chooser provider shows a DialogFragment
 * tagged share_dialog whose buttons pick chat or moments, while the link and mini program
 * providers send without it. WeChat results return through the WXEntryActivity name, which
 * resolves to ShareInterceptActivity.
 */
package com.dortefen.collegeshareimp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dortefen.collegeshareimp.kit.activities.ShareInterceptActivity;
import com.dortefen.collegeshareimp.kit.manager.ShareManager;
import com.dortefen.collegeshareimp.kit.utils.ShareImageDecoder;
import com.dortefen.collegeshareimp.kit.utils.ShareProxy;
import com.dortefen.collegeshareimp.providers.ShareAppletsProvider;
import com.dortefen.collegeshareimp.providers.ShareServiceProvider;
import com.dortefen.collegeshareimp.providers.ShareUrlProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(AppTestRunner.class)
public class ShareProvidersTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Holds what ShareManager had before the swap; it is put back in tearDown and used directly by
     * the not-installed test.
     */
    private IWXAPI realApi;
    private FakeWeChat weChat;
    private AppCompatActivity activity;
    /**
     * One Recorder per test; it keeps only the last success map and the last failure text, so each
     * assertion sees the latest answer.
     */
    private final Recorder callback = new Recorder();

    @Before
    public void setUp() {
        realApi = ShareManager.wxApi;
        weChat = new FakeWeChat();
        ShareManager.wxApi = weChat;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShareManager.wxApi = realApi;
        ShareProxy.recycle();
    }

    @Test
    public void chooserSharesToMomentsWithCallerValuesAndCancelCloses() throws Exception {
        MockWebServer server = new MockWebServer();
        // Exactly one response is queued, so the share is expected to download the cover once.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT))));
        server.start();
        try {
            String image = server.url("/cover.png").toString();
            ShareServiceProvider provider = new ShareServiceProvider();
            // The title a%20b is percent-encoded, and the sent title is asserted as "a b".
            provider.onCreate(activity, request("{\"title\":\"a%20b\",\"description\":\"desc\",\"url\":\"https://example.org/p\",\"imageUrl\":\"" + image + "\"}"), callback, null);
            DialogFragment dialog = shownDialog();

            // share_iv_friend picks moments; the answer does not arrive within the click, so the
            // loop sleeps and idles the looper up to 100 times of 20 ms.
            dialog.getView().findViewById(R.id.share_iv_friend).performClick();
            for (int i = 0; i < 100 && callback.success == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(0, callback.success.get("code"));
            SendMessageToWX.Req req = weChat.sent.get(0);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("https://example.org/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("a b", req.message.title);
            assertEquals("desc", req.message.description);
            // Non-empty thumbData shows that the downloaded cover became the thumbnail.
            assertTrue(req.message.thumbData.length > 0);
            assertEquals("/cover.png", server.takeRequest().getPath());
            // The chooser removes itself once a target is picked.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("share_dialog"));
        } finally {
            server.shutdown();
        }

        // Cancel closes a new chooser without sending; an empty url shows none and answers nothing.
        new ShareServiceProvider().onCreate(activity, request("{\"title\":\"t\",\"description\":\"d\",\"url\":\"https://example.org/q\"}"), callback, null);
        // Cancel dismisses the new chooser without sending anything.
        shownDialog().getView().findViewById(R.id.share_tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share_dialog"));
        new ShareServiceProvider().onCreate(activity, request("{\"title\":\"t\",\"url\":\"\"}"), callback, null);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share_dialog"));
        // Still one request: neither the cancelled chooser nor the empty url sent anything, and no
        // failure was reported.
        assertEquals(1, weChat.sent.size());
        assertNull(callback.failure);

        // A thumb and no image url: the chooser sends the caller's thumb, compressed, as the cover.
        String thumb = pngFile();
        new ShareServiceProvider().onCreate(activity, request("{\"title\":\"t\",\"description\":\"d\",\"url\":\"https://example.org/r\",\"thumb\":\"" + thumb + "\"}"), callback, null);
        // share_iv_wechat sends to chat; awaitSent(2) waits for this second request.
        shownDialog().getView().findViewById(R.id.share_iv_wechat).performClick();
        awaitSent(2);
        SendMessageToWX.Req thumbReq = weChat.sent.get(1);
        assertEquals("https://example.org/r", ((WXWebpageObject) thumbReq.message.mediaObject).webpageUrl);
        // The expected bytes come from the same compress2Byte call with 200 and 256 * 1024, so
        // they must match exactly.
        assertArrayEquals(ShareImageDecoder.compress2Byte(thumb, 200, 256 * 1024), thumbReq.message.thumbData);
        assertNull(callback.failure);
    }

    @Test
    public void chooserRecreatedAfterRotationStillCloses() {
        // A link without a description opens the chooser too.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new ShareServiceProvider().onCreate(controller.get(), request("{\"title\":\"t\",\"url\":\"https://example.org/s\"}"), callback, null);
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity; the dialog is found again through
        // controller.get(), the new activity, so the fragment must have been restored by its
        // fragment manager.
        controller.recreate();

        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("share_dialog");
        // A click on the restored dialog must still dismiss it, so its click handling survives
        // recreation.
        dialog.getView().findViewById(R.id.share_iv_wechat).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("share_dialog"));
    }

    @Test
    public void linkGoesStraightToChatAndEmptyUrlFails() throws Exception {
        // The failure text is JSON with code -1 and the provider's empty-url message.
        new ShareUrlProvider().onCreate(activity, request("{\"title\":\"t\",\"url\":\"\"}"), callback, null);
        assertEquals("{\"code\":-1,\"message\":\"当前分享内容地址为空\"}", callback.failure);
        // No description and no picture: the share fails at once.
        new ShareUrlProvider().onCreate(activity, request("{\"title\":\"t\",\"url\":\"https://example.org/y\"}"), callback, null);
        assertEquals("{\"code\":-1,\"message\":\"分享失败\"}", callback.failure);

        // %2B decodes to a plus sign, as the title assertion shows.
        new ShareUrlProvider().onCreate(activity, request("{\"title\":\"t%2B\",\"description\":\"d\",\"url\":\"https://example.org/x\",\"thumb\":\"" + pngFile() + "\"}"), callback, null);
        // awaitSent polls until the first request is recorded or about two seconds pass.
        awaitSent(1);

        SendMessageToWX.Req req = weChat.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.org/x", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("t+", req.message.title);
        assertEquals("d", req.message.description);
    }

    @Test
    public void miniProgramCarriesCallerAppIdAndPath() {
        new ShareAppletsProvider().onCreate(activity, request("{\"title\":\"t\",\"description\":\"d\",\"url\":\"https://example.org/m\",\"thumb\":\"c\",\"appId\":\"gh_abc\",\"path\":\"/pages/x?id=1\"}"), callback, null);

        // The request is read right after onCreate with no wait, so the mini program share is sent
        // within onCreate; the caller's appId becomes userName.
        SendMessageToWX.Req req = weChat.sent.get(0);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_abc", mini.userName);
        assertEquals("/pages/x?id=1", mini.path);
        assertEquals("https://example.org/m", mini.webpageUrl);
        assertEquals("t", req.message.title);
        assertEquals("d", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    @Test
    public void weChatResultThroughRelayAnswersSuccessCancelOrFailure() {
        ShareAppletsProvider provider = new ShareAppletsProvider();
        provider.onCreate(activity, request("{\"title\":\"t\",\"url\":\"https://example.org/m\",\"thumb\":\"c\",\"appId\":\"gh_abc\",\"path\":\"/p\"}"), callback, null);

        // A cancel answers nothing, neither success nor failure.
        relay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertNull(callback.success);
        assertNull(callback.failure);
        relay(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", callback.success.get("message"));
        // The recorder still holds the earlier success; only failure changes here.
        relay(BaseResp.ErrCode.ERR_SENT_FAILED);
        assertEquals("{\"code\":-1,\"message\":\"分享失败\"}", callback.failure);
    }

    @Test
    public void withoutWeChatInstalledShareFailsWithToast() {
        // With the real API back in place, the share is expected to toast its not-installed text
        // and fail.
        ShareManager.wxApi = realApi;
        assertNotNull(realApi);

        new ShareUrlProvider().onCreate(activity, request("{\"title\":\"t\",\"description\":\"d\",\"url\":\"https://example.org/x\",\"thumb\":\"th\"}"), callback, null);

        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":-1,\"message\":\"分享失败\"}", callback.failure);
    }

    /**
     * Builds a response with the given code, writes it into extras with toBundle, and addresses it
     * to the package's .wxapi.WXEntryActivity; the manifest must map that name as an alias whose
     * target is ShareInterceptActivity. Building that page runs it, the fake's handleIntent turns
     * the extras back into a response for the handler, and the page must be finishing right after
     * setup.
     */
    private void relay(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // Sent as WeChat sends it, to <application id>.wxapi.WXEntryActivity.
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity").putExtras(extras);
        assertEquals(ShareInterceptActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        assertTrue(Robolectric.buildActivity(ShareInterceptActivity.class, intent).setup().get().isFinishing());
    }

    private String pngFile() throws Exception {
        // The thumb field takes a file path, so the PNG is written to the cache directory; each
        // call overwrites the same file.
        File file = new File(activity.getCacheDir(), "thumb.png");
        Files.write(file.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        return file.getPath();
    }

    private void awaitSent(int count) throws InterruptedException {
        // Unlike await, this loop does not throw when it runs out after about two seconds, so a
        // later get or size assertion fails instead.
        for (int i = 0; i < 100 && weChat.sent.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private DialogFragment shownDialog() {
        // Idling first commits the pending fragment transaction, so the dialog can be found by its
        // tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_dialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static HashMap<Object, Object> request(String json) {
        RequestProviderBean bean = new RequestProviderBean();
        bean.callId = "call-1";
        bean.mode = "web";
        // The JSON is parsed into a tree and placed under REQUEST_PROVIDER, with a fixed callId
        // and web mode.
        bean.data = new Gson().fromJson(json, JsonElement.class);
        HashMap<Object, Object> map = new HashMap<>();
        map.put(AbsServiceProvider.REQUEST_PROVIDER, bean);
        return map;
    }

    private static class Recorder implements IRequestCallBack {
        /**
         * Stores the map argument of onSuccess, not its data object, since the tests read keys
         * such as code and message from it.
         */
        HashMap success;
        String failure;

        @Override
        public void onFail(String requestId, String errorCode, String errorDesc, HashMap map) {
            failure = errorDesc;
        }

        @Override
        public void onProgress(String requestId, Object quantity, HashMap map) {
        }

        @Override
        public void onSuccess(String requestId, Object data, HashMap map) {
            success = map;
        }
    }

    /**
     * Stands in for an installed WeChat: keeps each request, and reads a result intent as the SDK
     * does once it has checked the intent came from WeChat.
     */
    private static class FakeWeChat implements IWXAPI {
        final List<SendMessageToWX.Req> sent = new ArrayList<>();

        @Override
        public boolean sendReq(BaseReq req) {
            // checkArgs must pass, so a malformed request fails the test at send time.
            assertTrue(req.checkArgs());
            sent.add((SendMessageToWX.Req) req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Rebuilds the response from the extras that relay wrote with toBundle and passes it
            // straight to the handler.
            handler.onResp(new SendMessageToWX.Resp(intent.getExtras()));
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Reporting WeChat as installed lets the providers go on to send.
            return true;
        }

        @Override
        public boolean registerApp(String s) {
            return true;
        }

        @Override
        public boolean registerApp(String s, long l) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean openWXApp() {
            return false;
        }

        @Override
        public boolean sendResp(BaseResp baseResp) {
            return false;
        }

        @Override
        public void detach() {
        }

        @Override
        public void setLogImpl(ILog iLog) {
        }
    }
}
