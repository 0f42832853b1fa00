/*
 * Crash-log reporter contract; DefaultImpls.flush is an empty body that an implementation can
 * delegate its flush to.
 */
package com.valmevio.logimpl.crashlog;

/**
 * 崩溃日志记录
 */
public interface ICrashLog {
    void init();


    /**
     * 绑定用户
     */
    void bindUserTag(String userTag);

    void flush();

    /**
     * flush 的默认空实现
     */
    final class DefaultImpls {
        public static void flush(ICrashLog log) {
        }
    }
};
