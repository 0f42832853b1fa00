/*
 * Starts the React Native container activity from a jump protocol. The JsonElement overload picks
 * a bundle id from the parsed protocol, then the value stored under "bundleId", then "900", and
 * launches CollegeActivity. The JumpProtocolParams overload branches on the debug server address.
 * With no address it turns debugging off and opens CollegeActivity with the raw protocol as the
 * "configProtocol" extra. With an address set, it saves that address for the debug support and
 * opens CollegeTestActivity with bundle "900". Each path returns false, without starting anything,
 * when no activity resolves for the intent.
 */
package com.valmevio.collegernimpl.lib.reposityImp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valmevio.collegernimpl.kit.activities.CollegeActivity;
import com.valmevio.collegernimpl.kit.activities.CollegeTestActivity;
import com.valmevio.collegernimpl.lib.interfaces.IOpenRNContainer;
import com.valmevio.collegernimpl.lib.model.JumpProtocolParams;
import com.valmevio.collegernimpl.lib.model.RNContainerBean;
import com.valmevio.collegernimpl.lib.utils.RNDebugAddressValid;
import com.valmevio.datastorageimpl.lib.utils.DBStorage;
import com.dortefen.rn.debug.WubaRNDebugSupport;
import com.dortefen.rn.switcher.RNDebugSwitcher;

import java.util.Objects;

public class OpenRNContainerImpl implements IOpenRNContainer {

    private Activity mActivity;
    /**
     * Built lazily on first use with serializeNulls and reused by later calls on this instance.
     */
    private Gson gson;

    public OpenRNContainerImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean openRNContainer(JsonElement protocol) {

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }

        RNContainerBean jumpInfo = gson.fromJson(protocol, RNContainerBean.class);

        if (!TextUtils.isEmpty(jumpInfo.getBundleId())) {
            return startCollegeActivity(jumpInfo.getBundleId());
        }

        String bundleId = DBStorage.getInstance().getString("bundleId");
        if (!TextUtils.isEmpty(bundleId)) {
            return startCollegeActivity(bundleId);
        }

        return startCollegeActivity("900");
    }

    @Override
    public boolean openRNContainer(JumpProtocolParams protocol) {

        // A null bundle id throws NullPointerException here; an empty one passes and falls back to
        // the stored value further on.
        String bundleId = Objects.requireNonNull(protocol.getBundleId());
        String localServer = protocol.getIpAddress();

        // An empty or null address means a normal launch; any other value selects the debug test
        // container.
        if (TextUtils.isEmpty(localServer)) {
            RNDebugSwitcher.getInstance().turnOff();
            return openContainerWithFallback(protocol, bundleId);
        } else {

            RNDebugAddressValid debugAddressValid = new RNDebugAddressValid(localServer);
            // The address passes through RNDebugAddressValid.modifyCorrectAddress before the debug
            // support stores it with this activity.
            WubaRNDebugSupport.getInstance().saveServerIP(mActivity, debugAddressValid.modifyCorrectAddress());

            return openTestContainerDefault(protocol);

        }

    }

    private boolean openTestContainerDefault(JumpProtocolParams protocol) {
        return  startCollegeTestActivity(protocol.getProtocol(), "900");
    }

    private boolean openContainerWithFallback(JumpProtocolParams protocol, String bundleId) {

        // For example, bundle id "abc" launches with "abc"; an empty id tries the stored id, then
        // "900".
        if (!TextUtils.isEmpty(bundleId)) {
            bundleId = protocol.getBundleId();
            return startCollegeActivityWithProtocol(protocol.getProtocol(),bundleId);
        } else {
            bundleId = DBStorage.getInstance().getString("bundleId");
            if (!TextUtils.isEmpty(bundleId)) {
                return startCollegeActivityWithProtocol(protocol.getProtocol(),bundleId);
            }
            return startCollegeActivityWithProtocol(protocol.getProtocol(), "900");
        }

    }

    private boolean startCollegeActivity(String bundleId) {
        Intent intent = new Intent(mActivity, CollegeActivity.class);
        intent.putExtra("bundleId", bundleId);
        // resolveActivity returns null when no component matches the intent, in which case nothing
        // is started.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    private boolean startCollegeActivityWithProtocol(String protocol, String bundleId) {
        Intent intent = new Intent(mActivity, CollegeActivity.class);
        intent.putExtra("bundleId", bundleId);
        intent.putExtra("configProtocol", protocol);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }


    private boolean startCollegeTestActivity(String protocol, String bundleId) {
        Intent intent = new Intent(mActivity, CollegeTestActivity.class);
        intent.putExtra("bundleId", bundleId);
        intent.putExtra("configProtocol", protocol);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

}
