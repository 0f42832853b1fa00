/*
 * Runs asynchronous observer actions on an executor and caps how many run at once. enqueue puts an
 * action in the ready deque, and promoteAndExecute moves actions into the running deque until
 * maxTasks is reached, then submits them. finished removes a done action, promotes the next ready
 * ones and runs idleCallback when nothing is left running. Synchronous actions are only counted,
 * through executed and finished. Every deque is touched under the lock on this, but
 * promoteAndExecute must be entered without that lock.
 */
package com.dortefen.androidcomponent

import com.dortefen.androidcomponent.action.AsyncAction
import com.dortefen.androidcomponent.action.ObserverAction
import com.dortefen.androidcomponent.action.SyncAction
import com.dortefen.androidcomponent.util.threadFactory
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class Dispatch() {

    /**
     * The setter promotes right after changing the limit, so raising it starts waiting actions at
     * once. With 15 running and 8 ready, setting 20 promotes 5.
     */
    var maxTasks : Int = 15
        @Synchronized get

        /** Set the maximum number of AsyncAction allowed to execute at once.  */
        set(max) {
            require(max >= 1) {
                ("max < 1: $max" )
            }
            synchronized(this) { field = max }
            promoteAndExecute()
        }


    /**
     * Supplying an executor here means the default pool in executorService is never built.
     */
    constructor(executorService: ExecutorService) : this() {
        this.executorServiceOrNull = executorService
    }

    /** Executes calls. Created lazily.  */
    private var executorServiceOrNull: ExecutorService? = null

    /** Ready asynchronous calls in the order they'll be run.  */
    private val readyAsyncAction: ArrayDeque<ObserverAction> = ArrayDeque()

    /**
     * Its size is what promoteAndExecute compares against maxTasks.
     */
    private val runningAsyncAction: ArrayDeque<ObserverAction> = ArrayDeque()

    /**
     * Counted in runningCallsCount, so it affects idle detection, but maxTasks does not limit it.
     */
    private val runningSyncAction: ArrayDeque<ObserverAction> = ArrayDeque()

    @get:Synchronized
    @get:JvmName("executorService")
    val executorService: ExecutorService
        get() {
            if (executorServiceOrNull == null) {
                // With zero core threads, no upper bound and a SynchronousQueue, each submitted
                // task gets an idle or new thread right away. Concurrency is therefore bounded
                // only by maxTasks, and idle threads end after 60 seconds.
                executorServiceOrNull = ThreadPoolExecutor(
                    0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                    SynchronousQueue(), threadFactory("college cube dispatcher", true)
                )
            }
            return executorServiceOrNull!!
        }

    /**
     * A Runnable to run whenever the dispatcher becomes idle.
     */
    var idleCallback: Runnable? = null

    internal fun enqueue(action: ObserverAction) {
        // The lock is released before promoting because promoteAndExecute throws if the caller
        // holds it.
        synchronized(this) { readyAsyncAction.add(action) }
        promoteAndExecute()
    }

    @Synchronized
    internal fun executed(action: ObserverAction){
        // Each call must be matched by finished(SyncAction), or runningCallsCount never reaches
        // zero and idleCallback never runs.
        runningSyncAction.add(action)
    }

    fun finished(action: SyncAction) {
        finished(runningSyncAction, action)
    }

    fun finished(action: AsyncAction) {
        finished(runningAsyncAction, action)
    }

    private fun finished(calls: ArrayDeque<ObserverAction>, call: ObserverAction) {
        val idleCallback: Runnable?
        synchronized(this) {
            // ArrayDeque.remove drops only the first element equal by ObserverAction.equals. An
            // AsyncAction enqueued twice therefore sits in the deque twice, and each of its runs
            // removes one copy.
            if (!calls.remove(call)) throw AssertionError("Action wasn't in queue")
            // The callback is read under the lock but run outside it.
            idleCallback = this.idleCallback
        }
        val isRunning = promoteAndExecute()
        // isRunning counts synchronous actions too, so the callback waits until both running
        // deques are empty.
        if (!isRunning && idleCallback != null) {
            idleCallback.run()
        }
    }

    /**
     * Promotes eligible calls from [readyAsyncAction] to [runningAsyncAction] and
     * runs them on the executor service. Must not be called with synchronization.
     */
    private fun promoteAndExecute(): Boolean {
        // Throws AssertionError when called while holding the lock.
        if (Thread.holdsLock(this)) {
            throw AssertionError("Thread ${Thread.currentThread().name} MUST NOT hold lock on $this")
        }

        val executableCalls: MutableList<ObserverAction> = ArrayList()
        val isRunning: Boolean
        synchronized(this) {
            val i = readyAsyncAction.iterator()
            while (i.hasNext()) {
                val asyncAction = i.next()

                // It breaks rather than skipping, so ready actions are always promoted in the
                // order they arrived.
                if (runningAsyncAction.size >= this.maxTasks) break // Max capacity.

                i.remove()
                executableCalls.add(asyncAction)
                runningAsyncAction.add(asyncAction)
            }
            isRunning = runningCallsCount() > 0
        }

        // Submission happens after the lock is released.
        executableCalls.filterIsInstance<AsyncAction>().forEach { asyncAction ->
            asyncAction.executeOn(executorService)
        }

        return isRunning
    }

    /** Returns a snapshot of the calls currently being executed.  */
    @Synchronized
    fun runningCalls(): List<ObserverAction> = Collections.unmodifiableList(
        ArrayList<ObserverAction>(runningAsyncAction + runningSyncAction)
    )

    @Synchronized
    fun queuedCallsCount(): Int = readyAsyncAction.size

    @Synchronized
    fun runningCallsCount(): Int = runningAsyncAction.size + runningSyncAction.size

    @Synchronized
    fun cancelAll() {
        // Cancelling only sets flags and leaves the deques as they are. Queued AsyncActions still
        // run, return early and call finished.
        for (call in readyAsyncAction) {
            call.cancel()
        }
        for (call in runningAsyncAction) {
            call.cancel()
        }
        for (call in runningSyncAction) {
            call.cancel()
        }
    }
}
