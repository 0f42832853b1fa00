// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.AppRegistry;

/** The view a JS root component renders into; it asks JS to run the component once the context is ready. */
public class ReactRootView extends FrameLayout {
    private static int sNextRootViewTag = 1;

    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private int mRootViewTag;
    private boolean mIsAttachedToInstance;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (!mReactInstanceManager.hasStartedCreatingInitialContext()) {
            mReactInstanceManager.createReactContextInBackground();
        }
        mReactInstanceManager.attachRootView(this);
    }

    void runApplication(ReactContext reactContext) {
        if (mIsAttachedToInstance) {
            return;
        }
        mIsAttachedToInstance = true;
        mRootViewTag = sNextRootViewTag++;
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", mRootViewTag);
        if (mAppProperties != null) {
            WritableMap initialProps = Arguments.createMap();
            for (String key : mAppProperties.keySet()) {
                Object value = mAppProperties.get(key);
                // This stub turns every property value into a string, and null stays null. React
                // Native converts the Bundle with its value types kept, so numbers and booleans
                // reach JS as numbers and booleans.
                initialProps.putString(key, value == null ? null : String.valueOf(value));
            }
            appParams.putMap("initialProps", initialProps);
        }
        reactContext.getJSModule(AppRegistry.class).runApplication(mJSModuleName, appParams);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
            if (mIsAttachedToInstance && reactContext != null) {
                reactContext.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(mRootViewTag);
            }
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
        mIsAttachedToInstance = false;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }
}
