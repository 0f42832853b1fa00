package com.dortefen.androidcomponent.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dortefen.androidcomponent.CubeEmit

class LifeAwareAction(private val lifecycleOwner: LifecycleOwner, client: CubeEmit, target: Any, subscribeMethodInfo: ObserverMethodAction) : SyncAction(client, target, subscribeMethodInfo) {

    /**
     * Only ON_STOP and ON_START are stored here, so events are dropped from a stop until the next
     * start.
     */
    private var currentState: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    init {
        val lifecycleEventObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_START) {
                    currentState = event
                }
                // On destroy the observer detaches itself from the lifecycle and the target is
                // unregistered.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycleOwner.lifecycle.removeObserver(this)
                    client.unRegister(target)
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
