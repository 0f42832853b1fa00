/*
 * Static logger configured through setLog. Each level method either forwards to a custom
 * LoggerInterface, or prints to Logcat when DEBUG is on and, when file logging is enabled, formats
 * a line and passes it to WriteLogService with the stored context. v() differs from the others: it
 * forwards to the custom logger and still prints and writes. Settings are plain static fields, so
 * a later setLog call changes the output for every caller.
 */
package com.dortefen.commoncode.network;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {

    public static boolean DEBUG = false;
    public static String TAG ="lib";
    private static LoggerInterface logger;
    /**
     * Stays null until setLog runs, and is passed to WriteLogService as it is.
     */
    private static Context mContext;
    /**
     * Defaults to true, so file writes happen even before setLog is called.
     */
    public static boolean fileLogEnabled = true;

    /**
     * 设置日志参数
     * @param context      ApplicationContext
     * @param tag          log tag
     * @param debug        是否打印log
     * @param needWriteLog 是否写入日志文件
     */
    public static void setLog(Context context, String tag, boolean debug, boolean needWriteLog){
        mContext = context;
        DEBUG = debug;
        fileLogEnabled = needWriteLog;
        TAG = tag;
    }
    
    public static void i(String text) {
        if (logger != null) {
            logger.log(text);
        } else {
            if (DEBUG)
                Log.i(TAG, text);
            if (fileLogEnabled)
                write(mContext, "", TAG, System.currentTimeMillis(), "I", text, null);
        }
    }
    
    public static void v(String text) {
        if (logger != null) {
            // There is no else here, unlike the other levels: verbose messages go to the custom
            // logger and also to Logcat and the file.
            logger.log(text);
        }
        if (DEBUG)
            Log.v(TAG, text);
        if (fileLogEnabled)
            write(mContext, "", TAG, System.currentTimeMillis(), "V", text, null);
    }
    
    public static void d(String text) {
        if (logger != null) {
            logger.log(text);
        } else {
            if (DEBUG)
                Log.d(TAG, text);
            if (fileLogEnabled)
                write(mContext, "", TAG, System.currentTimeMillis(), "D", text, null);
        }
    }

    public static void e(String text) {
        if (logger != null) {
            logger.log(text);
        } else {
            if (DEBUG)
                Log.e(TAG, text);
            if (fileLogEnabled)
                write(mContext, "", TAG, System.currentTimeMillis(), "E", text, null);
        }
    }

    public static void e(String message, Throwable throwable) {
        if (logger != null) {
            logger.log(message, throwable);
        } else {
            if (DEBUG)
                Log.e(TAG, message, throwable);
            if (fileLogEnabled)
                write(mContext, "", TAG, System.currentTimeMillis(), "E", message, throwable);
        }
        
    }
    
    public static void w(String text) {
        if (logger != null) {
            logger.log(text);
        } else {
            if (DEBUG)
                Log.w(TAG, text);
            if (fileLogEnabled)
                write(mContext, "", TAG, System.currentTimeMillis(), "W", text, null);
        }
    }
    
    public static void w(String message, Throwable throwable) {
        if (logger != null) {
            logger.log(message, throwable);
        } else {
            if (DEBUG)
                Log.w(TAG, message, throwable);
            if (fileLogEnabled)
                write(mContext, "", TAG, System.currentTimeMillis(), "W", message, throwable);
        }
    }

    /**
     * Synchronized so that only one caller at a time formats a line and hands it to
     * WriteLogService.
     */
    public static synchronized void write(Context context, String pid, String tag,
            long time, String level, Object msg, Throwable throwable) {
        String logMsg = format(pid, tag, time, level, msg, throwable);
        WriteLogService.write(context, logMsg);
    }

    public static String format(String pid, String tag, long time, String level, Object msg,
            Throwable throwable) {
        StringBuffer logMsg = new StringBuffer();
        // process id
        if (pid != null) {
            logMsg.append(pid);
            logMsg.append(' ');
        }
        // time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String logTime = sdf.format(new Date(time));
        logMsg.append(logTime);
        logMsg.append(':');
        // tag
        if (tag != null) {
            logMsg.append(tag);
        }
        // level
        if (level != null) {
            logMsg.append('[');
            logMsg.append(level);
            logMsg.append(']');
        }
        // msg
        if (msg != null) {
            logMsg.append(':');
            logMsg.append(msg);
        }
        // throws
        if (throwable != null) {
            logMsg.append(' ');
            logMsg.append(throwable);
        }
        // Example: pid "7", tag "lib", level "E", msg "boom" and an exception give "7 ", then the
        // time, then ":lib[E]:boom ", then the exception's toString(); a null part is left out.
        return logMsg.toString();
    }
    
    /**
     * 自定义Log实现类
     */
    public static interface LoggerInterface{
        void log(String text);
        void log(String message, Throwable throwable);
    }

}
