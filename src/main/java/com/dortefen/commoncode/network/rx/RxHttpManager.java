/*
 * Holds the single RxHttpEngine for the process: prepareNet stores it once, and getHttpEngine
 * hands it to any caller afterwards.
 */
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 管理，只能设置一次{@link RxHttpEngine}
 */
public class RxHttpManager {
    private final AtomicReference<RxHttpEngine> mHttpEngineHook = new AtomicReference<>();

    private RxHttpManager() {
    }

    /**
     * The holder class creates the manager when it is first touched, and class initialisation
     * makes that thread-safe.
     */
    private static final class RxHttpHolder {
        private static final RxHttpManager INSTANCE = new RxHttpManager();
    }

    public static RxHttpManager prepareNet(RxHttpEngine httpEngine) {
        // compareAndSet only succeeds while no engine is stored, so any second call throws, even
        // with the same engine.
        if (!RxHttpHolder.INSTANCE
                .mHttpEngineHook
                .compareAndSet(null, httpEngine)) {
            throw new IllegalStateException("RxHttpEngine has set.");
        }
        return RxHttpHolder.INSTANCE;
    }

    public static RxHttpEngine getHttpEngine() {
        if (RxHttpHolder.INSTANCE
                .mHttpEngineHook
                .get() == null) {
            throw new RuntimeException("RxHttpEngine must be init before use.");
        }
        return RxHttpHolder.INSTANCE
                .mHttpEngineHook
                .get();
    }
}
