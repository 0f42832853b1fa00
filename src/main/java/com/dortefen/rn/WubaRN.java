/*
 * Holds one ReactInstanceManager for one page and decides which JS it runs.
 * getReactInstanceManager() builds the manager lazily on the core bundle path, or on the
 * development server in debug. preload() starts its React context in the background.
 * loadBuzBundle() then either runs the business bundle inside that live context or, in release
 * with no context, rebuilds the manager around the business bundle alone. Page lifecycle calls go
 * to whichever manager is current, and the last resumed activity is kept so a rebuilt manager can
 * be resumed at once.
 */
package com.dortefen.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.performance.RNPerformanceBean;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.switcher.RNDebugSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One React Native engine, serving one page.
 * <p>
 * Release: the engine runs the shared core bundle (opt_rn/core.android.bundle) when there is one,
 * and the page's business bundle is loaded on top of it; without a core bundle the business bundle
 * is the engine's whole bundle. Debug (a main module given while the debug switch is on): the
 * bundle comes from the development server.
 * <p>
 * Each engine has its own fragment id, under which its page is registered, so the engine's native
 * modules find the page.
 */
public class WubaRN {

    public interface ExceptionCallBack {
        void catchException(Exception e);
    }

    public interface PreloadListener {
        void preloadFinish(WubaRN wubaRN);

        void preloading();
    }

    /**
     * Shared by all engines; the first engine gets 1, so 0 stays free for
     * ReactApplicationContextWrapper to report when it has no engine.
     */
    private static final AtomicInteger sNextFragmentId = new AtomicInteger(1);

    private final Context mContext;
    private final String mMainModule;
    private final boolean mDevSupport;
    private ReactInstanceManager mReactInstanceManager;
    private int mFragmenetID = sNextFragmentId.getAndIncrement();
    private ExceptionCallBack mExceptionCallBack;
    /**
     * Written in loadBuzBundle, start and onDestroy, and read by isHadLoadBuz without any lock,
     * hence volatile.
     */
    private volatile boolean mHadLoadBuz;
    private String mBundleId;
    /**
     * Kept from onResume until onPause or onDestroy, so a manager rebuilt in loadBuzBundle can be
     * resumed with the same activity and back handler.
     */
    private Activity mResumedActivity;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    public WubaRN(Context context, String mainModule) {
        mContext = context.getApplicationContext();
        mMainModule = mainModule;
        // Debug needs both a non-empty main module and the switch; e.g. WubaRNFactory passes ""
        // when init got no name, which keeps release mode even with the switch on.
        mDevSupport = !TextUtils.isEmpty(mainModule) && RNDebugSwitcher.getInstance().isDebug();
    }

    public void setExceptionCallback(ExceptionCallBack callBack) {
        mExceptionCallBack = callBack;
    }

    public int getFragmenetID() {
        return mFragmenetID;
    }

    public void setFragmenetID(int fragmenetID) {
        mFragmenetID = fragmenetID;
    }

    public String getBundleId() {
        return mBundleId;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            // Always uses the core bundle path, even when that file is absent; in that case
            // preload() starts no context, so loadBuzBundle finds none and builds a new manager on
            // the business bundle.
            mReactInstanceManager = createReactInstanceManager(coreBundle().getAbsolutePath());
        }
        return mReactInstanceManager;
    }

    /**
     * Gets the engine ready for a business bundle: with a core bundle, its React context is made
     * first. The listener hears preloadFinish once the engine can take the business bundle.
     */
    public void preload(final PreloadListener listener) {
        ReactInstanceManager manager = getReactInstanceManager();
        // Nothing to wait for in debug (the dev server supplies the code), without a core bundle,
        // or with a context already running: preloadFinish comes at once on the caller's thread
        // and preloading is never called.
        if (mDevSupport || !coreBundle().exists() || manager.getCurrentReactContext() != null) {
            listener.preloadFinish(this);
            return;
        }
        listener.preloading();
        manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // Removes itself first so a later context rebuild does not fire preloadFinish
                // again.
                getReactInstanceManager().removeReactInstanceEventListener(this);
                listener.preloadFinish(WubaRN.this);
            }
        });
        manager.createReactContextInBackground();
    }

    /**
     * Loads the page's business bundle into the engine.
     */
    public synchronized void loadBuzBundle(BundleInfo bundleInfo, RNPerformanceBean performanceBean) {
        mBundleId = bundleInfo.getBundleID();
        // Reads the field directly so no core-bundle manager is created here only to be replaced.
        ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        if (context != null) {
            // With a live context, the business file is evaluated in the same JS runtime, on top
            // of the core already there.
            JSBundleLoader.createFileLoader(bundleInfo.getBundlePath())
                    .loadScript((CatalystInstanceImpl) context.getCatalystInstance());
        } else if (!mDevSupport) {
            // Without a running core the business bundle becomes the engine's bundle.
            if (mReactInstanceManager != null) {
                // The old manager never got a context, so it is destroyed before its replacement
                // is built; in debug this branch is skipped and nothing is loaded here.
                mReactInstanceManager.destroy();
            }
            mReactInstanceManager = createReactInstanceManager(bundleInfo.getBundlePath());
            // The new manager starts in BEFORE_CREATE; a page that is already resumed gets no
            // further onResume until after its next pause, so it is resumed here.
            if (mResumedActivity != null) {
                mReactInstanceManager.onHostResume(mResumedActivity, mBackBtnHandler);
            }
        }
        // Set even when nothing was loaded in debug, so the flag only records that this method
        // ran.
        mHadLoadBuz = true;
        if (performanceBean != null) {
            performanceBean.excuteFinish = System.currentTimeMillis();
        }
        WubaRNLogger.d("loadBuzBundle", bundleInfo);
    }

    /**
     * Starts the JS component in rootView.
     */
    public void start(ReactRootView rootView, String componentName, Bundle initParams, String bundleId) {
        if (!TextUtils.isEmpty(bundleId)) {
            mBundleId = bundleId;
        }
        if (mDevSupport) {
            // In debug, loadBuzBundle is never needed, so starting the component counts as loaded.
            mHadLoadBuz = true;
        }
        rootView.startReactApplication(getReactInstanceManager(), componentName, initParams);
    }

    public boolean isHadLoadBuz() {
        return mHadLoadBuz;
    }

    public void onResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        mResumedActivity = activity;
        mBackBtnHandler = handler;
        getReactInstanceManager().onHostResume(activity, handler);
    }

    public void onPause(Activity activity) {
        // Cleared first so loadBuzBundle will not resume a rebuilt manager for a paused page.
        mResumedActivity = null;
        getReactInstanceManager().onHostPause(activity);
    }

    /**
     * The page is gone: the engine is torn down.
     */
    public synchronized void onDestroy(Activity activity) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(activity);
            mReactInstanceManager.destroy();
        }
        // The fields drop the finished activity and its handler, and the loaded flag goes back to
        // false.
        mHadLoadBuz = false;
        mResumedActivity = null;
        mBackBtnHandler = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Sends a device event to JS; dropped while the engine has no React context.
     */
    public void emitEvent2React(String eventName, Object data) {
        ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }

    private File coreBundle() {
        // Asks BundleFileManager for the core file on every call, after prepare(mContext); callers
        // check exists() because the file may be absent.
        return BundleFileManager.getInstance().prepare(mContext).getCoreBundleFile();
    }

    private ReactInstanceManager createReactInstanceManager(String bundleFile) {
        List<ReactPackage> packages = new ArrayList<>();
        for (WubaBaseReactPackage reactPackage : RNPackageContainer.getInstance().getPackages(WubaBaseReactPackage.class)) {
            // Attached before being handed to the builder, so the wrappers the package later makes
            // know this engine and its fragment id.
            reactPackage.attach(this);
            packages.add(reactPackage);
        }
        // The Application cast relies on mContext holding the application context stored by the
        // constructor.
        com.facebook.react.ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication((Application) mContext)
                .addPackages(packages)
                .setUseDeveloperSupport(mDevSupport)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        // mExceptionCallBack is read when the exception happens, so a callback set
                        // after the manager was built still receives it; without one,
                        // WubaRNManager handles it.
                        WubaRNLogger.e(e);
                        if (mExceptionCallBack != null) {
                            mExceptionCallBack.catchException(e);
                        } else {
                            WubaRNManager.getInstance().handleException(mContext, e);
                        }
                    }
                });
        // Debug loads from the dev server under the main module path; release loads the given
        // file, either the core or the business bundle.
        if (mDevSupport) {
            builder.setJSMainModulePath(mMainModule);
        } else {
            builder.setJSBundleFile(bundleFile);
        }
        return builder.build();
    }
}
