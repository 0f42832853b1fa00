/*
 * Starts crash reporting when the app-start event arrives. onAppCreate is an EventBus subscriber
 * with ASYNC mode, so it runs on a background thread and calls initLog there.
 */
package com.valmevio.logimpl.cube;

import com.valmevio.logimpl.crashlog.BuglyCrashLog;
import com.valmevio.logimpl.crashlog.ICrashLog;
import com.valmevio.logimpl.crashlog.WBCrashLog;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.event.LoginEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 事件监听生命周期，用以跟随应用创建
 */
public class LogLifecycle extends SubScribeService {
    /**
     * 应用创建:初始化日志上报
     */
    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAppCreate(AppStartEvent appStartEvent) {
        super.onAppCreate(appStartEvent);
        initLog();
    }

    /**
     * 登录成功
     */
    @Override
    public void onLogin(LoginEvent loginEvent) {
        super.onLogin(loginEvent);

    }

    /**
     * Each call builds fresh reporters and calls init on each. Only the first one gets a user tag,
     * and it is bound to an empty string after its init.
     */
    public static void initLog() {
        ICrashLog buglyCrashLog = new BuglyCrashLog();
        buglyCrashLog.init();
        buglyCrashLog.bindUserTag("");

        ICrashLog wbCrashLog = new WBCrashLog();
        wbCrashLog.init();
    }
}
