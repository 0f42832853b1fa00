/*
 * Reads the phone from its arguments and shows it, then checks the code with SignInService on the
 * login tap. Success posts LoginEvent and finishes the host activity. Failure shows a toast and
 * leaves the page open for another try.
 */
package com.dortefen.android.college.ui.login.smscode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.college.ui.login.LoginActivity;
import com.dortefen.android.college.ui.login.SignInService;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.androidcomponent.event.LoginEvent;
import com.valmevio.wbyiqi.R;

/**
 * 短信验证码页: signs in with the phone number and the SMS code, then closes the login page.
 */
public class SMSCodeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_code, container, false);
        // Missing arguments or a missing key give an empty phone, which is still passed to signIn.
        String phone = getArguments() == null ? "" : getArguments().getString(LoginActivity.EXTRA_PHONE, "");
        ((TextView) view.findViewById(R.id.sms_phone)).setText(phone);
        EditText code = view.findViewById(R.id.sms_code);
        view.findViewById(R.id.sms_login).setOnClickListener(v -> {
            String text = code.getText().toString().trim();
            // An empty code short-circuits before signIn, so the service is called only with text.
            // An empty code and a rejected sign-in show the same toast.
            if (TextUtils.isEmpty(text) || !SignInService.signIn(phone, text)) {
                Toast.makeText(requireContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            SystemServer.postEvent(new LoginEvent());
            requireActivity().finish();
        });
        return view;
    }
}
