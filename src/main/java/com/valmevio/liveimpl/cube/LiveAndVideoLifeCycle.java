/*
 * Initializes the live-streaming engine once when the app starts, with database writing disabled
 * before init; login events go only to the base class.
 */
package com.valmevio.liveimpl.cube;

import android.util.Log;

import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.event.LoginEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;

/**
 * @Description:  直播生命周期
 */
public class LiveAndVideoLifeCycle extends SubScribeService {
    @Override
    public void onAppCreate(AppStartEvent appStartEvent) {
        super.onAppCreate(appStartEvent);
        initLiveEngine(appStartEvent);
    }

    @Override
    public void onLogin(LoginEvent loginEvent) {
        super.onLogin(loginEvent);
    }

    /**
     * Uses the application from the start event as the context for DWLiveEngine.init.
     */
    private void initLiveEngine(AppStartEvent appStartEvent){
        // A null instance means init has not run yet, so a repeated app-create event logs and
        // skips instead of initializing twice.
        if (DWLiveEngine.getInstance() == null) {
            // 禁用DWLive直播过程中数据库写入功能
            DWLiveEngine.disableDatabase();
            DWLiveEngine.init(appStartEvent.getApplication());
            Log.d("Live", "DWLiveEngine is going to init");
        } else {
            Log.d("Live", "DWLiveEngine has init");
        }
    }
}
