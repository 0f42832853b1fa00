/*
 * Receives an already-thrown Throwable together with its join point and never proceeds. The
 * throwable is first logged through WubaRNManager.writeLog and then passed to handleException, in
 * that order.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.IRNExceptionInvokePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Hands an exception thrown inside React Native to the app's exception handler.
 */
public class RNExceptionPointcut implements IRNExceptionInvokePointcut {
    @Override
    public void pointcut(ProceedingJoinPoint joinPoint, Throwable throwable) {
        WubaRNManager.getInstance().writeLog(RNExceptionPointcut.class, "rn exception", throwable);
        WubaRNManager.getInstance().handleException(throwable);
    }
}
