/*
 * Binds a Fragment to a React Native page. The constructor finds the container view id from the
 * fragment's WubaRNVector annotation, or from a method tagged ReactRootViewContainer. It then
 * creates an RNCommonPresenter and, when the fragment implements IWubaRNVector, initialises that
 * presenter with the fragment's protocol. Lifecycle callbacks go to wubaRN's React instance
 * manager, to the presenter, and to JavaScript as events. Release bundles load through the
 * presenter from cache and are then hot-updated, while loadDebug builds and starts its own WubaRN.
 * Each load builds a fresh ReactRootView in createRootView, and overloadReactRootView swaps that
 * view into the container that createRootView caches.
 */
package com.dortefen.rn;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.dortefen.rn.annotation.ReactRootViewContainer;
import com.dortefen.rn.annotation.WubaRNVector;
import com.dortefen.rn.common.IPresenter;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.rn.common.RNCommonPresenter;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.debug.DevHelper;
import com.dortefen.rn.switcher.RNDebugSwitcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Subscriber;

public final class _WubaRNTrigger implements IWubaRNTrigger, IPresenter {

    private Fragment mFragment;
    /**
     * Looked up from containerId on the fragment's view by createRootView and kept until onDestroy
     * clears it.
     */
    private ViewGroup containerView;
    private int containerId;
    /**
     * Set only by loadDebug, so on release loads it stays null and every host-lifecycle call or JS
     * event guarded on it does nothing.
     */
    private WubaRN wubaRN;
    private RNCommonPresenter presenter;
    private IWubaRNVector vector;
    /**
     * Read from the fragment once in the constructor; doHotUpdate reuses it to reinitialise the
     * presenter.
     */
    private String mProtocol;

    public _WubaRNTrigger(Fragment fragment) {
        mFragment = fragment;
        Class clas = fragment.getClass();
        WubaRNVector wubaRNVector = (WubaRNVector) clas.getAnnotation(WubaRNVector.class);
        // Without the annotation the constructor stops here, leaving containerId at 0 and
        // presenter, vector and mProtocol null.
        if (wubaRNVector == null) {
            return;
        }
        int id = wubaRNVector.containerId();
        // An id of 0 means the annotation gave none, so the first declared method tagged
        // ReactRootViewContainer is invoked on the fragment for it; later tagged methods are
        // ignored, and a reflection failure leaves id at 0.
        if (id == 0) {
            Method[] methods = clas.getDeclaredMethods();
            for (Method method : methods) {
                ReactRootViewContainer reactRootViewContainer = method.getAnnotation(ReactRootViewContainer.class);
                if (reactRootViewContainer != null) {
                    try {
                        id = (int) method.invoke(fragment);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        // Still 0 means no container was found, so no presenter is created.
        if (id == 0) {
            return;
        }
        this.containerId = id;
        presenter = new RNCommonPresenter(this);
        if (mFragment instanceof IWubaRNVector) {
            vector = (IWubaRNVector) mFragment;
            mProtocol = vector.getProtocol();
            presenter.initRN(mFragment.getContext(), mProtocol);
            presenter.bind(vector);
            // An RNCommonFragment registers its fragment delegate as the holder; any other
            // fragment registers itself.
            if (mFragment instanceof RNCommonFragment) {
                WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "_WubaRNTrigger() registHolder", mFragment);
                presenter.registHolder(((RNCommonFragment) mFragment).getFragmentDelegate());
            } else {
                WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "_WubaRNTrigger() registHolder", mFragment);
                presenter.registHolder(mFragment);
            }
        }
        // Reached whenever a container id was found, even when the fragment is not an
        // IWubaRNVector.
        DevHelper.getInstance().startDevHelper(fragment.getActivity().getApplicationContext());
    }


    /**
     * Does nothing once the fragment is detached; otherwise it resumes the React host first, then
     * the presenter, then tells JS both through the presenter and with a view_resume event.
     */
    @Override
    public void onResume() {
        WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "onResume()", mFragment.isAdded(), wubaRN);
        if (!mFragment.isAdded()) {
            return;
        }
        if (wubaRN != null) {
            wubaRN.getReactInstanceManager().onHostResume(mFragment.getActivity());
        }
        presenter.onResume(mFragment);
        presenter.emitPageResume2JS();
        sendEventToJs("view_resume", null);
    }

    /**
     * Mirror of onResume, ending with a view_pause event to JavaScript.
     */
    @Override
    public void onPause() {
        WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "onPause()", mFragment.isAdded(), wubaRN);
        if (!mFragment.isAdded()) {
            return;
        }
        if (wubaRN != null) {
            wubaRN.getReactInstanceManager().onHostPause(mFragment.getActivity());
        }
        presenter.onPause(mFragment);
        presenter.emitPagePause2JS();
        sendEventToJs("view_pause", null);
    }

    /**
     * Tears down in order: stop the dev helper, pause the presenter, destroy the React host, and
     * unmount the root view in the container. It then drops the cached container, destroys the
     * presenter, and removes this trigger and the fragment registered under wubaRN's id.
     */
    @Override
    public void onDestroy() {
        WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "onDestroy");
        DevHelper.getInstance().stopDevHelper(mFragment.getActivity().getApplicationContext());
        presenter.onPause(mFragment);
        if (wubaRN != null) {
            wubaRN.getReactInstanceManager().onHostDestroy(mFragment.getActivity());
        }
        if (null != containerView) {
            // Only the container's first child is checked and unmounted here.
            View view = containerView.getChildAt(0);
            if (null != view && view instanceof ReactRootView) {
                ((ReactRootView) view).unmountReactApplication();
            }
        }
        containerView = null;
        presenter.onDestroy(mFragment);
        WubaRNTrigger.remove(mFragment);

        if (wubaRN != null) {
            WubaRNManager.getInstance().removeRNFragment(wubaRN.getFragmenetID());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mFragment.isAdded()) {
            return;
        }
        // A debug WubaRN, when present, takes the result instead of the presenter.
        if (wubaRN != null) {
            wubaRN.onActivityResult(mFragment.getActivity(), requestCode, resultCode, data);
        } else {
            presenter.onActivityResult(mFragment.getActivity(), requestCode, resultCode, data);
        }
    }


    /**
     * Loads the cached release bundle into a new root view. When the cache observable emits true,
     * a hot update follows into a second new root view. Errors are only logged.
     */
    @Override
    public void loadRelease() {
        WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "start load cache release bundle");
        presenter.loadCache(createRootView()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "load cache completed");
                WubaRNLogger.i("Load cache completed.");
            }

            @Override
            public void onError(Throwable e) {
                WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "load cache error", e);
                WubaRNLogger.e(e);
            }

            @Override
            public void onNext(Boolean loadCache) {
                if (loadCache) {
                    WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "start hot update");
                    presenter.doHotUpdate(createRootView());
                }
            }
        });
    }

    /**
     * Builds a WubaRN for the "index" entry, registers the fragment under its fragment id and
     * starts the "Wuba" component. In debug mode createRootView has already added that view to the
     * container. The exception callback logs each error and forwards it to the vector when one is
     * set.
     */
    @Override
    public void loadDebug() {
        WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "start load debug bundle");
        if (!mFragment.isAdded()) {
            WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "load debug bundle failed: fragment is not added");
            return;
        }
        ReactRootView view = createRootView();
        wubaRN = new WubaRN(mFragment.getContext(), "index");
        wubaRN.setExceptionCallback(new WubaRN.ExceptionCallBack() {
            @Override
            public void catchException(Exception e) {
                WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "load debug bundle catch exception: ", Log.getStackTraceString(e));
                if (null != vector) {
                    vector.exception(e);
                }
            }
        });
        // The fragment's context is cast to DefaultHardwareBackBtnHandler, so the hosting activity
        // must implement it or a ClassCastException is thrown.
        wubaRN.onResume(mFragment.getActivity(), (DefaultHardwareBackBtnHandler) mFragment.getContext());
        WubaRNManager.getInstance().registFragmentByFragmentID(wubaRN.getFragmenetID(), mFragment);
        wubaRN.start(view, "Wuba", null, presenter.getBundleid());
        DevHelper.getInstance().setReactInstanceManager(wubaRN.getReactInstanceManager());
    }

    @Override
    public RNCommonBean getProtocolData() {
        return presenter.getProtocolData();
    }

    /**
     * Every event goes to the presenter and, when wubaRN is set, straight to JS. For
     * prepare_finish_page it also runs back handling on the presenter and the React host, then
     * emits prepare_finish_page to JS a second time, with null instead of map.
     */
    @Override
    public void emitEvent2JS(String type, Object map) {
        presenter.emitEvent2React(type, map);
        sendEventToJs(type, map);
        if ("prepare_finish_page".equals(type)) {
            presenter.onBackPressed();
            if (wubaRN != null) {
                wubaRN.getReactInstanceManager().onBackPressed();
                ReactContext currentReactContext = wubaRN.getReactInstanceManager().getCurrentReactContext();
                if (null != currentReactContext) {
                    currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("prepare_finish_page", null);
                }
            }
        }
    }

    @Override
    public boolean isBundleHadLoaded() {
        return presenter.isBundleHadLoaded();
    }

    /**
     * Posts the reload to the UI thread because createRootView creates views; the reload is
     * skipped when the activity is missing, finishing or destroyed.
     */
    @Override
    public void reloadBundle() {
        if (mFragment != null) {
            Activity activity = mFragment.getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.reloadBundle(createRootView());
                    }
                });
            }
        }
    }

    @Override
    public void doHotUpdate(boolean forceReInit) {
        if (!mFragment.isAdded() || presenter == null) {
            WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "doHotUpdate failed: fragment is added==", mFragment.isAdded(), ", mPresenter is null==", presenter == null);
            return;
        }
        WubaRNManager.getInstance().writeLog(_WubaRNTrigger.class, "doHotUpdate: forceRefresh=", forceReInit, ", mProtocol=", mProtocol);
        // Only forceReInit with a non-empty protocol reinitialises the presenter; forceReInit
        // without a protocol just hot-updates.
        if (forceReInit && !TextUtils.isEmpty(mProtocol)) {
            presenter.initRN(mFragment.getContext(), mProtocol);
        }
        presenter.doHotUpdate(createRootView());
    }

    @Override
    public void statistics(String event, long duration) {
        presenter.statistics(event, duration);
    }

    @Override
    public boolean isDebug() {
        return RNDebugSwitcher.getInstance().isDebug();
    }

    /**
     * Returns null when the fragment is detached or has no view, and callers hand that null to the
     * presenter. Otherwise each call makes a new gesture-handler root view that fills its parent,
     * and adds it to the container only in debug mode.
     */
    private ReactRootView createRootView() {
        if (!mFragment.isAdded() || mFragment.getView() == null) {
            return null;
        }
        if (null == containerView) {
            // Looked up once and cached; onDestroy resets it to null.
            containerView = mFragment.getView().findViewById(containerId);
        }
        ReactRootView rootView = new RNGestureHandlerEnabledRootView(mFragment.getContext());
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isDebug()) {
            containerView.addView(rootView);
        }
        return rootView;
    }

    /**
     * Skipped silently until wubaRN exists and its React context has been created.
     */
    private void sendEventToJs(String type, Object map) {
        if (null != wubaRN) {
            ReactContext currentReactContext = wubaRN.getReactInstanceManager().getCurrentReactContext();
            if (null != currentReactContext) {
                currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(type, map);
            }
        }
    }

    /**
     * Replaces the container's React content: older root views are unmounted and removed, other
     * children are hidden, and the new view is appended last. Does nothing before createRootView
     * has found the container.
     */
    @Override
    public void overloadReactRootView(ReactRootView reactRootView) {
        if (containerView == null) {
            return;
        }
        int childCount = containerView.getChildCount();
        // Walks backwards so that removing a child does not shift the ones still to visit; with 3
        // children it visits indexes 2, 1 and 0.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = containerView.getChildAt(i);
            if (child instanceof ReactRootView) {
                ((ReactRootView) child).unmountReactApplication();
                containerView.removeView(child);
            } else {
                child.setVisibility(View.GONE);
            }
        }
        containerView.addView(reactRootView);
    }
}
