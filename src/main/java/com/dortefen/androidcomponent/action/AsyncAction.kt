package com.dortefen.androidcomponent.action

import com.dortefen.androidcomponent.CubeEmit
import java.util.concurrent.ExecutorService

class AsyncAction(client: CubeEmit, target: Any, subscribeMethodInfo: ObserverMethodAction) : ObserverAction(client, target, subscribeMethodInfo) {

    private var mEvent: Any? = null

    override fun execute(event: Any) {
        // The event is kept until run() delivers it on the executor thread.
        mEvent = event
        client.dispatch.enqueue(this)
    }

    fun executeOn(executorService: ExecutorService) {
        executorService.execute(this)
    }

    override fun run() {
        try {
            // A cancelled action skips delivery, but finally still calls finished, so its running
            // slot is released.
            if (isCancel) return
            super.execute(mEvent!!)
            mEvent = null
        } catch (e: InterruptedException) {
            isCancel = true
        }finally {
            client.dispatch.finished(this)
        }
    }

    override fun cancel() {
        isCancel = true
    }
}
