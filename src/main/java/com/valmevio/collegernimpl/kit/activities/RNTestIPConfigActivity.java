/*
 * Debug server address screen that shows the saved server IP without its port and, on either
 * button, saves the typed text and opens CollegeTestActivity with the entrance protocol from its
 * own intent. Both buttons run the same steps and show the same toast when the field is empty. The
 * entrance protocol is read in initData but used only inside the click listeners. When the screen
 * finishes, the RN debug switch is turned off.
 */
package com.valmevio.collegernimpl.kit.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valmevio.collegernimpl.R;
import com.dortefen.rn.debug.WubaRNDebugSupport;
import com.dortefen.rn.switcher.RNDebugSwitcher;

public class RNTestIPConfigActivity extends Activity {

    private EditText ipEditText;
    private Button collegeDebugButton;
    private Button mainDebugButton;
    private String entranceProtocol;


    /**
     * Puts the protocol under the RN_ENTRANCE_PROTOCOL key that initData reads; MainActivity sets
     * that key straight on its intent instead.
     */
    public static Intent createIntent(Context context, String entranceProtocol){
        Bundle bundle = new Bundle();
        bundle.putString("RN_ENTRANCE_PROTOCOL", entranceProtocol);
        Intent intent = new Intent(context, RNTestIPConfigActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_activity_rn_test_config);
        initView();
        initData();
    }

    private void initView() {
        ipEditText = findViewById(R.id.activity_rn_test_config_ip_et);
        ipEditText.setSelection(ipEditText.getText().length());

        String serverIP = WubaRNDebugSupport.getInstance().getServerIP(this);
        if (!TextUtils.isEmpty(serverIP)) {
            String ip = serverIP.replace(":8081", "");
            ipEditText.setText(ip);

        }

        collegeDebugButton = findViewById(R.id.rn_college_debug_page);
        mainDebugButton = findViewById(R.id.rn_main_debug_page);

        collegeDebugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ipEditText.getText().toString();
                // Only an empty field is refused; any other text, including spaces, is saved and
                // the page is opened.
                if (!TextUtils.isEmpty(ip)) {
                    WubaRNDebugSupport.getInstance().saveServerIP(RNTestIPConfigActivity.this, ip);
                    CollegeTestActivity.startCustomActivity(RNTestIPConfigActivity.this, entranceProtocol);
                } else {
                    Toast.makeText(RNTestIPConfigActivity.this, "请配置Debug服务器IP", Toast.LENGTH_LONG).show();
                }
            }
        });

        mainDebugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ipEditText.getText().toString();
                if (!TextUtils.isEmpty(ip)) {
                    WubaRNDebugSupport.getInstance().saveServerIP(RNTestIPConfigActivity.this, ip);
                    CollegeTestActivity.startCustomActivity(RNTestIPConfigActivity.this, entranceProtocol);
                } else {
                    Toast.makeText(RNTestIPConfigActivity.this, "请配置Debug服务器IP", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Runs after initView, but since entranceProtocol is only used on click it is set before
        // any listener can read it.
        entranceProtocol = extras.getString("RN_ENTRANCE_PROTOCOL");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns the debug switch off only when this screen is finishing, not on every pause;
        // CollegeTestActivity turns it on again in its own onCreate.
        if(isFinishing()){
            RNDebugSwitcher.getInstance().turnOff();
        }
    }
}
