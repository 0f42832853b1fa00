/*
 * Runtime-retained method annotation that marks event subscriber methods with thread, priority,
 * stickiness and delay options; every element has a default, so a bare @Subscribe is valid.
 */
package com.dortefen.androidcomponent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 订阅事件方法注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    /**
     * 指定执行订阅方法的线程，默认在同一线程执行
     */
    boolean async() default false;

    int priority() default 0;

    /**
     * 是否支持粘性
     */
    boolean sticky() default false;

    long delay() default 0L;

}
