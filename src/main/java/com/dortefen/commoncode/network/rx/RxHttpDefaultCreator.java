/*
 * Makes fallback parts for an HTTP engine: an empty header source, a client and an oversize
 * logger. Each call makes a new object, so engines built from these parts share nothing.
 */
package com.dortefen.commoncode.network.rx;

import android.util.Log;

import com.dortefen.commoncode.network.monitor.OOMReporter;
import com.dortefen.commoncode.network.monitor.ReportLog;
import com.dortefen.commoncode.network.rx.engine.okhttp.LogInterceptor;
import com.dortefen.commoncode.network.toolbox.ICommonHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * What an engine uses for the parts its builder was not given.
 */
public class RxHttpDefaultCreator {
    private static final long DEFAULT_TIMEOUT_MS = 30000;

    public static ICommonHeader creatDefaultCommonHeader() {
        return new ICommonHeader() {
            @Override
            public Map<String, String> get(String url) {
                // A fresh map on every call, so a caller can add to it without affecting other
                // requests.
                return new HashMap<>();
            }
        };
    }

    public static OkHttpClient creatDefaultOkHttpClient() {
        // 30000 ms is 30 seconds each for connect, read and write.
        return new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new LogInterceptor())
                .build();
    }

    public static OOMReporter.IReport creatDefaultOOMReporter() {
        return new OOMReporter.IReport() {
            @Override
            public void onSizeLimitHit(ReportLog rl) {
                // Logs the url of the response that went over the size limit.
                Log.w("RxHttp", "response too large: " + rl.url);
            }

            @Override
            public long customResponseSize() {
                return 0;
            }
        };
    }
}
