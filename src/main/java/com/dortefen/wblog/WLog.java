/*
 * Buffers formatted log lines in a static list and appends them to a file under the app's files
 * directory. Every path that touches the buffer or the file holds the class monitor, the crash
 * handler included, so whole lines from several threads are added one at a time. Lines are written
 * when flush is called, when the buffer reaches its limit, or when an uncaught exception is
 * recorded. Nothing reaches the file before init.
 */
package com.dortefen.wblog;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志收集：日志先缓存在内存中，flush 时追加写入应用 files 目录下的 wlog/wlog.log。
 * init 时接管未捕获异常，崩溃信息写入日志文件后交给原来的处理者。
 */
public final class WLog {

    public static final int WLOG_CATE_DEFAULT = 1;

    private static final String TAG = "WLog";

    static final String LOG_DIR = "wlog";
    static final String LOG_FILE = "wlog.log";

    /**
     * The buffer is written out by itself once it holds this many lines.
     */
    private static final int MAX_BUFFER_LINES = 100;

    private static final List<String> buffer = new ArrayList<>();
    private static File logFile;
    private static WLogConfig config = new WLogConfig.Builder().build();
    private static String userInfo = "";
    /**
     * Limits the crash handler to one per process; without this, a second init would wrap the
     * first handler and record each crash twice.
     */
    private static boolean crashHandlerInstalled;

    private WLog() {
    }

    /**
     * Lines logged before init stay buffered and are written out by the first flush after it.
     */
    public static synchronized void init(Application application, WLogConfig logConfig) {
        if (logConfig != null) {
            config = logConfig;
        }
        // Each init repoints the log file but keeps the buffer, so lines already buffered go to
        // the new file.
        logFile = new File(new File(application.getFilesDir(), LOG_DIR), LOG_FILE);
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                recordCrash(thread, throwable);
                // Chaining to the earlier handler keeps the platform's usual crash behaviour after
                // the log is written.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            });
        }
    }

    public static synchronized void saveUserInfo(String info) {
        userInfo = info == null ? "" : info;
        append("I", TAG, WLOG_CATE_DEFAULT, "user: " + userInfo);
    }

    public static void d(String tag, int category, String msg) {
        if (config.debugLogEnable) {
            Log.d(tag, msg);
        }
        append("D", tag, category, msg);
    }

    public static void i(String tag, int category, String msg) {
        if (config.debugLogEnable) {
            Log.i(tag, msg);
        }
        append("I", tag, category, msg);
    }

    public static void e(String tag, int category, String msg) {
        if (config.debugLogEnable) {
            Log.e(tag, msg);
        }
        append("E", tag, category, msg);
    }

    /**
     * Appends the buffered lines to the log file. A write error drops them quietly.
     */
    public static synchronized void flush() {
        // Before init, logFile is null, so nothing is written and the buffer is not cleared; lines
        // logged then keep piling up past MAX_BUFFER_LINES.
        if (logFile == null || buffer.isEmpty()) {
            return;
        }
        File dir = logFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            for (String line : buffer) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            if (config.debugLogEnable) {
                Log.w(TAG, "write log failed", e);
            }
        }
        buffer.clear();
    }

    private static synchronized void append(String level, String tag, int category, String msg) {
        // Level D, tag Net, category 1 and msg ok give "<time> D/Net [1]: ok".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        buffer.add(time + " " + level + "/" + tag + " [" + category + "]: " + msg);
        // Once init has run, the hundredth buffered line triggers a flush, so the file lags by at
        // most 99 lines until flush is called.
        if (buffer.size() >= MAX_BUFFER_LINES) {
            flush();
        }
    }

    private static void recordCrash(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        // The stack trace is rendered before the lock is taken, so that work runs outside it.
        throwable.printStackTrace(new PrintWriter(trace));
        synchronized (WLog.class) {
            append("E", "crash", WLOG_CATE_DEFAULT,
                    "thread " + thread.getName() + ", user " + userInfo + "\n" + trace);
            // Flushing at once writes the crash before the previous handler may end the process.
            flush();
        }
    }
}
