/*
 * AspectJ advice for bundle paths. singBundlePath appends an HMAC of the path to the first
 * argument before the advised call. checkBundlePath later checks that suffix, strips it and passes
 * the plain path on. Both work through SecurityUtil and VerifyResultCarrier, and both let the call
 * through unchanged in debug mode.
 */
package com.dortefen.rn.authority;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.supportor.pointcuts.IBundlePathPointcut;
import com.dortefen.rn.switcher.RNDebugSwitcher;

import org.aspectj.lang.ProceedingJoinPoint;

public class BundlePathAspect implements IBundlePathPointcut {
    @Override
    public Object checkBundlePath(ProceedingJoinPoint joinPoint) {
        if(RNDebugSwitcher.getInstance().isDebug()){
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        Object[] args = joinPoint.getArgs();
        if (args == null) {
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        String bundlePath = args[0].toString();
        WubaRNManager.getInstance().writeLog(BundlePathAspect.class, "start check bundle path ", bundlePath);
        WubaRNLogger.d("start check bundle path ", bundlePath);
        if (!bundlePath.contains("/com.dortefen/files/rn/")) {
            WubaRNManager.getInstance().writeLog(BundlePathAspect.class, "Bundle expected load from ", "/com.dortefen/files/rn/");
            WubaRNLogger.e("Bundle expected load from ", "/com.dortefen/files/rn/");
            return null;
        }
        VerifyResultCarrier resultCarrier = verifyWrappedPath(bundlePath);
        if (!resultCarrier.result()) {
            WubaRNManager.getInstance().writeLog(BundlePathAspect.class, "Bundle path sign mismatch ", bundlePath);
            WubaRNLogger.e("Bundle path sign mismatch ", bundlePath);
            return null;
        }
        // If the advised call throws, this plain new Object is returned in place of its result.
        Object result = new Object();
        try {
            args[0] = resultCarrier.realPath();
            WubaRNManager.getInstance().writeLog(BundlePathAspect.class, "real path is ", args[0].toString());
            WubaRNLogger.d("real path is", args[0].toString());
            result = joinPoint.proceed(args);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    @Override
    public Object singBundlePath(ProceedingJoinPoint joinPoint) {
        if(RNDebugSwitcher.getInstance().isDebug()){
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        Object[] args = joinPoint.getArgs();
        if (args == null) {
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        String bundlePath = args[0].toString();
        WubaRNManager.getInstance().writeLog(BundlePathAspect.class, "original path is %s", bundlePath);
        WubaRNLogger.d("original path is %s", bundlePath);
        String wrappedBundlePath = SecurityUtil.encryptBundlePath(bundlePath);
        args[0] = wrappedBundlePath;
        WubaRNManager.getInstance().writeLog(BundlePathAspect.class, "wrapped path is %s", wrappedBundlePath);
        WubaRNLogger.d("wrapped path is %s", wrappedBundlePath);
        try {
            return joinPoint.proceed(args);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached only when the call with the signed path threw. It proceeds once more without
        // passing arguments and returns a new Object if that also throws.
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return new Object();
        }
    }

    private VerifyResultCarrier verifyWrappedPath(String path) {
        return SecurityUtil.verifyBundlePath(new VerifyResultCarrier(path));
    }
}
