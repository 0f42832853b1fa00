/*
 * Package that adds two native modules and no view managers to each engine. Each module is
 * declared as a ModuleSpec holding a Provider and the module's class name, and the module object
 * itself is created inside the provider's get().
 */
package com.dortefen.rn.support;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.base.WubaViewManager;
import com.dortefen.rn.support.module.WBInitialParams;
import com.dortefen.rn.support.module.WBPreloadModule;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

/**
 * The RN framework's own modules: bundle preloading and the page's initial params.
 */
public class WubaRNRCTPackage extends WubaBaseReactPackage {

    @Override
    protected List<ModuleSpec> createModuleSpecs(final ReactApplicationContextWrapper reactContext) {
        List<ModuleSpec> modules = new ArrayList<>();
        modules.add(new ModuleSpec(new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBPreloadModule(reactContext);
            }
        }, WBPreloadModule.class.getName()));
        modules.add(new ModuleSpec(new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBInitialParams(reactContext);
            }
        }, WBInitialParams.class.getName()));
        return modules;
    }

    @Override
    protected List<WubaViewManager> createWubaViewManagers(ReactApplicationContextWrapper reactContext) {
        // The package returns an empty list, not null, so it contributes no views.
        return new ArrayList<>();
    }
}
