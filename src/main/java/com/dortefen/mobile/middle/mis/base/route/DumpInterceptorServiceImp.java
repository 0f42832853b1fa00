/*
 * Adopts the caller's interceptor list as its own instead of building one, and empties that same
 * list when destroyed.
 */
package com.dortefen.mobile.middle.mis.base.route;

import java.util.List;

public class DumpInterceptorServiceImp extends InterceptService {
    @Override
    void init(List interceptors) {
        this.interceptors = interceptors;
    }

    @Override
    public void destory() {
        super.destory();
        interceptors.clear();
    }
}
