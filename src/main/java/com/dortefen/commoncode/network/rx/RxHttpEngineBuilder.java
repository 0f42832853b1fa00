/*
 * Collects the settings for the HTTP engine; build fills in defaults and wires up shared state,
 * then returns an RxHttpEngineImpl that receives this builder. build sets the OkHttpClient on the
 * OkHttpHandler singleton and initialises both the OOMReporter singleton and NetworkHook, so it
 * has process-wide effects.
 */
package com.dortefen.commoncode.network.rx;

import android.content.Context;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.monitor.OOMReporter;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commoncode.network.rx.engine.impl.RxHttpEngineImpl;
import com.dortefen.commoncode.network.rx.engine.okhttp.LogInterceptor;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.rx.engine.okhttp.RxOkhttpRequestObservableFactory;
import com.dortefen.commoncode.network.toolbox.ICommonHeader;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class RxHttpEngineBuilder {
    private Context context;
    private int httpEngineType = 0;
    private String cacheDir;
    private ICommonHeader commonHeader;
    /**
     * Timeout in milliseconds: 30 * 1000 = 30000, which is also the fallback build uses when a
     * value of 0 or less is set.
     */
    private long timeout = 30 * 1000;
    private Scheduler networkScheduler;
    private RxRequestObservableFactory requestObservableFactory;
    private RxRequestObservableFactoryCreator requestObservableFactoryCreator;
    private OkHttpClient mOkHttpClient;

    private OOMReporter.IReport oomReporter;

    /**
     * Stores context.getApplicationContext(), not the given context itself; a null context throws
     * NullPointerException.
     */
    public RxHttpEngineBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public RxHttpEngineBuilder setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    /**
     * When none was set, creates the default common header on first read and keeps it, so later
     * reads return the same object.
     */
    public ICommonHeader getCommonHeader() {
        if (commonHeader == null) {
            commonHeader = RxHttpDefaultCreator.creatDefaultCommonHeader();
        }
        return commonHeader;
    }

    public RxHttpEngineBuilder setCommonHeader(ICommonHeader commonHeader) {
        this.commonHeader = commonHeader;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public RxHttpEngineBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Wraps the executor with Schedulers.from so network work runs on its threads.
     */
    public RxHttpEngineBuilder setNetworkScheduler(Executor executor) {
        this.networkScheduler = Schedulers.from(executor);
        return this;
    }

    public RxHttpEngineBuilder setNetworkScheduler(Scheduler scheduler) {
        this.networkScheduler = scheduler;
        return this;
    }

    public Scheduler getNetworkScheduler() {
        return networkScheduler;
    }

    public RxHttpEngineBuilder setRxRequestObservableFactory(RxRequestObservableFactoryCreator requestObservableFactoryCreator) {
        this.requestObservableFactoryCreator = requestObservableFactoryCreator;
        return this;
    }

    /**
     * Null until build has run, because only build creates the factory from the creator.
     */
    public RxRequestObservableFactory getRequestObservableFactory() {
        return requestObservableFactory;
    }

    public RxHttpEngineBuilder setHttpEngine(int httpEngineType) {
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public RxHttpEngineBuilder setOkHttpClient(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
        return this;
    }

    public OOMReporter.IReport getOOMReporter() {
        return oomReporter;
    }

    public RxHttpEngineBuilder setOOMReporter(OOMReporter.IReport oomReporter) {
        this.oomReporter = oomReporter;
        return this;
    }

    public RxHttpEngine build() {
        if (timeout <= 0) {
            timeout = 30 * 1000;
        }

        // The creator is called with this builder before the OkHttpClient and OOM reporter
        // defaults below are filled in, so during create it sees only the values the caller set
        // plus the timeout fallback.
        if (requestObservableFactoryCreator == null) {
            requestObservableFactoryCreator = defaultRequestObservableFactoryCreator;
        }
        requestObservableFactory = requestObservableFactoryCreator.create(RxHttpEngineBuilder.this);

        if (this.mOkHttpClient == null) {
            mOkHttpClient = RxHttpDefaultCreator.creatDefaultOkHttpClient();
        }

        // Scans the client's network interceptors for an existing LogInterceptor, so repeated
        // builds, or a client that already has one, never get a second copy.
        boolean containsLogInterceptor = false;
        List<Interceptor> networkInterceptors = mOkHttpClient.networkInterceptors();
        for (Interceptor interceptor : networkInterceptors) {
            if (interceptor instanceof LogInterceptor) {
                containsLogInterceptor = true;
                break;
            }
        }

        if (!containsLogInterceptor) {
            // newBuilder().build() yields a new client with the extra interceptor; the field is
            // replaced so getOkHttpClient and OkHttpHandler both see that client.
            mOkHttpClient = mOkHttpClient.newBuilder()
                    .addNetworkInterceptor(new LogInterceptor())
                    .build();
        }

        OkHttpHandler.getInstance().setOkHttpClient(mOkHttpClient);

        if (oomReporter == null) {
            oomReporter = RxHttpDefaultCreator.creatDefaultOOMReporter();
        }
        // OOMReporter keeps only the reporter from its first with call, so a different reporter
        // given to a later build has no effect.
        OOMReporter.with(oomReporter);

        NetworkHook.init(getContext());

        // The engine receives this builder after all the defaults above have been filled in.
        return new RxHttpEngineImpl(RxHttpEngineBuilder.this);
    }

    /**
     * Lets callers supply their own request observable factory; build invokes it once, passing the
     * builder.
     */
    public interface RxRequestObservableFactoryCreator {
        RxRequestObservableFactory create(RxHttpEngineBuilder builder);
    }

    // 默认用okhttp
    private static final RxRequestObservableFactoryCreator defaultRequestObservableFactoryCreator =
            new RxRequestObservableFactoryCreator() {
                // Used when no creator was set; builds an OkHttp-based factory from the builder.
                @Override
                public RxRequestObservableFactory create(RxHttpEngineBuilder builder) {
                    return new RxOkhttpRequestObservableFactory(builder);
                }
            };

}
