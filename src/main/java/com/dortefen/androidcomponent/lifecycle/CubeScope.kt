/*
 * Gives each ObserverAction its own coroutine scope, stored as a tag under a fixed key and built
 * on first read. The scope pairs a supervisor job with the main dispatcher's immediate variant,
 * and getCubeScope exposes the same lookup to Java callers as cubeScopeOf.
 */
package com.dortefen.androidcomponent.lifecycle

import com.dortefen.androidcomponent.action.ObserverAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private const val JOB_KEY = "com.dortefen.androidcomponent.CubeEmit.JOB_KEY"

/**
 * Scope stored as a tag on the action, created lazily on first access.
 */
val ObserverAction.cubeScope: CoroutineScope
    get() {
        val scope: CoroutineScope? = getTag(JOB_KEY)
        if (scope != null) {
            return scope
        }
        // Returns what setTagIfAbsent yields for the key, and callers get that result. The
        // SupervisorJob keeps one failed child from cancelling the others, while closing the scope
        // cancels them all.
        return setTagIfAbsent(
            JOB_KEY,
            CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        )

    }

@JvmName("cubeScopeOf")
fun getCubeScope(action: ObserverAction): CoroutineScope = action.cubeScope
