/*
 * Runs two checks on the HTTP engine exactly as the started app configured it. The first makes a
 * Retrofit call through RetroFactory against a local MockWebServer. The second hands the engine's
 * exception handler an UnKnowError that wraps a cause.
 */
package com.valmevio.wbnetwork;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.valmevio.wbnetwork.engine.RetroFactory;
import com.valmevio.wbnetwork.exception.NetError;
import com.valmevio.wbyiqi.AppTestRunner;
import com.wb.college.privacyimpl.lib.model.PrivacyAlterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The app's Retrofit engine, as MainApplication sets it up.
 */
@RunWith(AppTestRunner.class)
public class CollegeHttpManagerTest {

    /**
     * The base URL travels in a "baseUrl" header, and the test passes the mock server's root
     * there; the engine is expected to send the call to that host.
     */
    interface InfoApi {
        @GET("/info")
        Call<PrivacyAlterInfo> get(@Header("baseUrl") String baseUrl);
    }

    @Test
    public void nullDataOfASuccessfulReplyReadsAsNull() throws Exception {
        MockWebServer server = new MockWebServer();
        // A reply whose code is "200" and whose data is null must give a null body rather than an
        // error.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":null}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            assertNull(RetroFactory.create(InfoApi.class).get(server.url("/").toString()).execute().body());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void anUnknownErrorIsThrown() {
        IllegalStateException cause = new IllegalStateException("broken");
        try {
            CollegeHttpManager.getHttpEngine().getExceptionHandler().throwIfFatal(new NetError.UnKnowError(cause));
            fail("nothing thrown");
        } catch (IllegalStateException e) {
            // throwIfFatal must rethrow the very cause wrapped in UnKnowError, not a new
            // exception.
            assertSame(cause, e);
        }
    }
}
