/*
 * An around hook for native module calls; the returned object stands in for the intercepted call's
 * result.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/** Around the call of a native module method from JS. */
public interface INativeModuleMethodInvokePointcut extends IBasePointcut {
    Object pointcut(ProceedingJoinPoint joinPoint);
}
