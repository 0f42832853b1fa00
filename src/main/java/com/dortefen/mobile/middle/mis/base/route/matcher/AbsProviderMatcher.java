package com.dortefen.mobile.middle.mis.base.route.matcher;

/**
 * 服务匹配器：拿请求 uri 与 Warehouse.providerRoutes 的 key 比较。
 */
public abstract class AbsProviderMatcher extends AbsMatcher {
}
