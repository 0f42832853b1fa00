/*
 * Preloads one RN bundle. It asks the update service for the latest version, compares it with the
 * cached one, and downloads and applies the zip only when the two differ. The result goes to an
 * optional callback, and each stage is written to the action log. Control runs from applyPreload
 * to the request subscriber, then to startBundleUpdate for the download, and after a failed
 * download to deleteTmpBundleZip for cleanup. Every subscriber observes on the Android main
 * thread, so callbacks and logging always run there.
 */
package com.dortefen.rn.preload;

import com.dortefen.rn.RNUpdateService;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.net.bean.RNUpdateBean;
import com.dortefen.rn.performance.RNUpdateActionLog;
import com.dortefen.rn.strategy.BundleFileManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class WubaRNPreload {

    public static void applyPreload(final String bundleId, final IWubaPreloadCallback preloadCallback){
        /**
         * 日志打点
         */
        RNUpdateActionLog.applyPreload(bundleId);

        String cacheVersion;
        // A missing info record or a missing bundle file both count as no cache and give "0", so
        // any other server version triggers a download.
        BundleInfo bundleInfo = BundleFileManager.getInstance().readbuzBundleInfoByBundleID(bundleId);
        if(bundleInfo != null && bundleInfo.isBundleFileExist()){
            cacheVersion = bundleInfo.getVersion();
        } else {
            cacheVersion = "0";
        }

        /**
         * 日志打点
         */
        RNUpdateActionLog.getResourceStart("preload", bundleId, cacheVersion);

        // The subscribers read this copy, and onNext then gives it the local name cacheVersion
        // again.
        String wCacheVersion = cacheVersion;
        RNUpdateService.getInstance()
                .requestSingleBundleUpdate(bundleId, cacheVersion, WubaRNManager.getInstance().getCoreVersion())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RNUpdateBean>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do here
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The callback is optional, so every use checks it for null.
                        if(preloadCallback != null) {
                            preloadCallback.onPreloadFailed("Request getResources fail: " + throwable.getMessage());
                        }

                        /**
                         * 日志打点
                         */
                        RNUpdateActionLog.getResourceEnd("preload", bundleId, wCacheVersion, "", false);
                    }

                    @Override
                    public void onNext(RNUpdateBean rnUpdateBean) {
                        // Setting the requested id here lets startBundleUpdate, its logs and the
                        // zip cleanup rely on getBundleId().
                        rnUpdateBean.setBundleId(bundleId);

                        String newVersion = String.valueOf(rnUpdateBean.getVer());
                        String cacheVersion = wCacheVersion;

                        /**
                         * 日志打点
                         */
                        RNUpdateActionLog.getResourceEnd("preload", bundleId, cacheVersion, newVersion, true);

                        // The comparison is textual, not numeric: cached "12" against ver 12
                        // counts as up to date, while cached "012" would differ. Any difference,
                        // including a server version older than the cache, starts a download.
                        if(!cacheVersion.equals(newVersion)) {
                            // 开始更新Bundle
                            startBundleUpdate(rnUpdateBean, preloadCallback);
                        } else {
                            if(preloadCallback != null) {
                                preloadCallback.onPreloadSuccess();
                            }
                        }
                    }
                });
    }

    private static void startBundleUpdate(final RNUpdateBean rnUpdateBean,
                                          final IWubaPreloadCallback preloadCallback) {
        final String newVersion = String.valueOf(rnUpdateBean.getVer());

        /**
         * 日志打点
         */
        RNUpdateActionLog.bundleStart("preload", rnUpdateBean.getBundleId(), newVersion);

        // The download and apply run on the io scheduler, and the result is delivered on the main
        // thread.
        RNUpdateService.getInstance()
                .downloadZipAndUpdate(WubaRNManager.getInstance().getAppContext(), rnUpdateBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BundleInfo>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do here
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(preloadCallback != null) {
                            preloadCallback.onPreloadFailed("Download bundle zip fail: " + throwable.getMessage());
                        }

                        /**
                         * 日志打点
                         */
                        RNUpdateActionLog.bundleEnd("preload", rnUpdateBean.getBundleId(), newVersion, false);

                        // A failed download removes the leftover zip; the callback has already
                        // been told of the failure, so the cleanup result is only logged.
                        deleteTmpBundleZip(rnUpdateBean.getBundleId());
                    }

                    @Override
                    public void onNext(BundleInfo bundleInfo) {
                        // Success is reported to the callback before bundle_end is logged.
                        if(preloadCallback != null) {
                            preloadCallback.onPreloadSuccess();
                        }

                        /**
                         * 日志打点
                         */
                        RNUpdateActionLog.bundleEnd("preload", rnUpdateBean.getBundleId(), newVersion, true);
                    }
                });
    }

    private static void deleteTmpBundleZip(String bundleId) {
        BundleFileManager.getInstance().deleteBundleZip(bundleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do here
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed deletion is only logged by its message, and nothing is retried.
                        WubaRNLogger.e(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Boolean isSuccessful) {
                        WubaRNLogger.i("WubaRNPreload deleteTmpBundleZip isSuccessful = " + isSuccessful);
                    }
                });
    }
}
