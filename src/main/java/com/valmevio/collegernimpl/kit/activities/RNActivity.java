/*
 * React Native container built on an RN base activity that adds the page fragment itself from
 * getProtocol and getFragmentContainerLayoutID. The protocol extra is stored before the base class
 * is created and is not reread on a new intent. A bridge processor is taken from RNDataCenter when
 * one is registered there, otherwise created here, and it receives activity and permission
 * results. Title bar requests and back presses are passed on to the current RNCommonFragment.
 */
package com.valmevio.collegernimpl.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.valmevio.collegernimpl.R;
import com.valmevio.collegernimpl.kit.config.CollegeActivityManager;
import com.valmevio.collegernimpl.kit.rnbridge.RNBridgeProcessor;
import com.valmevio.collegernimpl.kit.rnbridge.RNDataCenter;
import com.dortefen.rn.WubaRNTrigger;
import com.dortefen.rn.base.WubaRNActivity;
import com.dortefen.rn.common.ITitileBarPosition;
import com.dortefen.rn.common.RNCommonFragment;

/**
 * RNDemo
 */

public class RNActivity extends WubaRNActivity implements DefaultHardwareBackBtnHandler, ITitileBarPosition {

    private String protocol;


    public static void startRNActivity(Context context, String protocol) {
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra("protocol", protocol);
        context.startActivity(intent);
    }

    private RNBridgeProcessor rnBridgeProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored first so getProtocol returns the value from the start of super.onCreate onward.
        protocol = getIntent().getStringExtra("protocol");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_activity_rndemo);
        addRNFragment();
        ensureBridgeProcessor();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent neither rereads protocol nor reloads the page; only the processor is looked
        // up again.
        ensureBridgeProcessor();
    }

    private void ensureBridgeProcessor() {
        // A processor held by RNDataCenter takes priority and is used as is; only a newly created
        // one gets onCreate here.
        if(RNDataCenter.getInstance().isHasProcessor()) {
            rnBridgeProcessor = (RNBridgeProcessor) RNDataCenter.getInstance().getProcessor();
        } else {
            rnBridgeProcessor = new RNBridgeProcessor();
            rnBridgeProcessor.onCreate();
        }
    }

    /**
     * onDestroy is called on whichever processor is held, including one obtained from
     * RNDataCenter.
     */
    private void releaseBridgeProcessor(){
        if(rnBridgeProcessor != null) {
            rnBridgeProcessor.onDestroy();
        }
        rnBridgeProcessor = null;
    }

    @Override
    public int getFragmentContainerLayoutID() {
        return R.id.activity_hybrid_rn_container;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public void titleFloat(boolean isFloat) {
        // Title requests are dropped when no RN fragment is current.
        RNCommonFragment fragment = getCurrentRNFragment();
        if (fragment != null)
            fragment.floatTitle(isFloat);
    }

    @Override
    public void showTitleBar(boolean isShow) {
        RNCommonFragment fragment = getCurrentRNFragment();
        if (fragment != null)
            fragment.showTitleBarOrNot(isShow);
    }

    @Override
    public void showTitleWiteAnimation(boolean isShow, boolean whiteIcon) {
        RNCommonFragment fragment = getCurrentRNFragment();
        if (fragment != null)
            fragment.showTitleBarOrNot(isShow, whiteIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        rnBridgeProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        rnBridgeProcessor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // fragmentTag comes from the base class; if the fragment under it is not an
        // RNCommonFragment the press is ignored and the activity stays open.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof RNCommonFragment) {
            // 这里需要判断RN页面是否加载过
            RNCommonFragment rnFragment = (RNCommonFragment) fragment;
            if (rnFragment.isRNHadLoaded() && !rnFragment.isBackEnable()) {
                WubaRNTrigger.get(fragment).emitEvent2JS("hardwareBackPress", null); //给RN发事件，RN会监听Native back事件
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The processor is released before base teardown, then the activity is removed from
        // CollegeActivityManager.
        releaseBridgeProcessor();
        super.onDestroy();
        CollegeActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean isAutoFinish() {
        return false;
    }

    @Override
    public boolean isStartForResult() {
        return false;
    }
}
