/*
 * Holds a status code and file name, with an optional server URL and message.
 */
package com.dortefen.college.fileuploadimpl.lib.model

data class MultiTaskResponse(
    val code: Int,
    val fileName: String,
    val serverUrl: String? = null,
    val msg: String? = null
)
