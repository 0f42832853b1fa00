/*
 * Holds the process-wide state for loading React Native bundles: one lazily created singleton,
 * reached through getInstance(), keeps the bundle-info map keyed by bundle ID, the common resource
 * version, the application context and the handlers given at start-up. The nested Initiater is the
 * entry point. Its init() checks appshort and the config, copies its settings into the singleton,
 * then calls initialize(). initialize() registers pointcut providers and builds an Observable that
 * releases the inner bundles, reads the config JSON and the per-bundle info files on an io thread,
 * then initializes WubaRNFactory on the main thread. The bundle map is filled only once that
 * Observable is subscribed, so lookups made earlier find nothing.
 */
package com.dortefen.rn;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dortefen.rn.authority.BundlePathAspect;
import com.dortefen.rn.common.RNCommonFragmentDelegate;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.OriginalBundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.config.WubaRNConfig;
import com.dortefen.rn.debug.WubaRNExceptionHandler;
import com.dortefen.rn.hack.pointcut.DevSupportManagerShowErrorPointcut;
import com.dortefen.rn.hack.pointcut.FrescoModulePointcut;
import com.dortefen.rn.hack.pointcut.ModuleMethodInvokePointcut;
import com.dortefen.rn.hack.pointcut.NetworkingPointcut;
import com.dortefen.rn.hack.pointcut.RNExceptionPointcut;
import com.dortefen.rn.hack.pointcut.ReactWebViewManagerPointcut;
import com.dortefen.rn.hack.pointcut.TextInputCharFilterAspectImpl;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.strategy.cache.ReactNative;
import com.dortefen.rn.supportor.WubaRNSupportor;
import com.dortefen.rn.supportor.pointcuts.IBundlePathPointcut;
import com.dortefen.rn.supportor.pointcuts.IDevSupportManagerShowErrorPointcut;
import com.dortefen.rn.supportor.pointcuts.IFrescoModuleAspect;
import com.dortefen.rn.supportor.pointcuts.INativeModuleMethodInvokePointcut;
import com.dortefen.rn.supportor.pointcuts.INetworkingModulePointcut;
import com.dortefen.rn.supportor.pointcuts.IRNExceptionInvokePointcut;
import com.dortefen.rn.supportor.pointcuts.IReactTextInputManagerInstanceAspect;
import com.dortefen.rn.supportor.pointcuts.IReactWebViewManagerPointcut;
import com.dortefen.rn.supportor.pointcuts.base.PointcutSpec;
import com.dortefen.rn.supportor.pointcuts.base.Provider;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import com.dortefen.rn.utils.WubaRNFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * RN框架管理器，App启动时进行初始化，然后就可以使用WubaRN加载RN了
 * 外部可通过{@link WubaRNManager#getInstance()} 来获取，然后在使用前必须通过{@link Initiater#init(Context)}进行初始化
 * 注意：初始化过程为一异步过程，Initiater#init()方法在调用线程中执行，但读取bundle信息的代码是在子线程中执行的
 */
public class WubaRNManager {

    /**
     * Copied from Initiater in initialize() and also handed to WubaRNLogger.init, so logging and
     * isDebuggable() agree.
     */
    private boolean debuggable;
    /**
     * Initiater.init() throws on a null or empty value, so after a successful init this is
     * non-empty.
     */
    private String appshort;
    /**
     * Defaults to false through Initiater; read back only by canOverrideExistingModule().
     */
    private boolean overrideExistingModule;

    /**
     * key:bundleID
     */
    private Map<String, BundleInfo> bundleInfoMap = new HashMap<>();
    /**
     * Stores the application context rather than the one passed to init, so the singleton does not
     * pin an Activity; stays null until initialize() runs.
     */
    private Context mAppContext;
    private String mMainComponentName;
    /**
     * 公共资源版本号
     */
    private int coreVersion;

    /**
     * A factory rather than a handler: getExceptionHandler() and handleException() call create()
     * on every use.
     */
    private Initiater.ExceptionHandlerCreator exceptionHandlerCreator;
    private Initiater.StatisticsHandler statisticsHandler;
    /**
     * Required by Initiater.init(); initialize() runs its init before anything else, and its
     * handlers back the headers, version string, action logs and logs below.
     */
    private WubaRNConfig wubaRNConfig;

    /**
     * Both registries are ConcurrentHashMaps, which reject null values, so the register methods
     * return early on null instead of putting.
     */
    private ConcurrentHashMap<Integer, RNCommonFragmentDelegate> rnFragmentDelegates = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, Fragment> fragmentMap = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is built on first call, and class loading makes that creation
     * thread-safe.
     */
    public static WubaRNManager getInstance() {
        return WubaRNManagerHolder.instance;
    }

    /**
     * Loaded only when getInstance() first touches it, which creates the singleton.
     */
    private static class WubaRNManagerHolder {
        private static WubaRNManager instance = new WubaRNManager();
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private WubaRNManager() {
    }

    /**
     * Steps run in a set order: the config and BundleFileManager are prepared before any bundle
     * file is read, and pointcuts are registered before the chain is built. The returned chain is
     * lazy: nothing after release() runs until it is subscribed.
     */
    private Observable<Boolean> initialize(final Context context, final String mainComponentName,
                                           final boolean debuggable) {
        // Keeps only the application context, which lives as long as the process.
        mAppContext = context.getApplicationContext();
        //先去初始化WubaRNConfig
        if (wubaRNConfig != null) {
            wubaRNConfig.init(mAppContext);
        }

        //初始化BundleFileManager
        BundleFileManager
                .getInstance()
                .prepare(mAppContext);

        // Stored here but the main-thread step passes the parameter to WubaRNFactory directly.
        mMainComponentName = mainComponentName;
        this.debuggable = debuggable;
        //初始化日志模块
        WubaRNLogger.init(debuggable);
        //初始化一些Hook点，这些可能是对WubaRN方法的一些兼容处理
        WubaRNSupportor.get().regist(new WubaRNSupportor.PointcutsRegistry() {
            @Override
            public List<PointcutSpec> getPointcuts() {
                // Each spec pairs a pointcut interface with a provider, and each provider returns
                // a new implementation on every get() call; eight specs are registered.
                List<PointcutSpec> pointcutSpecs = new ArrayList<PointcutSpec>();
                pointcutSpecs.add(new PointcutSpec(IBundlePathPointcut.class,
                        new Provider<IBundlePathPointcut>() {
                            @Override
                            public IBundlePathPointcut get() {
                                return new BundlePathAspect();
                            }
                        }));
                pointcutSpecs.add(new PointcutSpec(INativeModuleMethodInvokePointcut.class,
                        new Provider<INativeModuleMethodInvokePointcut>() {
                            @Override
                            public INativeModuleMethodInvokePointcut get() {
                                return new ModuleMethodInvokePointcut();
                            }
                        }));
                pointcutSpecs.add(new PointcutSpec(INetworkingModulePointcut.class,
                        new Provider<INetworkingModulePointcut>() {
                            @Override
                            public INetworkingModulePointcut get() {
                                return new NetworkingPointcut();
                            }
                        }));
                pointcutSpecs.add(new PointcutSpec(IRNExceptionInvokePointcut.class,
                        new Provider<IRNExceptionInvokePointcut>() {
                            @Override
                            public IRNExceptionInvokePointcut get() {
                                return new RNExceptionPointcut();
                            }
                        }));
                pointcutSpecs.add(new PointcutSpec(IReactTextInputManagerInstanceAspect.class,
                        new Provider<IReactTextInputManagerInstanceAspect>() {
                            @Override
                            public IReactTextInputManagerInstanceAspect get() {
                                return new TextInputCharFilterAspectImpl();
                            }
                        }));
                pointcutSpecs.add(new PointcutSpec(IDevSupportManagerShowErrorPointcut.class,
                        new Provider<IDevSupportManagerShowErrorPointcut>() {
                            @Override
                            public IDevSupportManagerShowErrorPointcut get() {
                                return new DevSupportManagerShowErrorPointcut();
                            }
                        }));
                pointcutSpecs.add(new PointcutSpec(IReactWebViewManagerPointcut.class,
                        new Provider<IReactWebViewManagerPointcut>() {
                            @Override
                            public IReactWebViewManagerPointcut get() {
                                return new ReactWebViewManagerPointcut();
                            }
                        }));
                pointcutSpecs.add(new PointcutSpec(IFrescoModuleAspect.class,
                        new Provider<IFrescoModuleAspect>() {
                            @Override
                            public IFrescoModuleAspect get() {
                                return new FrescoModulePointcut();
                            }
                        }));
                return pointcutSpecs;
            }
        });
        //核心处理流程
        return
                RNReleaseInnerBundleHelper.getInstance().release(mAppContext)
                        .filter(new Func1<Boolean, Boolean>() {
                            // Drops a false result from release(), so the config is never read and
                            // the chain completes without emitting any value.
                            @Override
                            public Boolean call(Boolean b) {
                                return b;
                            }
                        })
                        .map(new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean aBoolean) {
                                // If the config JSON is empty this step emits null rather than
                                // false, and the main-thread step below still calls
                                // WubaRNFactory.init and passes that null on.
                                boolean success = false;
                                String configJson = BundleFileManager.getInstance().readConfigJson();
                                if (TextUtils.isEmpty(configJson)) {
                                    return null;
                                }
                                Gson gson = new Gson();
                                OriginalBundleInfo bundleInfo = gson.fromJson(configJson, OriginalBundleInfo.class);
                                // The commonVer field of the config becomes the version that
                                // getCoreVersion() reports; it stays 0 until this runs.
                                coreVersion = bundleInfo.getCommonVer();
                                List<OriginalBundleInfo.DataEntity> dataEntities = bundleInfo.getData();
                                // First pass: every bundle ID listed in the config is read from
                                // its info file; empty infos are skipped so unknown IDs keep no
                                // entry.
                                for (OriginalBundleInfo.DataEntity dataEntity : dataEntities) {
                                    BundleInfo info = BundleFileManager.getInstance().readbuzBundleInfoByBundleID(String.valueOf(dataEntity.getBundleId()));
                                    if (!info.isEmpty()) {
                                        bundleInfoMap.put(info.getBundleID(), info);
                                    }
                                }

                                // Second pass: each subdirectory of the bundle base dir is named
                                // by a bundle ID; an ID found in both passes is put again and the
                                // later read wins.
                                File[] downloadBuzBundleFiles = BundleFileManager.getInstance().getBundleBaseDir().listFiles();
                                for (File file : downloadBuzBundleFiles) {
                                    if (file.isDirectory()) {
                                        String bundleID = file.getName();
                                        BundleInfo info = BundleFileManager.getInstance().readbuzBundleInfoByBundleID(bundleID);
                                        if (!info.isEmpty()) {
                                            bundleInfoMap.put(info.getBundleID(), info);
                                        }
                                    }
                                }

                                // Applied last so debug-injected bundles override whatever was
                                // just read from disk.
                                replaceInnerBundleByFERemote();

                                if (bundleInfo != null) {
                                    success = true;
                                }

                                return success;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Boolean, Boolean>() {
                            // Runs on the main thread only after the io-thread read, so
                            // WubaRNFactory is set up after the bundle map is filled; the flag
                            // passes through unchanged.
                            @Override
                            public Boolean call(Boolean aBoolean) {
                                WubaRNFactory.getInstance().init(mAppContext, mainComponentName);
                                return aBoolean;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
    }


    private void setExceptionHandlerCreator(Initiater.ExceptionHandlerCreator exceptionHandlerCreator) {
        this.exceptionHandlerCreator = exceptionHandlerCreator;
    }

    private void setWubaRNConfig(WubaRNConfig wubaRNConfig) {
        this.wubaRNConfig = wubaRNConfig;
    }

    public WubaRNConfig getWubaRNConfig() {
        return wubaRNConfig;
    }

    /**
     * With no config or header handler this returns a new empty map, so callers get an empty map
     * rather than null on that branch.
     */
    public Map<String, String> getCommonHeaders(String method) {
        if (wubaRNConfig != null && wubaRNConfig.getWubaRNHeaderHandler() != null) {
            return wubaRNConfig.getWubaRNHeaderHandler().getCommonHeaders(method);
        } else {
            return new HashMap<>();
        }
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void setAppshort(String appshort) {
        this.appshort = appshort;
    }

    public String getAppshort() {
        return appshort;
    }

    public void setOverrideExistingModule(boolean overrideExistingModule) {
        this.overrideExistingModule = overrideExistingModule;
    }

    public boolean canOverrideExistingModule() {
        return overrideExistingModule;
    }


    /**
     * Returns an empty string when no common-info handler is configured.
     */
    public String getAppVersionCodeStr() {
        if (wubaRNConfig != null && wubaRNConfig.getWubaRNCommonInfoHandler() != null) {
            return wubaRNConfig.getWubaRNCommonInfoHandler().getAppVersionCodeStr();
        } else {
            return "";
        }
    }


    /**
     * Returns null when no creator was given to Initiater, so callers must check.
     */
    public WubaRNExceptionHandler getExceptionHandler() {
        if (exceptionHandlerCreator != null) {
            return exceptionHandlerCreator.create();
        }
        return null;
    }

    /**
     * Uses the application context, which is null before initialize(), so calls made that early do
     * nothing.
     */
    public void handleException(Throwable e) {
        handleException(mAppContext, e);
    }

    /**
     * Drops the throwable silently when the creator, the throwable or the context is null, or when
     * create() yields null.
     */
    public void handleException(Context context, Throwable e) {
        if (exceptionHandlerCreator != null && e != null && context != null) {
            WubaRNExceptionHandler handler = exceptionHandlerCreator.create();
            if (handler != null) {
                handler.handleException(context, e);
            }
        }
    }

    /**
     * No-op when Initiater was given no statistics handler.
     */
    public void statistics(String logPathName, String actionCode, String... params) {
        if (statisticsHandler != null) {
            statisticsHandler.report(logPathName, actionCode, params);
        }
    }

    /**
     * Never returns null: an unknown ID yields a new BundleInfo carrying only that ID, and it is
     * not stored. For a known ID the stored object itself gets the ID written back, e.g.
     * getBundleInfo("12") returns the map entry for "12".
     */
    public BundleInfo getBundleInfo(String bundleId) {
        BundleInfo bundleInfo = bundleInfoMap.get(bundleId);
        if (bundleInfo == null) {
            bundleInfo = new BundleInfo();
        }
        bundleInfo.setBundleID(bundleId);
        return bundleInfo;
    }

    /**
     * 获取当前公共资源版本号
     *
     * @return 返回当前公共资源版本号
     */
    public String getCoreVersion() {
        // Before the config is read this yields "0", the int default.
        return String.valueOf(coreVersion);
    }

    /**
     * prepare() returns the manager itself, so the chained result is what is handed back.
     */
    public BundleFileManager getBundleFileManager(Context context) {
        return BundleFileManager
                .getInstance()
                .prepare(context);
    }

    /**
     * Returns null when the bundle is not in the map, and also for known bundles while the debug
     * switch is on; createReactNative skips both checks.
     */
    public ReactNative getReactNative(Context context, String bundleId) {
        BundleInfo bundleInfo = bundleInfoMap.get(bundleId);
        if (bundleInfo != null && !RNDebugSwitcher.getInstance().isDebug()) {
            WubaRN wubaRN = WubaRNFactory.getInstance().getWubaRN(context);
            return new ReactNative(bundleInfo, wubaRN);
        }
        return null;
    }

    /**
     * Changes only the in-memory value; nothing is written to disk.
     */
    public void updateCoreVersion(int coreVersion) {
        this.coreVersion = coreVersion;
    }

    /**
     * Keys the map by the info's own bundle ID and also rewrites its info file, so the change
     * survives the next initialize().
     */
    public void updateBundleInfo(Context context, BundleInfo bundleInfo) {
        bundleInfoMap.put(bundleInfo.getBundleID(), bundleInfo);
        BundleFileManager.getInstance()
                .prepare(context)
                .updateInfoFile(bundleInfo);
    }

    /**
     * Unlike getReactNative, no map lookup and no debug check; the caller supplies the info.
     */
    public ReactNative createReactNative(Context context, BundleInfo bundleInfo) {
        WubaRN wubaRN = WubaRNFactory.getInstance().getWubaRN(context);
        return new ReactNative(bundleInfo, wubaRN);
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * this method only takes effect in debug mode
     */
    public void addInterceptBundleForFE(BundleInfo bundleInfo) {
        // Outside the debug switch this returns before storing anything.
        if (!RNDebugSwitcher.getInstance().isDebug()) {
            return;
        }
        if (bundleInfo != null) {
            // Kept in interceptBundles so replaceInnerBundleByFERemote() can re-apply it after
            // initialize() re-reads disk, and put in bundleInfoMap for immediate effect.
            interceptBundles.put(bundleInfo.getBundleID(), bundleInfo);
            bundleInfoMap.put(bundleInfo.getBundleID(), bundleInfo);
        }
    }

    /**
     * 调试用，注入远程bundle到缓存内存里面
     */
    public void replaceInnerBundleByFERemote() {
        // Also gated on the debug switch, so release builds never see injected bundles.
        if (!RNDebugSwitcher.getInstance().isDebug()) {
            return;
        }
        // Each intercepted entry replaces any disk entry with the same key.
        for (Map.Entry<String, BundleInfo> entry : interceptBundles.entrySet()) {
            bundleInfoMap.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Filled only by addInterceptBundleForFE().
     */
    public final Map<String, BundleInfo> interceptBundles = new HashMap<>();

    /**
     * A null delegate is ignored because the concurrent map cannot hold null; each call is logged
     * through writeLog.
     */
    @Deprecated
    public void registRNFragmentByFragmentID(int fragmentID, RNCommonFragmentDelegate rnCommonFragmentDelegate) {
        if (rnCommonFragmentDelegate == null) {
            return;
        }
        WubaRNManager.getInstance().writeLog(WubaRNManager.class, "registRNFragmentByFragmentID", fragmentID, rnCommonFragmentDelegate);
        rnFragmentDelegates.put(fragmentID, rnCommonFragmentDelegate);
    }

    /**
     * Same null guard and logging as the deprecated delegate registry; a repeated ID replaces the
     * earlier fragment.
     */
    public void registFragmentByFragmentID(int fragmentID, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        WubaRNManager.getInstance().writeLog(WubaRNManager.class, "registFragmentByFragmentID", fragmentID, fragment);
        fragmentMap.put(fragmentID, fragment);
    }

    @Deprecated
    public void removeRNFragment(int fragmentID) {
        // Removing an ID that was never registered is a no-op apart from the log line.
        WubaRNManager.getInstance().writeLog(WubaRNManager.class, "removeRNFragment", fragmentID);
        rnFragmentDelegates.remove(fragmentID);
    }

    /**
     * Clears the entry made by registFragmentByFragmentID for this ID.
     */
    public void removeWubaRNTrigger(int fragmentID) {
        WubaRNManager.getInstance().writeLog(WubaRNManager.class, "removeWubaRNTrigger", fragmentID);
        fragmentMap.remove(fragmentID);
    }

    @Deprecated
    public RNCommonFragmentDelegate getRNCommonFragmentDelegateByFragmentId(int fragmentID) {
        // Returns null when nothing is registered for the ID.
        RNCommonFragmentDelegate rnCommonFragmentDelegate = rnFragmentDelegates.get(fragmentID);
        WubaRNManager.getInstance().writeLog(WubaRNManager.class, "getRNCommonFragmentDelegateByFragmentId", fragmentID, rnCommonFragmentDelegate);
        return rnCommonFragmentDelegate;
    }

    /**
     * Returns null for an ID that was never registered or was already removed.
     */
    public Fragment getFragmentByFragmentID(int fragmentID) {
        Fragment fragment = fragmentMap.get(fragmentID);
        WubaRNManager.getInstance().writeLog(WubaRNManager.class, "getFragmentByFragmentID", fragmentID, fragment);
        return fragment;
    }

    /**
     * Set only from Initiater.init(); may be null, which statistics() tolerates.
     */
    private void setStatisticsHandler(Initiater.StatisticsHandler statisticsHandler) {
        this.statisticsHandler = statisticsHandler;
    }

    /**
     * For each subdirectory of the bundle base dir, adds its size as WubaRNFileUtils reports it
     * before deleting it, then drops the map entry keyed by the directory name. Plain files at the
     * top level are neither counted nor deleted. A missing base dir yields 0.
     */
    public double clearBundleCacheAndGetSize(Context context) {
        BundleFileManager bundleFileManager = getBundleFileManager(context);
        File bundleBaseDir = bundleFileManager.getBundleBaseDir();
        double allSize = 0.00;
        //清除文件夹
        if (bundleBaseDir.exists() && bundleBaseDir.isDirectory()) {
            File[] files = bundleBaseDir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    allSize += WubaRNFileUtils.getFileSizes(file);
                    String cacheKey = file.getName();
                    deleteDirectory(file);
                    bundleInfoMap.remove(cacheKey);
                }
            }
        }
        return allSize;
    }

    /**
     * Removes files depth-first through recursion; clearBundleCacheAndGetSize ignores the boolean
     * result.
     */
    private boolean deleteDirectory(File file) {
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files.length == 0) {
                return file.delete();
            } else {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteDirectory(f);
                    } else {
                        f.delete();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * No-op unless both the config and its action-log handler are set.
     */
    public void writeActionLog(String pathName, String actionName, String value, HashMap<String, Object> forbidAbTest, String... temporaryTags) {
        if (wubaRNConfig != null && wubaRNConfig.getWubaActionLogHandler() != null) {
            wubaRNConfig.getWubaActionLogHandler().writeActionLog(pathName, actionName, value, forbidAbTest, temporaryTags);
        }
    }

    /**
     * No-op unless both the config and its log handler are set; the fragment registry methods log
     * through here.
     */
    public void writeLog(Class<?> aimClass, Object... extra) {
        if (wubaRNConfig != null && wubaRNConfig.getWubaRNLogHandler() != null) {
            wubaRNConfig.getWubaRNLogHandler().writeLog(aimClass, extra);
        }
    }

    /**
     * Unchecked, thrown by Initiater.init() before any setting is copied into the singleton.
     */
    public static class InitException extends RuntimeException {
        private static final long serialVersionUID = 7160137869626366857L;

        public InitException(String msg) {
            super(msg);
        }
    }


    /**
     * Builder for the singleton's start-up settings: every setter returns this for chaining, and
     * nothing reaches the manager until init() is called.
     */
    public static class Initiater {

        private boolean debuggable;
        private ExceptionHandlerCreator exceptionHandlerCreator;
        private StatisticsHandler statisticsHandler;

        private String mMainComponentName;
        private String appshort;
        private WubaRNConfig wubaRNConfig;
        /**
         * Overriding existing modules stays off unless canOverrideExistingModule(true) is called.
         */
        private boolean overrideExistingModule = false;

        public Initiater setMainComponentName(String mainComponentName) {
            mMainComponentName = mainComponentName;
            return this;
        }

        public Initiater setExceptionHandlerCreator(ExceptionHandlerCreator exceptionHandlerCreator) {
            this.exceptionHandlerCreator = exceptionHandlerCreator;
            return this;
        }

        public Initiater isDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Initiater setStatisticsHandler(StatisticsHandler statisticsHandler) {
            this.statisticsHandler = statisticsHandler;
            return this;
        }

        public Initiater setWubaRNConfig(WubaRNConfig wubaRNConfig) {
            this.wubaRNConfig = wubaRNConfig;
            return this;
        }

        public Initiater setAppshort(String appshort) {
            this.appshort = appshort;
            return this;
        }

        public Initiater canOverrideExistingModule(boolean overrideExistingModule) {
            this.overrideExistingModule = overrideExistingModule;
            return this;
        }

        /**
         * Settings are copied into the singleton before initialize() because initialize() reads
         * wubaRNConfig; a null main component name is passed on as an empty string. Each call
         * re-registers pointcuts and returns a new chain.
         */
        public Observable<Boolean> init(Context context) {

            // TextUtils.isEmpty treats null and "" alike, so both fail here.
            if (TextUtils.isEmpty(appshort)) {
                throw new InitException("Appshort must not be null");
            }
            if (wubaRNConfig == null) {
                throw new InitException("WubaRNConfig must not be null");
            }
            WubaRNManager.getInstance().setExceptionHandlerCreator(exceptionHandlerCreator);
            WubaRNManager.getInstance().setStatisticsHandler(statisticsHandler);
            WubaRNManager.getInstance().setWubaRNConfig(wubaRNConfig);
            WubaRNManager.getInstance().setAppshort(appshort);
            WubaRNManager.getInstance().setOverrideExistingModule(overrideExistingModule);
            return WubaRNManager.getInstance().initialize(context, mMainComponentName == null ? "" : mMainComponentName,
                    debuggable);
        }


        /**
         * Called on every exception report, so each report gets whatever create() returns at that
         * moment.
         */
        public interface ExceptionHandlerCreator {
            public WubaRNExceptionHandler create();
        }

        /**
         * Receives statistics() arguments unchanged, including the varargs array.
         */
        public interface StatisticsHandler {
            public void report(String logPathName, String actionCode, String... params);
        }
    }
}
