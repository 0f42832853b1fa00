/*
 * Confirms a sign-in: getLayoutId supplies the layout, and initView fills in the course name from
 * the intent and makes the back button close the screen. The other three hooks do nothing.
 */
package com.college.signimpl.activitys;

import android.widget.TextView;

import com.college.signimpl.R;
import com.valmevio.basekit.kit.basekit.BaseActivity;

/**
 * Tells the user the sign-in succeeded, naming the course from the extra courseName.
 */
public class SignInSuccess extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.sign_in_success;
    }

    @Override
    public void initView() {
        TextView courseName = findViewById(R.id.sign_success_course);
        // A missing courseName extra gives null, which leaves the line blank.
        courseName.setText(getIntent().getStringExtra("courseName"));
        findViewById(R.id.sign_success_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewModel() {
    }
}
