/*
 * Serves a React Native request for startup data: obtainInitialParams reads a bit mask and fills
 * one map with the common HTTP headers, as a JSON string under WB_HTTP_HEAD, and the jump protocol
 * under WB_JUMPER. It then hands that map to the callback. The jump protocol is looked up in
 * order: from the fragment delegate's real fragment, then from a fragment implementing
 * IWubaDataVector, then from WubaRNCache by fragment id. The result is kept in mJumpProtocol, so
 * later calls skip the lookup once it is non-empty. Protocols from the IWubaDataVector fragment or
 * the cache are wrapped as {"content": ...} when they parse as JSON objects.
 */
package com.dortefen.rn.support.module;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.dortefen.rn.WubaRNCache;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.rn.common.RNCommonFragmentDelegate;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.common.vector.IWubaDataVector;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WBInitialParams extends WubaReactContextBaseJavaModule {

    private static final int WB_ALL_INITIAL_DATA = 0x400;
    private static final int WB_HTTP_HEAD = 0x2;
    private static final int WB_JUMPER = 0x4;

    /**
     * Cached jump protocol for this module instance; once it is non-empty, the fragment and cache
     * lookups in putJumpProtocalDataToMap are skipped on every later call.
     */
    private String mJumpProtocol;

    public WBInitialParams(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * A null callback returns at once; otherwise the callback is invoked after the try block even
     * when a section fails, so JS may receive an empty or partial map.
     */
    @ReactMethod
    public void obtainInitialParams(int type, final Callback callback) {
        if (null == callback) {
            return;
        }

        WritableNativeMap writableNativeMap = new WritableNativeMap();

        try {
            // WB_ALL_INITIAL_DATA wins over the other bits: 0x400 adds both sections, type 6 (0x2
            // | 0x4) also adds both through the else branch, type 2 adds only WB_HTTP_HEAD and
            // type 0 adds nothing.
            if (isMask(type, WB_ALL_INITIAL_DATA)) {
                putHttpHeaderDataToMap(writableNativeMap);
                putJumpProtocalDataToMap(writableNativeMap);
            } else {
                if (isMask(type, WB_HTTP_HEAD)) {
                    putHttpHeaderDataToMap(writableNativeMap);
                }
                if (isMask(type, WB_JUMPER)) {
                    putJumpProtocalDataToMap(writableNativeMap);
                }
            }
        } catch (Exception e) {
            // Exceptions here come from putJumpProtocalDataToMap, because putHttpHeaderDataToMap
            // catches its own; the map keeps whatever was put before the failure.
            WubaRNManager.getInstance().writeLog(WBInitialParams.class, "obtainInitialParams error", e);
            WubaRNLogger.d("obtainInitialParams error", e);
        }

        callback.invoke(writableNativeMap);
    }

    /**
     * Serializes the common headers with Gson into a single JSON string and puts it under
     * WB_HTTP_HEAD, even when the header map or the JSON is empty; failures are logged and the key
     * is then left out.
     */
    private void putHttpHeaderDataToMap(WritableMap writableMap) {
        try {
            Map<String, String> headersMap= WubaRNManager.getInstance().getCommonHeaders("http://m.site.example");
            // 不向RN传递Accept-Encoding头
            headersMap.remove("Accept-Encoding");
            String headerJS = new Gson().toJson(headersMap);

            // The action log records the header count and whether the JSON string is empty.
            if(headersMap == null || headersMap.size() == 0 || TextUtils.isEmpty(headerJS)){
                WubaRNManager.getInstance().writeActionLog("WBInitialParams","getHeaderEmpty",
                        "-",null, headersMap == null ? "" : headersMap.size() + "", TextUtils.isEmpty(headerJS) + "");
            }

            writableMap.putString("WB_HTTP_HEAD", headerJS);
            WubaRNManager.getInstance().writeLog(WBInitialParams.class, "putHttpHeaderDataToMap", headerJS);

            WubaRNLogger.d("header is " + writableMap.getString("WB_HTTP_HEAD"));
        } catch (Exception e) {
            WubaRNLogger.e(e);
            WubaRNManager.getInstance().writeLog(WBInitialParams.class, "putHttpHeaderDataToMap error", e);
            WubaRNManager.getInstance().writeActionLog("WBInitialParams","putHttpHeaderDataToMapError",
                    "-",null, e.getMessage(),getStackMsg(e));
        }
    }

    /**
     * Joins every stack frame of e, one per line with a trailing newline, so the whole trace fits
     * into one action-log field; an empty trace gives an empty string.
     */
    private static String getStackMsg(Exception e) {

        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stackArray = e.getStackTrace();
        for (int i = 0; i < stackArray.length; i++) {
            StackTraceElement element = stackArray[i];
            sb.append(element.toString() + "\n");
        }
        return sb.toString();
    }


    /**
     * While mJumpProtocol is empty, a delegate's real fragment is used first and its protocol is
     * stored as returned, without wrapping; only without a delegate is an IWubaDataVector fragment
     * consulted, and its protocol is wrapped under content.
     */
    private void putJumpProtocalDataToMap(WritableMap writableMap) {
        if (TextUtils.isEmpty(mJumpProtocol)) {
            RNCommonFragmentDelegate delegate = getFragmentDelegate();
            if (delegate != null) {
                // 有代理时，从代理对应的RNCommonFragment中取协议
                RNCommonFragment realFragment = delegate.getRealFragment();
                if (realFragment != null) {
                    mJumpProtocol = realFragment.getProtocolContent();
                    WubaRNManager.getInstance().writeLog(WBInitialParams.class, "putJumpProtocalDataToMap getRealFragment", mJumpProtocol);
                }
            } else {
                // 没有代理时，从实现了IWubaDataVector的Fragment中取协议
                Fragment fragment = getFragment();
                if(fragment != null && fragment instanceof IWubaDataVector) {
                    mJumpProtocol = ((IWubaDataVector) fragment).getProtocol();

                    // 将协议包装到content字段下
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // A protocol of {"a":1} becomes {"content":{"a":1}}; text that is not a
                        // JSON object throws JSONException here and mJumpProtocol keeps the raw
                        // text.
                        JSONObject protocolJson = new JSONObject(mJumpProtocol);
                        jsonObject.put("content", protocolJson);
                        mJumpProtocol = jsonObject.toString();

                        WubaRNManager.getInstance().writeLog(WBInitialParams.class, "putJumpProtocalDataToMap getFragment", mJumpProtocol);
                    } catch (JSONException err) {
                        WubaRNManager.getInstance().writeLog(WBInitialParams.class, "putJumpProtocalDataToMap getFragment err", err);
                        WubaRNManager.getInstance().writeActionLog("WBInitialParams", "getFragmentProtoError",
                                "-", null, mJumpProtocol, err.toString());
                    }
                }
            }
        }

        // Runs on every call but only changes anything when the fragment lookups left the protocol
        // empty.
        tryGetJumpProtocolFromCache();

        if (!TextUtils.isEmpty(mJumpProtocol)) {
            WubaRNLogger.d("protocol is " + mJumpProtocol);

            // Escaped slashes are unescaped, e.g. "a\/b" is sent as "a/b"; other escapes stay. The
            // stored mJumpProtocol keeps its escapes, so the unescaping happens again on each call.
            writableMap.putString("WB_JUMPER", mJumpProtocol.replace("\\/", "/"));
            WubaRNManager.getInstance().writeLog(WBInitialParams.class, "putJumpProtocalDataToMap getFragment putWB_JUMPER", mJumpProtocol.replace("\\/", "/"));
        } else {
            WubaRNManager.getInstance().writeLog(WBInitialParams.class, "putJumpProtocalDataToMap getFragment putWB_JUMPER is Empty");

            // When no protocol was found, WB_JUMPER is left out of the map. The fragment id,
            // bundle id, delegate, both fragments with their protocols and the activity state are
            // gathered so the ProtoEmpty action log shows why.
            int fragmentID = getFragmentId();
            String bundleId = getBundleId();
            RNCommonFragmentDelegate delegate = getFragmentDelegate();
            RNCommonFragment realFragment = delegate == null ? null : delegate.getRealFragment();
            Fragment fragment = WubaRNManager.getInstance().getFragmentByFragmentID(fragmentID);
            Activity currentActivity = getCurrentActivity();
            // A missing activity is reported as both finishing and destroyed.
            boolean isFinishing = currentActivity == null ? true : currentActivity.isFinishing();
            boolean isDestroyed = currentActivity == null ? true : currentActivity.isDestroyed();

            // 没有获取到协议的情况下，写一条action日志上报现场
            WubaRNManager.getInstance().writeActionLog("WBInitialParams","ProtoEmpty",
                    "-",null, "fragmentId:" + fragmentID,
                    "bundleID:" + bundleId, "commonFragmentDelegate:" + ((delegate == null) ? "null":delegate),
                    "realFragment:" + ((realFragment == null) ?"null" : realFragment), "realFragment proto:" + ((realFragment == null) ? "" : realFragment.getProtocolContent()),
                    "fragment:" + ( (fragment == null) ? "null" : fragment), "fragment != null && fragment instanceof IWubaDataVector:" + ( !(fragment == null)  && fragment instanceof IWubaDataVector),
                    "fragment prote:" + ((fragment != null && fragment instanceof IWubaDataVector) ? ((IWubaDataVector) fragment).getProtocol() : ""),
                    "Activity:" + ((currentActivity == null) ? "null" : currentActivity), "isFinishing:" + isFinishing,
                    "isDestroyed:" + isDestroyed);
        }
    }

    /**
     * 从Cache中尝试获取跳转协议
     */
    private void tryGetJumpProtocolFromCache() {
        if(TextUtils.isEmpty(mJumpProtocol)) {
            // The lookup uses the current fragment id and assigns its result to mJumpProtocol
            // inside the condition.
            if(!TextUtils.isEmpty((mJumpProtocol = WubaRNCache.getInstance().getJumpProtocol(getFragmentId())))) {
                WubaRNManager.getInstance().writeLog(WBInitialParams.class, "tryGetJumpProtocolFromCache jumpProtocol", mJumpProtocol);

                try{
                    JSONObject protocolJSON = new JSONObject(mJumpProtocol);
                    // A cached JSON object that already has a content key is kept as is, so it is
                    // never wrapped twice; one without that key falls through and is wrapped
                    // below.
                    if(protocolJSON.has("content")) {
                        WubaRNManager.getInstance().writeLog(WBInitialParams.class, "tryGetJumpProtocolFromCache is json format, return");

                        WubaRNManager.getInstance().writeActionLog("WBInitialParams", "getJumpProtocolCache",
                                "-", null, "Hit delegate jumpprotocol cache");

                        return;
                    }
                }catch (Exception err) {
                    // 解析失败时继续尝试包装
                }

                // Also reached when the first parse failed; the second parse then fails as well,
                // and the raw cached text is kept.
                try{
                    JSONObject jsonObject = new JSONObject();
                    JSONObject protocolJson = new JSONObject(mJumpProtocol);
                    jsonObject.put("content", protocolJson);
                    mJumpProtocol = jsonObject.toString();
                    WubaRNManager.getInstance().writeLog(WBInitialParams.class, "tryGetJumpProtocolFromCache format to json");

                    WubaRNManager.getInstance().writeActionLog("WBInitialParams", "getJumpProtocolCache",
                            "-", null, "Hit fragment jumpprotocol cache");
                }catch (JSONException err) {
                    // 非JSON格式时保持原样
                }

            }
        }
    }

    /**
     * True only when every bit of mask is set in num: num 6 with mask 2 gives 6 & 2 = 2, true; num
     * 1 with mask 4 gives 0, false.
     */
    private boolean isMask(int num, int mask) {
        return (num & mask) == mask;
    }
}
