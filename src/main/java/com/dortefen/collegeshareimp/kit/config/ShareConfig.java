/*
 * Holds the WeChat app id, an app secret and a debug flag for the share code. The public
 * constructor sets only the id. getInstance returns a separate singleton, which the holder class
 * builds lazily with a placeholder id.
 */
package com.dortefen.collegeshareimp.kit.config;

import timber.log.Timber;

/**
 * 分享代码基础配置文件
 */
public class ShareConfig {

    private ShareConfig() {
        Timber.tag("ShareConfig");
        wxId = "YOUR_WX_APP_ID";
    }

    public ShareConfig(String wxId) {
        this.wxId = wxId;
    }

    public static ShareConfig getInstance() {
        return ShareConfig.Instance.INSTANCE;
    }

    //微信App Id
    private String wxId;
    //微信App Secret
    private String wxSecret;
    // 是否打开debug
    private boolean debug = false;

    public String getWxId() {
        return wxId;
    }

    public String getWxSecret() {
        return wxSecret;
    }


    public boolean isDebug() {
        return debug;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is created lazily
     * and only once.
     */
    private static class Instance {
        private static ShareConfig INSTANCE = new ShareConfig();
    }
}
