// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    Application mApplication;
    String mJSBundleFile;
    String mJSMainModulePath;
    boolean mUseDeveloperSupport;
    /**
     * This stub keeps the initial lifecycle state, but ReactInstanceManager never reads it. In
     * React Native it sets the lifecycle state that the first React context starts in.
     */
    LifecycleState mInitialLifecycleState = LifecycleState.BEFORE_CREATE;
    NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    final List<ReactPackage> mPackages = new ArrayList<>();

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        mUseDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mNativeModuleCallExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (!mUseDeveloperSupport && mJSBundleFile == null) {
            throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        }
        if (mJSMainModulePath == null && mJSBundleFile == null) {
            throw new IllegalStateException("Either MainModulePath or JS Bundle File needs to be provided");
        }
        return new ReactInstanceManager(this);
    }
}
