// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/** A package whose native modules are made only when first used. */
public abstract class LazyReactPackage implements ReactPackage {

    protected abstract List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext);

    /** The specs, for a module registry that makes the modules lazily. */
    public List<ModuleSpec> getModuleSpecs(ReactApplicationContext reactContext) {
        return getNativeModules(reactContext);
    }

    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (ModuleSpec spec : getNativeModules(reactContext)) {
            modules.add(spec.getProvider().get());
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
