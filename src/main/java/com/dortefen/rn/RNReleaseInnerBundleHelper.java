/*
 * Singleton whose release() returns an Observable that emits true once the bundle store is usable.
 * The app version last released is kept in a private SharedPreferences file. If it equals the
 * current app version, the store is only prepared and true is emitted at once. Otherwise the store
 * is cleared, the bundles from assets are released, and the version is recorded only when that
 * release reports success. A failed release is therefore tried again on the next call.
 */
package com.dortefen.rn;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.rn.strategy.BundleFileManager;

import rx.Observable;
import rx.functions.Func1;

/**
 * Releases the bundles shipped in assets/rn.zip into the bundle store, once per app version: a new
 * app version clears the store first, as its shipped bundles replace the ones of the old version.
 */
public class RNReleaseInnerBundleHelper {
    private static final String SP_NAME = "wuba_rn_release";
    private static final String KEY_RELEASED_VERSION = "released_app_version";
    private static final RNReleaseInnerBundleHelper instance = new RNReleaseInnerBundleHelper();

    public static RNReleaseInnerBundleHelper getInstance() {
        return instance;
    }

    private RNReleaseInnerBundleHelper() {
    }

    /**
     * Emits true when the store is ready.
     */
    public Observable<Boolean> release(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        final String appVersion = WubaRNManager.getInstance().getAppVersionCodeStr();
        final BundleFileManager files = BundleFileManager.getInstance();
        if (appVersion.equals(sp.getString(KEY_RELEASED_VERSION, null))) {
            files.prepare(context);
            return Observable.just(true);
        }
        // releaseBundleFromAssets points the store at this context's files directory first.
        Observable<Boolean> release = files.releaseBundleFromAssets(context);
        return files.clearReleasedBundles()
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean cleared) {
                        // concatMap subscribes to the release only after clearReleasedBundles
                        // emits. The cleared flag is ignored, so a clear that reports false still
                        // goes on to the release.
                        return release;
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean released) {
                        // Only success is recorded. False passes through unsaved, so the next call
                        // clears and releases again.
                        if (released) {
                            sp.edit().putString(KEY_RELEASED_VERSION, appVersion).apply();
                        }
                        return released;
                    }
                });
    }
}
