/*
 * Sends tagged log lines and crash reports through the Bugly crash-report SDK, using app-wide
 * settings from ConfigStorage. init must run before anything is reported, because it registers the
 * app id, the debug flag and the upload strategy with CrashReport. Each of d, i and e formats its
 * message with String.format and then writes it under currentTag. tag sets the default tag and the
 * current tag together, while useTag changes only the current tag until reset restores the
 * default. One shared instance is exposed through the companion object.
 */
package com.valmevio.logimpl.crashlog

import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.valmevio.basekit.kit.basekit.BaseApplication
import com.valmevio.cofigkit.kit.ConfigStorage
import com.valmevio.logimpl.config.LogConfig
import com.valmevio.logimpl.log.ILog
import com.dortefen.androidcomponent.util.ProcessUtil

class BuglyCrashLog : ICrashLog, ILog {

    private var defaultTag = "COLLEGE"
    private var currentTag = "COLLEGE"

    override fun init() {
        val packageName = BaseApplication.getApplication().packageName
        val processName = ProcessUtil.getCruProcessName(BaseApplication.getApplication())
        val strategy = CrashReport.UserStrategy(BaseApplication.getApplication())
        // Only the main process uploads reports
        strategy.isUploadProcess = processName == null || processName == packageName
        strategy.appReportDelay = LogConfig.BUGLY_DELAY_TIME
        CrashReport.initCrashReport(
            BaseApplication.getApplication(),
            ConfigStorage.getInstance().buglyAppId,
            ConfigStorage.getInstance().isDebug,
            strategy
        )
    }

    /**
     * The userInfo argument is not passed on; only the debug flag from ConfigStorage reaches Bugly
     * here.
     */
    override fun bindUserTag(userInfo: String) {
        //内测版不统计数据
        CrashReport.setIsDevelopmentDevice(BaseApplication.getApplication(), ConfigStorage.getInstance().isDebug)
    }

    override fun config() {

    }

    override fun reset() {
        // Falls back to "COLLEGE" when the default is empty, for example after tag("").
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
        // String.format throws when the placeholders and args do not match, for example "%d" given
        // "x"; a literal percent sign must be written as "%%".
        val formatMsg = String.format(message, *args)
        com.tencent.bugly.crashreport.BuglyLog.d(currentTag, formatMsg)
        return this
    }

    override fun i(message: String, vararg args: Any?): ILog {
        val formatMsg = String.format(message, *args)
        com.tencent.bugly.crashreport.BuglyLog.i(currentTag, formatMsg)
        return this
    }

    override fun e(message: String, vararg args: Any?): ILog {
        val formatMsg = String.format(message, *args)
        com.tencent.bugly.crashreport.BuglyLog.e(currentTag, formatMsg)
        return this
    }

    override fun flush() {
        // Uses the flush body that ICrashLog itself supplies.
        ICrashLog.DefaultImpls.flush(this)
    }

    companion object {
        /**
         * Lets Java callers write BuglyCrashLog.getInstance().
         */
        @JvmStatic
        val instance = BuglyCrashLog()
    }

}
