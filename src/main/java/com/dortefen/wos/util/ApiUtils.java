package com.dortefen.wos.util;

import android.text.TextUtils;

import com.dortefen.wos.WError;
import com.dortefen.wos.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How WOS requests carry the token and how its {code, msg, data} replies are read.
 */
public class ApiUtils {

    /** The upload token goes in this header of every request. */
    public static final String TOKEN_HEADER = "Authorization";

    public static void addTokenHeader(java.util.Map<String, String> headers, String wosToken) {
        headers.put(TOKEN_HEADER, wosToken == null ? "" : wosToken);
    }

    /**
     * The server's error from a failed reply's {code, msg} body; null when the body carries none.
     */
    public static WError parseError(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (!json.has("code")) {
                return null;
            }
            int code = json.getInt("code");
            if (code == 0) {
                return null;
            }
            return new WError(code, json.optString("msg", ""));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void parseResponse(BaseResponse response, JSONObject json) {
        response.code = json.optInt("code", -1);
        response.msg = json.optString("msg", "");
    }
}
