/*
 * An AspectJ around hook: the implementation decides whether to proceed with the intercepted call
 * and returns its result.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/** Around the red box of the developer support. */
public interface IDevSupportManagerShowErrorPointcut extends IBasePointcut {
    Object showNewError(ProceedingJoinPoint joinPoint);
}
