package com.valmevio.collegernimpl.kit.rnbridge;

import android.text.TextUtils;

import com.facebook.react.bridge.CallbackImpl;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WBRCTBridgeManager extends WubaReactContextBaseJavaModule implements IRequestCallBack {
    /**
     * Pending promises keyed by the decimal string of the identifier, which may be negative;
     * callbacks for unknown identifiers are ignored.
     */
    private HashMap<String, Promise> callbacks = new HashMap<>();
    /**
     * Created lazily by whichever method needs it first: convertData makes a default Gson, while
     * onSuccess and onProgress make one with HTML escaping disabled. The first instance made
     * serves all later calls.
     */
    private Gson gson;
    private HashMap<String, FakeActivityDelegate> routerCaches = new HashMap<>();
    private ReactApplicationContextWrapper mContext;

    private static final String TARGET = "target";
    private static final String ACTION = "action";
    private static final String DATA = "data";

    public WBRCTBridgeManager(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    public void postMessage(ReadableMap data, Promise promise) {
        if (!checkDataFormat(data)) {
            // Rejecting here happens before any identifier exists, so nothing is stored or routed.
            promise.reject(new Throwable("格式错误"));
            return;
        }
        String target = "";
        String action = "";
        String dataStr = "";
        try {
            HashMap<String, String> callBackData = convertData(data);
            target = callBackData.get(TARGET);
            action = callBackData.get(ACTION);
            dataStr = callBackData.get(DATA);
        } catch (Exception e) {
            promise.reject(e);
            return;
        }

        // The promise must be stored before routing, because the route may call onFail
        // synchronously with this identifier.
        Integer identifier = generateIdentifier(target, action, dataStr);
        callbacks.put(identifier.toString(), promise);
        handleRouter(target, action, dataStr, identifier);
    }

    private HashMap<String, String> convertData(ReadableMap data) {
        HashMap<String, String> result = new HashMap<>();
        data.keySetIterator();
        String target = data.getString(TARGET);
        String action = data.getString(ACTION);

        // When data is absent, the route receives the empty JSON object.
        String dataStr = "{}";

        if (data.hasKey(DATA)) {
            ReadableMap extra = data.getMap(DATA);
            if (gson == null) {
                gson = new Gson();
            }
            Type gsonType = new TypeToken<Map<String, Object>>() {
            }.getType();
            // The nested map is serialized as a JSON string; for example, a data map with key k
            // and value v becomes {"k":"v"}.
            dataStr = gson.toJson(extra.toHashMap(), gsonType);
        }

        result.put(TARGET, target);
        result.put(ACTION, action);
        result.put(DATA, dataStr);

        return result;
    }


    private Promise getPromise() {

        CallbackImpl successCallback = new CallbackImpl(getReactApplicationContext().getCatalystInstance(), 1);

        CallbackImpl failureCallback = new CallbackImpl(getReactApplicationContext().getCatalystInstance(), -1);

        return new PromiseImpl(successCallback, failureCallback);
    }

    private void handleRouter(String target, String action, String data, Integer identifier) {
        HashMap<String, Object> routerMap = new HashMap<>();
        routerMap.put("path", "college://" + target + "/" + action);
        routerMap.put("platform", "rn");
        routerMap.put("data", data);
        routerMap.put("identifier", identifier.toString());
        RNDataCenter.getInstance().handlerRNBridgeData(mContext, routerMap, this);
    }

    private boolean checkDataFormat(ReadableMap data) {
        boolean targetResult = data.hasKey(TARGET);
        boolean actionResult = data.hasKey(ACTION);

        return targetResult && actionResult ? true : false;
    }

    private Integer generateIdentifier(String target, String action, String dataStr) {
        // The time and a random number make two identical messages yield different strings. The
        // result is still a 32-bit hash, so distinct strings can map to the same identifier.
        String timeStr = String.valueOf(new Date().getTime());
        double random = Math.random();
        String encodedDataStr = null;
        try {
            // If encoding throws, encodedDataStr stays null and the text null is joined into the
            // string.
            encodedDataStr = URLEncoder.encode(dataStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String strIdentifier = target + action + encodedDataStr + timeStr + random;
        return identifierHashCode(strIdentifier);
    }

    private int identifierHashCode(String str) {
        if (str.length() == 0) {
            return 0;
        }

        int hash = 0;
        for (int i = 0; i < str.length(); i++) {
            // (hash << 5) - hash equals hash * 31 with int overflow wrapping; for "ab" it gives
            // 0*31+97 = 97, then 97*31+98 = 3105. The next line, hash & hash, leaves the value
            // unchanged.
            hash = ((hash << 5) - hash) + str.charAt(i);
            hash = hash & hash;
        }
        return hash;
    }

    @Override
    public void onSuccess(String identifier, Object object, HashMap extraData) {
        if (TextUtils.isEmpty(identifier)) return;
        Promise callback = callbacks.get(identifier);
        if (callback == null) return;
        String data;
        // A non-empty extraData wins and is sent as JSON; otherwise only a String object is passed
        // on, and anything else becomes an empty string.
        if (extraData != null && extraData.size() > 0) {
            if (gson == null) {
                gson = new GsonBuilder().disableHtmlEscaping().create();
            }
            data = gson.toJson(extraData);
        } else {
            data = object != null && object instanceof String ? (String) object : "";
        }
        callback.resolve(data);
        clearCallBack(identifier);
    }

    @Override
    public void onFail(String identifier, String errorCode, String errorMsg, HashMap extraData) {
        if (TextUtils.isEmpty(identifier)) return;
        Promise callback = callbacks.get(identifier);
        if (callback == null) return;
        // errorCode becomes the rejection code and errorMsg the message of the Throwable;
        // extraData is not forwarded.
        callback.reject(errorCode, new Throwable(errorMsg));
        clearCallBack(identifier);
    }

    @Override
    public void onProgress(String identifier, Object object, HashMap extraData) {
        if (TextUtils.isEmpty(identifier)) return;
        Promise callback = callbacks.get(identifier);
        if (callback == null) return;
        String data;
        if (extraData != null && extraData.size() > 0) {
            if (gson == null) {
                gson = new GsonBuilder().disableHtmlEscaping().create();
            }
            data = gson.toJson(extraData);
        } else {
            data = object != null && object instanceof String ? (String) object : "";
        }
        // The promise is not removed here, so a later onSuccess or onFail for the same identifier
        // can still find it.
        callback.resolve(data);
    }

    private void clearCallBack(String identifier) {
        if (callbacks.size() > 0) {
            callbacks.remove(identifier);
        }
    }

}
