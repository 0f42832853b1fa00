/*
 * Catches every uncaught exception in the process and routes the crash to one handler. onCreate
 * installs the handler with catchOriginal set to false. When a crash comes in, the handler first
 * sends the stack trace to the requester through callbackSuccess. It then hands the crash to the
 * previously installed default handler (only when catchOriginal is true), or else to the static
 * NativeExceptionHandlerIfc if one is set. If neither applies, it falls back to opening
 * DefaultErrorScreen and exiting the process.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valmevio.basekit.kit.basekit.BaseApplication;
import com.valmevio.collegernimpl.kit.activities.DefaultErrorScreen;
import com.valmevio.collegernimpl.kit.module.NativeExceptionHandlerIfc;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class NativeExceptionProvider extends AbsServiceProvider {


    /**
     * Captured when the handler is installed. If setHandlerForNativeException is called again,
     * this field picks up the handler installed by the earlier call.
     */
    private Thread.UncaughtExceptionHandler originalHandler;
    /**
     * Static, so every provider instance shares it. While it is null, the built-in error-screen
     * fallback runs instead.
     */
    private static NativeExceptionHandlerIfc nativeExceptionHandler;

    private static Class errorIntentTargetClass = DefaultErrorScreen.class;


    @Override
    public void onCreate(
            Activity activity,
            HashMap<Object, Object> callManagerParam,
            IRequestCallBack iRequestCallBack,
            DelegateCallBack delegateCallBack
    ) {
        super.onCreate(activity, callManagerParam, iRequestCallBack, delegateCallBack);
        setHandlerForNativeException(false);
    }

    public void setHandlerForNativeException(boolean catchOriginal) {
        // The current default handler must be read before it is replaced, so the new handler can
        // still pass the crash along to it.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        String stackTrace = Log.getStackTraceString(e);
                        HashMap<Object, Object> result = new HashMap<>();
                        result.put("code", 0);
                        result.put("message", stackTrace);
                        // The report goes out before any delegation, so the requester gets code 0
                        // and the trace even when the process exits right after.
                        callbackSuccess(result);
                        if (catchOriginal && originalHandler != null) {
                            originalHandler.uncaughtException(
                                    thread,
                                    e
                            );
                        } else {
                            if (nativeExceptionHandler != null) {
                                nativeExceptionHandler.handleNativeException(thread, e, originalHandler);
                            } else {
                                Context context = BaseApplication.Companion.getApplication();

                                // System.exit does not return, so a null context never reaches the
                                // getPackageManager call below.
                                if (context == null) {
                                    System.exit(0);
                                }
                                try {
                                    Log.d(NativeExceptionProvider.class.getSimpleName(), "catch exception is");
                                    if (context.getPackageManager() != null) {
                                        Intent intent = new Intent(context, DefaultErrorScreen.class);
                                        // The intent is started from an application context, which
                                        // needs NEW_TASK. CLEAR_TASK clears any existing task so
                                        // the error screen starts on its own.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        // The exit sits inside the if. When getPackageManager is
                                        // null, no screen is shown and the handler just returns.
                                        System.exit(0);
                                    }
                                } catch (Exception exception) {
                                    // A failure to start the screen is reported to the requester,
                                    // and the process is not exited here.
                                    callbackFail(-1, exception.getMessage());
                                }
                            }
                        }
                    }
                }
        );
    }

}
