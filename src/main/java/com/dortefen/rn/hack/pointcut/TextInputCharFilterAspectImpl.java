/*
 * Two advice entry points, instance creation and setMaxLength, share one proceed helper, so
 * neither alters the call. Each returns the original result, or null after the Throwable is passed
 * to WubaRNManager.handleException.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.IReactTextInputManagerInstanceAspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around React Native's text input manager: the calls run unchanged, and one that throws is
 * reported instead of crashing the page.
 */
public class TextInputCharFilterAspectImpl implements IReactTextInputManagerInstanceAspect {
    @Override
    public Object instanceCreated(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    @Override
    public Object patchSetMaxLength(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    /**
     * The catch sits in one place, so both advices report failures the same way.
     */
    private Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            WubaRNManager.getInstance().handleException(throwable);
            return null;
        }
    }
}
