package com.dortefen.mobile.base.common.json;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing provider payloads.
 */
public class GSonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getGSon() {
        return GSON;
    }
}
