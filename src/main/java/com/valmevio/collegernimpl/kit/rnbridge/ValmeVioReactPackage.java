/*
 * Supplies this React Native package's native modules and view managers. It provides three module
 * specs, for WBRCTBridgeManager, CookManagerModule and ReactNativeExceptionHandler, and a single
 * WBErrorView view manager.
 */
package com.valmevio.collegernimpl.kit.rnbridge;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.valmevio.collegernimpl.kit.module.ReactNativeExceptionHandler;
import com.valmevio.collegernimpl.kit.rnbridge.cookmanager.CookManagerModule;
import com.valmevio.collegernimpl.kit.view.WBErrorView;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.base.WubaViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class ValmeVioReactPackage extends WubaBaseReactPackage {

    @Override
    protected List<ModuleSpec> createModuleSpecs(final ReactApplicationContextWrapper reactContext) {
        // Each spec pairs a Provider with the module's fully qualified class name, which serves as
        // the spec's name.
        List<ModuleSpec> modules = new ArrayList<>();
        // Each Provider creates its module only when get() is called, passing the same context
        // wrapper that was given to createModuleSpecs().
        ModuleSpec collegeBridgeModule = new ModuleSpec(new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                // This is the module JavaScript reaches through postMessage; it uses the wrapper
                // to pass requests on to RNDataCenter.
                return new WBRCTBridgeManager(reactContext);
            }
        }, WBRCTBridgeManager.class.getName());

        modules.add(collegeBridgeModule);

        ModuleSpec cookModule = new ModuleSpec(new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new CookManagerModule(reactContext);
            }
        }, CookManagerModule.class.getName());
        modules.add(cookModule);

        ModuleSpec errorHandlerModule = new ModuleSpec(new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new ReactNativeExceptionHandler(reactContext);
            }
        }, ReactNativeExceptionHandler.class.getName());
        modules.add(errorHandlerModule);
        return modules;
    }

    @Override
    protected List<WubaViewManager> createWubaViewManagers(ReactApplicationContextWrapper reactContext) {
        List<WubaViewManager> viewManagers = new ArrayList<>();
        // A new WBErrorView is built each time the package is asked for its view managers.
        viewManagers.add(new WBErrorView());
        return viewManagers;
    }
}
