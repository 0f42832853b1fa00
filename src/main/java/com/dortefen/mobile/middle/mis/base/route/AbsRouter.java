/*
 * Base for routers that collect one RouteRequest through chained calls and leave the navigation
 * itself to subclasses. build creates or takes the request, and every setter writes into it. The
 * go overloads that take a callback store it on the request, then call the matching
 * single-argument go. build must come first, because the setters dereference routeRequest. A later
 * build replaces everything set before it.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * 实现 IRouter 的各个设置方法，均返回自身以便链式调用。跳转与获取结果由子类实现。
 */
public abstract class AbsRouter implements IRouter {

    /**
     * Null until build is called. One request per router instance, so two routes built on the same
     * instance overwrite each other.
     */
    protected RouteRequest routeRequest;

    @Override
    public IRouter build(Uri uri) {
        routeRequest = new RouteRequest(uri);
        return this;
    }

    /**
     * 直接使用传入的请求对象；传 null 时等同于 build((Uri) null)。
     */
    @Override
    public IRouter build(RouteRequest request) {
        routeRequest = request == null ? new RouteRequest(null) : request;
        return this;
    }

    @Override
    public IRouter anim(int enterAnim, int exitAnim) {
        routeRequest.setEnterAnim(enterAnim);
        routeRequest.setExitAnim(exitAnim);
        return this;
    }

    @Override
    public IRouter with(PersistableBundle bundle) {
        // A null bundle is skipped. PersistableBundle entries are copied into the request's Bundle
        // extras with putAll.
        if (bundle != null) {
            routeRequest.getExtras().putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter with(String key, Object value) {
        // The type of value decides which Bundle put is used. See RouteRequest.with.
        routeRequest.with(key, value);
        return this;
    }

    @Override
    public IRouter with(Bundle bundle) {
        routeRequest.putExtras(bundle);
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        routeRequest.setRequestCode(requestCode);
        return this;
    }

    @Override
    public IRouter setAction(String action) {
        routeRequest.setAction(action);
        return this;
    }

    @Override
    public IRouter setType(String type) {
        routeRequest.setType(type);
        return this;
    }

    @Override
    public IRouter callback(RouterCallback navigationCallback) {
        routeRequest.setCallBack(navigationCallback);
        return this;
    }

    @Override
    public IRouter setFlags(int flags) {
        routeRequest.setFlags(flags);
        return this;
    }

    @Override
    public IRouter greenChannel() {
        // This only sets the flag. What the green channel bypasses is decided wherever
        // isGreenChannel is read.
        routeRequest.setGreenChannel(true);
        return this;
    }

    @Override
    public void go(Fragment fragment, RouterCallback callback) {
        // The callback is stored before go runs, so it travels with the request through the whole
        // route. A null callback replaces any set earlier.
        callback(callback);
        go(fragment);
    }

    @Override
    public void go(androidx.fragment.app.Fragment fragment, RouterCallback callback) {
        callback(callback);
        go(fragment);
    }

    @Override
    public void go(Context context, RouterCallback callback) {
        callback(callback);
        go(context);
    }
}
