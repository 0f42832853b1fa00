/*
 * An around hook for networking requests; the returned object stands in for the intercepted call's
 * result.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/** Around the requests of React Native's networking module. */
public interface INetworkingModulePointcut extends IBasePointcut {
    Object pointcut(ProceedingJoinPoint joinPoint);
}
