/*
 * Runs a subscriber's handling on a coroutine launched in the scope that getCubeScope returns for
 * this action, either at once or after the delay set in subscribeMethodInfo. Each execute reports
 * the action to client.dispatch before launching and reports it finished from doHandle, or from a
 * main-thread post when the delay is cancelled. cancel marks the action, and for delayed actions
 * it also closes that scope.
 */
package com.dortefen.androidcomponent.action

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dortefen.androidcomponent.CubeEmit
import com.dortefen.androidcomponent.lifecycle.getCubeScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class SyncAction(client: CubeEmit, target: Any, subscribeMethodInfo: ObserverMethodAction) :
    ObserverAction(client, target, subscribeMethodInfo) {
    override fun execute(event: Any) {
        // Paired with the finished call in doHandle, or with the one made when a cancel ends the
        // delay.
        client.dispatch.executed(this)
        getCubeScope(this).launch {
            launch {
                val start = System.currentTimeMillis()
                // A delay of zero or less skips the wait, so handling runs at once inside the
                // launched coroutine.
                if (subscribeMethodInfo.delay <= 0) {
                    doHandle(event)
                } else {
                    try {
                        // delay throws CancellationException if the coroutine is cancelled during
                        // the wait; rethrowing it keeps the coroutine cancelled and skips
                        // doHandle.
                        delay(subscribeMethodInfo.delay)
                    } catch (e: CancellationException) {
                        // Posted, so it runs after cancelAll has left the dispatcher's lock.
                        Handler(Looper.getMainLooper()).post { client.dispatch.finished(this@SyncAction) }
                        throw e
                    }
                    Log.d(
                        "Subscribe",
                        String.format(
                            "it is called after  %d",
                            System.currentTimeMillis() - start
                        )
                    )
                    doHandle(event)
                }
            }
        }
        Log.d("Task", String.format("it is set delay %d", subscribeMethodInfo.delay))
    }

    override fun cancel() {
        Log.d("Subscribe", String.format("it is cancel after  %d", 2))
        this.isCancel = true
        // Only delayed actions close the scope; an undelayed one just has its isCancel flag set.
        if (subscribeMethodInfo.delay > 0) {
            closeWithRuntimeException(getCubeScope(this))
        }
    }

    private fun doHandle(event: Any) {
        try {
            // Delegates to ObserverAction.execute for the actual handling of the event.
            super.execute(event)
        } catch (e: Exception) {
            // Handler errors are swallowed; completion is still reported below.
        } finally {
            Log.d("Subscribe", "it is finish")
            client.dispatch.finished(this)
        }
    }
}
