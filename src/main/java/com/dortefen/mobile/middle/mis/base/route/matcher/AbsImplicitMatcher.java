package com.dortefen.mobile.middle.mis.base.route.matcher;

/**
 * 隐式匹配器：不查路由表（route 为 null），判断 uri 能否由系统 Intent 打开。
 */
public abstract class AbsImplicitMatcher extends AbsMatcher {
}
