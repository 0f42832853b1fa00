/*
 * Decides at startup whether to show the privacy agreement dialog again. handlePrivacyStray
 * attaches a one-shot observer to the view model's LiveData, then requests privacy info with the
 * package name and the stored version, and DBStorage flags decide the result. The first launch
 * only records the version. After that, if the user has agreed and the received version is higher
 * than the stored one, a dialog opens: its confirm saves that version, its deny closes the
 * activities, and its content links open a web page through the router.
 */
package com.wb.college.privacyimpl.lib.handler

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.wb.college.kitimpl.kit.listeners.AdapterDialogListener
import com.wb.college.kitimpl.kit.views.DialogViewFactory
import com.wb.college.kitimpl.lib.model.PrivacyAlterMsg
import com.wb.college.kitimpl.lib.model.PrivacyContentBean
import com.wb.college.privacyimpl.lib.model.PrivacyAlterInfo
import com.wb.college.privacyimpl.lib.viewmodles.PrivacyAlterViewModel
import com.valmevio.datastorageimpl.lib.utils.DBStorage
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean

class PrivacyAlterHandler(val activity: AppCompatActivity) {
    private var viewModel: PrivacyAlterViewModel? = null
    /**
     * This is a placeholder until the observer stores the latest info, which confirm later reads
     * to get the version to save.
     */
    private var privacyAlterInfo :PrivacyAlterInfo = PrivacyAlterInfo(0,"")

    init {
        initViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(activity).get(PrivacyAlterViewModel::class.java)

    }

    fun handlePrivacyStray() {
        viewModel?.apply {
            privacyLiveData.observe(activity, object : Observer<PrivacyAlterInfo?> {
                override fun onChanged(info: PrivacyAlterInfo?) {
                    // The observer is removed on the first value, including null, so later
                    // emissions never show the dialog again.
                    privacyLiveData.removeObserver(this)
                    if (info == null) {
                        return
                    }

                    // The default is true, so a missing key counts as the first launch, and the
                    // flag is cleared at once.
                    val isFirstEnter = DBStorage.getInstance().getBoolean("is_first_enter",true)
                    if (isFirstEnter){
                        DBStorage.getInstance().put("is_first_enter",false)
                    }
                    // On the first launch only the current agreement version is recorded
                    if (isFirstEnter){
                        DBStorage.getInstance().put("privacyVersion",info.agreementVersion)
                        return
                    }

                    val isAgree = DBStorage.getInstance().getBoolean("is_agree_rule", false)
                    if (!isAgree){
                        return
                    }
                    privacyAlterInfo = info
                    // Show the dialog again when the agreement version is newer than the accepted one
                    val needUpgrade = DBStorage.getInstance().getInteger("privacyVersion",0)<info.agreementVersion
                    // For example, stored 2 and received 3 shows the dialog, while stored 3 and
                    // received 3 does not.
                    if (needUpgrade) {
                        createPrivacyDialog(info.agreementContent)
                    }
                }
            })
            // The observer is attached before the request, so a result posted right away is still
            // received.
            val packageName = activity.packageName
            val privacyVersion = DBStorage.getInstance().getInteger("privacyVersion", 0)
            getPrivacyInfo(packageName, privacyVersion)
        }

    }

    private fun createPrivacyDialog(agreementContent: String) {
        val contentBean = PrivacyContentBean(agreementContent,"yiqi")
        val dialogView = DialogViewFactory().createDialogView(PrivacyAlterMsg(contentBean),activity)
        dialogView?.apply {
            setPrivacyListener(object:AdapterDialogListener(){
                override fun deny() {
                    // Declining finishes this activity and those below it in the task with the
                    // same affinity.
                    activity.finishAffinity()
                }
                override fun confirm() {
                    // Saves the version from privacyAlterInfo, which the observer set before the
                    // dialog was created.
                    DBStorage.getInstance().put("privacyVersion",privacyAlterInfo.agreementVersion)

                }
                override fun onClickContent(url: String?) {
                    if (!url.isNullOrEmpty()) {
                        goToWeb(url)
                    }
                }
            })
        }
        dialogView?.show()
    }

    private fun goToWeb(url: String?) {
        // The navigation result is cast to a delegate, and if it is null nothing happens.
        val fakeActivityDelegate = Router.build("college://web/openWeb").navigation(activity) as FakeActivityDelegate?
        fakeActivityDelegate?.let { delegate ->
            val map = HashMap<Any, Any>()
            val requestBean = RequestProviderBean()
            requestBean.target = ""
            requestBean.action = ""
            requestBean.mode = "native"
            val jsonObject = JsonObject()
            jsonObject.addProperty("url",url)
            jsonObject.addProperty("needClose",true)
            requestBean.data = jsonObject
            map["requestBean"] = requestBean
            // The delegate receives the request in a map under requestBean, with url and needClose
            // as its JSON data.
            delegate.onCreate(
                activity,
                map,null,null
            )
        }
    }
}
