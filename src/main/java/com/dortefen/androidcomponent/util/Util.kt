/*
 * Thread helpers: a factory giving every thread one name and daemon flag, and an assertion that
 * this object's monitor isn't held.
 */
package com.dortefen.androidcomponent.util

import java.util.concurrent.ThreadFactory

fun threadFactory(name: String, daemon: Boolean): ThreadFactory {
    return ThreadFactory { runnable -> Thread(runnable, name).apply { isDaemon = daemon } }
}

fun Any.assertThreadDoesntHoldLock() {
    if (Thread.holdsLock(this)) {
        throw AssertionError("Thread ${Thread.currentThread().name} MUST NOT hold lock on $this")
    }
}
