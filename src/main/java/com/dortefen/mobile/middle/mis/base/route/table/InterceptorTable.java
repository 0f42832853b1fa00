/*
 * Callback that fills a map from priority to interceptor class. A map key holds one class, so a
 * repeated priority replaces the earlier entry.
 */
package com.dortefen.mobile.middle.mis.base.route.table;

import com.dortefen.mobile.middle.mis.base.route.IInterceptor;

import java.util.Map;

/**
 * 拦截器表：key 为优先级，数值小的先执行。
 */
public interface InterceptorTable {

    void handle(Map<Integer, Class<? extends IInterceptor>> map);
}
