package com.valmevio.logimpl.config;

/**
 * 日志组件配置
 */
public class LogConfig {
    /**
     * 日志缓存的超时时间配置，毫秒为单位
     */
    public static final Long timeoutMillis = 20_000L;

    /**
     * Bugly 上报延迟，毫秒为单位
     */
    public static final long BUGLY_DELAY_TIME = 20_000L;

}
