/*
 * Base for named services: init prepares one with a context, and register and unRegister add and
 * drop its delegates.
 */
package com.dortefen.androidcomponent.core;

import android.content.Context;

/**
 * A service kept by ServiceManager under a name; it holds delegates of type T.
 */
public abstract class IService<T> {

    public abstract void init(Context context);

    public abstract void register(T t);

    public abstract void unRegister(T t);
}
