/*
 * Outcome codes passed to RouteResponse.assemble by the chain steps. isSuccess compares by
 * identity with SUCCED.
 */
package com.dortefen.mobile.middle.mis.base.route;

/**
 * 路由结果状态。SUCCED 以外的状态都表示没有拿到结果。
 */
public enum RouteStatus {

    /** 处理中，RouteResponse 的初始状态 */
    PROCESSING,

    /** 成功 */
    SUCCED,

    /** 被拦截器拦截 */
    INTERCEPT,

    /** 路由表里没有匹配的目标 */
    NOT_FOUND,

    /** 其他失败：参数不合法、实例化失败等 */
    FAILED;

    public boolean isSuccess() {
        return this == SUCCED;
    }
}
