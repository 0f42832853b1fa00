// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    @Override
    public void initialize() {
    }

    @Override
    public boolean canOverrideExistingModule() {
        return false;
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }
}
