/*
 * Writes formatted messages to android.util.Log under a tag that can be overridden for a time. tag
 * sets both the default and the current tag, useTag changes only the current tag, and reset
 * returns to the default, or to "COLLEGE" when the default is empty.
 */
package com.valmevio.logimpl.log

import android.text.TextUtils

class AndroidLogImpl : ILog {

    private var defaultTag = "COLLEGE"
    private var currentTag = "COLLEGE"

    override fun config() {

    }

    override fun reset() {
        currentTag = if (TextUtils.isEmpty(defaultTag)) "COLLEGE" else defaultTag
    }

    override fun tag(tag: String) {
        defaultTag = tag
        currentTag = tag
    }

    /**
     * The tag stays in effect for every later call until reset or tag is called.
     */
    override fun useTag(tag: String): ILog {
        this.currentTag = tag
        return this
    }

    override fun d(message: String, vararg args: Any?): ILog {
        // Mismatched placeholders and args make String.format throw before anything is logged.
        val formatMsg = String.format(message, *args)
        android.util.Log.d(currentTag, formatMsg)
        return this
    }

    override fun i(message: String, vararg args: Any?): ILog {
        val formatMsg = String.format(message, *args)
        android.util.Log.i(currentTag, formatMsg)
        return this
    }

    override fun e(message: String, vararg args: Any?): ILog {
        val formatMsg = String.format(message, *args)
        android.util.Log.e(currentTag, formatMsg)
        return this
    }

}
