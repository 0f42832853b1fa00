/*
 * When JS calls setHandlerforNativeException, installs a default uncaught exception handler for
 * the whole process. On a crash, the stack trace first goes to the JS callback. The crash then
 * goes to the static native handler set by the app, or else DefaultErrorScreen opens. After that
 * the handler may chain to the one installed before, and may end the process. The native handler
 * is static and shared by every module instance; the callback and the captured previous handler
 * belong to the instance that made the call.
 */
package com.valmevio.collegernimpl.kit.module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.valmevio.collegernimpl.kit.activities.DefaultErrorScreen;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

/**
 * Lets JS hear of native crashes: once set, a crash's stack trace goes to the JS callback, then to
 * the native handler if one was given, else the error screen opens.
 */
public class ReactNativeExceptionHandler extends WubaReactContextBaseJavaModule {
    /**
     * Must be set before a crash to be used; while it is null the error screen is shown instead.
     */
    private static NativeExceptionHandlerIfc nativeExceptionHandler;

    private Callback callbackHolder;
    private Thread.UncaughtExceptionHandler originalHandler;

    public ReactNativeExceptionHandler(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    public static void setNativeExceptionHandler(NativeExceptionHandlerIfc handler) {
        nativeExceptionHandler = handler;
    }

    @ReactMethod
    public void setHandlerforNativeException(final boolean executeOriginalUncaughtExceptionHandler,
                                             final boolean forceToQuit, Callback customHandler) {
        callbackHolder = customHandler;
        // Captured at call time, so a second call captures the handler that the first call
        // installed.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                String stackTrace = Log.getStackTraceString(throwable);
                if (callbackHolder != null) {
                    callbackHolder.invoke(stackTrace);
                }
                if (nativeExceptionHandler != null) {
                    nativeExceptionHandler.handleNativeException(thread, throwable, originalHandler);
                } else {
                    // No screen opens when no activity is available.
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, DefaultErrorScreen.class);
                        intent.putExtra(DefaultErrorScreen.EXTRA_STACK_TRACE, stackTrace);
                        // The error screen starts in a cleared task, so the user is not returned
                        // to the crashed activities.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                }
                // Runs after the callback and the screen request, so both of those happen first.
                if (executeOriginalUncaughtExceptionHandler && originalHandler != null) {
                    originalHandler.uncaughtException(thread, throwable);
                }
                if (forceToQuit) {
                    // Ends the process whether or not the previous handler ran.
                    System.exit(0);
                }
            }
        });
    }
}
