/*
 * Launch screen that gates entry on a stored privacy consent. If the is_agree_rule flag is set, it
 * opens the main container at once. Otherwise it shows a privacy dialog: confirm opens the
 * container, saves the flag and posts a PrivacyRuleEvent, while deny closes the screen. The
 * container is opened by serializing a nested settings map to JSON, wrapping it in a
 * RequestProviderBean and handing it to the delegate the router returns. The splash then finishes
 * after half a second without a transition animation.
 */
package com.valmevio.wbyiqi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.wb.college.kitimpl.kit.listeners.AdapterDialogListener
import com.wb.college.kitimpl.kit.views.DialogViewFactory
import com.wb.college.kitimpl.kit.views.PrivacyDialogView
import com.wb.college.kitimpl.lib.model.IPrivacyDialogMsg
import com.wb.college.kitimpl.lib.model.PrivacyContentBean
import com.valmevio.basekit.kit.basekit.BaseApplication
import com.valmevio.datastorageimpl.lib.utils.DBStorage
import com.dortefen.androidcomponent.core.SystemServer
import com.dortefen.androidcomponent.event.PrivacyRuleEvent
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPrivacyAgreement()
    }

    private fun checkPrivacyAgreement() {
        if (this.isRuleAgreed()) {
            enterMainPage()
        } else {
            this.createPrivacyDialog().show()
        }
    }

    private fun isRuleAgreed(): Boolean {
        // The default is false, so a first launch or a cleared store always shows the dialog.
        return DBStorage.getInstance().getBoolean("is_agree_rule", false)
    }

    private fun createPrivacyDialog(): PrivacyDialogView {
        //隐私弹框
        val factory = DialogViewFactory()

        val content = resources.getString(R.string.kit_content)
        val contentBean = PrivacyContentBean(content, "yiqi")
        val iPrivacyDialogMsg = IPrivacyDialogMsg(contentBean)
        val dialog: PrivacyDialogView =  factory.createDialogView(
                iPrivacyDialogMsg,
                this
        ) as PrivacyDialogView
        dialog.setPrivacyListener(object : AdapterDialogListener(){
            override fun confirm() {
                // The container opens before the flag is written, and the event posted afterwards
                // carries the application object rather than this activity.
                enterMainPage()
                DBStorage.getInstance().put("is_agree_rule", true)
                SystemServer.postEvent(PrivacyRuleEvent(BaseApplication.getApplication()))
            }

            override fun deny() {
                // Refusing consent closes the splash without saving anything, so the dialog
                // appears again on the next launch.
                this@SplashActivity.finish()
            }
        })
        return dialog;

    }

    private fun enterMainPage() {
        openHotLoadContainer()
    }

    private fun openHotLoadContainer() {
        // bundle becomes the JSON payload: bundleId, ipAddress, an empty control map and the
        // status-bar settings nested under setting.
        val bundle = HashMap<String, Any>()
        val broadBundle = HashMap<String, Any>()
        val setting = HashMap<String, Any>()
        setting["isFullScreen"] = false
        setting["statusBarMode"] = "dark"
        setting["statusBarColor"] = "#FFFFFF"
        bundle["bundleId"] = "1188"
        bundle["ipAddress"] = ""
        bundle["control"] = broadBundle
        bundle["setting"] = setting
        routerHandle("college://rn/ReactContainer", bundle)
        // 0.5 秒后离开启动页
        GlobalScope.launch {
            delay(500)
            finish()
        }
    }


    private fun routerHandle(path: String, bundle: HashMap<String, Any>) {
        // The cast throws unless navigation returns a non-null FakeActivityDelegate.
        val delegate =  Router.build(path).navigation(this) as FakeActivityDelegate
        // Round-tripping through a JSON string turns the nested HashMaps into a Gson JsonElement
        // tree for requestBean.data.
        val paramsStr = GsonBuilder().create().toJson(bundle)
        val requestBean = RequestProviderBean()
        requestBean.mode = "native" //fake页面的跳转在native进行
        requestBean.data = JsonParser().parse(paramsStr)
        val map = HashMap<Any, Any>()
        map["requestBean"] = requestBean
        delegate.onCreate(this, map, object : IRequestCallBack {
            override fun onSuccess(key: String?, `object`: Any?, requestParams: java.util.HashMap<*, *>?) {
                //成功回调
            }

            override fun onProgress(key: String?, `object`: Any?, requestParams: java.util.HashMap<*, *>?) {
                //进度监听
            }

            override fun onFail(key: String?, `object`: String?, desc: String?, requestParams: java.util.HashMap<*, *>?) {
                //失败回调
            }
        }, null)
    }

    /**
     * Overriding finish makes every close of this screen, including deny and the delayed close,
     * skip the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
