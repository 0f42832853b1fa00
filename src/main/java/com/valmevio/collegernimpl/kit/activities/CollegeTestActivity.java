/*
 * Hosts one React Native page in a fragment, driven by a JSON protocol string taken from the
 * launching intent. onCreate and onNewIntent run the same sequence: read the extras into protocol
 * and configProtocol, turn the RN debug switch on, create a bridge processor, style the status bar
 * from configProtocol, then replace the container with a CollegeRNFragment under its class-name
 * tag. Back handling, engine loading and teardown all find that fragment again by the same tag, so
 * the tag must stay in step with addRNFragment. Activity and permission results go to the bridge
 * processor, and onDestroy tears the page down and switches debug off.
 */
package com.valmevio.collegernimpl.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;
import com.valmevio.basekit.kit.basekit.BaseActivity;
import com.valmevio.collegernimpl.R;
import com.valmevio.collegernimpl.kit.fragments.CollegeRNFragment;
import com.valmevio.collegernimpl.kit.interfaces.IRNCollegeContainer;
import com.valmevio.collegernimpl.kit.rnbridge.RNBridgeProcessor;
import com.valmevio.collegernimpl.kit.utils.StatusBarUtil;
import com.valmevio.collegernimpl.lib.jump.JumpProtocolParse;
import com.valmevio.collegernimpl.lib.model.JumpProtocolParams;
import com.valmevio.collegernimpl.lib.model.RouterControl;
import com.valmevio.collegernimpl.lib.model.RouterUiConfig;
import com.valmevio.collegernimpl.lib.reposityImp.CollegeJumpProtocolCacheImpl;
import com.dortefen.rn.WubaRNTrigger;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.switcher.RNDebugSwitcher;

public class CollegeTestActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, IRNCollegeContainer {

    /**
     * Receives activity and permission results for the RN side; replaced by initBridgeProcessor on
     * each create or new intent and set to null in releaseBridgeProcessor.
     */
    private RNBridgeProcessor rnBridgeProcessor;

    /**
     * JSON page protocol passed to CollegeRNFragment.create, either built locally from a bundleId
     * extra or taken as is from the protocol extra.
     */
    private String protocol;
    /**
     * Optional config protocol that drives status bar styling and is added to the jump protocol
     * cache; it is reassigned from the intent, so it is null whenever that extra is absent despite
     * the empty initial value.
     */
    private String configProtocol = "";
    /**
     * Parsed form of configProtocol, assigned only by applyStatusBarStyle and only when
     * configProtocol is non-empty.
     */
    private JumpProtocolParams<RouterUiConfig, RouterControl> jumpParams = null;

    /**
     * 外部开启RN容器入口
     */
    public static void startCustomActivity(Context context, String protocol) {
        // Only the protocol extra is set, so parseIntentExtras takes its protocol branch and
        // configProtocol ends up null, which makes applyStatusBarStyle return at once.
        Intent intent = new Intent(context, CollegeTestActivity.class);
        intent.putExtra("protocol", protocol);
        context.startActivity(intent);
    }

    /**
     * 拼装RN协议
     */
    private static String buildRNProtocol(Context context, String newBundleid) {
        // Every field has a fixed default except the bundle id, so two calls with the same id give
        // the same JSON unless the async flag below differs.
        RNCommonBean rnCommonBean = new RNCommonBean();
        RNCommonBean.ParamsBean paramsBean = new RNCommonBean.ParamsBean();
        paramsBean.setNeedlogin(false);
        paramsBean.setHideBar(1);
        paramsBean.setInfoid("");
        paramsBean.setCateid("");
        paramsBean.setCatename("");
        paramsBean.setType("");
        paramsBean.setShow_error_navi(false);
        paramsBean.setPagestate("create");
        rnCommonBean.setParams(paramsBean);
        rnCommonBean.setTitle("");
        rnCommonBean.setBundleid(newBundleid);
        rnCommonBean.setPagetype("RN");
        rnCommonBean.setProtocol("https:");
        rnCommonBean.setUrl("");
        rnCommonBean.setmMainModuleName("index.android");
        // Same preferences file and key that MainActivity's async switch writes, so toggling it
        // there changes protocols built here; the bean field is set only when the flag is true and
        // otherwise keeps its default.
        SharedPreferences sharedPreferences = context.getSharedPreferences("KEY_RN_INIT_SP", Context.MODE_PRIVATE);
        boolean asyncBundleUpdate = sharedPreferences.getBoolean("KEY_ASYNC_UPDATE", false);
        if (asyncBundleUpdate) {
            rnCommonBean.setAsyncUpdate(true);
        }
        return new Gson().toJson(rnCommonBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The debug switcher is turned on before the page is created and turned off again at the
        // end of onDestroy.
        setRNDebugEnabled(true);

        // Extras must be read before applyStatusBarStyle and load, because both work from protocol
        // and configProtocol.
        parseIntentExtras();

        initBridgeProcessor();


        applyStatusBarStyle();

        load();

    }

    @Override
    public void loadEngine() {
        // Picks debug or release loading from the trigger of the current fragment; with no
        // fragment under the tag nothing is loaded.
        CollegeRNFragment currentRNFragment = getCurrentRNFragment();
        if (currentRNFragment == null) {
            return;
        }
        if (WubaRNTrigger.get(currentRNFragment).isDebug()) {
            WubaRNTrigger.get(currentRNFragment).loadDebug();
        } else {
            WubaRNTrigger.get(currentRNFragment).loadRelease();
        }
    }

    private void load() {
        addRNFragment();
    }

    private void addRNFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // When create returns null there is nothing to show, so the activity finishes and
        // configProtocol is not added to the cache.
        CollegeRNFragment rnFragment = CollegeRNFragment.create(protocol, configProtocol);
        if (rnFragment == null) {
            finish();
            return;
        }
        fragmentTransaction.replace(R.id.activity_hybrid_rn_container, rnFragment, CollegeRNFragment.class.getSimpleName());
        // Allowing state loss lets the replace go through even after state has been saved, for
        // example when it comes from onNewIntent.
        fragmentTransaction.commitAllowingStateLoss();

        // Runs after the commit, once per successful page add, so each create or new intent adds
        // the current configProtocol again.
        CollegeJumpProtocolCacheImpl.getInstance().add(configProtocol);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras replace protocol and configProtocol, and the current page is
        // destroyed before the new fragment replaces it under the same tag.
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which parseIntentExtras reads; without
        // it the old extras would be parsed again.
        setIntent(intent);
        parseIntentExtras();
        realDestroy();
        setRNDebugEnabled(true);
        initBridgeProcessor();
        applyStatusBarStyle();
        load();
    }

    private void initBridgeProcessor() {
        rnBridgeProcessor = new RNBridgeProcessor();
        rnBridgeProcessor.onCreate();
    }

    private void parseIntentExtras() {
        // A non-empty bundleId extra wins: the protocol is then built locally and any protocol
        // extra is ignored, e.g. bundleId "12" gives JSON whose bundleid is "12".
        String bundleId = getIntent().getStringExtra("bundleId");
        if (!TextUtils.isEmpty(bundleId)) {
            protocol = buildRNProtocol(this, bundleId);
        } else {
            protocol = getIntent().getStringExtra("protocol");
        }

        configProtocol = getIntent().getStringExtra("configProtocol");
    }

    protected void applyStatusBarStyle() {
        if (TextUtils.isEmpty(configProtocol)) {
            return;
        }

        // Each missing piece ends the method early, so a config without a setting leaves the
        // status bar as it is; isDark is true only for the exact mode string "dark", and the
        // colour must be a string Color.parseColor accepts, such as "#FFFFFF".
        jumpParams = JumpProtocolParse.parseJumpProtocol(configProtocol);
        if (jumpParams.getSetting() == null) {
            return;
        }
        RouterUiConfig uiConfig = jumpParams.getSetting();
        if (uiConfig == null) {
            return;
        }
        boolean isDark = uiConfig.getStatusBarMode().equals("dark");
        int statusBarColor = Color.parseColor(uiConfig.getStatusBarColor());
        StatusBarUtil.setStatusBarStyle(this, uiConfig.isFullScreen(), uiConfig.isHeaderImage(), isDark, statusBarColor);
    }

    private void setRNDebugEnabled(boolean isDebugEnabled) {
        if (isDebugEnabled) {
            RNDebugSwitcher.getInstance().turnOn();
        } else {
            RNDebugSwitcher.getInstance().turnOff();
        }
    }

    @Override
    public CollegeRNFragment getCurrentRNFragment() {
        // Matches the tag given in addRNFragment; any other fragment type under that tag yields
        // null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CollegeRNFragment.class.getSimpleName());
        if (fragment instanceof CollegeRNFragment) {
            return (CollegeRNFragment) fragment;
        }
        return null;
    }

    private void releaseBridgeProcessor() {
        if (rnBridgeProcessor != null) {
            rnBridgeProcessor.onDestroy();
        }
        rnBridgeProcessor = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the result first, then the RN page through the bridge processor.
        rnBridgeProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        rnBridgeProcessor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the RN page as soon as a finishing activity stops instead of waiting for
        // onDestroy; onDestroy still calls realDestroy on the fragment if it is found.
        if (isFinishing()) {
            realDestroy();
        }
    }

    private void realDestroy() {
        CollegeRNFragment rnFragment = getCurrentRNFragment();
        if (rnFragment != null) {
            rnFragment.realDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order is the RN page, then the bridge processor, then the base class, with the
        // debug switch turned off last.
        CollegeRNFragment rnFragment = getCurrentRNFragment();
        if (rnFragment != null) {
            rnFragment.realDestroy();
        }
        releaseBridgeProcessor();
        super.onDestroy();

        setRNDebugEnabled(false);
    }

    @Override
    public void onBackPressed() {
        CollegeRNFragment fragment = getCurrentRNFragment();
        if (fragment != null) {
            // Once the RN page has loaded and native back is not enabled, the press goes to JS as
            // hardwareBackPress; before loading, or with back enabled, normal back handling runs.
            if (!fragment.isBackBtnEnable() && fragment.isRNHadLoaded()) {
                WubaRNTrigger.get(fragment).emitEvent2JS("hardwareBackPress", null);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JS does not consume the back event; calling finish directly
        // avoids onBackPressed, which would send the event to JS again.
        finish();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain activity_hybrid_rn_container, the target of the fragment
        // replace.
        return R.layout.rn_activity_rndemo;
    }

    /**
     * The base class setup hooks are left empty; all setup runs from onCreate and onNewIntent.
     */
    @Override
    public void initViewModel() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }
}
