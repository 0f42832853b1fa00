package com.dortefen.androidcomponent.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dortefen.androidcomponent.CubeEmit

class LifeAwareAction(private val lifecycleOwner: LifecycleOwner, client: CubeEmit, target: Any, subscribeMethodInfo: ObserverMethodAction) : SyncAction(client, target, subscribeMethodInfo) {

    /**
     * Only ON_STOP is ever stored here, so once stopped this action drops every later event.
     */
    private var currentState: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    init {
        val lifecycleEventObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_STOP) {
                    currentState = event
                }
                // On destroy the observer detaches itself from the lifecycle and is passed to
                // unRegister.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycleOwner.lifecycle.removeObserver(this)
                    client.unRegister(this)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
    }

    override fun execute(event: Any) {
        // Events that arrive while stopped are dropped, not queued.
        if (currentState == Lifecycle.Event.ON_STOP) {
            return
        }
        super.execute(event)
    }
}
