/*
 * Runs a list of RouterInterceptor objects in order; each one either answers or calls proceed() to
 * hand the request to the next. index is the cursor shared by these nested calls. targetClass is
 * state that interceptors pass forward through setTargetClass and getTargetClass. process() is the
 * entry point: it resets both fields, then turns any thrown Exception or LinkageError into a
 * FAILED response. getContext derives a Context from whatever object started the route.
 */
package com.dortefen.mobile.middle.mis.base.route.chain;

import android.app.Fragment;
import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;
import com.dortefen.mobile.middle.mis.base.route.RouteResponse;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.RouterInterceptor;
import com.dortefen.mobile.middle.mis.base.route.util.RLog;

import java.util.List;

/**
 * 按顺序执行 RouterInterceptor。一个链对象只处理一次请求，不可跨线程共用。
 * process() 从不返回 null，也不抛出异常：异常会变成 FAILED。
 */
public class RealInterceptorsChain implements RouterInterceptor.Chain {

    private final Object source;

    private RouteRequest request;

    private final List<RouterInterceptor> interceptors;

    private int index;

    private Class<?> targetClass;

    public RealInterceptorsChain(Object source, RouteRequest request, List<RouterInterceptor> interceptors) {
        this.source = source;
        this.request = request;
        this.interceptors = interceptors;
    }

    public RouteResponse process() {
        // Resetting here makes a second process() call start again from the first interceptor
        // instead of running past the end of the list.
        index = 0;
        targetClass = null;
        if (request == null) {
            return RouteResponse.assemble(RouteStatus.FAILED, "route request is null, call build() first");
        }
        try {
            return proceed(request);
        } catch (Exception | LinkageError e) {
            RLog.e("route " + request.getUri() + " failed", e);
            return RouteResponse.assemble(RouteStatus.FAILED,
                "route " + request.getUri() + " failed: " + e);
        }
    }

    @Override
    public RouteResponse proceed(RouteRequest request) {
        // A null argument keeps the current request, so an interceptor may call proceed(null) to
        // pass the request on unchanged.
        if (request != null) {
            this.request = request;
        }
        // Running off the end means every interceptor passed the request on and none answered.
        // With two interceptors, for example, the third proceed() sees index 2 and returns FAILED.
        if (interceptors == null || index >= interceptors.size()) {
            return RouteResponse.assemble(RouteStatus.FAILED,
                "no processor handled " + this.request.getUri());
        }
        // index is advanced before intercept runs, so a nested proceed() from that interceptor
        // reaches the next one instead of re-entering itself.
        RouterInterceptor interceptor = interceptors.get(index++);
        RouteResponse response = interceptor.intercept(this);
        if (response == null) {
            return RouteResponse.assemble(RouteStatus.FAILED,
                interceptor.getClass().getSimpleName() + " returned no response");
        }
        return response;
    }

    @Override
    public Object getSource() {
        return source;
    }

    @Override
    public Context getContext() {
        if (source instanceof Context) {
            return (Context) source;
        }
        // The platform Fragment yields its Activity and the androidx Fragment its Context. Either
        // is null while the fragment is detached, and matchers then receive null.
        if (source instanceof Fragment) {
            return ((Fragment) source).getActivity();
        }
        if (source instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) source).getContext();
        }
        // Any other source gives null, and a matcher such as ImplicitMatcher then returns false.
        return null;
    }

    @Override
    public RouteRequest getRequest() {
        return request;
    }

    @Override
    public Class<?> getTargetClass() {
        return targetClass;
    }

    @Override
    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }
}
