/*
 * Service provider that opens a React Native container. It parses the request data into
 * JumpProtocolParams, attaches the raw text, and hands the result to OpenRNContainerImpl,
 * reporting success or failure.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;

import com.valmevio.collegernimpl.lib.jump.JumpProtocolParse;
import com.valmevio.collegernimpl.lib.model.JumpProtocolParams;
import com.valmevio.collegernimpl.lib.model.RouterControl;
import com.valmevio.collegernimpl.lib.model.RouterUiConfig;
import com.valmevio.collegernimpl.lib.reposityImp.OpenRNContainerImpl;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 打开rn页面
 */
public class ControlRNContainer extends AbsServiceProvider {


    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallback) {
        super.onCreate(activity, params, requestCallBack, delegateCallback);
        JumpProtocolParams<RouterUiConfig, RouterControl> jumpProtocolParams = JumpProtocolParse.parseJumpProtocol(requestProviderBean.data.toString());
        // Unparseable data ends the request with neither a success nor a fail callback.
        if (jumpProtocolParams == null) {
            return;
        }
        // The raw request text is kept so that the container receives it as the "configProtocol"
        // extra.
        jumpProtocolParams.setProtocol(requestProviderBean.data.toString());
        OpenRNContainerImpl implContainer = new OpenRNContainerImpl(this.activity);
        if (implContainer.openRNContainer(jumpProtocolParams)) {
            callbackSuccess(null);
        } else {
            // Fails with -1 when no activity resolves for the container intent.
            callbackFail(-1, "open failure");
        }

    }

}
