/*
 * Builds a crash screen in code, with no layout resource: a message, a relaunch button, a quit
 * button, and a button that reveals the stack trace passed in the intent. Relaunch starts the
 * app's launcher activity in a fresh task and closes this screen. Quit closes this activity and
 * those under it in its task. The trace stays hidden until the user asks for it.
 */
package com.valmevio.collegernimpl.kit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown after the app crashed: says so, and offers to start the app again or to quit. The crash's
 * stack trace, when given as the "stack_trace_string" extra, can be shown.
 */
public class DefaultErrorScreen extends AppCompatActivity {
    /**
     * ReactNativeExceptionHandler uses this key when it puts the trace into the intent that opens
     * this screen.
     */
    public static final String EXTRA_STACK_TRACE = "stack_trace_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; it is null when the screen was started without the extra.
        final String stackTrace = getIntent().getStringExtra(EXTRA_STACK_TRACE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("抱歉，应用出现了错误");
        final TextView details = new TextView(this);
        // GONE rather than INVISIBLE, so the hidden trace takes no room in the layout.
        details.setVisibility(View.GONE);
        Button showDetails = new Button(this);
        showDetails.setText("查看错误详情");
        showDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing trace shows as an empty text, which is still made visible.
                details.setText(stackTrace == null ? "" : stackTrace);
                details.setVisibility(View.VISIBLE);
            }
        });
        Button relaunch = new Button(this);
        relaunch.setText("重新启动");
        relaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is null when the package has no launcher activity; the screen then only
                // finishes.
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    // CLEAR_TASK works only together with NEW_TASK; the two empty the app's task
                    // so it starts over from its launcher activity.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(launch);
                }
                finish();
            }
        });
        Button quit = new Button(this);
        quit.setText("退出");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });
        // Views stack top to bottom in this order, so the trace appears below all the buttons.
        layout.addView(message);
        layout.addView(relaunch);
        layout.addView(quit);
        layout.addView(showDetails);
        layout.addView(details);
        setContentView(layout);
    }
}
