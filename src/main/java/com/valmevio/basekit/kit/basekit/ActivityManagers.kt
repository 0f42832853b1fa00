/*
 * Keeps one process-wide list of live activities in the order they were added, so the newest entry
 * is the current activity and all of them can be finished together. BaseActivity adds itself at
 * the end of onCreate and removes itself in onDestroy. Reads and the finish-all pass lock on the
 * single INSTANCE.
 */
package com.valmevio.basekit.kit.basekit

import android.app.Activity
import android.content.Context

//Activity管理类
class ActivityManagers private constructor() {

    companion object {
        private var activityStack: MutableList<Activity> = mutableListOf()
        val INSTANCE: ActivityManagers = ActivityManagers()
    }

    /**
     *增加Activity到堆栈
     */
    internal fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun getCurrentActivity(): Activity? {
        synchronized(INSTANCE) {
            return activityStack.lastOrNull()
        }
    }

    /**
     * 从堆栈移除Activity
     */
    internal fun removeActivity(activity: Activity) {
        if (activityStack.contains(activity)) {
            activityStack.remove(activity)
        }
    }

    /**
     * 关闭所有的Activity
     */
    private fun finishAllActivity() {
        synchronized(INSTANCE) {
            if (activityStack.size != 0) {
                for (i in 0 until activityStack.size) {
                    activityStack[i].finish()
                }
                // The list is cleared here, so when the finished activities later reach onDestroy,
                // removeActivity's contains check finds nothing to remove.
                activityStack.clear()
            }
        }
    }


    internal fun appExit(context: Context) {
        try {
            finishAllActivity()
        } catch (e: Exception) {
        }
    }

}
