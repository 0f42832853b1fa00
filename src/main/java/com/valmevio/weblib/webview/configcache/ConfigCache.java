/*
 * Eagerly created singleton with one slot: setConfig replaces the held config, and getConfig
 * returns null until the first set, which CollegeLogic needs before its initUrl or loadUrl.
 */
package com.valmevio.weblib.webview.configcache;

import com.valmevio.weblib.webview.commonconfig.DefaultConfig;

/**
 * Holds the config of the WebActivity on screen, for the web logics to read.
 */
public class ConfigCache {

    private static final ConfigCache instance = new ConfigCache();

    private DefaultConfig config;

    public static ConfigCache getInstance() {
        return instance;
    }

    public DefaultConfig getConfig() {
        return config;
    }

    public void setConfig(DefaultConfig config) {
        this.config = config;
    }
}
