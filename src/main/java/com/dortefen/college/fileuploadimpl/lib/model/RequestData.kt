/*
 * Mutable pair of a local file path and a target file name, used as list items for multiUpload.
 */
package com.dortefen.college.fileuploadimpl.lib.model

data class RequestData(var path: String, var fileName: String)
