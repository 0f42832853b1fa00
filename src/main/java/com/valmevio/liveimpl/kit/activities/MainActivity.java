/*
 * Shows MainFragment inside the container of the live_video_activity_main layout.
 */
package com.valmevio.liveimpl.kit.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valmevio.liveimpl.R;
import com.valmevio.wblive.ui.main.MainFragment;

public final class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_video_activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, which replace would swap for a new instance. commitNow attaches the fragment
        // before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MainFragment.Companion.newInstance())
                    .commitNow();
        }
    }

}
