/*
 * Base for the app's native views: the JS name is the subclass's simple class name, so a class
 * FooViewManager is FooViewManager to JS.
 */
package com.dortefen.rn.base;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;

/**
 * A native view for JS, named after its class.
 */
public abstract class WubaViewManager<T extends View> extends SimpleViewManager<T> {
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
