package com.wb.college.kitimpl.lib.model

/**
 * 隐私协议变更后弹窗
 */
class PrivacyAlterMsg(content: PrivacyContentBean) : IDialogMsg("privacyAlter", content, null)
