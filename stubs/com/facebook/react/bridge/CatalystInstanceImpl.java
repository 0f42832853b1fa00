// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react.bridge;

import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge of one React context. In place of the JS engine it keeps the scripts it was given
 * (a script must be a readable file) and writes down every call native code makes into JS in
 * {@link #jsCalls}, as "Module.method" followed by the arguments. Native modules are made lazily
 * by their specs, as the real module registry does.
 */
public class CatalystInstanceImpl implements CatalystInstance {
    private static final String TAG = "ReactNative";

    private final Map<String, ModuleSpec> mSpecs = new LinkedHashMap<>();
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<String> mScripts = new ArrayList<>();
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private String mSourceURL;
    private boolean mDestroyed;

    /** Calls made from native code into JS, oldest first. */
    public final List<Object[]> jsCalls = Collections.synchronizedList(new ArrayList<Object[]>());

    public CatalystInstanceImpl(List<ModuleSpec> specs, List<NativeModule> modules, NativeModuleCallExceptionHandler handler) {
        for (ModuleSpec spec : specs) {
            mSpecs.put(spec.getName(), spec);
        }
        for (NativeModule module : modules) {
            mModules.put(module.getName(), module);
        }
        mExceptionHandler = handler;
    }

    /* package */ void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        // loadSynchronously is ignored: the file is always read at once on the calling thread and
        // the script is only stored, where React Native hands it to the JS engine through JNI.
        try {
            String script = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
            mScripts.add(script);
            mSourceURL = sourceURL;
            Log.d(TAG, "loaded script " + sourceURL + " (" + script.length() + " chars)");
        } catch (Exception e) {
            RuntimeException error = new RuntimeException("Could not load script " + fileName, e);
            if (mExceptionHandler == null) {
                throw error;
            }
            mExceptionHandler.handleException(error);
        }
    }

    /** The scripts loaded, in order. */
    public List<String> getLoadedScripts() {
        return mScripts;
    }

    @Override
    public String getSourceURL() {
        return mSourceURL;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // A new proxy is made on every call, where React Native keeps one per interface, so two
        // calls give proxies that are not equal; each interface call is recorded, e.g. emit on
        // RCTDeviceEventEmitter as "RCTDeviceEventEmitter.emit" followed by its arguments.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : jsInterface.getSimpleName();
                }
                callFunction(jsInterface.getSimpleName(), method.getName(), args);
                return null;
            }
        });
    }

    @Override
    public void callFunction(String module, String method, Object[] arguments) {
        List<Object> call = new ArrayList<>();
        call.add(module + "." + method);
        if (arguments != null) {
            Collections.addAll(call, arguments);
        }
        jsCalls.add(call.toArray());
    }

    @Override
    public void invokeCallback(int callbackID, Object[] arguments) {
        // Recorded as a call, e.g. callback ID 7 with arguments {x} becomes ["callback.7", x];
        // React Native sends callbacks to JS through JNI instead.
        callFunction("callback", String.valueOf(callbackID), arguments);
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    @Override
    public synchronized <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (String name : new ArrayList<>(mSpecs.keySet())) {
            if (name.equals(nativeModuleInterface.getName())) {
                return nativeModuleInterface.cast(moduleOf(name));
            }
        }
        for (String name : new ArrayList<>(mSpecs.keySet())) {
            NativeModule module = moduleOf(name);
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        for (NativeModule module : mModules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public synchronized NativeModule getNativeModule(String moduleName) {
        for (String name : new ArrayList<>(mSpecs.keySet())) {
            moduleOf(name);
        }
        for (NativeModule module : mModules.values()) {
            if (module.getName().equals(moduleName)) {
                return module;
            }
        }
        return null;
    }

    @Override
    public synchronized Collection<NativeModule> getNativeModules() {
        for (String name : new ArrayList<>(mSpecs.keySet())) {
            moduleOf(name);
        }
        return new ArrayList<>(mModules.values());
    }

    private NativeModule moduleOf(String specName) {
        NativeModule module = mModules.get(specName);
        if (module == null) {
            module = mSpecs.get(specName).getProvider().get();
            module.initialize();
            mModules.put(specName, module);
        }
        return module;
    }

    @Override
    public synchronized void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (NativeModule module : mModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }
}
