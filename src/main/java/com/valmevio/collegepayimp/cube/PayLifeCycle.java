/*
 * Subscribes to app start and exit events. Each handler only delegates to the SubScribeService
 * implementation and adds no behaviour of its own.
 */
package com.valmevio.collegepayimp.cube;

import androidx.annotation.NonNull;

import com.dortefen.androidcomponent.event.AppExitEvent;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;

public class PayLifeCycle extends SubScribeService {

    @Override
    public void onAppCreate(@NonNull AppStartEvent currentEvent) {
        super.onAppCreate(currentEvent);
    }

    @Override
    public void onAppExit(@NonNull AppExitEvent currentEvent) {
        super.onAppExit(currentEvent);
    }
}
