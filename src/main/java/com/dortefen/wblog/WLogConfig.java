/*
 * An immutable setting built through Builder; debugLogEnable defaults to false, so a config built
 * without setting it, like WLog's initial one, keeps logcat silent.
 */
package com.dortefen.wblog;

/**
 * WLog 配置
 */
public class WLogConfig {

    /**
     * Whether WLog also echoes each line to logcat.
     */
    final boolean debugLogEnable;

    private WLogConfig(Builder builder) {
        this.debugLogEnable = builder.debugLogEnable;
    }

    public static class Builder {

        private boolean debugLogEnable;

        public Builder setDebugLogEnable(boolean debugLogEnable) {
            this.debugLogEnable = debugLogEnable;
            return this;
        }

        public WLogConfig build() {
            return new WLogConfig(this);
        }
    }
}
