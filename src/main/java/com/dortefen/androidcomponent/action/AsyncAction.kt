/*
 * Delivers events on the dispatcher's executor thread. Each execute stores its event and enqueues
 * this action. Each run then takes one stored event and passes it to the reflective delivery
 * unless cancelled, and it always reports finished.
 */
package com.dortefen.androidcomponent.action

import com.dortefen.androidcomponent.CubeEmit
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService

class AsyncAction(client: CubeEmit, target: Any, subscribeMethodInfo: ObserverMethodAction) : ObserverAction(client, target, subscribeMethodInfo) {

    private val mEvents = ConcurrentLinkedQueue<Any>()

    override fun execute(event: Any) {
        // Each event is queued until a run() takes it and delivers it on the executor thread.
        mEvents.add(event)
        client.dispatch.enqueue(this)
    }

    fun executeOn(executorService: ExecutorService) {
        executorService.execute(this)
    }

    override fun run() {
        try {
            // The event is taken before the cancel check, so a cancelled run still removes one
            // event, keeping one event for each pending run.
            val event = mEvents.poll()
            if (isCancel) return
            super.execute(event!!)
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
