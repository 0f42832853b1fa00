/*
 * Gives every native module a React context that also carries its WubaRN, so the module can find
 * the page by fragment id or bundle id. The wrapper holds no React state of its own: every bridge
 * call, such as JS modules, native modules, the catalyst instance, listeners and the current
 * activity, is sent to the engine's real ReactApplicationContext. A fresh wrapper is made each
 * time a package builds modules or view managers, but all of them lead to the same base.
 */
package com.dortefen.rn.base;

import android.app.Activity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dortefen.rn.WubaRN;

/**
 * The React context of one engine as its native modules see it: everything goes to the engine's
 * context, and it also knows the engine, so a module finds the page it serves.
 */
public class ReactApplicationContextWrapper extends ReactApplicationContext {
    private final ReactApplicationContext base;
    private final WubaRN wubaRN;

    public ReactApplicationContextWrapper(ReactApplicationContext base, WubaRN wubaRN) {
        // super(base) only supplies the Android Context; the React state lives in base, which is
        // why every React method below is overridden to delegate.
        super(base);
        this.base = base;
        this.wubaRN = wubaRN;
    }

    public ReactApplicationContext getBaseReactContext() {
        return base;
    }

    public WubaRN getWubaRN() {
        return wubaRN;
    }

    /**
     * The id the engine's page is registered under; 0 without an engine.
     */
    public int getFragmentId() {
        // 0 can never be a real engine's id, since the counter starts at 1.
        return wubaRN == null ? 0 : wubaRN.getFragmenetID();
    }

    public String getBundleId() {
        return wubaRN == null ? null : wubaRN.getBundleId();
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return base.getJSModule(jsInterface);
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return base.hasNativeModule(nativeModuleInterface);
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return base.getNativeModule(nativeModuleInterface);
    }

    @Override
    public CatalystInstance getCatalystInstance() {
        // Modules calling through the wrapper get the engine's real catalyst instance, the one
        // loadBuzBundle loads business scripts into.
        return base.getCatalystInstance();
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return base.hasActiveCatalystInstance();
    }

    @Override
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // Listeners land on base, so the engine's host resume, pause and destroy reach modules
        // that registered through any wrapper.
        base.addLifecycleEventListener(listener);
    }

    @Override
    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        base.removeLifecycleEventListener(listener);
    }

    @Override
    public void addActivityEventListener(ActivityEventListener listener) {
        base.addActivityEventListener(listener);
    }

    @Override
    public void removeActivityEventListener(ActivityEventListener listener) {
        base.removeActivityEventListener(listener);
    }

    @Override
    public boolean hasCurrentActivity() {
        return base.hasCurrentActivity();
    }

    @Override
    public Activity getCurrentActivity() {
        // The activity comes from base, which the engine's manager updates on onHostResume.
        return base.getCurrentActivity();
    }
}
