/*
 * Hosts one RN page fragment and connects it to the activity's lifecycle, back key and results.
 * The page protocol comes from the intent: a non-empty "bundleId" extra is turned into a generated
 * JSON protocol; otherwise the "protocol" extra is used as is. The "configProtocol" extra drives
 * status bar styling and is recorded in a cache. onCreate and onNewIntent run the same steps in
 * order: read extras, create a bridge processor, style the status bar, then load the fragment.
 * onNewIntent first tears down the page on screen. The fragment is found later by its class-name
 * tag, so other members depend on the tag used in addRnFragment.
 */
package com.valmevio.collegernimpl.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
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

public class CollegeActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, IRNCollegeContainer {

    private String protocol;
    /**
     * readIntentExtras overwrites this value with the extra, which may be null;
     * applyStatusBarStyle uses TextUtils.isEmpty, which covers both null and "".
     */
    private String configProtocol = "";

    private JumpProtocolParams<RouterUiConfig, RouterControl> jumpParams = null;
    private RNBridgeProcessor bridgeProcessor;


    /**
     * Only "protocol" is set, so configProtocol reads as null: status bar styling is skipped and
     * the fragment receives a null config.
     */
    public static void startCustomActivity(Context context, String protocol) {
        Intent i = new Intent(context, CollegeActivity.class);
        i.putExtra("protocol", protocol);
        context.startActivity(i);
    }

    /**
     * Builds a protocol with fixed page defaults, such as hideBar 1, pagestate "create", pagetype
     * "RN" and main module "index.android", plus the given bundle id, serialized with Gson.
     * asyncUpdate is set to true only when KEY_ASYNC_UPDATE is true in "KEY_RN_INIT_SP"; otherwise
     * it keeps the bean's default.
     */
    private static String buildRnParamsJson(Context context, String bundleId) {
        RNCommonBean params = new RNCommonBean();

        RNCommonBean.ParamsBean paramsBean = new RNCommonBean.ParamsBean();
        paramsBean.setNeedlogin(false);
        paramsBean.setHideBar(1);
        paramsBean.setInfoid("");
        paramsBean.setCateid("");
        paramsBean.setCatename("");
        paramsBean.setType("");
        paramsBean.setShow_error_navi(false);
        paramsBean.setPagestate("create");
        params.setParams(paramsBean);

        params.setTitle("");
        params.setBundleid(bundleId);
        params.setPagetype("RN");
        params.setProtocol("https:");
        params.setUrl("");
        params.setmMainModuleName("index.android");

        SharedPreferences sp = context.getSharedPreferences("KEY_RN_INIT_SP", MODE_PRIVATE);
        boolean asyncUpdate = sp.getBoolean("KEY_ASYNC_UPDATE", false);
        if (asyncUpdate) {
            params.setAsyncUpdate(true);
        }
        return new Gson().toJson(params);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first because the bridge, status bar and load steps all use protocol and
        // configProtocol.
        readIntentExtras();
        initBridgeProcessor();
        applyStatusBarStyle();
        load();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewModel() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.rn_activity_rndemo;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListeners() {

    }

    private void load(){
        addRnFragment();
    }

    private void addRnFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null fragment finishes the activity before any transaction is committed and before the
        // config is cached.
        CollegeRNFragment rnFragment = CollegeRNFragment.create(protocol, configProtocol);
        if (rnFragment == null) {
            finish();
            return;
        }
        // replace keeps at most one RN fragment in the container, and the class-name tag is the
        // key getCurrentRNFragment searches by.
        transaction.replace(R.id.activity_hybrid_rn_container, rnFragment, CollegeRNFragment.class.getSimpleName());
        // Allowing state loss lets the replace go through even after state was saved, for example on
        // a new intent while stopped. The transaction may then be lost when state is restored.
        transaction.commitAllowingStateLoss();
        // The config protocol is cached only after a fragment was created and its transaction
        // committed.
        CollegeJumpProtocolCacheImpl.getInstance().add(configProtocol);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras replace protocol and configProtocol, and the current page is
        // destroyed before the new fragment replaces it.
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        realDestroy();
        initBridgeProcessor();
        applyStatusBarStyle();
        load();
    }

    private void initBridgeProcessor(){
        bridgeProcessor = new RNBridgeProcessor();
        bridgeProcessor.onCreate();
    }

    private void readIntentExtras(){
        // A non-empty bundleId takes priority; the "protocol" extra is read only when bundleId is
        // null or empty.
        String bundleId = getIntent().getStringExtra("bundleId");
        if (!TextUtils.isEmpty(bundleId)) {
            protocol = CollegeActivity.buildRnParamsJson(this, bundleId);
        } else {
            protocol = getIntent().getStringExtra("protocol");
        }
        configProtocol = getIntent().getStringExtra("configProtocol");
    }

    protected void applyStatusBarStyle() {
        if (TextUtils.isEmpty(configProtocol)) {
            return;
        }
        jumpParams = JumpProtocolParse.parseJumpProtocol(configProtocol);
        if (jumpParams.getSetting() == null) {
            return;
        }
        RouterUiConfig routerUiConfig = jumpParams.getSetting();
        if(routerUiConfig == null) {
            return;
        }

        // Only the exact string "dark" selects dark mode. The color goes through Color.parseColor,
        // which throws IllegalArgumentException for text it cannot parse, for example "#FF0000"
        // works but "red-ish" does not.
        boolean darkMode = routerUiConfig.getStatusBarMode().equals("dark");
        int statusBarColorInt = Color.parseColor(routerUiConfig.getStatusBarColor());
        StatusBarUtil.setStatusBarStyle(this,
                routerUiConfig.isFullScreen(),
                routerUiConfig.isHeaderImage(),
                darkMode, statusBarColorInt);
    }

    @Override
    public CollegeRNFragment getCurrentRNFragment() {
        // Returns null when no fragment has the tag or the tagged fragment is of another type;
        // callers check for null before using it.
        Fragment frg = getSupportFragmentManager().findFragmentByTag(CollegeRNFragment.class.getSimpleName());
        if (frg instanceof CollegeRNFragment) {
            return (CollegeRNFragment) frg;
        }
        return null;
    }

    /**
     * The null check lets this run more than once, and the field is always reset to null.
     */
    private void destroyBridgeProcessor(){
        if(bridgeProcessor != null){
            bridgeProcessor.onDestroy();
        }
        bridgeProcessor = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridgeProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        bridgeProcessor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing separates closing from going to the background, so the fragment is torn down
        // at stop only when the activity is ending.
        if (isFinishing()) {
            realDestroy();
        }
    }

    private void realDestroy(){

        CollegeRNFragment current = getCurrentRNFragment();
        if (current != null) {
            current.realDestroy();
        }

    }

    @Override
    protected void onDestroy() {
        // The fragment is torn down before the bridge processor, and both happen before
        // super.onDestroy.
        CollegeRNFragment current = getCurrentRNFragment();
        if (current != null) {
            current.realDestroy();
        }
        destroyBridgeProcessor();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        CollegeRNFragment frg = getCurrentRNFragment();
        if (frg != null){
            // Back goes to JavaScript as "hardwareBackPress" only when the fragment's back button
            // is disabled and RN has loaded. If either is false, for example while RN is still
            // loading, the normal back handling runs.
            if (!frg.isBackBtnEnable() && frg.isRNHadLoaded()) {
                WubaRNTrigger.get(frg).emitEvent2JS("hardwareBackPress", null);
            }else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript does not handle the back press; it finishes the
        // activity directly instead of going through onBackPressed.
        finish();
    }

    @Override
    public void loadEngine() {
        CollegeRNFragment frg = getCurrentRNFragment();
        if (frg == null) {
            return;
        }
        // The trigger's own debug flag picks the debug load or the release load for the current
        // fragment.
        if(WubaRNTrigger.get(frg).isDebug()) {
            WubaRNTrigger.get(frg).loadDebug();
        } else {
            WubaRNTrigger.get(frg).loadRelease();
        }
    }
}
