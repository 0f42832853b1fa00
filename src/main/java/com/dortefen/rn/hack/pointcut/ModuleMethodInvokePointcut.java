/*
 * Around advice that proceeds with the intercepted native method and returns its result. On any
 * Throwable the error goes to WubaRNManager.handleException and the result becomes null.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.INativeModuleMethodInvokePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Runs a native module method called from JS; an exception it throws is handed to the app's
 * exception handler instead of crashing the bridge.
 */
public class ModuleMethodInvokePointcut implements INativeModuleMethodInvokePointcut {
    @Override
    public Object pointcut(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            WubaRNManager.getInstance().handleException(throwable);
            // A method that returns a value therefore gives null to its JS caller after a failure.
            return null;
        }
    }
}
