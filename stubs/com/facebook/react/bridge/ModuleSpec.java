// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react.bridge;

import javax.inject.Provider;

/** A native module known by name, created lazily by its provider. */
public class ModuleSpec {
    private final Provider<? extends NativeModule> mProvider;
    private final String mName;

    public ModuleSpec(Provider<? extends NativeModule> provider, String name) {
        mProvider = provider;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Provider<? extends NativeModule> getProvider() {
        return mProvider;
    }
}
