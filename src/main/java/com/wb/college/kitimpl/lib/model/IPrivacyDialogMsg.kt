package com.wb.college.kitimpl.lib.model

/**
 * 初始化弹窗协议
 */
class IPrivacyDialogMsg(content: PrivacyContentBean) : IDialogMsg("privacy", content, null) {
}
