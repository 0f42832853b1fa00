/*
 * Routes log calls through Timber into the orhanobut Logger using a pretty-print format. config
 * must run first: it creates and registers the adapter and plants a Timber tree that forwards each
 * message to Logger.log. Until config has run, the adapter is null and d, i and e drop their
 * messages. Tags are set with Timber.tag, which applies only to the next logging call, so a tag
 * does not stay in effect.
 */
package com.valmevio.logimpl.log

import android.text.TextUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import timber.log.Timber

class LoggerLogImpl : ILog {

    /**
     * The logger adapter
     */
    private var adapter: AndroidLogAdapter? = null
    /**
     * The tag
     */
    private var currentTag = "COLLEGE"

    override fun config() {
        configLogger(true)

        // Each call plants one more tree, and Timber hands every message to every planted tree.
        Timber.plant(object : Timber.DebugTree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                Logger.log(priority, tag, message, t)
            }
        })
        Timber.tag(currentTag)
    }

    @Suppress("SameParameterValue")
    private fun configLogger(logEnabled: Boolean) {

        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true) // Whether to show thread info or not
                .methodCount(1) // How many method lines to show
                .methodOffset(7) // Hides internal method calls up to offset
                .tag("Logger")
                .build()

        if (logEnabled) {
            // isLoggable returns the captured flag, which is always true on this path, so every
            // priority is logged.
            this.adapter = object : AndroidLogAdapter(formatStrategy) {
                override fun isLoggable(priority: Int, tag: String?): Boolean {
                    return logEnabled
                }
            }
            Logger.addLogAdapter(adapter!!)
        }
    }

    override fun tag(tag: String) {
        currentTag = tag
        Timber.tag(tag)
    }

    /**
     * currentTag is not changed here, so reset goes back to the tag given to tag() and not to this
     * one.
     */
    override fun useTag(tag: String): ILog {
        Timber.tag(tag)
        return this
    }

    /**
     * Reset tag.
     */
    override fun reset() {
        applyDefaultTag()
    }

    private fun applyDefaultTag() {
        // An empty tag falls back to "COLLEGE".
        if (TextUtils.isEmpty(currentTag)) {
            Timber.tag("COLLEGE")
        } else {
            Timber.tag(currentTag)
        }
    }

    override fun d(message: String, vararg args: Any?): ILog {
        if (isLogAdapterAvailable()) {
            // Timber formats the message with args itself before passing it to the tree.
            Timber.d(message, *args)
        }
        return this
    }

    override fun i(message: String, vararg args: Any?): ILog {
        if (isLogAdapterAvailable()) {
            Timber.i(message, *args)
        }
        return this
    }

    override fun e(message: String, vararg args: Any?): ILog {
        if (isLogAdapterAvailable()) {
            Timber.e(message, *args)
        }
        return this
    }

    /**
     * Before each message this clears every adapter registered with Logger, including adapters
     * added elsewhere, and then re-adds only this one.
     */
    private fun isLogAdapterAvailable(): Boolean {
        return if (this.adapter != null) {
            Logger.clearLogAdapters()
            Logger.addLogAdapter(this.adapter!!)
            true
        } else {
            false
        }
    }
}
