/*
 * Sets up the React Native layer when the app starts and forwards push events to the RN page on
 * screen. onAppCreate saves the Application in a static field, then runs the setup steps in a
 * fixed order: HTTP size reporter, network and storage, logging, action log, RN package
 * registration, RN manager, and RN debug launcher. Two steps read the static field instead of a
 * parameter, so it must be set first. The two @Subscribe methods receive push click and push
 * arrival events. Each forwards the event's target, action and data to JavaScript, but only when
 * the current activity is an IRNCollegeContainer.
 */
package com.valmevio.collegernimpl.cube;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.valmevio.basekit.kit.basekit.ActivityManagers;
import com.valmevio.cofigkit.kit.ConfigStorage;
import com.valmevio.collegernimpl.kit.activities.RNActivity;
import com.valmevio.collegernimpl.kit.config.RNCollegeConfig;
import com.valmevio.collegernimpl.kit.config.actionlog.IHeaderInfoImpl;
import com.valmevio.collegernimpl.kit.config.actionlog.INetWorkImpl;
import com.valmevio.collegernimpl.kit.interfaces.IRNCollegeContainer;
import com.valmevio.collegernimpl.kit.rnbridge.ValmeVioReactPackage;
import com.valmevio.collegernimpl.kit.utils.CommonHeaderImpl;
import com.valmevio.collegernimpl.kit.utils.LogUtils;
import com.valmevio.collegernimpl.kit.utils.ProcessUtil;
import com.valmevio.pushapi.events.PushMessageArrivedEvent;
import com.valmevio.pushapi.events.PushNotificationClickedEvent;
import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;
import com.dortefen.commoncode.network.monitor.OOMReporter;
import com.dortefen.commoncode.network.monitor.ReportLog;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.WubaRNTrigger;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.rn.common.RNPackageExport;
import com.dortefen.rn.debug.WubaRNExceptionHandler;
import com.dortefen.rn.support.WubaRNRCTPackage;
import com.dortefen.rn.support.test.WubaRNTestManager;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import com.dortefen.rn.switcher.RNHostSwitcher;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class RNLifeCycle extends SubScribeService {

    /**
     * Holds the Application given by onAppCreate; it stays null until that runs, and
     * getApplicationContext returns it as is.
     */
    private static Application application = null;
    @Override
    public void onAppCreate(AppStartEvent startEvent) {
        Log.d("ComponentLifeCycle", "LifecycleA," + ProcessUtil.getProcessName());
        // Must come before initActionLog and initRnManager, which read the static field (through
        // getApplicationContext and RNLifeCycle.application) rather than taking this value.
        application = startEvent.getApplication();
        //初始化RN 配置
        initOomReporter();
        initRxDataManager(application);
        initLog();
        initActionLog();
        // The returned preferences are not used here; CollegeActivity later reads KEY_ASYNC_UPDATE
        // from this same "KEY_RN_INIT_SP" file.
        application.getApplicationContext()
                .getSharedPreferences("KEY_RN_INIT_SP", Context.MODE_PRIVATE);
        // Packages are registered before initRnManager runs, so both exports are already in
        // RNPackageContainer when the RN manager is initialized.
        registerRnPackages();
        initRnManager(application);
        initRnTestManager();
    }

    /**
     * 接收到推送通知的点击事件
     */
    @Subscribe
    public void notificationClick(PushNotificationClickedEvent event) {
        Log.d("RNPush", "notificationClick: the rn receive the notification clicked event");

        // Only the foreground activity is considered; if it is null or not an IRNCollegeContainer,
        // the click is dropped without reaching JavaScript.
        Activity activity = ActivityManagers.Companion.getINSTANCE().getCurrentActivity();
        if (activity == null) {
            return;
        }

        if (activity instanceof IRNCollegeContainer) {
            // The map carries the event's three strings under the keys target, action and data. It
            // is sent as "notificationClick" to whatever getCurrentRNFragment returns.
            WritableMap target = Arguments.createMap();
            target.putString("target", event.getTarget());
            target.putString("action", event.getAction());
            target.putString("data", event.getData());
            WubaRNTrigger.get(((IRNCollegeContainer)activity).getCurrentRNFragment())
                    .emitEvent2JS("notificationClick", target);

        }
    }

    /**
     * 接收到推送到达的事件
     */
    @Subscribe
    public void messageArrived(PushMessageArrivedEvent event){
        Log.d("RNPush", "receive the push message arrived");

        Activity activity = ActivityManagers.Companion.getINSTANCE().getCurrentActivity();
        if (activity == null) {
            return;
        }

        if (activity instanceof IRNCollegeContainer) {
            WritableMap target = Arguments.createMap();
            target.putString("target", event.getTarget());
            target.putString("action", event.getAction());
            target.putString("data", event.getData());
            // Same payload as notificationClick but sent under the event name "messageArrived", so
            // JavaScript can tell arrival from a tap.
            WubaRNTrigger.get(((IRNCollegeContainer)activity).getCurrentRNFragment())
                    .emitEvent2JS("messageArrived", target);
        }
    }

    public static Context getApplicationContext(){
        return application;
    }

    /**
     * 初始化日志功能
     */
    private void initLog(){
        LogUtils.init(true);
    }

    /**
     * 注册package
     */
    private void registerRnPackages() {

        // Both exports are registered under the same key, WubaBaseReactPackage.class. Each
        // getPackage call builds a new instance, first ValmeVioReactPackage and then
        // WubaRNRCTPackage.
        RNPackageContainer.getInstance().registPackage(WubaBaseReactPackage.class, new RNPackageExport<WubaBaseReactPackage>() {
            @Override
            public WubaBaseReactPackage getPackage() {
                return new ValmeVioReactPackage(); // using custom react package extends WubaBaseReactPackage
            }
        });

        RNPackageContainer.getInstance().registPackage(WubaBaseReactPackage.class, new RNPackageExport<WubaBaseReactPackage>() {
            @Override
            public WubaBaseReactPackage getPackage() {
                return new WubaRNRCTPackage();
            }
        });
    }

    /**
     * 初始化数据仓库
     * @param application
     */
    private void initRxDataManager(Application application) {
        // The process name is read up front so the catch below can log which process failed to
        // prepare the network.
        String curProcessName = ProcessUtil.getProcessName();
        // Any Throwable from network preparation is logged and swallowed, so storage preparation
        // below still runs.
        try {
            //Net
            RxDataManager.prepareNet(new RxHttpEngineBuilder(application)
                    .setCommonHeader(CommonHeaderImpl.getInstance())
                    .build());
        } catch (Throwable e) {
            LogUtils.d("initRxDataManager", "initRxDataManager.withNet processName="+curProcessName, e);
        }
        //Storage
        if (ProcessUtil.isMainProcess(application)) {
            // In the main process, storage is prepared through an observable; errors are logged
            // with their stack trace and the Boolean result is ignored. Other processes call the
            // sub-process variant, which has nothing subscribed.
            RxDataManager.getInstance().prepareStorageInMainProcess(application)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("WubaRN", Log.getStackTraceString(e));
                        }
                        @Override
                        public void onNext(Boolean initSucess) {
                        }
                    });
        } else  {
            RxDataManager.getInstance().prepareStorageInSubProcess(application);
        }
    }

    /**
     * 监控http请求上传的数量大小的报告
     */
    private void initOomReporter() {
        // The response size limit is 15 * 1024 * 1024 = 15,728,640 bytes. When it is hit, the
        // request URL and the report's JSON are written to the debug log.
        OOMReporter.with(new OOMReporter.IReport() {
            @Override
            public long customResponseSize() {
                //限制为15M
                return 15 * 1024 * 1024L;
            }

            @Override
            public void onSizeLimitHit(ReportLog log) {
                LogUtils.d("http limit - " + log.url + log.json());
            }
        });
    }

    /**
     * 初始化RN manager
     * @param application
     */
    private void initRnManager(Application application) {
        RNLifeCycle.application.getSharedPreferences("KEY_RN_INIT_SP", Context.MODE_PRIVATE);
        // The debug switcher starts off for normal startup; the starter set in initRnTestManager
        // turns it on again only when a debug page is launched.
        RNDebugSwitcher.getInstance().turnOff();
        // The start time is taken before init so onNext can log the elapsed milliseconds of RN
        // initialization.
        final long startTime = System.currentTimeMillis();
        // init returns an observable, and its result is only logged. A false result in onNext is
        // logged as "init error", the same as onError.
        new WubaRNManager.Initiater()
                .setMainComponentName("")
                //设置RN初始化时异常处理Provider创建器
                .setExceptionHandlerCreator(new RNExceptionHandlerCreator())
                //设置埋点管理器，需要实现initiater定义的接口
                .setStatisticsHandler(new WubaRNStatistics())
                //自定义扩展配置，需要继承RNConfig类，比较贴合业务需求可以按需定制
                .setWubaRNConfig(new RNCollegeConfig())
                .isDebuggable(false)//是否为debug版本
                .setAppshort("5857")//RN中ID
                .canOverrideExistingModule(false)//调试用
                .init(application)
                .subscribe(new SubscriberAdapter<Boolean>() {//RN初始化异步调用，可监听初始化结果
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.e("WubaRN", "init error", e);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        super.onNext(success);
                        Log.d("WubaRN","dev init time="+(System.currentTimeMillis()-startTime));
                        if (success) {
                            LogUtils.d("WubaRN", "init success");
                        } else {
                            LogUtils.e("WubaRN", "init error");
                        }
                    }
                });

        //切换RN地址
        if(ConfigStorage.getInstance().getIsDebug()){
            // Host state 8 is used when ConfigStorage reports debug, and 7 otherwise. This choice
            // is made outside the subscriber callbacks, so it does not depend on the init result.
            RNHostSwitcher.getInstance().switchState(8);
        }else{
            RNHostSwitcher.getInstance().switchState(7);
        }
    }

    /**
     * 初始化行为日志
     */
    private void initActionLog() {
        // The config gets the network and header implementations and product id "42". init uses
        // the static context, so it relies on onAppCreate having set application already.
        ActionLogSDK.Config config = new ActionLogSDK.Config();
        config.setNetWork(new INetWorkImpl());
        config.setIHeaderInfo(new IHeaderInfoImpl());
        config.setProductID("42");
        ActionLogSDK.debug(true);
        ActionLogSDK.init(getApplicationContext(), config);
    }
    /**
     * 初始化RN调试管理器，包括预加载，启动等流程
     */
    private void initRnTestManager() {
        // The starter undoes the turnOff from initRnManager by switching debug on before opening
        // RNActivity with the protocol.
        WubaRNTestManager.getInstance().init("78", new WubaRNTestManager.IRNActivityStarter() {
            @Override
            public void start(Context context, String protocol) {
                RNDebugSwitcher.getInstance().turnOn();
                RNActivity.startRNActivity(context, protocol);
            }
        });
    }

    /**
     * 异常监听创造者
     */
    private static class RNExceptionHandlerCreator implements WubaRNManager.Initiater.ExceptionHandlerCreator {
        @Override
        public WubaRNExceptionHandler create() {
            return new WubaRNExceptionHandler() {
                @Override
                public void handleException(Context context, Throwable throwable) {
                }
            };
        }
    }

    /**
     * 日志上报功能
     */
    private static class WubaRNStatistics implements WubaRNManager.Initiater.StatisticsHandler {

        @Override
        public void report(String pageType, String actionType, String... params) {
            LogUtils.d("pagetype = " + pageType + " actiontype= " + actionType + " params= " + params);
        }
    }
}
