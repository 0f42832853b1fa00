/*
 * No-op ComponentLifeCycleDelegate, so a subclass overrides only the callbacks it needs.
 */
package com.dortefen.androidcomponent.lifecycle;

import android.app.Application;
import android.content.res.Configuration;

public class ComponentLifeCycleAdapter implements ComponentLifeCycleDelegate {
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void onAppCreate(Application application, String processName) {

    }

    /**
     * A null tag makes ComponentService key the delegate by its class's simple name, so two
     * subclasses sharing a simple name would overwrite each other.
     */
    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onTrimMemory(Application application, String processName, int level) {

    }

    @Override
    public void onTerminate(Application application, String processName) {

    }

    @Override
    public void onLowMemory(Application application, String processName) {

    }

    @Override
    public void onConfigurationChanged(Application application, String processName, Configuration newConfig) {

    }
}
