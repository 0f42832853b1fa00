package com.wb.college.kitimpl.lib.model

/**
 * 协议内容
 */
data class PrivacyContentBean(val tipContent: String, val appType: String)
