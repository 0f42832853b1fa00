/*
 * Logger wrapper whose strategy is fixed to AndroidLogImpl, exposed as one shared instance.
 */
package com.valmevio.logimpl.log

/**
 * Logger that only accepts an [AndroidLogImpl] strategy.
 */
class CollegeAndroidLog constructor(logStrategy: ILog) : AbsCollegeLog(logStrategy) {

    /**
     * Any other strategy type is dropped silently and the current strategy is kept.
     */
    override fun changeStrategyConfig(logStrategy: ILog) {
        if (logStrategy is AndroidLogImpl) {
            super.changeStrategyConfig(logStrategy)
        }
    }

    companion object {
        /**
         * Created eagerly with a new AndroidLogImpl, which is configured in the constructor.
         */
        private val instance: CollegeAndroidLog = CollegeAndroidLog(AndroidLogImpl())
        @JvmStatic
        fun getInstance() = instance
    }
}
