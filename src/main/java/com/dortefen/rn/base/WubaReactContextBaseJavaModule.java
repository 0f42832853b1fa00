/*
 * Base for the app's native modules, built with a ReactApplicationContextWrapper. It registers
 * itself for lifecycle and activity events and gives empty hooks that subclasses override. The
 * fragment id in the wrapper is used to look up the page's delegate and fragment through
 * WubaRNManager, and getActivity falls back to that fragment's activity.
 */
package com.dortefen.rn.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.RNCommonFragmentDelegate;

/**
 * A native module of the app: named after its class for JS, told of the host's lifecycle and
 * activity results, and able to reach the page its engine serves.
 */
public abstract class WubaReactContextBaseJavaModule extends ReactContextBaseJavaModule
        implements LifecycleEventListener, ActivityEventListener {

    private final ReactApplicationContextWrapper wrapper;

    public WubaReactContextBaseJavaModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        wrapper = reactContext;
        // Registering through the wrapper puts the module on the engine's real context, so it
        // hears host resume, pause, destroy and activity results.
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // Two module classes with the same simple name in different packages therefore reach JS
        // under the same name.
        return getClass().getSimpleName();
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Whether a module may replace one of the same name is decided once, by WubaRNManager, for
        // all modules.
        return WubaRNManager.getInstance().canOverrideExistingModule();
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    public int getFragmentId() {
        return wrapper.getFragmentId();
    }

    public String getBundleId() {
        return wrapper.getBundleId();
    }

    @SuppressWarnings("deprecation")
    public RNCommonFragmentDelegate getFragmentDelegate() {
        // Looked up through WubaRNManager by this engine's fragment id; that id is 0 when the
        // package was never attached.
        return WubaRNManager.getInstance().getRNCommonFragmentDelegateByFragmentId(getFragmentId());
    }

    public Fragment getFragment() {
        return WubaRNManager.getInstance().getFragmentByFragmentID(getFragmentId());
    }

    /**
     * The activity in front of the engine, else the one holding its page.
     */
    public Activity getActivity() {
        // Falls back to the page fragment's activity when the context has no current activity,
        // e.g. before the host resumed; it can still be null.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            Fragment fragment = getFragment();
            if (fragment != null) {
                activity = fragment.getActivity();
            }
        }
        return activity;
    }
}
