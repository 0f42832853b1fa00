// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the React context on a background thread and hands it over on the main thread, as React
 * Native does. The bundle comes from the JS bundle file, or with developer support from the
 * packager at the host stored under "debug_http_host" in the default shared preferences
 * (localhost:8081 when none), fetched as /&lt;main module&gt;.bundle?platform=android&amp;dev=true.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactNative";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context mApplicationContext;
    private final String mJSBundleFile;
    private final String mJSMainModulePath;
    private final boolean mUseDeveloperSupport;
    private final List<ReactPackage> mPackages;
    private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile ReactContext mCurrentReactContext;
    private boolean mHasStartedCreatingInitialContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private boolean mResumed;

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mApplicationContext = builder.mApplication;
        mJSBundleFile = builder.mJSBundleFile;
        mJSMainModulePath = builder.mJSMainModulePath;
        mUseDeveloperSupport = builder.mUseDeveloperSupport;
        mPackages = new ArrayList<>(builder.mPackages);
        mNativeModuleCallExceptionHandler = builder.mNativeModuleCallExceptionHandler;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public void createReactContextInBackground() {
        // A repeated call returns without doing anything in this stub, while React Native fails an
        // assertion and expects recreateReactContextInBackground to be used for a reload.
        if (mHasStartedCreatingInitialContext) {
            return;
        }
        mHasStartedCreatingInitialContext = true;
        recreateReactContextInBackground();
    }

    public void recreateReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReactApplicationContext context;
                try {
                    context = createReactContext(bundleLoader());
                } catch (Exception e) {
                    handleException(e);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupReactContext(context);
                    }
                });
            }
        }, "create_react_context").start();
    }

    private JSBundleLoader bundleLoader() throws Exception {
        if (mUseDeveloperSupport && mJSMainModulePath != null) {
            String host = PreferenceManager.getDefaultSharedPreferences(mApplicationContext)
                    .getString("debug_http_host", "localhost:8081");
            String url = "http://" + host + "/" + mJSMainModulePath + ".bundle?platform=android&dev=true&minify=false";
            File cache = new File(mApplicationContext.getFilesDir(), "ReactNativeDevBundle.js");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(cache)) {
                if (connection.getResponseCode() != 200) {
                    throw new RuntimeException("Could not fetch the bundle from " + url + ": " + connection.getResponseCode());
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return JSBundleLoader.createCachedBundleFromNetworkLoader(url, cache.getAbsolutePath());
        }
        return JSBundleLoader.createFileLoader(mJSBundleFile);
    }

    private ReactApplicationContext createReactContext(JSBundleLoader loader) {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<ModuleSpec> specs = new ArrayList<>();
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            if (reactPackage instanceof LazyReactPackage) {
                specs.addAll(((LazyReactPackage) reactPackage).getModuleSpecs(reactContext));
            } else {
                modules.addAll(reactPackage.createNativeModules(reactContext));
            }
        }
        CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl(specs, modules, mNativeModuleCallExceptionHandler);
        reactContext.initializeWithInstance(catalystInstance);
        loader.loadScript(catalystInstance);
        return reactContext;
    }

    private void handleException(Exception e) {
        Log.e(TAG, "create react context failed", e);
        if (mNativeModuleCallExceptionHandler != null) {
            final Exception error = e;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNativeModuleCallExceptionHandler.handleException(error);
                }
            });
        }
    }

    private void setupReactContext(ReactContext reactContext) {
        mCurrentReactContext = reactContext;
        if (mResumed && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
        synchronized (mAttachedRootViews) {
            for (ReactRootView rootView : mAttachedRootViews) {
                rootView.runApplication(reactContext);
            }
        }
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    public void attachRootView(ReactRootView rootView) {
        synchronized (mAttachedRootViews) {
            mAttachedRootViews.add(rootView);
        }
        if (mCurrentReactContext != null) {
            rootView.runApplication(mCurrentReactContext);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        synchronized (mAttachedRootViews) {
            mAttachedRootViews.remove(rootView);
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mResumed = true;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mResumed = false;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    /**
     * The activity argument is ignored in this stub; React Native checks that it is the current
     * activity and fails when it is not.
     */
    public void onHostPause(Activity activity) {
        onHostPause();
    }

    public void onHostDestroy() {
        mResumed = false;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    public void destroy() {
        onHostDestroy();
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
        mHasStartedCreatingInitialContext = false;
    }

    /** Without a React context the default back handling runs; otherwise JS gets hardwareBackPress. */
    public void onBackPressed() {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext == null) {
            if (mDefaultBackButtonImpl != null) {
                mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
            }
        } else {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
