/*
 * A static accessor that cannot be instantiated. Each call returns whatever GsonUtil's companion
 * holds, with no caching here.
 */
package com.dortefen.mobile.base.common.json;

import com.google.gson.Gson;
import com.valmevio.utilimpl.lib.utils.GsonUtil;

/**
 * Hands out the app's shared Gson.
 */
public final class GSonHelper {

    private GSonHelper() {
    }

    public static Gson getGSon() {
        return GsonUtil.Companion.getGson();
    }
}
