/*
 * Test launcher that turns a typed bundle id into an RN page protocol and opens it in one of
 * several hosts, and edits RN settings. The four buttons share one click handler: three wrap the
 * edit text's trimmed bundle id and one uses a fixed id. The switches keep boolean flags in the
 * KEY_RN_INIT_SP preferences file, whose KEY_ASYNC_UPDATE flag also feeds protocol building, and
 * the radio button moves the RN host switcher between states 1 and 0.
 */
package com.valmevio.collegernimpl.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valmevio.collegernimpl.R;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.switcher.RNHostSwitcher;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Source of the bundle id for the debug, remote and remote-custom buttons; read and trimmed
     * again on each click.
     */
    public EditText bundleIdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_activity_main);
        bundleIdEditText = findViewById(R.id.rn_test_bundleid_et);
        // Places the cursor after any prefilled text.
        bundleIdEditText.setSelection(bundleIdEditText.getText().length());
        findViewById(R.id.btn_debug).setOnClickListener(this);
        findViewById(R.id.btn_local).setOnClickListener(this);
        findViewById(R.id.btn_remote).setOnClickListener(this);
        findViewById(R.id.btn_remote_custom).setOnClickListener(this);

        // Checked selects host state 1 and unchecked state 0; the listener does not fire for the
        // initial state, so the switcher keeps its current state until the user toggles.
        RadioButton testDomainCB = findViewById(R.id.rb_test_domain);
        testDomainCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RNHostSwitcher.getInstance().switchState(1);
                } else {
                    RNHostSwitcher.getInstance().switchState(0);
                }
            }
        });

        //设置异步更新的开关
        final SharedPreferences sharedPreferences = getSharedPreferences("KEY_RN_INIT_SP", Context.MODE_PRIVATE);
        // Each switch gets its stored value before its listener is attached, so restoring the
        // value does not write it back.
        boolean asyncBundleUpdate = sharedPreferences.getBoolean("KEY_ASYNC_UPDATE", false);
        Switch asyncBundleSwitch = findViewById(R.id.switch_async_update);
        asyncBundleSwitch.setChecked(asyncBundleUpdate);
        asyncBundleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the next protocol built in this process already
                // sees the new async value.
                sharedPreferences.edit().putBoolean("KEY_ASYNC_UPDATE", isChecked).commit();
            }
        });

        //设置RNActivity启动动画开关
        boolean isActivityAnim = sharedPreferences.getBoolean("KEY_ACTIVITY_ANIM", false);
        Switch activityAnimSwitch = findViewById(R.id.switch_activity_anim);
        activityAnimSwitch.setChecked(isActivityAnim);
        activityAnimSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is only stored here; the toast asks for an app restart before it takes
                // effect.
                sharedPreferences.edit().putBoolean("KEY_ACTIVITY_ANIM", isChecked).commit();
                Toast.makeText(MainActivity.this, isChecked?"RNActivity动画已打开请重启app":"RNActivity动画已关闭请重启APP",Toast.LENGTH_LONG).show();
            }
        });

        //设置Moudle覆盖配置开关
        boolean moudleOverride = sharedPreferences.getBoolean("KEY_MOUDLE_OVERRIDE", false);
        Switch moudleOverrideSwitch = findViewById(R.id.switch_moudle_override);
        moudleOverrideSwitch.setChecked(moudleOverride);
        moudleOverrideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("KEY_MOUDLE_OVERRIDE", isChecked).commit();
                Toast.makeText(MainActivity.this, isChecked?"Moudle允许覆盖配置已打开请重启app":"Moudle允许覆盖配置已关闭请重启APP",Toast.LENGTH_LONG).show();
            }
        });

        //设置同名Moudle覆盖开关
        boolean isAddSameModudleOverride = sharedPreferences.getBoolean("KEY_ADD_SAME_MOUDLE_OVERRIDE", false);
        Switch addSameModudleSwitch = findViewById(R.id.switch_add_same_moudle);
        addSameModudleSwitch.setChecked(isAddSameModudleOverride);
        addSameModudleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("KEY_ADD_SAME_MOUDLE_OVERRIDE", isChecked).commit();
                Toast.makeText(MainActivity.this, isChecked?"同名Moudle添加已打开请重启app":"同名Moudle添加已关闭请重启APP",Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * 拼装RN协议
     */
    private String buildRNProtocol(String newBundleid) {
        // Same fixed fields as the builder in CollegeTestActivity, with the bundle id from the
        // caller and async update added only when the stored flag is true.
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

        SharedPreferences sharedPreferences = getSharedPreferences("KEY_RN_INIT_SP", Context.MODE_PRIVATE);
        boolean asyncBundleUpdate = sharedPreferences.getBoolean("KEY_ASYNC_UPDATE", false);
        if (asyncBundleUpdate){
            rnCommonBean.setAsyncUpdate(true);
        }

        return new Gson().toJson(rnCommonBean);
    }


    @Override
    public void onClick(View v) {
        // Debug goes through the IP config screen, remote and local open RNActivity, remote custom
        // opens CollegeActivity; an empty edit text still produces a protocol, just with an empty
        // bundle id.
        int id = v.getId();
        if (id == R.id.btn_debug) {
            String protocol = buildRNProtocol(bundleIdEditText.getText().toString().trim());
            Intent intent = new Intent(this, RNTestIPConfigActivity.class);
            // The key must match the one RNTestIPConfigActivity.initData reads.
            intent.putExtra("RN_ENTRANCE_PROTOCOL", protocol);
            startActivity(intent);

        } else if (id == R.id.btn_remote) {
            String protocol = buildRNProtocol(bundleIdEditText.getText().toString().trim());
            RNActivity.startRNActivity(this, protocol);

        } else if (id == R.id.btn_local) {
            // Uses the fixed bundle id "184" instead of the typed one.
            String rnUrl = buildRNProtocol("184");
            RNActivity.startRNActivity(this, rnUrl);
        } else if (id == R.id.btn_remote_custom) {

            String protocol = buildRNProtocol(bundleIdEditText.getText().toString().trim());
            CollegeActivity.startCustomActivity(this, protocol);
        }
    }
}
