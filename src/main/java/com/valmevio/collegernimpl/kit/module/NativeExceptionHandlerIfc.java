/*
 * ReactNativeExceptionHandler calls this instead of opening its error screen, and may run
 * originalHandler itself afterwards.
 */
package com.valmevio.collegernimpl.kit.module;

/**
 * Takes over a crash of the app's native code; originalHandler is the handler that was installed
 * before.
 */
public interface NativeExceptionHandlerIfc {
    void handleNativeException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler originalHandler);
}
