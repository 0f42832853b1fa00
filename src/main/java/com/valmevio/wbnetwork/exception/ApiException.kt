/*
 * Error that the API itself reports, carrying the API's code and message.
 */
package com.valmevio.wbnetwork.exception

data class ApiException(val code: String, override val message: String) : IllegalStateException(message)
