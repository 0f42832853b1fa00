/*
 * Builds a JSON jump protocol from debug form fields and opens an RN container with it when the
 * jump text is tapped. initView binds the widgets, initData fills in defaults and builds the first
 * protocol, and initListener rebuilds the protocol whenever the IP, colour or switches change. The
 * radio buttons instead call RNHostSwitcher.switchState with 0 for release, 1 for test and 2 for
 * alpha. Every rebuild reads the lateinit views, so initView must run before initData or any
 * listener fires.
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

class RNLocalDebugPage : BaseFragment(), View.OnClickListener {

    private lateinit var etIpaddress: EditText
    private lateinit var rtbRelease: RadioButton
    private lateinit var rtbTest: RadioButton
    private lateinit var rtbAlpha: RadioButton
    private lateinit var switchIsFullScreen: SwitchCompat
    private lateinit var etStatusBarColor: EditText
    private lateinit var statusBarColorPreview: View
    private lateinit var switchIsHeaderImage: SwitchCompat
    private lateinit var etProtocolJson: EditText
    private lateinit var tvEnterRNPage: TextView

    private var emptyJson = JsonObject()
    val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * These objects are replaced on each rebuild, not changed in place, so a reference taken
     * earlier keeps the old content; onClick reads jumpProtocol at the moment of the tap.
     */
    var jumpProtocol = JsonObject()
    var jumpControl = JsonObject()
    var jumpUiParams = JsonObject()


    /**
     * 更新一下protocolJson的值
     */
    private fun updateProtocolJson() {
        // Fresh objects stop properties from an earlier build from lingering; jumpControl stays
        // empty and is nested under "control".
        jumpUiParams = JsonObject()
        jumpControl = JsonObject()
        jumpProtocol = JsonObject()

        jumpUiParams.addProperty("isFullScreen", switchIsFullScreen.isChecked)
        jumpUiParams.addProperty("statusBarMode", "dark")
        jumpUiParams.addProperty("statusBarColor", etStatusBarColor.text.toString())
        jumpUiParams.addProperty("isHeaderImage", switchIsHeaderImage.isChecked)

        jumpProtocol.addProperty("bundleId", "900")
        jumpProtocol.addProperty("ipAddress", etIpaddress.text.toString())
        jumpProtocol.add("control", jumpControl)
        jumpProtocol.add("setting", jumpUiParams)

        // The text field only displays the protocol; edits typed into it are never read back,
        // because onClick sends jumpProtocol.
        etProtocolJson.setText(gson.toJson(jumpProtocol))

    }

    override fun initData() {
        etIpaddress.setText("127.0.0.1")
        rtbTest.isChecked = true
        rtbRelease.isChecked = false
        rtbAlpha.isChecked=false
        switchIsHeaderImage.isChecked = false
        switchIsFullScreen.isChecked = true
        // The colour text and its preview start in sync, and the switcher is set to 1 to match the
        // test radio button checked above.
        etStatusBarColor.setText("#22FF00")
        statusBarColorPreview.setBackgroundColor(Color.parseColor("#22FF00"))
        RNHostSwitcher.getInstance().switchState(1)
        updateProtocolJson()
    }

    override fun initListener() {
        etIpaddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateProtocolJson()
            }

        })

        etStatusBarColor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    // Color.parseColor throws on text it cannot parse, such as a partial "#22F";
                    // the catch then skips both the preview and the rebuild, so the protocol keeps
                    // the last valid colour.
                    val colorValue = etStatusBarColor.text.toString()
                    statusBarColorPreview.setBackgroundColor(Color.parseColor(colorValue))
                    updateProtocolJson()
                } catch (e: Exception) {
                }
            }

        })

        // A change only acts when the button becomes checked, so a button being unchecked triggers
        // nothing; the host choice is not part of the protocol JSON.
        rtbRelease.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                RNHostSwitcher.getInstance().switchState(0)
            }
        }

        rtbAlpha.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                RNHostSwitcher.getInstance().switchState(2)
            }
        }

        rtbTest.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                RNHostSwitcher.getInstance().switchState(1)
            }
        }

        switchIsFullScreen.setOnCheckedChangeListener { buttonView, isChecked ->
            updateProtocolJson()
        }

        switchIsHeaderImage.setOnCheckedChangeListener { buttonView, isChecked ->
            updateProtocolJson()
        }

        tvEnterRNPage.setOnClickListener(this)

    }

    override fun initView(view: View) {

        etIpaddress = view.findViewById(R.id.rn_et_ip_address)

        rtbRelease = view.findViewById(R.id.rn_rb_release)

        rtbTest = view.findViewById(R.id.rn_rb_test)

        rtbAlpha = view.findViewById(R.id.rn_rb_alpha)

        switchIsFullScreen = view.findViewById(R.id.rn_switch_fullscreen)

        switchIsHeaderImage = view.findViewById(R.id.rn_switch_header_image)

        etStatusBarColor = view.findViewById(R.id.rn_et_status_color)

        statusBarColorPreview = view.findViewById(R.id.rn_color_preview)

        etProtocolJson = view.findViewById(R.id.rn_et_protocol)

        tvEnterRNPage = view.findViewById(R.id.rn_tv_jump_debug_page)

    }

    override fun layoutId(): Int {
        return R.layout.rn_local_debug_page
    }

    /**
     * Null views are ignored, and only the jump text opens the container; the cast fails if the
     * host is not an AppCompatActivity or the fragment is detached.
     */
    override fun onClick(v: View?) {
        if (v ==null) {
            return
        }
        if (v.id == R.id.rn_tv_jump_debug_page) {
            RouterUtil.getInstance().openRNContainer(
                (getActivity() as AppCompatActivity),
                jumpProtocol
            )
        }
    }

    override fun initViewModel() {
    }


}
