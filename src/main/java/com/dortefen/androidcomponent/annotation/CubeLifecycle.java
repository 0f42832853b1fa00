/*
 * Runtime-retained method annotation with one required element naming a LifecycleOwner subclass,
 * which reflection can read while the app runs.
 */
package com.dortefen.androidcomponent.annotation;

import androidx.lifecycle.LifecycleOwner;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CubeLifecycle {
    /**
     * 生命周期接受者相关的类
     */
    Class<? extends LifecycleOwner> lifecycleOwner();
}
