/*
 * Holds one permission entry's title and explanatory message.
 */
package com.dortefen.dynamic.permission.data

data class PermissionTip(var title: String, var message: String)
