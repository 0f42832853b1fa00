/*
 * The contract shared by ContextValidator, FragmentValidator, FragmentProcessor and
 * IntentProcessor. Validators store what they look up with setTargetClass, and processors read it
 * with getTargetClass to build the result.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.content.Context;

/**
 * 路由责任链上的一环（校验器、处理器）。实现必须无状态：同一个实例会被所有路由共用。
 * 要么自己返回结果结束链，要么返回 chain.proceed(chain.getRequest()) 交给下一环。
 */
public interface RouterInterceptor {

    RouteResponse intercept(Chain chain);

    interface Chain {

        /** 发起路由的对象：Context、Fragment 或 androidx Fragment */
        Object getSource();

        /** 由 source 得到的 Context，取不到时为 null */
        Context getContext();

        RouteRequest getRequest();

        /** 交给下一环；链走完仍没有结果时返回 FAILED */
        RouteResponse proceed(RouteRequest request);

        /** 校验器找到的目标类，供后面的处理器使用；隐式匹配时为 null */
        Class<?> getTargetClass();

        /**
         * A validator calls this before proceed so later links see the class.
         */
        void setTargetClass(Class<?> targetClass);
    }
}
