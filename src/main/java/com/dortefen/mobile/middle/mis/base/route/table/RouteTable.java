/*
 * Callback through which a table writes its uri-string-to-class entries into the given map.
 */
package com.dortefen.mobile.middle.mis.base.route.table;

import java.util.Map;

/**
 * 路由表：把 uri 字符串到页面/服务类的映射写入 map。
 */
public interface RouteTable {

    void handle(Map<String, Class<?>> map);
}
