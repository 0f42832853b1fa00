/*
 * Sends tagged log lines and user info through the WLog SDK. init must run first: it builds a
 * WLogConfig and hands it to WLog together with the application. d, i and e format the message and
 * write it under currentTag in the default WLog category. The tag handling matches the Bugly
 * logger: tag sets both tags, useTag sets only the current one, and reset restores the default.
 * One shared instance lives in the companion object.
 */
package com.valmevio.logimpl.crashlog

import android.text.TextUtils
import com.valmevio.basekit.kit.basekit.BaseApplication
import com.valmevio.cofigkit.kit.ConfigStorage
import com.valmevio.logimpl.log.ILog
import com.dortefen.wblog.WLog
import com.dortefen.wblog.WLogConfig

class WBCrashLog : ICrashLog, ILog {

    private var defaultTag = "COLLEGE"
    private var currentTag = "COLLEGE"

    override fun init() {
        // Debug log output in WLog follows the isDebug flag in ConfigStorage.
        val logConfig = WLogConfig.Builder()
                .setDebugLogEnable(ConfigStorage.getInstance().isDebug)
                .build()
        // 初始化SDK
        WLog.init(BaseApplication.getApplication(), logConfig)
    }

    override fun bindUserTag(userInfo: String) {
        // Unlike the Bugly logger, this class passes the user info to the SDK.
        WLog.saveUserInfo(userInfo)
    }

    override fun config() {

    }

    override fun reset() {
        currentTag = if (TextUtils.isEmpty(defaultTag)) "COLLEGE" else defaultTag
    }

    override fun tag(tag: String) {
        defaultTag = tag
        currentTag = tag
    }

    override fun useTag(tag: String): ILog {
        this.currentTag = tag
        return this
    }

    override fun d(message: String, vararg args: Any?): ILog {
        val formatMsg = String.format(message, *args)
        // All messages go to WLog.WLOG_CATE_DEFAULT; no other category is used here.
        WLog.d(currentTag, WLog.WLOG_CATE_DEFAULT, formatMsg)
        return this
    }

    override fun i(message: String, vararg args: Any?): ILog {
        val formatMsg = String.format(message, *args)
        WLog.i(currentTag, WLog.WLOG_CATE_DEFAULT, formatMsg)
        return this
    }

    override fun e(message: String, vararg args: Any?): ILog {
        val formatMsg = String.format(message, *args)
        WLog.e(currentTag, WLog.WLOG_CATE_DEFAULT, formatMsg)
        return this
    }

    override fun flush() {
        // Forwards directly to WLog.flush.
        WLog.flush()
    }

    companion object {
        @JvmStatic
        val instance = WBCrashLog()
    }

}
