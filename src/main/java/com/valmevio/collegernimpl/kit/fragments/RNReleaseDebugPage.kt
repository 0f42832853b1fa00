/*
 * A debug fragment for choosing a React Native host environment, editing launch settings and
 * opening the React Native container with the result. initView binds every widget, and initData
 * and initListener read those widgets, so initView has to run first. Each change to the bundle ID,
 * the colour or the two switches calls buildProtocal, which replaces jumpProtocol and shows it as
 * formatted JSON. The radio buttons only call RNHostSwitcher.switchState (release 0, test 1, alpha
 * 2) and leave the JSON alone. The jump button sends the current jumpProtocol to RouterUtil.
 */
package com.valmevio.collegernimpl.kit.fragments

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.valmevio.basekit.kit.basekit.BaseFragment
import com.valmevio.collegernimpl.R
import com.valmevio.collegernimpl.kit.utils.RouterUtil
import com.dortefen.rn.switcher.RNHostSwitcher

/**
 *  提供环境切换、协议修改、协议跳转的能力
 *
 */
class RNReleaseDebugPage :BaseFragment(),View.OnClickListener {
    /**
     *  bundle ID 以及相关的控件
     */
    private lateinit var etBundleId:EditText
    /**
     * RN 状态切换的三个 RadioButton
     */
    private lateinit var rtbRelease:RadioButton
    private lateinit var rtbTest:RadioButton
    private lateinit var rtbAlpha:RadioButton
    /**
     *  Switch 相关控件
     */
    private lateinit var switchIsFullScreen:SwitchCompat
    private lateinit var switchIsHeaderImage:SwitchCompat
    /**
     *  状态栏相关颜色修改视图
     */
    private lateinit var etStatusBarColor: EditText
    private lateinit var statusBarColorPreview: View
    /**
     *  Protocol JSON 视图
     */
    private lateinit var etProtocolJson: EditText
    private lateinit var tvEnterRNPage:TextView

    /**
     *  初始化所有内容
     */
    override fun initData() {
        // The defaults match the test radio button, so switchState(1) and buildProtocal are called
        // directly here. This keeps the host and the JSON in step with the widgets whether or not
        // the listeners are attached yet.
        etBundleId.setText("900")
        rtbTest.isChecked=true
        rtbRelease.isChecked=false
        rtbAlpha.isChecked=false
        switchIsHeaderImage.isChecked=false
        switchIsFullScreen.isChecked=true
        etStatusBarColor.setText("#22FF00")
        statusBarColorPreview.setBackgroundColor(Color.parseColor("#22FF00"))
        RNHostSwitcher.getInstance().switchState(1)
        buildProtocal()
    }

    private var tempJson=JsonObject()
    /**
     *  初始化必要的监听器
     */
    override fun initListener() {
        /**
         *  监听bundle ID 的变化
         */
        etBundleId.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                buildProtocal()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        /**
         *  监听状态栏颜色变化
         */
        etStatusBarColor.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Half-typed colours such as "#22F" make Color.parseColor throw. The catch then
                // skips both the preview and buildProtocal, so the JSON keeps the last colour that
                // parsed until the text is valid again.
                try {
                    val color=etStatusBarColor.text.toString()
                    statusBarColorPreview.setBackgroundColor(Color.parseColor(color))
                    buildProtocal()
                }catch (e:Exception){}
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        /**
         *  状态切换监听, 选中时切换到对应环境
         */
        rtbRelease.setOnCheckedChangeListener { _, isChecked -> if(isChecked) RNHostSwitcher.getInstance().switchState(0) }
        rtbAlpha.setOnCheckedChangeListener { _, isChecked -> if(isChecked) RNHostSwitcher.getInstance().switchState(2) }
        rtbTest.setOnCheckedChangeListener { _, isChecked ->  if(isChecked) RNHostSwitcher.getInstance().switchState(1) }
        /**
         *  监听 UI 变化
         */
        switchIsFullScreen.setOnCheckedChangeListener { _, _ -> buildProtocal() }
        switchIsHeaderImage.setOnCheckedChangeListener { _, _ -> buildProtocal() }
        /**
         *  监听按钮的点击
         */
        tvEnterRNPage.setOnClickListener(this)
    }

    /**
     *  初始化View
     */
    override fun initView(view: View) {
        // This assigns every lateinit field. Reading any of them before this runs throws
        // UninitializedPropertyAccessException.
        etBundleId=view.findViewById(R.id.rn_et_bundle_id)
        rtbRelease=view.findViewById(R.id.rn_rb_release)
        rtbTest=view.findViewById(R.id.rn_rb_test)
        rtbAlpha=view.findViewById(R.id.rn_rb_alpha)
        switchIsFullScreen=view.findViewById(R.id.rn_switch_fullscreen)
        switchIsHeaderImage=view.findViewById(R.id.rn_switch_header_image)
        etStatusBarColor=view.findViewById(R.id.rn_et_status_color)
        statusBarColorPreview=view.findViewById(R.id.rn_color_preview)
        etProtocolJson=view.findViewById(R.id.rn_et_protocol)
        tvEnterRNPage=view.findViewById(R.id.rn_tv_jump_release_page)
    }

    override fun layoutId(): Int= R.layout.rn_release_debug_page

    override fun initViewModel() {}

    /**
     * Only the jump button's id is handled. The cast needs the fragment to be attached to an
     * AppCompatActivity, or it throws.
     */
    override fun onClick(v: View?) {
       v?.let {
           when(v.id){
                  R.id.rn_tv_jump_release_page->{
                      RouterUtil.getInstance().openRNContainer((activity as AppCompatActivity),jumpProtocol)
                  }
           }
       }
    }

    /**
     * Pretty printing puts the protocol on several indented lines so it reads clearly in the
     * protocol EditText.
     */
    val gson:Gson = GsonBuilder().setPrettyPrinting().create()
    var jumpProtocol=JsonObject()
    var jumpControl=JsonObject()
    var jumpUiParams=JsonObject()
    /**
     * New objects are made on each call so no stale keys survive. With the defaults the result is
     * {"bundleId":"900","control":{},"setting":{"isFullScreen":true,"statusBarMode":"dark","statusBarColor":"#22FF00","isHeaderImage":false}}.
     * control stays empty, statusBarMode is always "dark", and bundleId is kept as a string. Hand
     * edits to the protocol EditText are never read back, so the jump always uses this object.
     */
    private fun buildProtocal(){
        jumpUiParams= JsonObject()
        jumpControl= JsonObject()
        jumpProtocol= JsonObject()
        jumpUiParams.addProperty("isFullScreen",switchIsFullScreen.isChecked)
        jumpUiParams.addProperty("statusBarMode","dark")
        jumpUiParams.addProperty("statusBarColor",etStatusBarColor.text.toString())
        jumpUiParams.addProperty("isHeaderImage",switchIsHeaderImage.isChecked)
        jumpProtocol.addProperty("bundleId",etBundleId.text.toString())
        jumpProtocol.add("control",jumpControl)
        jumpProtocol.add("setting",jumpUiParams)
        etProtocolJson.setText(gson.toJson(jumpProtocol))
    }

}
