/*
 * Robolectric tests of the four upload providers and WosUploadClient against one MockWebServer. A
 * dispatcher plays the token service and, at the /wos/app/bkt/ path named in the token reply, the
 * WOS host. It records each op and token fileType, and can swap in canned replies, switch the
 * precheck to slices, or hold the precheck on a latch. Providers are driven through call, which
 * builds a RequestProviderBean and pumps the main looper until Reply sees success or failure.
 * Failures are then compared by the "code" inside the errorDesc JSON.
 */
package com.dortefen.college.fileuploadimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient;
import com.dortefen.college.fileuploadimpl.lib.model.MultiTaskResponse;
import com.dortefen.college.fileuploadimpl.lib.service.AbsTaskCallback;
import com.dortefen.college.fileuploadimpl.providers.CancelUploadProvider;
import com.dortefen.college.fileuploadimpl.providers.FileUploadExtensionProvider;
import com.dortefen.college.fileuploadimpl.providers.FileUploadProvider;
import com.dortefen.college.fileuploadimpl.providers.MultiUploadProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The four upload providers against a local server that plays both the token service and the
 * WOS upload host that the token reply names.
 */
@RunWith(AppTestRunner.class)
public class FileUploadProvidersTest {

    private MockWebServer server;
    /** op of every WOS call, and the fileType of every token request, in arrival order. */
    private final List<String> ops = new CopyOnWriteArrayList<>();
    private final List<String> tokenFileTypes = new CopyOnWriteArrayList<>();
    /** Slice size the precheck answers; 0 means a simple upload. */
    private volatile int sliceSize;
    /** When set, the precheck reply waits for it. */
    private volatile CountDownLatch holdPrecheck;
    /** Bodies that replace the normal reply, by op ("token", "precheck", "finish", "upload"). */
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    /**
     * A dispatcher is used instead of enqueued responses because each reply depends on the request
     * and on the per-test fields.
     */
    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // tokenUrl is static, so every test points it at this server again.
        WosUploadClient.tokenUrl = server.url("/token").toString();
    }

    @After
    public void tearDown() throws IOException {
        // Releasing the latch frees a dispatcher thread blocked in the precheck, which would
        // otherwise hold up shutdown for up to 10 seconds.
        if (holdPrecheck != null) {
            holdPrecheck.countDown();
        }
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) throws InterruptedException {
        String path = request.getPath();
        // The token request is recognised by path alone, and its fileType query value is logged
        // before any canned reply is sent.
        if (path.startsWith("/token")) {
            tokenFileTypes.add(request.getRequestUrl().queryParameter("fileType"));
            if (replies.containsKey("token")) {
                return json(replies.get("token"));
            }
            // The client has to build /wos/app/bkt/<fileId> from appId app and bucket bkt and send
            // token tk as Authorization. The check below answers 404 to anything else.
            return json("{\"token\":\"tk\",\"bucket\":\"bkt\",\"appId\":\"app\",\"expire\":3600,\"uploadDomain\":\""
                    + server.url("/wos") + "\"}");
        }
        if (!path.startsWith("/wos/app/bkt/") || !"tk".equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(404);
        }
        String fileId = path.substring("/wos/app/bkt/".length());
        String body = request.getBody().readUtf8();
        String url = "http://files.local/" + fileId;
        // WOS ops are told apart by a marker in the body. A body with none of the markers counts
        // as a simple upload.
        if (body.contains("upload_precheck")) {
            ops.add("precheck");
            if (holdPrecheck != null) {
                holdPrecheck.await(10, TimeUnit.SECONDS);
            }
            if (replies.containsKey("precheck")) {
                return json(replies.get("precheck"));
            }
            // The size is read from filesize=N in the body. For example filesize=10 gives 10,
            // which becomes the datalen of the single part when no slicing is set.
            long size = Long.parseLong(body.replaceAll("(?s).*filesize=(\\d+).*", "$1"));
            if (sliceSize <= 0) {
                return json("{\"code\":0,\"data\":{\"allhit\":0,\"slice_size\":0,\"uploadparts\":[{\"offset\":0,\"datalen\":"
                        + size + ",\"datasha\":\"s\"}]}}");
            }
            StringBuilder parts = new StringBuilder();
            // For example size 3000 with sliceSize 1024 gives offsets 0, 1024 and 2048 with
            // lengths 1024, 1024 and 952, which is the three slices largeFileGoesInSlices expects.
            for (long off = 0; off < size; off += sliceSize) {
                parts.append(parts.length() == 0 ? "" : ",").append("{\"offset\":").append(off)
                        .append(",\"datalen\":").append(Math.min(sliceSize, size - off)).append("}");
            }
            return json("{\"code\":0,\"data\":{\"allhit\":0,\"slice_size\":" + sliceSize
                    + ",\"session\":\"ss\",\"uploadparts\":[" + parts + "]}}");
        }
        if (body.contains("upload_slice_data")) {
            ops.add("slice");
            return json("{\"code\":0,\"msg\":\"ok\"}");
        }
        if (body.contains("upload_slice_finish")) {
            ops.add("finish");
            if (replies.containsKey("finish")) {
                return json(replies.get("finish"));
            }
            return json("{\"code\":0,\"data\":{\"access_url\":\"" + url + "\",\"sha2\":\"h\"}}");
        }
        ops.add("upload");
        if (replies.containsKey("upload")) {
            return json(replies.get("upload"));
        }
        return json("{\"code\":0,\"data\":{\"access_url\":\"" + url + "\",\"sha2\":\"h\"}}");
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    public void uploadsOneFileAndRejectsAMissingOne() throws IOException {
        String path = file("a.txt", 10);
        Reply ok = call(new FileUploadProvider(), "{\"path\":\"" + path + "\",\"fileName\":\"a.txt\"}");
        assertEquals(0, ok.success.get("code"));
        assertTrue(((String) ok.success.get("serverUrl")).matches("http://files\\.local/[-0-9a-f]{36}a\\.txt"));
        assertEquals(List.of("precheck", "upload"), ops);

        Reply missing = call(new FileUploadProvider(), "{\"path\":\"/no/such/file\",\"fileName\":\"b.txt\"}");
        assertEquals(-3, missing.failCode());
    }

    @Test
    public void uploadWithTagSendsTheTagToTheTokenService() throws IOException {
        String path = file("t.txt", 10);
        // The token request's fileType is the businessTag 17, not the fileType 2.
        Reply ok = call(new FileUploadExtensionProvider(),
                "{\"path\":\"" + path + "\",\"fileName\":\"t.txt\",\"fileType\":2,\"businessTag\":17}");
        assertEquals(0, ok.success.get("code"));
        assertEquals(List.of("17"), tokenFileTypes);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void multiUploadListsEachResultAndFailsWhenAllFail() throws IOException {
        String path = file("m.txt", 10);
        // One readable and one missing file. The order of dataList is not relied on, so the good
        // entry is picked by code 0.
        Reply some = call(new MultiUploadProvider(),
                "[{\"path\":\"" + path + "\",\"fileName\":\"m.txt\"},{\"path\":\"/no/such\",\"fileName\":\"x.txt\"}]");
        List<MultiTaskResponse> list = (List<MultiTaskResponse>) some.success.get("dataList");
        assertEquals(2, list.size());
        MultiTaskResponse good = list.get(0).getCode() == 0 ? list.get(0) : list.get(1);
        MultiTaskResponse bad = good == list.get(0) ? list.get(1) : list.get(0);
        assertEquals("m.txt", good.getFileName());
        assertNotNull(good.getServerUrl());
        assertEquals(-3, bad.getCode());

        // When every file fails, the whole call fails with code -7 instead of listing the results.
        Reply none = call(new MultiUploadProvider(),
                "[{\"path\":\"/no/a\",\"fileName\":\"a\"},{\"path\":\"/no/b\",\"fileName\":\"b\"}]");
        assertEquals(-7, none.failCode());
    }

    @Test
    public void cancelByIdAnswersUnknownAndFinishedTasks() throws IOException {
        // The data is a JSON string holding a task id. An unknown id gives -5.
        assertEquals(-5, call(new CancelUploadProvider(), "\"no-such-task\"").failCode());

        AtomicReference<String> doneId = new AtomicReference<>();
        // The upload goes directly through the client to get a real task id. Cancelling it after
        // it has finished gives -6.
        WosUploadClient.get().upload(file("c.txt", 10), "c.txt", new AbsTaskCallback() {
            @Override
            public void onSuccess(String taskId, String url) {
                doneId.set(taskId);
            }
        });
        await(() -> doneId.get() != null);
        assertEquals(-6, call(new CancelUploadProvider(), "\"" + doneId.get() + "\"").failCode());
    }

    @Test
    public void cancelAllStopsARunningUpload() throws IOException {
        // The latch keeps the precheck reply waiting so the task is still running when cancel is
        // called.
        holdPrecheck = new CountDownLatch(1);
        AtomicReference<String> runningId = new AtomicReference<>();
        AtomicInteger failCode = new AtomicInteger();
        WosUploadClient.get().upload(file("r.txt", 10), "r.txt", new AbsTaskCallback() {
            @Override
            public void onPreparing(String taskId) {
                runningId.set(taskId);
            }

            @Override
            public void onFailed(int code, String msg) {
                failCode.set(code);
            }
        });
        await(() -> ops.contains("precheck"));

        // An empty id cancels every task and succeeds.
        Reply all = call(new CancelUploadProvider(), "\"\"");
        assertNotNull(all.success);
        holdPrecheck.countDown();
        await(() -> failCode.get() != 0);
        // Once the precheck is released, the cancelled task fails with -1002 and never reaches the
        // upload op.
        assertEquals(-1002, failCode.get());
        assertTrue(ops.indexOf("upload") < 0);
    }

    @Test
    public void largeFileGoesInSlices() throws IOException {
        // 3000 bytes in 1024-byte slices means precheck, three slices, then finish.
        sliceSize = 1024;
        String path = file("big.bin", 3000);
        Reply ok = call(new FileUploadProvider(), "{\"path\":\"" + path + "\",\"fileName\":\"big.bin\"}");
        assertEquals(0, ok.success.get("code"));
        assertTrue(((String) ok.success.get("serverUrl")).endsWith("big.bin"));
        assertEquals(List.of("precheck", "slice", "slice", "slice", "finish"), ops);
    }

    @Test
    public void errorCodesInWosRepliesFailTheUpload() throws IOException {
        String path = file("e.txt", 10);
        String data = "{\"path\":\"" + path + "\",\"fileName\":\"e.txt\"}";
        // An error code in the precheck reply becomes the failure code, and nothing is sent after
        // the precheck.
        replies.put("precheck", "{\"code\":-7,\"msg\":\"denied\"}");
        assertEquals(-7, call(new FileUploadProvider(), data).failCode());
        assertEquals(List.of("precheck"), ops);

        // allhit 1 with no access URL in the reply fails with -1.
        replies.put("precheck", "{\"code\":0,\"data\":{\"allhit\":1}}");
        assertEquals(-1, call(new FileUploadProvider(), data).failCode());

        replies.clear();
        // With 4-byte slices the 10-byte file goes as 4, 4 and 2 bytes. The -8 from finish then
        // becomes the failure code.
        sliceSize = 4;
        replies.put("finish", "{\"code\":-8,\"msg\":\"bad session\"}");
        assertEquals(-8, call(new FileUploadProvider(), data).failCode());
    }

    @Test
    public void theUrlFieldStandsInForAnEmptyAccessUrl() throws IOException {
        // An empty access_url makes the provider report the url field as serverUrl.
        replies.put("upload", "{\"code\":0,\"data\":{\"access_url\":\"\",\"url\":\"http://files.local/u\"}}");
        Reply ok = call(new FileUploadProvider(), "{\"path\":\"" + file("u.txt", 10) + "\",\"fileName\":\"u.txt\"}");
        assertEquals("http://files.local/u", ok.success.get("serverUrl"));
    }

    @Test
    public void anEmptyFileUploadsInOneEmptySlice() throws IOException {
        // The override sends an empty file down the sliced path, with a slice size, a session and
        // one zero-length part. The default reply would have used a simple upload.
        replies.put("precheck", "{\"code\":0,\"data\":{\"allhit\":0,\"slice_size\":1024,\"session\":\"ss\","
                + "\"uploadparts\":[{\"offset\":0,\"datalen\":0}]}}");
        Reply ok = call(new FileUploadProvider(), "{\"path\":\"" + file("z.txt", 0) + "\",\"fileName\":\"z.txt\"}");
        assertEquals(0, ok.success.get("code"));
    }

    @Test
    public void aRefusedTokenIsReportedOnTheMainThread() throws IOException {
        // A token reply with no fields makes both upload overloads fail, and both onFailed calls
        // must run on the main looper.
        replies.put("token", "{}");
        String path = file("k.txt", 10);
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        AbsTaskCallback callback = new AbsTaskCallback() {
            @Override
            public void onFailed(int code, String msg) {
                onMain.add(Looper.getMainLooper().isCurrentThread());
            }
        };
        WosUploadClient.get().upload(path, "k.txt", callback);
        WosUploadClient.get().upload(path, "k.txt", 2, 17, callback);
        await(() -> onMain.size() == 2);
        assertEquals(List.of(true, true), onMain);
    }

    // ---- helpers

    private static String file(String name, int size) throws IOException {
        // Files are written to the app cache directory, and their bytes cycle through a to z. An
        // existing file of the same name is overwritten.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = (byte) ('a' + i % 26);
            }
            out.write(bytes);
        }
        return f.getAbsolutePath();
    }

    /**
     * Callers pass JSON text, which becomes the bean's data tree. The activity and the fourth
     * argument are null, and the reply object receives the provider's results.
     */
    private static Reply call(AbsServiceProvider provider, String data) {
        RequestProviderBean bean = new RequestProviderBean();
        bean.callId = "1";
        bean.mode = "native";
        bean.data = JsonParser.parseString(data);
        HashMap<Object, Object> params = new HashMap<>();
        params.put(AbsServiceProvider.REQUEST_PROVIDER, bean);
        Reply reply = new Reply();
        provider.onCreate(null, params, reply, null);
        await(() -> reply.success != null || reply.fail != null);
        return reply;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    private static void await(BooleanSupplier condition) {
        // The 15-second deadline turns a hang into a failure. Idling the main looper lets
        // callbacks that were posted to it run, while the sleep leaves time for the background
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * success holds the result map and fail holds errorDesc. Both are volatile because provider
     * threads write them while the test thread polls.
     */
    static class Reply implements IRequestCallBack {
        volatile HashMap success;
        volatile String fail;

        /**
         * failCode fails the test when the call succeeded. Otherwise it reads "code" from the
         * errorDesc JSON.
         */
        int failCode() {
            assertNotNull("expected a failure, got " + success, fail);
            JsonObject json = JsonParser.parseString(fail).getAsJsonObject();
            return json.get("code").getAsInt();
        }

        @Override
        public void onFail(String requestId, String errorCode, String errorDesc, HashMap map) {
            fail = errorDesc;
        }

        @Override
        public void onProgress(String requestId, Object quantity, HashMap map) {
        }

        @Override
        public void onSuccess(String requestId, Object data, HashMap map) {
            success = map;
        }
    }
}
