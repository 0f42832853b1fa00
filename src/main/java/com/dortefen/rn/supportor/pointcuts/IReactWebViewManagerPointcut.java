/*
 * An around hook for the web view manager; the returned object stands in for the intercepted
 * call's result.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/** Around the web view manager of React Native. */
public interface IReactWebViewManagerPointcut extends IBasePointcut {
    Object pointcut(ProceedingJoinPoint joinPoint);
}
