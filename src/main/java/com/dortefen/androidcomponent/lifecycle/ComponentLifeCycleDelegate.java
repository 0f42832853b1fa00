/*
 * Mirrors the Application callbacks for one component and adds the current process name to each,
 * so a delegate can act differently in each process. getKey and getTag identify the delegate.
 */
package com.dortefen.androidcomponent.lifecycle;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A component's application lifecycle callbacks, found by ComponentService through ServiceLoader.
 */
public interface ComponentLifeCycleDelegate {

    String getKey();

    String getTag();

    void onAppCreate(Application application, String processName);

    void onTrimMemory(Application application, String processName, int level);

    void onTerminate(Application application, String processName);

    void onLowMemory(Application application, String processName);

    void onConfigurationChanged(Application application, String processName, Configuration newConfig);
}
