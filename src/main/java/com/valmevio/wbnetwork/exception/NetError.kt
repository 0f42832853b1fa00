/*
 * Closed set of failure kinds: HTTP and API errors carry a code and a message, while parse and
 * unknown errors wrap a throwable.
 */
package com.valmevio.wbnetwork.exception

sealed class NetError {
    data class HttpError(val code: String, val message: String) : NetError()
    data class ApiError(val code: String, val message: String) : NetError()
    data class ParseError(val throwable: Throwable) : NetError()
    data class UnKnowError(val throwable: Throwable) : NetError()
}
