/*
 * Drives a React Native page hosted in a fragment. It parses a JSON protocol into a bundle
 * description, gets the engine wrapper for that bundle id, and loads the bundle into a
 * ReactRootView. It asks the server for the bundle's latest version and downloads it when the
 * local copy cannot be reused. In sync mode the downloaded bundle is loaded at once; in async mode
 * the cached bundle is shown first, results go only to AsyncUpdateCallbackHolder, and the host
 * calls reloadBundle later. initRN must run first, because nearly every other method reads the
 * bean, the engine and the statistics it sets; bind supplies the view callbacks that receive
 * progress and errors.
 */
package com.dortefen.rn.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;
import com.dortefen.rn.RNUpdateService;
import com.dortefen.rn.WubaRN;
import com.dortefen.rn.WubaRNCache;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.asyncupdate.AsyncUpdateCallbackHolder;
import com.dortefen.rn.common.asyncupdate.HotUpdateInfo;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.common.vector.IWubaDataVector;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.debug.WubaRNExceptionHandler;
import com.dortefen.rn.net.bean.RNUpdateBean;
import com.dortefen.rn.performance.RNPerformanceBean;
import com.dortefen.rn.performance.RNUpdateActionLog;
import com.dortefen.rn.strategy.cache.ReactNative;
import com.dortefen.rn.strategy.statistics.WubaRNStatistics;
import com.dortefen.rn.strategy.statistics.operations.APIResponseSSOperation;
import com.dortefen.rn.strategy.statistics.operations.BuzAPISSOperation;
import com.dortefen.rn.strategy.statistics.operations.BuzRenderTimeSSOperation;
import com.dortefen.rn.strategy.statistics.operations.EngineInitSSOperation;
import com.dortefen.rn.strategy.statistics.operations.RNTotalTimeSSOperation;
import com.dortefen.rn.switcher.RNDebugSwitcher;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RNCommonPresenter {
    /**
     * Engine wrapper for the current bundle. It is replaced by a new wrapper after a successful
     * download, so every later call acts on the downloaded bundle.
     */
    private ReactNative mReactNative;
    /**
     * Server reply stored by doHotUpdate; downloadBundleAndUpdate returns at once while this is
     * still null.
     */
    private RNUpdateBean mRNUpdateBean;
    private WubaRNStatistics mWubaRNStatistics;
    private RNCommonBean mRNCommonBean;
    private WubaRNExceptionHandler mWubaRNExceptionHandler;
    /**
     * Raw protocol JSON as passed to initRN, used in error messages and by getProtocolContent.
     */
    private String mProtocol;

    /**
     * Host hook that may substitute the ReactRootView just before the engine starts rendering.
     */
    private IPresenter mPresenter;
    /**
     * View-side callbacks for load, update and error states. loadRN also casts it to Fragment, so
     * the bound object must be a Fragment.
     */
    private IWubaRNVector mVector;
    /**
     * The two registered holders are filed under the engine's fragment id in loadRN, together with
     * their jump protocol.
     */
    private RNCommonFragmentDelegate mRnCommonFragmentDelegate;
    private Fragment mFragment;

    /**
     * Either "sync" or "async", taken from the protocol in initRN and passed to every
     * RNUpdateActionLog call.
     */
    private String mUpdateMode = "sync";
    /**
     * Collects timestamps across the enter, fetch, download and load steps and is handed to
     * loadBuzBundle with the bundle.
     */
    private final RNPerformanceBean mPerformanceBean = new RNPerformanceBean();

    /**
     * Holds the application context rather than the one passed in, so the asynchronous callbacks
     * below never keep an Activity reachable.
     */
    private Context mContext;

    public RNCommonPresenter(IPresenter iPresenter) {
        this.mPresenter = iPresenter;
    }

    public void bind(IWubaRNVector iWubaRNVector) {
        this.mVector = iWubaRNVector;
    }

    /**
     * Parses the protocol and sets up the engine and statistics. If parsing fails or yields null,
     * the handler is told and a default bean is used instead, so later calls still have a bean to
     * read.
     */
    public void initRN(Context context, String protocol) {
        this.mProtocol = protocol;
        this.mContext = context.getApplicationContext();
        try {
            Gson gson = new Gson();
            // Gson throws on malformed JSON. The exception is only printed, and the field keeps
            // its previous value, which is null on the first call.
            mRNCommonBean = gson.fromJson(protocol, RNCommonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWubaRNExceptionHandler = WubaRNManager.getInstance().getExceptionHandler();
        if (null != mRNCommonBean) {
            // The manager may return null, for example when it holds no engine for the id; later
            // methods check for this.
            mReactNative = WubaRNManager.getInstance().getReactNative(context, mRNCommonBean.getBundleid());
            if (mReactNative != null) {
                // The callback holds this presenter weakly, so the long-lived engine does not pin
                // it.
                mReactNative.getWubaRN().setExceptionCallback(new RNExceptionCallBack(this));
            }
            // Built only once per presenter. A second initRN call keeps the statistics tied to the
            // first bundle id.
            if (null == mWubaRNStatistics) {
                mWubaRNStatistics = new WubaRNStatistics.Builder()
                        .assemble(new APIResponseSSOperation())
                        .assemble(new BuzAPISSOperation())
                        .assemble(new BuzRenderTimeSSOperation())
                        .assemble(new EngineInitSSOperation())
                        .assemble(new RNTotalTimeSSOperation())
                        .build(mRNCommonBean.getBundleid());
            }
        } else {
            // In this branch mReactNative and the statistics are left as they were, so a bad
            // protocol usually leaves no engine to load.
            if (mWubaRNExceptionHandler != null) {
                mWubaRNExceptionHandler.handleException(context, new Exception("ProtocolException: protocol is " + this.mProtocol));
            }

            mRNCommonBean = RNCommonBean.getDefaultInstance();
        }
        if (mRNCommonBean != null) {
            // 同步更新或异步更新
            mUpdateMode = mRNCommonBean.isAsyncUpdate() ? "async" : "sync";

            mPerformanceBean.updateMode = mUpdateMode;
            // Entry time is the base for the performance timeline that later steps extend.
            mPerformanceBean.enterTime = System.currentTimeMillis();

            RNUpdateActionLog.in(mUpdateMode, mRNCommonBean.getBundleid());
        }
    }

    public RNCommonBean getProtocolData() {
        return mRNCommonBean;
    }

    public void registHolder(RNCommonFragmentDelegate fragmentDelegate) {
        this.mRnCommonFragmentDelegate = fragmentDelegate;
    }

    public void registHolder(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void onResume(Fragment fragment) {
        // The engine's resume call needs a DefaultHardwareBackBtnHandler, so nothing is forwarded
        // when the host activity does not implement one.
        if(mReactNative != null && fragment.getActivity() instanceof DefaultHardwareBackBtnHandler){
            WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "onResume");
            mReactNative.getWubaRN().onResume(fragment.getActivity(), (DefaultHardwareBackBtnHandler) fragment.getActivity());
        }
    }

    public void onPause(Fragment fragment) {
        if(mReactNative != null){
            WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "onPause");
            mReactNative.getWubaRN().onPause(fragment.getActivity());
        }
    }

    /**
     * Besides destroying the engine, clears every registry entry keyed by the engine's fragment
     * id, the same id that loadRN registered under.
     */
    public void onDestroy(Fragment fragment) {
        if(mReactNative != null){
            WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "onDestroy");
            mReactNative.getWubaRN().onDestroy(fragment.getActivity());

            int fragmentid = getFragmentid();
            WubaRNManager.getInstance().removeRNFragment(fragmentid);
            WubaRNManager.getInstance().removeWubaRNTrigger(fragmentid);
            AsyncUpdateCallbackHolder.getInstance().removeCache(getFragmentid());
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mReactNative != null) {
            mReactNative.getWubaRN().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Wraps the protocol under a "content" key. For example, {"bundleid":"12"} becomes
     * {"content":{"bundleid":"12"}}. It returns an empty string when the protocol is not a JSON
     * object.
     */
    public String getProtocolContent() {
        try {
            JSONObject json = new JSONObject(mProtocol);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", json);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports a protocol problem to the view when the bean is missing, the protocol is empty or
     * the bundle id is empty; otherwise it does nothing. It runs after each main step so the view
     * can switch to an error state.
     */
    private void protocolError() {
        if (mRNCommonBean == null || TextUtils.isEmpty(mProtocol)
                || TextUtils.isEmpty(mRNCommonBean.getBundleid())) {
            if (null != mVector) {
                mVector.exception(new Exception("ProtocolException: protocol is " + mProtocol));
            }
        }
    }

    /**
     * Fast path for async mode. The cached bundle is shown only when an engine exists, its bundle
     * file is on disk and the protocol asks for async. In every other case true is emitted at once
     * and loading waits for doHotUpdate.
     */
    public Observable<Boolean> loadCache(final ReactRootView reactRootView) {
        if (mReactNative == null || !mReactNative.getBundleInfo().isBundleFileExist()
                || mRNCommonBean == null || !mRNCommonBean.isAsyncUpdate()) {
            protocolError();
            // Example: async was requested but the engine or local file is missing. The bean is
            // switched to sync, so doHotUpdate and the download path treat this page as sync and
            // load the bundle after fetching it.
            if (mRNCommonBean != null && mRNCommonBean.isAsyncUpdate()) {
                // 本地bundle文件不存在，强制改为同步模式
                mRNCommonBean.setAsyncUpdate(false);
            }
            return Observable.just(true);
        }

        // Showing the page is deferred until subscription and kept on the main thread, because it
        // touches the root view.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 若要进行异步更新，则上来就显示RN页面内容 并开始加载RN Bundle文件
                showContentAndLoadBundle(reactRootView);

                subscriber.onNext(true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 进行热更新，拉取单个bundle的更新信息
     * 若有新的bundle文件，则会下载到本地，并重新加载RN Bundle文件，刷新页面状态
     */
    public void doHotUpdate(final ReactRootView reactRootView) {
        // Needs both a parsed bean and a root view; without either, no request is made.
        if (mRNCommonBean == null || reactRootView == null) {
            return;
        }

        if (mWubaRNStatistics != null) {
            mWubaRNStatistics.recordTimeStamp("RN_fetch_bundle_start", System.currentTimeMillis());
        }

        mPerformanceBean.fetchResourceStartTime = System.currentTimeMillis();
        RNUpdateActionLog.getResourceStart(mUpdateMode, mRNCommonBean.getBundleid(), getRNCacheVersion());

        // Only sync mode shows an update in progress. In async mode the cached page is already
        // visible from loadCache.
        if (null != mVector && !mRNCommonBean.isAsyncUpdate()) {
            mVector.startHotUpdate();
            protocolError();
        }

        RNUpdateService.getInstance()
                .requestSingleBundleUpdate(
                        mRNCommonBean.getBundleid(),
                        mReactNative == null ? "0" : mReactNative.getBundleInfo().getVersion(),
                        WubaRNManager.getInstance().getCoreVersion())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RNUpdateBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "doHotUpdate catch error, exception: ", Log.getStackTraceString(e));

                        if (mWubaRNStatistics != null) {
                            mWubaRNStatistics.recordTimeStamp("RN_fetch_bundle_end", System.currentTimeMillis());
                        }

                        mPerformanceBean.fetchResourceEndTime = System.currentTimeMillis();
                        String version = getRNCacheVersion();
                        RNUpdateActionLog.getResourceEnd(mUpdateMode, mRNCommonBean.getBundleid(), version, "", false);

                        // In async mode a failed check is reported with an empty server version
                        // and updated=false, so the host still gets a callback.
                        if (mRNCommonBean.isAsyncUpdate()) {
                            AsyncUpdateCallbackHolder.getInstance().onCheckForUpdate(getFragmentid(),
                                    null, new HotUpdateInfo(mRNCommonBean.getBundleid(), version, "", false));
                        }

                        WubaRNLogger.e(e);
                        try {
                            // Reporting may itself throw. That is caught here so the error path of
                            // the subscriber cannot fail.
                            reportException(e);
                        } catch (Exception e1) {
                            WubaRNLogger.e(e1);
                        }
                    }

                    @Override
                    public void onNext(RNUpdateBean rnUpdateBean) {
                        WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "request single bundle update response: ", rnUpdateBean);

                        if (mWubaRNStatistics != null) {
                            mWubaRNStatistics.recordTimeStamp("RN_fetch_bundle_end", System.currentTimeMillis());
                        }

                        mPerformanceBean.fetchResourceEndTime = System.currentTimeMillis();
                        String serverVersion = String.valueOf(rnUpdateBean.getVer());
                        String localVersion = getRNCacheVersion();
                        RNUpdateActionLog.getResourceEnd(mUpdateMode, mRNCommonBean.getBundleid(), localVersion, serverVersion, true);
                        if (mRNCommonBean.isAsyncUpdate()) {
                            // 服务端版本不为0且与本地版本不同时才有更新
                            boolean isUpdated = !serverVersion.equals("0") && !localVersion.equals(serverVersion);
                            AsyncUpdateCallbackHolder.getInstance().onCheckForUpdate(getFragmentid(),
                                    null, new HotUpdateInfo(mRNCommonBean.getBundleid(), localVersion, serverVersion, isUpdated));
                        }

                        // Stamps the reply with this page's bundle id before it is stored for the
                        // download step.
                        rnUpdateBean.setBundleId(mRNCommonBean.getBundleid());

                        mRNUpdateBean = rnUpdateBean;

                        // The on-disk bundle file for this id, checked below to decide whether the
                        // local copy can be reused.
                        File bundleFile = WubaRNManager.getInstance().getBundleFileManager(mContext).getBundleFileByID(mRNCommonBean.getBundleid());

                        // 只有当bundle原版本号不为空且不为空串，并且更新回来的bundle版本号为0或与当前原始bundle版本一致的时候（说明RN bundle文件没有更新）
                        // 才使用原有的bundle文件（根据bundle id指定的路径文件）并加载bundle文件
                        if (mReactNative != null && !TextUtils.isEmpty(mReactNative.getBundleInfo().getVersion())
                                && (rnUpdateBean.getVer() == 0 || mReactNative.getBundleInfo().getVersion().equals(String.valueOf(rnUpdateBean.getVer())))
                                && bundleFile != null && bundleFile.exists()) {
                            if (bundleFile.exists()) {
                                // JS页面没有加载完成时，同步模式下对JS页面进行初始化
                                if (!mReactNative.getWubaRN().isHadLoadBuz()) {
                                    WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "doHotUpdate: bundle file exists=true, file=", bundleFile.getAbsolutePath(), ", WubaRN.isHadLoadBuz==false, showContentAndLoadBundle() exec");
                                    if (!mRNCommonBean.isAsyncUpdate()) {
                                        showContentAndLoadBundle(reactRootView);
                                    }
                                } else {
                                    // The bundle is already running, so the view is only told that
                                    // loading is complete.
                                    WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "doHotUpdate: bundle file exists=true, file=", bundleFile.getAbsolutePath(), ", WubaRN.isHadLoadBuz==true, exec mVector.completeLoadBundle()");
                                    mVector.completeLoadBundle();
                                    protocolError();
                                }
                            } else {
                                WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "bundle hot update failed. "
                                        + "bundleId=", mReactNative == null ? "null" : mReactNative.getBundleID(),
                                        ", rnUpdateBean.ver=", rnUpdateBean.getVer(),
                                        ", original bundle version=", (mReactNative == null || mReactNative.getBundleInfo() == null || mReactNative.getBundleInfo().getVersion() == null) ? "empty" : mReactNative.getBundleInfo().getVersion(),
                                        ", bundleFile=", bundleFile.getAbsolutePath());
                                WubaRNLogger.e("bundle hot update failed. "
                                        + String.valueOf(mReactNative) == null ? "mReactNative is null, "
                                        : "bundleid = " + mReactNative.getBundleID() + "," + "server version = " + rnUpdateBean.getVer() + ","
                                        + mReactNative.getBundleInfo().getVersion() == null ? " original bundle version is empty, "
                                        : " original bundle version = " + mReactNative.getBundleInfo().getVersion() + "," + bundleFile == null ? "bundleFile not exist." : "");
                            }
                        } else {
                            // Logs the local version, or "empty", together with the server version
                            // and whether the file exists, before falling back to a download.
                            WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "doHotUpdate: start downloadBundleAndUpdate(), original bundle version=",
                                    (mReactNative == null || mReactNative.getBundleInfo() == null || mReactNative.getBundleInfo().getVersion() == null) ? "empty" : mReactNative.getBundleInfo().getVersion(),
                                    ", server version=", rnUpdateBean.getVer(),
                                    ", bundle file exist=", (bundleFile == null || !bundleFile.exists()) ? false : true);
                            // 不能复用原有bundle文件并加载
                            downloadBundleAndUpdate(reactRootView);
                        }
                    }
                });
    }

    /**
     * Returns 0 when there is no engine. downloadBundleAndUpdate treats 0 as having no id to carry
     * over.
     */
    private int getFragmentid() {
        if (mReactNative != null && mReactNative.getWubaRN() != null) {
            return mReactNative.getWubaRN().getFragmenetID();
        }
        return 0;
    }

    /**
     * Downloads and unpacks the bundle on an io thread, then builds a new engine on the main
     * thread. It either loads that engine (sync) or only reports readiness (async).
     */
    public void downloadBundleAndUpdate(final ReactRootView reactRootView) {
        if (mRNUpdateBean == null) {
            return;
        }

        mPerformanceBean.downloadBundleStartTime = System.currentTimeMillis();
        RNUpdateActionLog.bundleStart(mUpdateMode, mRNCommonBean.getBundleid(), String.valueOf(mRNUpdateBean.getVer()));

        RNUpdateService.getInstance()
                .downloadZipAndUpdate(mContext, mRNUpdateBean)
                .filter(new Func1<BundleInfo, Boolean>() {
                    @Override
                    public Boolean call(BundleInfo bundleInfo) {
                        // Drops results whose bundle path has no file. A dropped result never
                        // reaches onNext, so neither load nor readiness is reported for it.
                        return bundleInfo != null && new File(bundleInfo.getBundlePath()).exists();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<BundleInfo, Observable<BundleInfo>>() {
                    @Override
                    public Observable<BundleInfo> call(BundleInfo bundleInfo) {
                        // The id is read from the old engine before mReactNative is replaced and
                        // is then copied to the new one, so registries keyed by id keep matching.
                        // For example, old id 3 makes the new engine id 3; with 0 the new engine
                        // keeps its own.
                        int fragmentid = getFragmentid();

                        mReactNative = WubaRNManager
                                .getInstance().createReactNative(mContext, bundleInfo);
                        WubaRN wubaRN = mReactNative.getWubaRN();
                        if (fragmentid != 0) {
                            wubaRN.setFragmenetID(fragmentid);
                        }
                        // The new engine needs its own exception callback; the one set in initRN
                        // belongs to the replaced engine.
                        wubaRN.setExceptionCallback(new RNExceptionCallBack(RNCommonPresenter.this));
                        return Observable.just(bundleInfo);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BundleInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "downloadBundleAndUpdate catch error, error: ", Log.getStackTraceString(e));
                        WubaRNLogger.e(Log.getStackTraceString(e));

                        mPerformanceBean.downloadBundleEndTime = System.currentTimeMillis();
                        RNUpdateActionLog.bundleEnd(mUpdateMode, mRNCommonBean.getBundleid(), String.valueOf(mRNUpdateBean.getVer()), false);

                        // In async mode the host is told the update failed, with an empty
                        // HotUpdateInfo.
                        if (mRNCommonBean != null && mRNCommonBean.isAsyncUpdate()) {
                            // 异步更新失败
                            AsyncUpdateCallbackHolder.getInstance().onUpdateFailed(getFragmentid(), null, new HotUpdateInfo());
                        }

                        try {
                            // Removes the downloaded zip for this bundle id if it exists, so a
                            // failed download leaves no zip behind.
                            File bundleFile = WubaRNManager.getInstance().getBundleFileManager(mContext).getDownloadBuzBundleZip(mRNCommonBean.getBundleid());

                            if (bundleFile != null && bundleFile.exists()) {
                                // 删掉下载的ZIP包
                                bundleFile.delete();
                            }

                            reportException(e);
                        } catch (Exception e1) {
                            WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "downloadBundleAndUpdate catch exception, exception: ", Log.getStackTraceString(e1));
                            WubaRNLogger.e(e1);
                        }
                    }

                    @Override
                    public void onNext(BundleInfo bundleInfo) {
                        // Debug builds show a toast with the bundle path that is about to load.
                        if (isDebug()) {
                            WubaRNLogger.d("SingleUpdate:start load " + mReactNative.getBundleInfo().getBundlePath());
                            Toast.makeText(mContext, "开始加载:" + mReactNative.getBundleInfo().getBundlePath(), Toast.LENGTH_LONG).show();
                        }

                        WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "downloadBundleAndUpdate success: bundleInfo=", bundleInfo);

                        mPerformanceBean.downloadBundleEndTime = System.currentTimeMillis();
                        String version = String.valueOf(mRNUpdateBean.getVer());
                        RNUpdateActionLog.bundleEnd(mUpdateMode, mRNCommonBean.getBundleid(), version, true);
                        // mReactNative already points to the downloaded bundle here, so
                        // getRNCacheVersion reports the new bundle's version. In async mode
                        // nothing is loaded; the host calls reloadBundle to apply it.
                        if (mRNCommonBean.isAsyncUpdate()) {
                            // 异步更新模式，仅下载完成回调即可，不需要加载
                            AsyncUpdateCallbackHolder.getInstance().onUpdateReady(getFragmentid(), null, new HotUpdateInfo(mRNCommonBean.getBundleid(), getRNCacheVersion(), version));

                            if (mVector != null) {
                                // 通知业务已经完成热更包下载操作
                                mVector.completeHotUpdate();
                            }
                        } else {
                            showContentAndLoadBundle(reactRootView);
                        }
                    }
                });
    }

    /**
     * Version of the bundle in the current engine, or an empty string when there is no engine or
     * bundle info.
     */
    private String getRNCacheVersion() {
        return mReactNative != null && mReactNative.getBundleInfo() != null ? mReactNative.getBundleInfo().getVersion() : "";
    }

    /**
     * 当BundleInfo和ReactRootView都不为空且有效时：
     * 1. 出现页面上的内容
     * 2. 加载RN bundle文件
     */
    public void showContentAndLoadBundle(ReactRootView reactRootView) {
        // The caller must make sure mReactNative is set. The guard checks only the bundle info and
        // the root view, and on failure it returns without telling the view.
        if (mReactNative.getBundleInfo() == null || mReactNative.getBundleInfo().isEmpty() || reactRootView == null) {
            return;
        }
        if (mVector != null) {
            mVector.startLoadBundle();
        }
        load(reactRootView);
    }

    /**
     * 用于异步更新模式，客户端自己调用，刷新RN页面
     */
    public void reloadBundle(ReactRootView reactRootView) {
        // Only async mode has a pending bundle to apply; in sync mode this call does nothing.
        if (mRNCommonBean == null || !mRNCommonBean.isAsyncUpdate()) {
            return;
        }

        RNUpdateActionLog.applyUpdate(mRNCommonBean.getBundleid());

        showContentAndLoadBundle(reactRootView);
    }

    /**
     * Rendering starts only after the engine reports that preloading has finished. The preloading
     * callback is ignored.
     */
    public void load(final ReactRootView reactRootView) {
        WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "WubaRN start load");
        mReactNative.getWubaRN().preload(new WubaRN.PreloadListener() {
            @Override
            public void preloadFinish(WubaRN wubaRN) {
                WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "WubaRN preload finish");
                WubaRNLogger.i("WubaRN start load");
                if (mWubaRNStatistics != null) {
                    mWubaRNStatistics.recordTimeStamp("RN_start", System.currentTimeMillis());
                }
                loadRN(reactRootView);
            }

            @Override
            public void preloading() {
            }
        });
    }

    public boolean isBundleHadLoaded() {
        // True only when an engine exists and its business bundle has been loaded.
        return mReactNative != null && mReactNative.getWubaRN() != null && mReactNative.getWubaRN().isHadLoadBuz();
    }

    public boolean isDebug() {
        return RNDebugSwitcher.getInstance().isDebug();
    }

    /**
     * 重新显示后，通知JS页面重新展示
     */
    public void emitPageResume2JS() {
        // Sends the "view_resume" event to JS with no payload; it does nothing when there is no
        // engine.
        emitEvent2React("view_resume", null);
    }

    /**
     * emit page pause to js
     */
    public void emitPagePause2JS() {
        emitEvent2React("view_pause", null);
    }

    /**
     * Passes the back press to the engine's ReactInstanceManager, so JS can handle it.
     */
    public void onBackPressed() {
        if (mReactNative != null) {
            mReactNative.getWubaRN().getReactInstanceManager().onBackPressed();
        }
    }

    public void emitEvent2React(String eventName, Object obj) {
        if (mReactNative != null) {
            mReactNative.getWubaRN().emitEvent2React(eventName, obj);
        }
    }

    public String getBundleid() {
        // Assumes initRN has run. Before that the bean is null and this call throws.
        return mRNCommonBean.getBundleid();
    }

    public void statistics(String key, long time) {
        // Drops the timestamp when the statistics were never built, as happens after a bad
        // protocol.
        if (mWubaRNStatistics == null) {
            return;
        }
        mWubaRNStatistics.recordTimeStamp(key, time);
    }

    /**
     * Order matters here. It resumes the engine and tells JS first, lets the host swap the root
     * view, registers the holders under the fragment id, then loads the bundle and starts it.
     * Without a bound view nothing is loaded at all.
     */
    private void loadRN(final ReactRootView reactRootView) {
        WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "WubaRN start loadRN");
        if (mVector == null) {
            return;
        }
        final BundleInfo bundleInfo = mReactNative.getBundleInfo();

        // Casts the bound view to Fragment; a view that is not a Fragment throws
        // ClassCastException here.
        onResume((Fragment) mVector);
        emitPageResume2JS();

        if (mPresenter != null) {
            mPresenter.overloadReactRootView(reactRootView);
        }
        int loadfragmentID = getFragmentid();
        if ((mRnCommonFragmentDelegate != null)) {
            WubaRNManager.getInstance().registRNFragmentByFragmentID(loadfragmentID, mRnCommonFragmentDelegate);
            RNCommonFragment fragment = mRnCommonFragmentDelegate.getRealFragment();
            if (fragment != null) {
                WubaRNCache.getInstance().addJumpProtocol(loadfragmentID, fragment.getProtocolContent());
            }
        }
        if ((mFragment != null)) {
            WubaRNManager.getInstance().registFragmentByFragmentID(loadfragmentID, mFragment);
            // The fragment's protocol is cached under its id only when the fragment can supply one
            // through IWubaDataVector.
            if (mFragment instanceof IWubaDataVector) {
                WubaRNCache.getInstance().addJumpProtocol(loadfragmentID,
                        ((IWubaDataVector) mFragment).getProtocol());
            }
        }

        // Marks the start of bundle loading on the same performance bean that is passed into
        // loadBuzBundle.
        mPerformanceBean.loadBundleStartTime = System.currentTimeMillis();
        // The bundle is loaded into the engine before start renders its component in the root
        // view. In debug mode the component is "Wuba" instead of the bundle's own component name.
        mReactNative.getWubaRN().loadBuzBundle(bundleInfo, mPerformanceBean);
        mReactNative.getWubaRN().start(reactRootView,
                RNDebugSwitcher.getInstance().isDebug() ? "Wuba" : bundleInfo.getComponentName(), bundleInfo.getInitParams(), bundleInfo.getBundleID());
        if (null != mVector) {
            WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "WubaRN mVector.completeLoadBundle()");
            mVector.completeLoadBundle();
            protocolError();
        }
        if (mWubaRNStatistics != null) {
            mWubaRNStatistics.recordTimeStamp("RN_ready", System.currentTimeMillis());
        }

        WubaRNManager.getInstance().writeLog(RNCommonPresenter.class, "WubaRN loadRN succeed");

        RNUpdateActionLog.excuteFinish(mUpdateMode, bundleInfo.getBundleID(), bundleInfo.getVersion());
    }

    private void reportException(Throwable e) {
        // Only sync mode shows the error in the view and sets the title bar from the protocol's
        // show_error_navi flag. The global handler gets the error in both modes.
        if (mVector != null && !mRNCommonBean.isAsyncUpdate()) {
            mVector.exception(new Exception(e));

            if (mRNCommonBean.getParams() != null) {
                mVector.showTitleBarOrNot(mRNCommonBean.getParams().isShow_error_navi(), false);
            }
        }
        WubaRNExceptionHandler exceptionHandler = WubaRNManager.getInstance().getExceptionHandler();
        if (null != exceptionHandler) {
            exceptionHandler.handleException(mContext, e);
        }
    }

    /**
     * True only when there is an active network whose state is CONNECTED; a null context or a
     * missing service gives false.
     */
    private boolean isNetAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forwards engine exceptions to the view and to the global handler. Nothing happens when the
     * exception is null, the presenter has been collected or no handler was set in initRN.
     */
    private class RNExceptionCallBack implements WubaRN.ExceptionCallBack {
        private WeakReference<RNCommonPresenter> mWeakPresenter;

        public RNExceptionCallBack(RNCommonPresenter presenter) {
            mWeakPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void catchException(Exception e) {
            final RNCommonPresenter presenter = mWeakPresenter.get();
            if (e != null && presenter != null && presenter.mWubaRNExceptionHandler != null) {
                if (mVector != null) {
                    mVector.exception(e);
                }
                presenter.mWubaRNExceptionHandler.handleException(presenter.mContext, e);
            }
        }
    }
}
