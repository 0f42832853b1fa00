/*
 * Coroutine scope that can be closed like a resource: closing cancels the Job in its context and,
 * with it, every child coroutine started in the scope.
 */
package com.dortefen.androidcomponent.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) : Closeable,
    CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }
}
