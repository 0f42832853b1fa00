/*
 * Kept at runtime and allowed on types only, so the process names can be read back from a delegate
 * class by reflection.
 */
package com.dortefen.androidcomponent.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the processes in which a ComponentLifeCycleDelegate is kept.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProcessAnnotation {
    String[] processName();
}
