package com.dortefen.mobile.middle.mis.base.route.matcher;

/**
 * 显式匹配器：拿请求 uri 与路由表中的 key 比较。
 */
public abstract class AbsExplicitMatcher extends AbsMatcher {
}
