/*
 * Base for the app's React packages, tying each package to the engine that uses it. The engine
 * calls attach() before building, and the two React hooks then wrap the context in a
 * ReactApplicationContextWrapper carrying that engine before handing it to the subclass's factory
 * methods.
 */
package com.dortefen.rn.base;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dortefen.rn.WubaRN;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's React packages: createModuleSpecs() gives the native modules and
 * createWubaViewManagers() the view managers, both with the context of the engine the package was
 * made for.
 */
public abstract class WubaBaseReactPackage extends LazyReactPackage {
    /**
     * Null until attach; a package used before that makes wrappers whose getFragmentId is 0.
     */
    private WubaRN wubaRN;

    /**
     * Called by the engine that uses this package, before its React context is made.
     */
    public void attach(WubaRN wubaRN) {
        this.wubaRN = wubaRN;
    }

    @Override
    protected final List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext) {
        // Final, so subclasses always receive the wrapped context.
        return createModuleSpecs(new ReactApplicationContextWrapper(reactContext, wubaRN));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Copied into a List<ViewManager> because createWubaViewManagers returns the narrower
        // List<WubaViewManager>.
        return new ArrayList<ViewManager>(createWubaViewManagers(new ReactApplicationContextWrapper(reactContext, wubaRN)));
    }

    protected abstract List<ModuleSpec> createModuleSpecs(ReactApplicationContextWrapper reactContext);

    protected abstract List<WubaViewManager> createWubaViewManagers(ReactApplicationContextWrapper reactContext);
}
