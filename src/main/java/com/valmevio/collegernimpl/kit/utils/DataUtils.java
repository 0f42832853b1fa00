/*
 * Turns a loosely typed map of request values into a RequestProviderBean, copying string fields by
 * key and parsing the "data" entry from JSON text into a Gson tree.
 */
package com.valmevio.collegernimpl.kit.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;

import java.util.HashMap;

public class DataUtils {

    /**
     * Each value is cast to String, so a non-String value throws ClassCastException, a missing key
     * leaves its field null, and malformed "data" JSON makes Gson throw.
     */
    public static RequestProviderBean buildWith(HashMap<String, Object> map) {
        RequestProviderBean requestProviderBean = new RequestProviderBean();
        requestProviderBean.action = (String) map.get("action");
        requestProviderBean.target = (String) map.get("target");

        String dataStr = (String) map.get("data");
        Gson gson = new GsonBuilder().create();
        requestProviderBean.data = gson.fromJson(dataStr, JsonElement.class);
        requestProviderBean.callId = (String) map.get("identifier");
        requestProviderBean.mode = (String) map.get("platform");

        return requestProviderBean;
    }
}
