/*
 * Collects a phone number. On the get-code tap it swaps the SMS code fragment into login_container
 * and passes the number under EXTRA_PHONE.
 */
package com.dortefen.android.college.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.valmevio.wbyiqi.R;

/**
 * 登录页: takes the phone number, then shows the SMS code page (meishi://login/sms_code).
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Argument key shared with SMSCodeFragment, which reads the number back from its arguments.
     */
    public static final String EXTRA_PHONE = "phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText phone = findViewById(R.id.login_phone);
        findViewById(R.id.login_get_code).setOnClickListener(v -> {
            // Spaces at either end are dropped; blank input stops here with a toast.
            String number = phone.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, R.string.login_phone_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            Fragment fragment = (Fragment) Router.build("meishi://login/sms_code").with(EXTRA_PHONE, number).getFragment(this);
            // commitNow runs the swap at once. A second tap replaces the shown fragment with a
            // fresh one.
            getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commitNow();
        });
    }
}
