/*
 * Callback interface through which a receiver is handed a LifeEvent.
 */
package com.dortefen.androidcomponent.lifecycle;

import com.dortefen.androidcomponent.event.LifeEvent;

/**
 * 接收LifeIntent的接受者
 */
public interface IReceiveLifeEvent {

    void onReceiveData(LifeEvent lifeEvent);
}
