/*
 * Proceeds with the intercepted networking call and passes its result through. If it throws, the
 * Throwable goes to WubaRNManager.handleException and null is returned in place of a result.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.INetworkingModulePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Runs a request of React Native's networking module; a failure goes to the app's exception
 * handler.
 */
public class NetworkingPointcut implements INetworkingModulePointcut {
    @Override
    public Object pointcut(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            WubaRNManager.getInstance().handleException(throwable);
            return null;
        }
    }
}
