package com.dortefen.collegeshareimp.kit.manager;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.collegeshareimp.kit.config.ShareConfig;

public class ShareManager {
    public static ShareConfig config;
    public static IWXAPI wxApi;
    private static boolean initialized = false;

    public static void init(Context context, ShareConfig config) {
        // Only the first call takes effect; later configs and contexts are ignored.
        if (initialized) return ;
        initialized = true;
        ShareManager.config = config;
        // The same app id is used to create the api and to register it with WeChat.
        ShareManager.wxApi = WXAPIFactory.createWXAPI(context, ShareManager.config.getWxId(), true);
        ShareManager.wxApi.registerApp(ShareManager.config.getWxId());
    }
}
