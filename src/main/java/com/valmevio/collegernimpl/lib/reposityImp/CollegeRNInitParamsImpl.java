/*
 * Finds the jump protocol a React Native page was opened with. It first asks the current
 * activity's current fragment, when that activity is an IRNCollegeContainer and the fragment is
 * attached. Otherwise it takes the newest entry in CollegeJumpProtocolCacheImpl, and it returns
 * null when both are empty.
 */
package com.valmevio.collegernimpl.lib.reposityImp;

import android.app.Activity;
import android.text.TextUtils;

import com.valmevio.basekit.kit.basekit.ActivityManagers;
import com.valmevio.collegernimpl.kit.fragments.CollegeRNFragment;
import com.valmevio.collegernimpl.kit.interfaces.IRNCollegeContainer;
import com.valmevio.collegernimpl.lib.interfaces.IRNInitParams;
import com.valmevio.logimpl.log.CollegeAndroidLog;

public class CollegeRNInitParamsImpl implements IRNInitParams {

    /**
     * Kept across calls on one instance: if no fragment is found, a non-empty value from an
     * earlier call is returned as is instead of reading the cache.
     */
    private String protocol = null;

    public CollegeRNInitParamsImpl() {
        CollegeAndroidLog.getInstance().tag("CollegeRN");
    }

    @Override
    public String obtainParams() {
        Activity activity = ActivityManagers.Companion.getINSTANCE().getCurrentActivity();
        CollegeAndroidLog.getInstance().d("get the protocol from the rn container router");
        CollegeRNFragment fragment = null;
        if (activity instanceof IRNCollegeContainer) {
            CollegeAndroidLog.getInstance().d("current activity  is rn container");
            fragment = ((IRNCollegeContainer) activity).getCurrentRNFragment();
        }
        if (fragment != null && fragment.isAdded()) {
            CollegeAndroidLog.getInstance().d("current activity fragment is add and not null");
            protocol = fragment.getCollegeProtocol();
            CollegeAndroidLog.getInstance().d("protocol from the container %s", protocol);
        }
        //如果rn容器中protocol为空，则从缓存中获取最新的protocol
        if (TextUtils.isEmpty(protocol)) {
            protocol = getCacheProtocol();
            CollegeAndroidLog.getInstance().d("protocol from the cache %s", protocol);
        }

        return protocol;
    }

    private String getCacheProtocol() {
        CollegeAndroidLog.getInstance().d("use the cache to get protocol");
        String content = CollegeJumpProtocolCacheImpl.getInstance().getContent();
        // Maps an empty cached string to null so callers only need to test for null.
        return !TextUtils.isEmpty(content) ? content : null;
    }


}
