/*
 * Callback that fills a map from uri string to service class.
 */
package com.dortefen.mobile.middle.mis.base.route.table;

import java.util.Map;

/**
 * 服务表。Router.regsiterProviderTable 不使用它，服务经 RouteTable 注册。
 */
public interface ProviderTable {

    void handle(Map<String, Class<?>> map);
}
