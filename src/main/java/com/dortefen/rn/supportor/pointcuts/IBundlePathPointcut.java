/*
 * Declares two AspectJ around hooks on bundle path handling; each receives the intercepted call
 * and returns the value that replaces its result.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

import org.aspectj.lang.ProceedingJoinPoint;

/** Checks and signs the path of a bundle file before the engine loads it. */
public interface IBundlePathPointcut extends IBasePointcut {
    Object checkBundlePath(ProceedingJoinPoint joinPoint);

    Object singBundlePath(ProceedingJoinPoint joinPoint);
}
