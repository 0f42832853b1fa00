/*
 * Receives the join point together with the thrown exception and returns nothing, so it observes
 * the call rather than replacing it.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/** Told of an exception thrown by a hooked React Native call. */
public interface IRNExceptionInvokePointcut extends IBasePointcut {
    void pointcut(ProceedingJoinPoint joinPoint, Throwable throwable);
}
