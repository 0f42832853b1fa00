/*
 * Starts a live session from routed request data and relays its outcome through the
 * service-provider callbacks. onCreate parses the data as JSON into a LivePlayModel, builds a
 * LiveManager, registers the inner listener and then starts the live, so the listener is set
 * before the start. On login success the listener opens LivePlayActivity for result with request
 * code 3005 and reports LOGIN_SUCCESS. onActivityResult forwards that activity's result code to
 * the engine. Errors are reported as a LOGIN_FAIL failure, while kick-out and live end are sent as
 * progress, the latter after the engine is released.
 */
package com.valmevio.liveimpl.providers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bokecc.sdk.mobile.live.DWLive;
import com.valmevio.liveimpl.kit.listeners.AbsWBLiveStatusListeners;
import com.valmevio.liveimpl.kit.live.LiveManager;
import com.valmevio.liveimpl.lib.model.LivePlayErrorCode;
import com.valmevio.liveimpl.lib.model.LivePlayModel;
import com.valmevio.utilimpl.lib.utils.GsonUtil;
import com.dortefen.android.college.pluginlive.ui.play.LivePlayActivity;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @Description: 直播发起与停止
 */
public class LivePlayServiceProvider extends AbsServiceProvider {

    /**
     * Created in onCreate only when request data is present; onActivityResult and the listener
     * reach the engine through it.
     */
    private LiveManager liveManager = null;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> data,
                         IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack) {
        // A null map is replaced by an empty one before the base class sees it.
        super.onCreate(activity, data == null ? new HashMap<Object, Object>() : data, requestCallBack, delegateCallBack);
        // Without request data nothing starts and no callback is ever sent.
        if (null == requestProviderBean.data) return;
        // The data's toString is parsed as JSON; Gson skips keys that LivePlayModel has no field
        // for.
        String json = requestProviderBean.data.toString();
        LivePlayModel model = GsonUtil.Companion.getGson().fromJson(json, LivePlayModel.class);
        liveManager = new LiveManager(1001);
        liveManager.getLiveEngine().setLiveStatusListener(new LiveStatusListener(activity));
        liveManager.getLiveEngine().startLive(activity, model);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the player opened by startSuccess uses request code 3005, so only its result is
        // forwarded.
        if (requestCode == 3005) {
            liveManager.getLiveEngine().liveProcess(resultCode);
        }
    }


    /**
     * Inner class so it can call the provider's callbackSuccess, callbackFail and callbackProgress
     * and reach liveManager. The ready, start-fail, stop-fail and stop-success callbacks keep the
     * base no-ops and report nothing.
     */
    private class LiveStatusListener extends AbsWBLiveStatusListeners {

        private Activity hostActivity;

        public LiveStatusListener(Activity activity) {
            hostActivity = activity;
        }

        @Override
        public void startSuccess() {
            Bundle bundle = new Bundle();
            // The viewer's marquee from the DWLive singleton goes to the player as the marquee
            // extra.
            bundle.putSerializable("marquee", DWLive.getInstance().getViewer().getMarquee());
            Intent intent = new Intent(hostActivity, LivePlayActivity.class);
            intent.putExtras(bundle);
            // Started for result so closing the player comes back through onActivityResult with
            // request code 3005.
            hostActivity.startActivityForResult(intent, 3005);

            HashMap map = new HashMap();
            map.put("code", LivePlayErrorCode.LOGIN_SUCCESS.getCode());
            map.put("message", LivePlayErrorCode.LOGIN_SUCCESS.getMsg());
            // Success is reported with code 1000 once the player has been launched.
            callbackSuccess(map);
        }

        @Override
        public void exception() {
            // Any exception is reported to the caller as a login failure with code 1001.
            callbackFail(LivePlayErrorCode.LOGIN_FAIL.getCode(), LivePlayErrorCode.LOGIN_FAIL.getMsg());
        }


        @Override
        public void kickOut() {
            HashMap map = new HashMap();
            map.put("code", LivePlayErrorCode.GET_OUT_USER.getCode());
            map.put("message", LivePlayErrorCode.GET_OUT_USER.getMsg());
            // Being kicked out is sent as progress with code 1005, not through callbackFail.
            callbackProgress(map);
        }

        @Override
        public void liveTerminal() {
            // Drops the activity reference and releases the engine before reporting LIVE_FINISH,
            // code 1007, as progress.
            hostActivity = null;
            liveManager.getLiveEngine().releaseResource();
            HashMap map = new HashMap();
            map.put("code", LivePlayErrorCode.LIVE_FINISH.getCode());
            map.put("message", LivePlayErrorCode.LIVE_FINISH.getMsg());
            callbackProgress(map);
        }
    }
}
