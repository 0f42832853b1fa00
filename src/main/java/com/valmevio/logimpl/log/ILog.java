/*
 * Logger contract; useTag and the e, d and i level calls return ILog, so calls can be chained.
 */
package com.valmevio.logimpl.log;

/**
 * 日志输出
 */
public interface ILog {
    void tag(String tag);

    ILog useTag(String tag);

    void reset();

    ILog e(String content, Object... args);

    ILog d(String content, Object... args);

    ILog i(String content, Object... args);

    void config();
}
