package com.valmevio.jslibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

public class BridgeUtil {
    public static final String COLLEGE_OVERRIDE_SCHEMA = "college://";

    static final String EMPTY_STR = "";

    static final String MIS_ANDROID_DATA = COLLEGE_OVERRIDE_SCHEMA + "android/";
    static final String MIS_FETCH_QUEUE = MIS_ANDROID_DATA + "_fetchQueue/";
    static final String MIS_LOAD_BRIDGE = COLLEGE_OVERRIDE_SCHEMA + "load_bridge";

    // web 端注入参数 平台
    public static final String PLATFORM = "platform";

    // web 端注入参数 url
    public static final String ROUTER_PATH = "path";
    static Boolean IS_LOAD = false;

    public static HashMap<String, Object> getDataFromReturnUrl(String url) {

        if (url.startsWith(COLLEGE_OVERRIDE_SCHEMA)) {
            HashMap<String, Object> map = new HashMap<>();

            try {
                Uri uri = Uri.parse(url);

                Set<String> querys = uri.getQueryParameterNames();

                for (String query : querys) {

                    // For a repeated key, getQueryParameter returns the first value, so later
                    // duplicates are dropped.
                    String value = uri.getQueryParameter(query);
                    map.put(query, value);
                }
                // The path and platform entries are added after the query entries, so a query
                // parameter named path or platform is overwritten.
                String path = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                map.put(ROUTER_PATH, path);
                map.put(PLATFORM, "web");
                if (!TextUtils.isEmpty(uri.getPath())) {
                    return map;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void webViewLoadLocalJs(WebView view, String path) {

        String jsContent = BridgeUtil.assetFile2Str(view.getContext(), path);

        Log.d("jsLib", "jsInjectStart");

        // The script's return value is discarded, because the callback body is empty.
        view.evaluateJavascript("javascript: " + jsContent
                , new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
    }

    public static String assetFile2Str(Context c, String assetPath) {
        InputStream in = null;
        try {
            in = c.getAssets().open(assetPath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String nextLine;
            StringBuilder sb = new StringBuilder();
            do {
                nextLine = bufferedReader.readLine();
                // Lines whose first non-blank characters are // are dropped, and the kept lines
                // are joined with no separator. A comment that follows code on the same line is
                // kept.
                if (nextLine != null && !nextLine.matches("^\\s*\\/\\/.*")) {
                    sb.append(nextLine);
                }
            } while (nextLine != null);
            bufferedReader.close();
            in.close();

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        // Any failure while opening or reading the asset is logged and yields null.
        return null;
    }

    /**
     * 检查网络
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        } else {
            NetworkInfo netinfo = connMgr.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as offline.
            if (netinfo == null || !netinfo.isConnected()) {
                return false;
            }
            return true;
        }
    }
}
