/*
 * Routes static logging calls to one of four logger implementations, chosen by a shared integer
 * type. Every logging call first reruns selectLog, so setType takes effect on the next call and
 * currentLog is re-derived from type each time. flush and bindUserTag act on the WBCrashLog
 * instance directly, and setCrashWeb calls Bugly's CrashReport without regard to type.
 */
package com.valmevio.logimpl

import android.webkit.WebView

import com.tencent.bugly.crashreport.CrashReport
import com.valmevio.logimpl.crashlog.BuglyCrashLog
import com.valmevio.logimpl.crashlog.WBCrashLog
import com.valmevio.logimpl.log.CollegeAndroidLog
import com.valmevio.logimpl.log.CollegeLogger
import com.valmevio.logimpl.log.ILog

class CollegeLogClient {
    companion object {

        private var currentLog: ILog = CollegeAndroidLog.getInstance()
        /**
         * Defaults to 1, the CollegeAndroidLog choice, which matches currentLog's initial value.
         */
        private var type: Int = 1

        /**
         * 设置日志打印树
         */
        @JvmStatic
        fun setType(type: Int) {
            this.type = type
        }

        /**
         * 错误类型日志
         */
        @JvmStatic
        fun e(message: String, vararg args: Any): ILog {
            selectLog()
            return currentLog.e(message, *args)
        }

        /**
         * 调试日志内容
         */
        @JvmStatic
        fun d(message: String, vararg args: Any): ILog {
            selectLog()
            return currentLog.d(message, *args)
        }

        /**
         * 选择打印日志工具
         */
        private fun selectLog() {

            // Any value outside 1 to 4, including 0 and negatives, falls back to
            // CollegeAndroidLog, the same as type 1.
            when(type) {
                1 -> {
                    currentLog = CollegeAndroidLog.getInstance()
                }
                2 -> {
                    currentLog = CollegeLogger.getInstance()
                }
                3 -> {
                    currentLog = BuglyCrashLog.instance
                }
                4 -> {
                    currentLog = WBCrashLog.instance
                }
                else -> {
                    currentLog = CollegeAndroidLog.getInstance()
                }
            }
        }

        /**
         * 一般日志
         */
        @JvmStatic
        fun i(message: String, vararg args: Any): ILog {
            selectLog()
            return currentLog.i(message, *args)
        }

        /**
         * 设置全局 TAG
         */
        @JvmStatic
        fun tag(tag: String) {
            selectLog()
            // The tag is applied only to the logger selected at the moment of this call.
            currentLog.tag(tag)
        }

        /**
         * 设置 TAG 使用后销毁
         */
        @JvmStatic
        fun useTag(tag: String): ILog {
            selectLog()
            return currentLog.useTag(tag)
        }

        @JvmStatic
        fun reset() {
            selectLog()
            currentLog.reset()
        }


        /**
         * 刷新记录的日志
         * 只做兼容 WBCrash
         */
        @JvmStatic
        fun flush() {

            // For any other type, flush does nothing.
            if (type == 4) {

                // The subject is the constant WBCrashLog class, so this when always takes the
                // WBCrashLog branch and the cast succeeds; the other branches are never reached.
                val currentLog = when (WBCrashLog::class.java) {
                    CollegeAndroidLog::class.java -> CollegeAndroidLog.getInstance()
                    CollegeLogger::class.java -> CollegeLogger.getInstance()
                    BuglyCrashLog::class.java -> BuglyCrashLog.instance
                    WBCrashLog::class.java -> WBCrashLog.instance
                    else -> CollegeAndroidLog.getInstance()
                } as WBCrashLog

                currentLog.flush()
            }

        }

        /**
         * 配置使用 webview 捕获异常信息
         * webview : 需要配置异常 捕获的 web视图
         */
        @JvmStatic
        fun setCrashWeb(webView: WebView) {

            // This call is independent of the selected log type.
            CrashReport.setJavascriptMonitor(webView, true)
        }

        /**
         * 用户id标签
         *
         */
        @JvmStatic
        fun bindUserTag(userID: String) {

            // This uses the same constant selection as flush but without the type check, so the
            // user tag is bound on WBCrashLog whatever type is set.
            val currentLog = when (WBCrashLog::class.java) {
                CollegeAndroidLog::class.java -> CollegeAndroidLog.getInstance()
                CollegeLogger::class.java -> CollegeLogger.getInstance()
                BuglyCrashLog::class.java -> BuglyCrashLog.instance
                WBCrashLog::class.java -> WBCrashLog.instance
                else -> CollegeAndroidLog.getInstance()
            } as WBCrashLog

            currentLog.bindUserTag(userID)
        }

    }
}
