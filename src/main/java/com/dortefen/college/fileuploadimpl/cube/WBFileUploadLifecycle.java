/*
 * Sets up uploads when the app starts: the upload client's base URL becomes the global API host,
 * and only then is the upload manager initialised with the application. On app exit it only defers
 * to the parent.
 */
package com.dortefen.college.fileuploadimpl.cube;

import com.dortefen.androidcomponent.event.AppExitEvent;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;
import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient;
import com.dortefen.wos.WUploadManager;

public class WBFileUploadLifecycle extends SubScribeService {

    @Override
    public void onAppCreate(AppStartEvent event) {
        super.onAppCreate(event);
        WUploadManager.setGlobalApiHost(WosUploadClient.baseUrl);
        WUploadManager.get().init(event.getApplication(), true);
    }

    @Override
    public void onAppExit(AppExitEvent event) {
        super.onAppExit(event);
    }
}
