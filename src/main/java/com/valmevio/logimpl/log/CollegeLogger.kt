/*
 * Logger wrapper whose strategy is fixed to LoggerLogImpl, exposed as one shared instance.
 */
package com.valmevio.logimpl.log

/**
 * Logger that only accepts a [LoggerLogImpl] strategy.
 */
class CollegeLogger constructor(logStrategy: ILog) : AbsCollegeLog(logStrategy) {

    /**
     * A strategy of any other type is ignored without an error.
     */
    override fun changeStrategyConfig(logStrategy: ILog) {
        if (logStrategy is LoggerLogImpl) {
            super.changeStrategyConfig(logStrategy)
        }
    }

    companion object {
        /**
         * Building the instance runs LoggerLogImpl.config, which plants the Timber tree.
         */
        private val instance: CollegeLogger = CollegeLogger(LoggerLogImpl())
        @JvmStatic
        fun getInstance() = instance
    }
}
