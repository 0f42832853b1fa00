/*
 * Two around hooks, one on making the view manager and one on setting a text input's max length;
 * each returns the intercepted call's replacement result.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/** Around the text input view manager: its instances and their max length. */
public interface IReactTextInputManagerInstanceAspect extends IBasePointcut {
    Object instanceCreated(ProceedingJoinPoint joinPoint);

    Object patchSetMaxLength(ProceedingJoinPoint joinPoint);
}
