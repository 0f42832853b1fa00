/*
 * Boots the app's shared services in a fixed order. attachBaseContext installs multidex, turns on
 * component debug mode, starts SystemServer and stores the static instance. onCreate then gives
 * WebView data its own folder in non-main processes, registers activity lifecycle callbacks,
 * initializes Router, writes config storage for environments 3 and 1, posts an AppStartEvent and
 * configures the network engine. Other code reaches the instance through getInstance and a shared
 * Handler through getGlobeHandler.
 */
package com.valmevio.wbyiqi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.valmevio.basekit.kit.basekit.BaseApplication;
import com.valmevio.cofigkit.kit.ConfigStorage;
import com.valmevio.cofigkit.kit.EnvironmentSwitcher;
import com.valmevio.utilimpl.appstatus.CollegeActivityLifecycleCallbacks;
import com.valmevio.wbnetwork.CollegeHttpManager;
import com.valmevio.wbnetwork.calladapter.NetWorkErrorCallAdapterFactory;
import com.valmevio.wbnetwork.callfactory.ReplaceBaseUrlCallFactory;
import com.valmevio.wbnetwork.convert.GsonConvertFactory;
import com.valmevio.wbnetwork.engine.RetrofitBuilder;
import com.valmevio.wbnetwork.engine.RetrofitHttpClient;
import com.valmevio.wbnetwork.interceptors.NetWorkConnectInterceptor;
import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.util.ProcessUtil;
import com.dortefen.mobile.middle.mis.base.route.Router;

@SuppressLint("StaticFieldLeak")
public class MainApplication extends BaseApplication {

    /**
     * Set in attachBaseContext, so getInstance returns null to any caller that runs before the
     * framework attaches the base context.
     */
    private static MainApplication appInstance;

    private static final String TAG = MainApplication.class.getSimpleName();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the application,
     * and getGlobeHandler hands out this single instance.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because installing multidex needs the base context,
        // and it runs before any later step that may load classes from secondary dex files.
        MultiDex.install(this);
        ComponentContext.openDebug();
        SystemServer.start(this);
        appInstance = this;
    }

    @Override
    public void onCreate() {
       // Called before super.onCreate so the WebView data directory suffix is set before anything
       // in this process can create a WebView; Android rejects the suffix once WebView has been
       // used.
       configureWebViewSuffix();
       super.onCreate();
        registerActivityLifecycleCallbacks(new CollegeActivityLifecycleCallbacks());
        Router.init(this);
        initEnvironmentConfigs();
        SystemServer.postEvent(new AppStartEvent(this));
        initNetwork();
    }

    /**
     * android9之后如果需要让webview在多个进程中共存，则需要设置目录的隔离性
     * 非主进程使用单独的目录
     */
    private void configureWebViewSuffix() {
        // setDataDirectorySuffix exists only from API 28, so older versions keep the shared
        // default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtil.getCruProcessName(this);
            String packageName = getPackageName();
            // Only the main process has the package name as its process name. Any other process
            // gets its own name plus "college", e.g. process "com.example.app:web" gets suffix
            // "com.example.app:webcollege".
            if (!packageName.equals(processName)){
                WebView.setDataDirectorySuffix(processName+"college");
            }
        }
    }

    /**
     * 初始化网络框架
     */
    private void initNetwork(){
          // Configures the singleton builder with the base URL, Gson conversion, the
          // base-URL-replacing call factory, the network error call adapter, the connectivity
          // interceptor and a call timeout of 10000. The same singleton is then passed to
          // RetrofitHttpClient, after all of these settings are applied.
          RetrofitBuilder.getInstance()
                .baseUrl("https://api.example")
                .addConvertFactory(new GsonConvertFactory())
                .addCallFactory(new ReplaceBaseUrlCallFactory())
                .addCallAdapterFactory(new NetWorkErrorCallAdapterFactory())
                .addInterceptor(new NetWorkConnectInterceptor(this))
                .setCallTimeOut(10000);
          CollegeHttpManager.prepareNetEngine(new RetrofitHttpClient(RetrofitBuilder.getInstance()));
    }


    /**
     * 初始化环境化配置信息
     */
    private void initEnvironmentConfigs(){
        //初始化环境3的配置信息
        EnvironmentSwitcher.Companion.getINSTANCE().changeEnvironment(3);
        // Each ConfigBuilder is created right after changeEnvironment, so this storage is made
        // while environment 3 is selected. The permission config is a JSON array of four entries,
        // each with name, title, dsc and refuse fields.
        new ConfigStorage.ConfigBuilder()
                .setCertifyAppId("YOUR_CERTIFY_APP_ID_ENV3")
                .setDeviceKey("YOUR_DEVICE_KEY")
                .setCertifyPid("65")
                .setPermissionConfig("[{\"name\":\"CAMERA\",\"title\":\"相机权限\",\"dsc\":\"我们需要访问相机权限，用于作业上传\",\"refuse\":\"\"},{\"name\":\"MICAROPHONE\",\"title\":\"麦克风权限\",\"dsc\":\"我们需要访问麦克风权限，用于作业上传，直播连麦\",\"refuse\":\"\"},{\"name\":\"RECORDVIDEO\",\"title\":\"麦克风权限\",\"dsc\":\"我们需要访问麦克风权限，用于作业上传，直播连麦\",\"refuse\":\"\"},{\"name\":\"STORAGE\",\"title\":\"存储权限\",\"dsc\":\"我们需要存储权限，用于作业上传\",\"refuse\":\"\"}]")
                .createConfigStorage();

        //初始化环境1的配置信息
        EnvironmentSwitcher.Companion.getINSTANCE().changeEnvironment(1);
        // Same values as above apart from the certify app id, created while environment 1 is
        // selected. The switcher is then set back to 3, so it ends in the same environment it was
        // first set to.
        new ConfigStorage.ConfigBuilder()
                .setCertifyAppId("YOUR_CERTIFY_APP_ID_ENV1")
                .setDeviceKey("YOUR_DEVICE_KEY")
                .setCertifyPid("65")
                .setPermissionConfig("[{\"name\":\"CAMERA\",\"title\":\"相机权限\",\"dsc\":\"我们需要访问相机权限，用于作业上传\",\"refuse\":\"\"},{\"name\":\"MICAROPHONE\",\"title\":\"麦克风权限\",\"dsc\":\"我们需要访问麦克风权限，用于作业上传，直播连麦\",\"refuse\":\"\"},{\"name\":\"RECORDVIDEO\",\"title\":\"麦克风权限\",\"dsc\":\"我们需要访问麦克风权限，用于作业上传，直播连麦\",\"refuse\":\"\"},{\"name\":\"STORAGE\",\"title\":\"存储权限\",\"dsc\":\"我们需要存储权限，用于作业上传\",\"refuse\":\"\"}]")
                .createConfigStorage();

        //恢复成初始环境
        EnvironmentSwitcher.Companion.getINSTANCE().changeEnvironment(3);
    }


    /**
     * Returns the Handler created with the application, not a new one per call.
     */
    public Handler getGlobeHandler(){
        return mHandler;
    }

    /**
     * Null until attachBaseContext has run.
     */
    public static MainApplication getInstance(){
        return appInstance;
    }
}
