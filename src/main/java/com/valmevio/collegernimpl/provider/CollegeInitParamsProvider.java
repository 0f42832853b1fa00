/*
 * Service provider that returns the jump protocol of the current React Native page as a map.
 * CollegeRNInitParamsImpl supplies the JSON text, and a Gson with
 * HashMapDeserializerDoubleAsIntFix registered for HashMap<String, Object> parses it.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valmevio.collegernimpl.lib.reposityImp.CollegeRNInitParamsImpl;
import com.valmevio.collegernimpl.lib.utils.HashMapDeserializerDoubleAsIntFix;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于获取RN初始化参数
 */
public class CollegeInitParamsProvider extends AbsServiceProvider {

    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallback) {
        super.onCreate(activity, params, requestCallBack, delegateCallback);

        String initParams = new CollegeRNInitParamsImpl().obtainParams();
        //找不到跳转协议时回调失败
        if (initParams == null) {
            callbackFail(-1,"未获取到跳转协议");
            return;
        }
        if (gson == null) {
            // Without this adapter, Gson's built-in Object handling would turn every number into
            // Double, so a value of 5 would arrive as 5.0.
            gson = new GsonBuilder().registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
            }.getType(), new HashMapDeserializerDoubleAsIntFix()).create();
        }

        // Malformed JSON makes Gson throw JsonSyntaxException here, and no fail callback is sent.
        Map<String, Object> bundles = gson.fromJson(initParams, new TypeToken<HashMap<String, Object>>() {
        }.getType());

        callbackSuccess((HashMap) bundles);
    }

}
