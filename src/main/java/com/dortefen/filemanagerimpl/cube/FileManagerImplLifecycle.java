/*
 * SubScribeService hooks for app start and exit: start does nothing here, and exit only runs the
 * parent class's handling.
 */
package com.dortefen.filemanagerimpl.cube;

import com.dortefen.androidcomponent.event.AppExitEvent;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;

public class FileManagerImplLifecycle extends SubScribeService{
    @Override
    public void onAppCreate(AppStartEvent event) {

    }

    @Override
    public void onAppExit(AppExitEvent event) {
        super.onAppExit(event);

    }
}
