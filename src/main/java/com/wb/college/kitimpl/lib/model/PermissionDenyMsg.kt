/*
 * Uses the same "permissionTip" type tag as PermissionTipMsg.
 */
package com.wb.college.kitimpl.lib.model

class PermissionDenyMsg(content: String) : IDialogMsg("permissionTip", content, null)
