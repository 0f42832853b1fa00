/*
 * Type annotation kept at runtime, so it can be read from a hosting fragment's class to find the
 * view its root view goes into.
 */
package com.dortefen.rn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Fragment that hosts an RN page. containerId names the view the React root view goes
 * into; 0 means a method marked {@link ReactRootViewContainer} gives it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WubaRNVector {
    /**
     * 0 is the default; RNCommonFragment keeps it because its container id is generated and comes
     * from its marked method.
     */
    int containerId() default 0;
}
