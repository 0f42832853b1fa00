/*
 * Starts a replay from routed request data. onCreate parses the JSON into a LiveReplayModel,
 * builds a LiveManager, registers the inner listener and asks the engine to play the replay. Only
 * startSuccess acts: it opens ReplayPlayActivity with the replay viewer's marquee and reports
 * LOGIN_SUCCESS through callbackSuccess. Every other status callback is empty, so failures,
 * kick-outs and the end of a replay send no callback.
 */
package com.valmevio.liveimpl.providers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.valmevio.liveimpl.kit.listeners.WBLiveStatusListeners;
import com.valmevio.liveimpl.kit.live.LiveManager;
import com.valmevio.liveimpl.lib.model.LivePlayErrorCode;
import com.valmevio.liveimpl.lib.model.LiveReplayModel;
import com.valmevio.utilimpl.lib.utils.GsonUtil;
import com.dortefen.android.college.pluginlive.ui.replay.ReplayPlayActivity;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class LiveRePlayServiceProvider extends AbsServiceProvider {

    private LiveManager liveManager;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> data,
                         IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack) {
        // Unlike the live provider, a null map is passed to the base class unchanged.
        super.onCreate(activity, data, requestCallBack, delegateCallBack);
        // Without request data no replay starts and no callback is sent.
        if (null == requestProviderBean.data) return;
        String json = requestProviderBean.data.toString();
        LiveReplayModel model = GsonUtil.Companion.getGson().fromJson(json, LiveReplayModel.class);
        liveManager = new LiveManager(1001);
        liveManager.getLiveEngine().setLiveStatusListener(new LiveReplayStatusListener(activity));
        liveManager.getLiveEngine().playReplyVideo(activity, model);
    }

    /**
     * Implements the interface directly, so all eight callbacks are written out even where empty.
     */
    private class LiveReplayStatusListener implements WBLiveStatusListeners {

        private Activity hostActivity;

        public LiveReplayStatusListener(Activity activity) {
            hostActivity = activity;
        }

        @Override
        public void startSuccess() {
            Bundle bundle = new Bundle();
            // The marquee comes from the DWLiveReplay singleton, not from DWLive as in live play.
            bundle.putSerializable("marquee", DWLiveReplay.getInstance().getViewer().getMarquee());

            Intent intent = new Intent(hostActivity, ReplayPlayActivity.class);
            intent.putExtras(bundle);
            // Started with startActivity rather than for result, and this provider has no
            // onActivityResult, so closing the player reports nothing back.
            hostActivity.startActivity(intent);

            HashMap map = new HashMap();
            map.put("code", LivePlayErrorCode.LOGIN_SUCCESS.getCode());
            map.put("message", LivePlayErrorCode.LOGIN_SUCCESS.getMsg());
            // Reports code 1000 and its message after the player has been launched.
            callbackSuccess(map);
        }

        @Override
        public void startLiveFail() {

        }

        @Override
        public void stopSuccess() {

        }

        @Override
        public void stopLiveFail() {

        }

        @Override
        public void kickOut() {

        }

        @Override
        public void liveTerminal() {

        }

        @Override
        public void exception() {

        }

        @Override
        public void liveReadyStart() {

        }
    }


}
