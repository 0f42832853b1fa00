/*
 * Collects the lifecycle delegates meant for the current process and fans app callbacks out to
 * them. init finds ComponentLifeCycleDelegate implementations through ServiceLoader and keeps
 * those whose ProcessAnnotation lists the current process name. It stores them by tag, or by
 * simple class name when the tag is null; register and unRegister use the same key through keyOf.
 * onAppCreate forwards to each stored delegate in map order, and the other lifecycle callbacks do
 * nothing here.
 */
package com.dortefen.androidcomponent.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.IService;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.util.ProcessUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

public class ComponentService extends IService<ComponentLifeCycleDelegate> implements ComponentLifeCycleDelegate {

    private final static String TAG = ComponentService.class.getSimpleName();

    /**
     * LinkedHashMap keeps insertion order, so onAppCreate calls delegates in the order they were
     * added; putting a delegate under an existing key replaces the old one but keeps the original
     * position.
     */
    private Map<String, ComponentLifeCycleDelegate> mLifeCycleDelegates = new LinkedHashMap<>();


    @Override
    public void init(Context context) {
        ServiceLoader<ComponentLifeCycleDelegate> serviceLoader = ServiceLoader.load(ComponentLifeCycleDelegate.class);
        String processName = ProcessUtil.getCruProcessName(context);
        for (ComponentLifeCycleDelegate apiDelegate : serviceLoader) {
            ProcessAnnotation annotation = apiDelegate.getClass().getAnnotation(ProcessAnnotation.class);
            // init does not collect implementations without ProcessAnnotation; they can only be
            // added through register.
            if (annotation == null)
                continue;
            String[] processes = annotation.processName();
            for (String process : processes) {
                // If getCruProcessName returned null, no entry matches, because annotation array
                // elements are never null, and init collects nothing.
                if (TextUtils.equals(process, processName)) {
                    String key = apiDelegate.getTag();
                    if (key == null) {
                        key = apiDelegate.getClass().getSimpleName();
                    }
                    // A process name listed twice puts the same delegate under the same key again,
                    // which changes nothing.
                    mLifeCycleDelegates.put(key, apiDelegate);
                }
            }
        }
        if (ComponentContext.DEBUG) {
            for (Map.Entry<String, ComponentLifeCycleDelegate> entry : mLifeCycleDelegates.entrySet()) {
                Log.d(TAG, "当前进程:" + ProcessUtil.getCruProcessName(context) + ",组件名称:" + entry.getKey() + ",组件代理:" + entry.getValue());
            }
        }

    }

    @Override
    public void unRegister(ComponentLifeCycleDelegate componentLifeCycleDelegate) {
        mLifeCycleDelegates.remove(keyOf(componentLifeCycleDelegate));
    }

    @Override
    public void register(ComponentLifeCycleDelegate componentLifeCycleDelegate) {
        mLifeCycleDelegates.put(keyOf(componentLifeCycleDelegate), componentLifeCycleDelegate);
    }

    /**
     * Keyed as in init: by tag, else by the class's simple name, so unRegister finds it.
     */
    private static String keyOf(ComponentLifeCycleDelegate delegate) {
        return delegate.getTag() != null ? delegate.getTag() : delegate.getClass().getSimpleName();
    }

    @Override
    public void onAppCreate(Application application, String processName) {
        for (ComponentLifeCycleDelegate delegate : mLifeCycleDelegates.values()) {
            delegate.onAppCreate(application, processName);
        }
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

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getTag() {
        return "Component Service";
    }
}
