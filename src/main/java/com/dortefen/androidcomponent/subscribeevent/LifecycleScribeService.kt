/*
 * A headless fragment that a subclass attaches once to an activity, tying its own setup and
 * teardown and its CubeEmit registration to that activity's lifecycle; injectIfNeededIn adds it,
 * onActivityCreated then creates and registers, onDestroy exits and unregisters.
 */
package com.dortefen.androidcomponent.subscribeevent

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dortefen.androidcomponent.CubeEmit

abstract class LifecycleScribeService : Fragment() {

    abstract fun componentCreate()

    abstract fun componentExit()

    fun injectIfNeededIn(activity: AppCompatActivity) {
        val tag = javaClass.name
        val fm = activity.supportFragmentManager

        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().add(this, tag).commit()
            // Runs the add at once, so a later call in the same frame already finds the tag and
            // adds no duplicate.
            fm.executePendingTransactions()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        componentCreate()
        CubeEmit.instance.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        componentExit()
        CubeEmit.instance.unRegister(this)
    }
}
