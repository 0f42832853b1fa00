/*
 * Base for screens that inflate getLayoutId(), then run the four init hooks and register with
 * ActivityManagers until they are destroyed. Enter and exit animations and a translucent status
 * bar are off by default; a subclass turns them on by overriding isUseCustomAnim or
 * isHideStatusBar. Activity-scoped view models come from one lazily built provider, which
 * BaseFragment reuses when this activity hosts it.
 */
package com.valmevio.basekit.kit.basekit

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valmevio.basekit.R
import com.valmevio.basekit.kit.util.StatusBarUtil

abstract class BaseActivity : AppCompatActivity() {
    private var viewModelProvider: ViewModelProvider? = null
    private var useCustomEnterAnimation = false
    private var hideStatusBarHeight = false

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initListeners()

    abstract fun initData()

    abstract fun initViewModel()

    protected open fun isUseCustomAnim() = useCustomEnterAnimation

    protected open fun isHideStatusBar() = hideStatusBarHeight

    fun disableActivityAnim() {
        useCustomEnterAnimation = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the enter half is set here; finish() sets the exit half.
        if (isUseCustomAnim()) {
            overridePendingTransition(R.anim.base_activity_enter, 0)
        }
        setContentView(getLayoutId())
        if (isHideStatusBar()) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null)
        }
        // The order is fixed: views exist before listeners attach, and initViewModel runs after
        // initData.
        initView()
        initListeners()
        initData()
        initViewModel()
        // Registration happens only after every init hook returns, so an exception in a hook
        // leaves the activity out of the stack.
        ActivityManagers.INSTANCE.addActivity(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar's home/up button behaves like Back.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isSave", true)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManagers.INSTANCE.removeActivity(this)
    }

    override fun finish() {
        super.finish()
        if (isUseCustomAnim())
            overridePendingTransition(0, R.anim.base_activity_exit)
    }

    /**
     * The provider is built on the first call and then reused; asking for the same class again
     * returns the same instance while this activity's store lives.
     */
    fun <T : ViewModel> getActivityScopeViewModel(modelClass: Class<T>): T {
        if (viewModelProvider == null) {
            viewModelProvider = ViewModelProvider(this)
        }
        return viewModelProvider!!.get(modelClass)
    }

}
