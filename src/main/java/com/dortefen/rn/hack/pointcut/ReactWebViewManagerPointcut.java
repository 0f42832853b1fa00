/*
 * Proceeds with the intercepted web view manager call and returns its result unchanged. A
 * Throwable is caught, handed to WubaRNManager.handleException and replaced by null.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.IReactWebViewManagerPointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around React Native's web view manager: a call that throws is reported instead of crashing.
 */
public class ReactWebViewManagerPointcut implements IReactWebViewManagerPointcut {
    @Override
    public Object pointcut(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            WubaRNManager.getInstance().handleException(throwable);
            // A caller that expects a value gets null after a failure.
            return null;
        }
    }
}
