/*
 * Exercises the app's HTTP engine against a local MockWebServer. The server's dispatcher echoes
 * the method and body, serves a tail of fixed text for Range requests, and can be held back by a
 * latch. setUp starts the server on loopback at a free port before each test. The exec helper
 * points each request at that server and returns the synchronous call. tearDown releases any held
 * reply and then shuts the server down. The tests cover POST bodies built from parameters,
 * resuming a partial download, and running a call again after it was cancelled mid-flight.
 */
package com.dortefen.commoncode.network;

import static org.junit.Assert.assertEquals;

import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.rx.RxDataManager;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSink;
import okio.Okio;

/**
 * Requests through the app's Rx HTTP engine against a local server.
 */
@RunWith(AppTestRunner.class)
public class RxRequestTest {

    /**
     * Recreated in setUp for every test and shut down in tearDown, so recorded requests never
     * carry over from one test to the next.
     */
    private MockWebServer server;
    /** When set, replies wait for it. */
    private volatile CountDownLatch hold;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The wait is bounded at ten seconds and its boolean result is ignored. A latch
                // that is never released therefore delays the reply rather than hanging the server
                // thread, and the reply goes out either way.
                if (hold != null) {
                    hold.await(10, TimeUnit.SECONDS);
                }
                // Without a Range header the reply echoes method and body, so a POST of a=1
                // answers "POST a=1". With one, every non-digit is stripped and the digits left
                // are the start offset into the fixed text: offset 5 answers " world" with status
                // 206.
                String range = request.getHeader("Range");
                if (range == null) {
                    return new MockResponse().setBody(request.getMethod() + " " + request.getBody().readUtf8());
                }
                // A server that compresses whatever the client accepts compressed.
                Buffer body = new Buffer().writeUtf8("hello world".substring(Integer.parseInt(range.replaceAll("\\D", ""))));
                MockResponse reply = new MockResponse().setResponseCode(206);
                String accept = request.getHeader("Accept-Encoding");
                if (accept != null && accept.contains("gzip")) {
                    Buffer gzipped = new Buffer();
                    try (okio.BufferedSink sink = Okio.buffer(new GzipSink(gzipped))) {
                        sink.writeAll(body);
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                    return reply.setHeader("Content-Encoding", "gzip").setBody(gzipped);
                }
                return reply.setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        // Releasing a latch still held lets a dispatcher thread blocked in await return at once,
        // so shutdown does not sit behind the ten-second wait.
        if (hold != null) {
            hold.countDown();
        }
        server.shutdown();
    }

    @Test
    public void postsWithoutParamsAndWithNullValues() throws Throwable {
        // setMethod with -1 and with 1 both end up as POST here, and no parameters give an empty
        // body after the space.
        assertEquals("POST ", exec(new RxRequest<String>().setMethod(-1)).exec());
        // A null value is still sent as its key with an empty value, and the parameters appear in
        // the order they were added.
        assertEquals("POST a=&b=2", exec(new RxRequest<String>().setMethod(1).addParam("a", null).addParam("b", "2")).exec());
    }

    @Test
    public void resumedDownloadGetsTheRemainingPlainBytes() throws Throwable {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // As the assertion expects, five bytes already on disk make the request resume at
            // offset 5, and only the remaining six characters come back.
            out.write("hello".getBytes("UTF-8"));
        }
        RxRequest<String> request = new RxRequest<String>().setContinuinglyTransferring(true)
                .setDownloadFile(file.getAbsolutePath());
        assertEquals(" world", exec(request).exec());
    }

    @Test
    public void aCallCancelledWhileRunningRunsAgain() throws Throwable {
        // Set before the first request, so the dispatcher blocks that reply and the call is still
        // running when cancel is invoked.
        hold = new CountDownLatch(1);
        RxCall<String> call = exec(new RxRequest<String>().setMethod(1).addParam("a", "1"));
        Thread running = new Thread(() -> {
            try {
                call.exec();
            } catch (Throwable ignored) {
                // the cancelled attempt
            }
        });
        running.start();
        // Waits until the server has taken the first attempt, so the cancel hits a request in
        // flight rather than one not yet sent.
        server.takeRequest(10, TimeUnit.SECONDS);
        call.cancel();
        // The join is bounded, and the latch is released only after it, so the first attempt has
        // to end because of the cancel, not because it got its reply.
        running.join(10000);
        hold.countDown();
        // The same RxCall is executed a second time after the cancel and must complete normally
        // with the echoed body.
        assertEquals("POST a=1", call.exec());
    }

    /**
     * Every request is aimed at the server's /f path; the tests send it by calling exec on the
     * returned RxCall, which lets one of them cancel it and run it again.
     */
    private RxCall<String> exec(RxRequest<String> request) {
        return RxDataManager.getInstance().getHttpEngine().execSync(request.setUrl(server.url("/f").toString()));
    }
}
