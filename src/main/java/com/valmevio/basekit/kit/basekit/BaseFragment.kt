/*
 * Base for fragments that inflate layoutId() and then, in onViewCreated, call initView,
 * initListener, initData and initViewModel in that order. View models come from two lazily built
 * providers. One is scoped to this fragment. The other is scoped to the host activity, and it
 * defers to BaseActivity's own provider when the host is a BaseActivity.
 */
package com.valmevio.basekit.kit.basekit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseFragment : Fragment() {
    private var mFragmentViewModelProvider: ViewModelProvider? = null
    private var mActivityViewModelProvider: ViewModelProvider? = null

    @LayoutRes
    abstract fun layoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
        initData()
        initViewModel()
    }

    abstract fun initViewModel()

    abstract fun initView(view: View)

    abstract fun initListener()

    abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun <T : ViewModel> getFragmentScopeViewModel(modelClass: Class<T>): T {
        if (mFragmentViewModelProvider == null) {
            mFragmentViewModelProvider = ViewModelProvider(this)
        }
        return mFragmentViewModelProvider!!.get(modelClass)
    }

    //获取Activity范围内共用的ViewModel
    fun <T : ViewModel> getActivityScopeViewModel(modelClass: Class<T>): T {
        // With a BaseActivity host, the fragment and the activity share one provider. Both
        // providers are bound to the activity's store, so a given class yields the same instance
        // either way.
        return if (activity is BaseActivity) {
            (activity as BaseActivity).getActivityScopeViewModel(modelClass)
        } else {
            if (mActivityViewModelProvider == null) {
                mActivityViewModelProvider = ViewModelProvider(requireActivity())
            }
            mActivityViewModelProvider!!.get(modelClass)
        }
    }


}
