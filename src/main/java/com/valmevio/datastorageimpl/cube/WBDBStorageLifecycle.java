/*
 * On app start, initializes MMKV with the application. This must happen before MMKVHelper first
 * calls MMKV.defaultMMKV().
 */
package com.valmevio.datastorageimpl.cube;

import com.tencent.mmkv.MMKV;
import com.dortefen.androidcomponent.event.AppExitEvent;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;

public class WBDBStorageLifecycle extends SubScribeService {

    @Override
    public void onAppCreate(AppStartEvent appStartEvent) {
        MMKV.initialize(appStartEvent.getApplication());
    }

    @Override
    public void onAppExit(AppExitEvent appExitEvent) {
        super.onAppExit(appExitEvent);
    }
}
