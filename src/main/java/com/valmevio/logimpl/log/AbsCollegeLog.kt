/*
 * Wraps a swappable ILog strategy and forwards every call to it. Log output is gated by the debug
 * flag, but config, reset, tag and useTag always pass through.
 */
package com.valmevio.logimpl.log

import com.valmevio.cofigkit.kit.ConfigStorage

/**
 * Base logger that forwards to a replaceable log strategy; d/i/e only log in debug builds.
 */
abstract class AbsCollegeLog constructor(logStrategy: ILog) :
    ILog {

    /**
     * The flag is read again on every call, so a change in ConfigStorage takes effect at the next
     * log line.
     */
    private fun isEnable() = ConfigStorage.getInstance().isDebug

    private lateinit var mLogStrategy: ILog

    /**
     * The strategy is applied, and therefore configured, while the object is being constructed.
     */
    init {
        applyStrategy(logStrategy)
    }

    /**
     * config runs on every apply, so a strategy that is applied twice is also configured twice.
     */
    private fun applyStrategy(logStrategy: ILog) {
        this.mLogStrategy = logStrategy
        config()
    }

    open fun changeStrategyConfig(logStrategy: ILog) {
        applyStrategy(logStrategy)
    }

    override fun config() {
        mLogStrategy.config()
    }

    override fun reset() {
        mLogStrategy.reset()
    }

    override fun tag(tag: String) {
        mLogStrategy.tag(tag)
    }

    /**
     * Returns the wrapper rather than the strategy, so chained d, i and e calls still go through
     * the debug check.
     */
    override fun useTag(tag: String): ILog {
        mLogStrategy.useTag(tag)
        return this
    }

    /**
     * In non-debug builds the strategy is never called, so the message is not formatted either.
     */
    override fun d(message: String, vararg args: Any?): ILog {
        if (isEnable()) {
            mLogStrategy.d(message, *args)
        }
        return this
    }

    override fun i(message: String, vararg args: Any?): ILog {
        if (isEnable()) {
            mLogStrategy.i(message, *args)
        }
        return this
    }

    override fun e(message: String, vararg args: Any?): ILog {
        if (isEnable()) {
            mLogStrategy.e(message, *args)
        }
        return this
    }

}
