package com.wb.college.kitimpl.lib.model

/**
 * 基础权限弹窗
 */
class PermissionTipMsg(content: String) : IDialogMsg("permissionTip", content, null)
