/*
 * Connects a CollegeWebView to routed native providers: onCreate binds the view,
 * handlerJsBridgeData starts one provider per page call, and the host activity forwards its
 * onActivityResult and onRequestPermissionsResult here. Both maps are keyed by the call identifier
 * and guarded by this, since providers may answer from other threads. Each answer looks up the
 * identifier's callback name and is posted to the main looper before it reaches the page.
 * onDestroy empties both maps and drops the view, after which every answer is ignored.
 */
package com.valmevio.weblib.webview.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valmevio.jslibrary.BridgeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Web side of the bridge. A page call (decoded from college://target/action?identifier=..
 * &callback=..&data=..) goes to the provider the router finds for its path; the provider is kept,
 * under the call's identifier, until it finishes, and gets the page's activity and permission
 * results meanwhile. Answers go back on the UI thread as
 * window.JSBridge.Callback(callback, identifier, message), where message is the JSON of the
 * provider's result ("" when it has none) or, on failure, {"code":..,"message":..}.
 */
public class MisJsBridgeProcessor implements DelegateCallBack, IRequestCallBack {

    public static final String IDENTIFIER = "identifier";
    public static final String CALLBACK = "callback";
    public static final String DATA = "data";
    public static final String ACTION = "action";
    public static final String TARGET = "target";

    private CollegeWebView webView;

    /**
     * Identifier to running provider. onCallFinish removes an entry. A repeated identifier
     * overwrites the earlier provider, which then stops getting activity and permission results.
     */
    private final Map<String, FakeActivityDelegate> delegates = new HashMap<>();

    /** identifier -> the page's callback name */
    private final Map<String, String> callbacks = new HashMap<>();

    /**
     * Providers may call onSuccess, onProgress or onFail off the UI thread, so answer posts the
     * callJSCallback through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Must come before any handlerJsBridgeData. While webView is null the activity is null, so
     * every call takes the -10001 path, and even that answer is dropped because answer's runnable
     * finds no view.
     */
    public void onCreate(CollegeWebView webView) {
        this.webView = webView;
        webView.setJsBridgeProcessor(this);
    }

    /**
     * The callback name is stored before routing, so the -10001 failure below can still find it in
     * answer. A null identifier is accepted by the HashMap, but answer never replies to it because
     * TextUtils.isEmpty(null) is true.
     */
    public void handlerJsBridgeData(HashMap<String, Object> data) {
        String path = (String) data.get(BridgeUtil.ROUTER_PATH);
        String identifier = (String) data.get(IDENTIFIER);
        synchronized (this) {
            callbacks.put(identifier, (String) data.get(CALLBACK));
        }
        Activity activity = webView == null ? null : webView.getActivity();
        FakeActivityDelegate delegate = activity == null ? null
                : (FakeActivityDelegate) Router.build(path).navigation(activity);
        if (delegate == null) {
            HashMap<String, Object> error = new HashMap<>();
            error.put("code", -10001);
            error.put("message", path + "接口在当前版本无法使用，请升级客户端版本");
            // errorDesc is the JSON of the map, so the page receives {"code":-10001,"message":...}
            // and the errorCode string is not sent.
            onFail(identifier, "-10001", gson.toJson(error), null);
            return;
        }
        // The delegate is registered before onCreate, so results and finish notices it triggers
        // during onCreate find it in the map.
        synchronized (this) {
            delegates.put(identifier, delegate);
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put(AbsServiceProvider.REQUEST_PROVIDER, buildBean(data));
        // This object is passed as both callback kinds, so results come back through onSuccess,
        // onProgress and onFail, and the end of the call through onCallFinish.
        delegate.onCreate(activity, params, this, this);
    }

    private RequestProviderBean buildBean(HashMap<String, Object> data) {
        RequestProviderBean bean = new RequestProviderBean();
        bean.action = (String) data.get(ACTION);
        bean.target = (String) data.get(TARGET);
        // The data field is a JSON string parsed to a tree. Gson turns a null string into a null
        // JsonElement, while malformed JSON throws JsonSyntaxException out of handlerJsBridgeData
        // after the delegate is already registered.
        bean.data = gson.fromJson((String) data.get(DATA), JsonElement.class);
        bean.callId = (String) data.get(IDENTIFIER);
        bean.mode = (String) data.get(BridgeUtil.PLATFORM);
        return bean;
    }

    /**
     * Every pending delegate receives every result whatever its requestCode, so each one has to
     * pick out its own request. The activity is null once onDestroy has run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = webView == null ? null : webView.getActivity();
        // A copy, because a delegate may finish, and so be removed, while it handles the result.
        for (FakeActivityDelegate delegate : pendingDelegates()) {
            delegate.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = webView == null ? null : webView.getActivity();
        for (FakeActivityDelegate delegate : pendingDelegates()) {
            delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * The snapshot is taken under the same lock as put and remove, so the loops iterate over a
     * copy and never hit a ConcurrentModificationException.
     */
    private synchronized ArrayList<FakeActivityDelegate> pendingDelegates() {
        return new ArrayList<>(delegates.values());
    }

    /**
     * Only the delegate is removed. The callback name stays until onDestroy.
     */
    @Override
    public synchronized void onCallFinish(String identifier) {
        delegates.remove(identifier);
    }

    /**
     * Clearing callbacks makes answer return early for every later reply. Runnables that were
     * already posted skip the page because webView is now null.
     */
    public synchronized void onDestroy() {
        delegates.clear();
        callbacks.clear();
        webView = null;
    }

    /**
     * The data argument is ignored. Only the map is serialised, and a null map sends an empty
     * message.
     */
    @Override
    public void onSuccess(String identifier, Object data, HashMap map) {
        answer(identifier, map == null ? "" : gson.toJson(map));
    }

    @Override
    public void onProgress(String identifier, Object data, HashMap map) {
        answer(identifier, map == null ? "" : gson.toJson(map));
    }

    /**
     * errorCode is not forwarded. The page gets errorDesc verbatim, or "" when it is null.
     */
    @Override
    public void onFail(String identifier, String errorCode, String errorDesc, HashMap map) {
        answer(identifier, errorDesc == null ? "" : errorDesc);
    }

    /**
     * The callback name stays registered, so a provider that answers more than once (a nav bar
     * tap) reaches the page each time.
     */
    private void answer(final String identifier, final String message) {
        // Empty or null identifiers are never answered. An identifier with no stored callback,
        // such as one that arrived after onDestroy, is also dropped.
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        final String callback;
        synchronized (this) {
            if (!callbacks.containsKey(identifier)) {
                return;
            }
            callback = callbacks.get(identifier);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread at run time, because onDestroy may have run between the
                // post and now.
                if (webView != null) {
                    webView.callJSCallback(callback, identifier, message);
                }
            }
        });
    }
}
