/*
 * Provides one shared instance that opens a fixed route and hands it a JSON payload. navigate
 * resolves the URL through Router and casts the result to FakeActivityDelegate. It wraps the
 * payload in a RequestProviderBean with mode "native" and passes it to the delegate's onCreate
 * under the "requestBean" key.
 */
package com.valmevio.collegernimpl.kit.utils

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.valmevio.logimpl.log.CollegeAndroidLog
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean

class RouterUtil {

    companion object {
        @JvmStatic
        fun getInstance(): RouterUtil {
            // Kotlin's lazy is synchronized by default, so the first call creates the instance and
            // later calls reuse it.
            return RouterUtilHolder.instance.value;
        }
    }

    private object RouterUtilHolder {
        val instance = lazy {
             RouterUtil()
        }
    }

    fun openRNContainer(context: AppCompatActivity, params: JsonObject) {

        CollegeAndroidLog.getInstance().d("the launch is start");
        CollegeAndroidLog.getInstance().d("the method is called");

        navigate(context, "college://rn/ReactContainer", params)
    }

    private fun navigate(activity: AppCompatActivity, url: String, payload: JsonObject) {
        // The cast throws if the route resolves to anything other than a FakeActivityDelegate,
        // including null.
        val delegate = Router.build(url).navigation<Any>(activity) as FakeActivityDelegate
        val requestBean = RequestProviderBean()
        requestBean.mode = "native"
        requestBean.data = payload
        val map = HashMap<Any, Any>()
        // The delegate can reach the payload only through this key.
        map["requestBean"] = requestBean
        delegate.onCreate(activity, map, object : IRequestCallBack {
            // Success output is only logged, and data and extra are each logged only when
            // non-null.
            override fun onSuccess(requestID: String, data: Any?, extra: HashMap<*, *>?) {
                data?.let {
                    CollegeAndroidLog.getInstance().d(data.toString())
                }
                extra?.let {
                    CollegeAndroidLog.getInstance().d(extra.toString())
                }
            }

            override fun onFail(requestID: String, errorCode: String, errorMsg: String, extra: HashMap<*, *>?) {

            }

            override fun onProgress(requestID: String, result: Any, extra: HashMap<*, *>?) {

            }

        }, null)
    }

}
