/*
 * Advice around the developer support's new-error display. In a non-debuggable setup the original
 * call is skipped and null is returned; otherwise it runs, and anything it throws goes to
 * WubaRNManager.handleException.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.IDevSupportManagerShowErrorPointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Shows the developer support's red box only in a debuggable setup.
 */
public class DevSupportManagerShowErrorPointcut implements IDevSupportManagerShowErrorPointcut {
    @Override
    public Object showNewError(ProceedingJoinPoint joinPoint) {
        if (!WubaRNManager.getInstance().isDebuggable()) {
            return null;
        }
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            WubaRNManager.getInstance().handleException(throwable);
            return null;
        }
    }
}
