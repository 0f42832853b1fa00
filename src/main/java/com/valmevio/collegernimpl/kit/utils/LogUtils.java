/*
 * Wraps the Logger library so nothing is logged until init has run. init builds one pretty-format
 * adapter whose on/off switch is fixed by its argument. Each logging method first installs that
 * adapter as Logger's sole adapter, then forwards its arguments. Before init, every call is
 * silently dropped.
 */
package com.valmevio.collegernimpl.kit.utils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {

    /**
     * Null until init runs; whether it is set decides if any logging call goes through.
     */
    private static AndroidLogAdapter mLogAdapter;

    public static void init(final boolean flag) {
        FormatStrategy formatStrategy = PrettyFormatStrategy
                .newBuilder()
                .showThreadInfo(true)  // 默认显示线程信息
                .methodCount(1)    // 显示调用栈信息的行数
                .methodOffset(1)   // 最底层调用栈减去的行数
                .tag("WubaRN")    // 设置LOGTAG
                .build();

        // isLoggable ignores priority and tag and returns the captured flag, so init(false)
        // suppresses every level and init(true) passes all of them; calling init again replaces
        // the adapter.
        mLogAdapter = new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return flag;
            }
        };
    }

    public static void d(String message, Object... args) {
        if (isLogAdapterAvailable()) {
            Logger.d(message, args);
        }
    }

    public static void d(Object object) {
        if (isLogAdapterAvailable()) {
            Logger.d(object);
        }

    }

    public static void e(String message, Object... args) {
        if (isLogAdapterAvailable()) {
            // Passes a null throwable, so only the formatted message is logged at error level.
            Logger.e(null, message, args);
        }

    }

    public static void e(Throwable throwable, String message, Object... args) {
        if (isLogAdapterAvailable()) {
            Logger.e(throwable, message, args);
        }
    }

    public static void e(Exception e) {
        if (isLogAdapterAvailable()) {
            // Logs the exception with an empty message; the one-element null array fills the
            // varargs parameter.
            Logger.e(e, "", new Object[]{null});
        }
    }
    public static void e(Throwable e) {
        if (isLogAdapterAvailable()) {
            Logger.e(e, "", new Object[]{null});
        }
    }

    public static void i(String message, Object... args) {
        if (isLogAdapterAvailable()) {
            Logger.i(message, args);
        }
    }

    public static void w(String message, Object... args) {
        if (isLogAdapterAvailable()) {
            Logger.w(message, args);
        }
    }

    public static void xml(String xml) {
        if (isLogAdapterAvailable()) {
            Logger.xml(xml);
        }
    }

    public static void json(String json) {
        if (isLogAdapterAvailable()) {
            Logger.json(json);
        }
    }

    /**
     * Clears every adapter Logger holds and re-adds this one on each call, so adapters registered
     * elsewhere are removed whenever these helpers log.
     */
    private static boolean isLogAdapterAvailable() {
        boolean available = mLogAdapter != null;
        if (available) {
            Logger.clearLogAdapters();
            Logger.addLogAdapter(mLogAdapter);
        }
        return available;
    }
}
