// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
